/*
 * Downloads one file per call through a single lazily created instance that holds an OkHttp client
 * and a main-thread Handler. The setters store url, folder and name, and setOnDownloadListener
 * hands them to start. start checks them, creates the folder, builds the request, posts onStart
 * and enqueues the call. OkHttp's callback passes the response to save, which streams it to disk,
 * posting progress and then onFinish. Every failure along the way ends in postError. All listener
 * calls go through post, so they run in the order they were queued.
 */
package com.ralraro.extractor.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain OkHttp file download, used as the fallback when a FileDownloader task fails:
 * <pre>
 * DownloadUtils.getInstance().setUrl(url).setDirPath(dir).setFileName(name)
 *         .setOnDownloadListener(listener);   // starts the download
 * </pre>
 * The download runs on OkHttp's threads; every listener call is delivered on the main thread.
 * The file is written to dirPath/fileName (the folder is created, an existing file replaced);
 * a failed download leaves no partial file.
 */
public class DownloadUtils {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built object.
     */
    private static volatile DownloadUtils instance;

    /**
     * This client is shared by every download. The 60-second read timeout limits each wait for
     * data, not the whole transfer.
     */
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These fields are builder state kept on the singleton. They are never cleared, so a setter
     * that is skipped leaves the value from the previous download in place.
     */
    private String url;
    private String dirPath;
    private String fileName;

    private DownloadUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    public static DownloadUtils getInstance() {
        if (instance == null) {
            // The second null check inside the lock ensures that only one instance is created when
            // two threads pass the first check together.
            synchronized (DownloadUtils.class) {
                if (instance == null) {
                    instance = new DownloadUtils();
                }
            }
        }
        return instance;
    }

    public DownloadUtils setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadUtils setDirPath(String dirPath) {
        this.dirPath = dirPath;
        return this;
    }

    public DownloadUtils setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * Sets the listener and starts downloading what setUrl/setDirPath/setFileName named. Those
     * values are taken now, so the builder can be reused for the next download right away.
     */
    public DownloadUtils setOnDownloadListener(OnDownloadListener listener) {
        start(url, dirPath, fileName, listener);
        return this;
    }

    private void start(String url, String dirPath, String fileName, final OnDownloadListener listener) {
        // If any of the three values is null or empty, an error is posted and no request is made.
        // Posting rather than calling means the listener still runs on the main thread, after the
        // caller's current code.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            postError(listener, "下载地址或保存路径为空");
            return;
        }
        final File dir = new File(dirPath);
        // An existing folder is accepted. If a plain file occupies dirPath, isDirectory is false
        // and mkdirs fails, so an error is reported.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            postError(listener, "无法创建目录 " + dirPath);
            return;
        }
        final File file = new File(dir, fileName);
        Request request;
        try {
            // OkHttp throws IllegalArgumentException for a URL it cannot parse or one whose scheme
            // is not http or https.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            postError(listener, "下载地址无效 " + url);
            return;
        }
        // onStart is queued before the call is enqueued, so the main thread receives it ahead of
        // any progress, finish or error message from the callback.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStart();
            }
        });
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("DownloadUtils " + e.toString());
                postError(listener, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // save throws IOException for an HTTP error status, an empty body or a read or
                    // write failure. All of these end here as a deleted file and onError.
                    save(response, file, listener);
                } catch (IOException e) {
                    LogUtils.e("DownloadUtils " + e.toString());
                    file.delete();
                    postError(listener, e.toString());
                } finally {
                    // Closing the response in finally releases the connection on both success and
                    // failure.
                    response.close();
                }
            }
        });
    }

    private void save(Response response, final File file, final OnDownloadListener listener) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
        }
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response");
        }
        // contentLength is -1 when the server sends no length, so the total > 0 test then skips
        // all progress callbacks.
        final long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0) {
                    // The product is computed in long, so large files do not overflow. For
                    // example, done 4096 and total 10000 gives 409600 / 10000 = 40. lastPercent
                    // lets through only changed values, so at most about 101 progress posts are
                    // made.
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onProgress(percent, 100);
                            }
                        });
                    }
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        // onFinish is posted only after both streams are closed, so the listener receives a
        // complete file.
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFinish(file);
            }
        });
    }

    private void postError(final OnDownloadListener listener, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(msg);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Every call into this interface is guarded by a null check, so passing a null listener just
     * starts a download silently.
     */
    public interface OnDownloadListener {
        void onStart();

        /**
         * @param progress percent done, 0 to 100
         * @param total    always 100, the value progress counts up to (only called when the
         *                 server gives the length)
         */
        void onProgress(int progress, int total);

        void onFinish(File file);

        void onError(String error);
    }
}
