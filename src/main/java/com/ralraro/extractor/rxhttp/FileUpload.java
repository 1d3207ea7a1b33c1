/*
 * Posts one file as a multipart form upload to a fixed base address plus a caller-given path, and
 * reports bytes as they are sent. uploadFile blocks the calling thread until the response arrives
 * or the call fails, and then only logs the outcome. CountingRequestBody wraps the multipart body
 * and sends its bytes through CountingSink. That sink adds each chunk to a running total and
 * passes the total with the full length to the listener.
 */
package com.ralraro.extractor.rxhttp;

import com.ralraro.extractor.utils.LogUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class FileUpload {
    private static final String FILE_PART_NAME = "file";
    /**
     * The caller's path is appended with no separator, so path "/upload" gives a URL ending in
     * "baiduAPI/upload".
     */
    private static final String API_URL= "http://upload.example:8081/baiduAPI";

    public static void uploadFile(File mFile, String path, final ProgressListener listener) {

        OkHttpClient client = new OkHttpClient();
        // The form part is named "file" and carries the file's own name. The first constructor
        // argument is not stored, so the content type reported is the multipart body's own.
        CountingRequestBody countingRequestBody = new CountingRequestBody(MultipartBody.FORM, new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(FILE_PART_NAME, mFile.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), mFile)).build(), listener);
        final Request request = new Request.Builder()
                .url(API_URL + path)
                .post(countingRequestBody)
                .build();

        // execute() is synchronous, so this must not run on Android's main thread.
        // try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            LogUtils.log("response:" + response.toString());
        } catch (IOException e) {
            // Network errors are only logged, and the listener gets no failure callback.
            LogUtils.log("e:" + e.toString());
        }

    }

    public interface ProgressListener {
        void onProgress(long hasWrittenLen, long totalLen);
    }

    /**
     * Passes the type and length through to the wrapped body so the request headers match it. Only
     * the way bytes are written changes.
     */
    static class CountingRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final ProgressListener progressListener;

        CountingRequestBody(MediaType contentType, RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.progressListener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            BufferedSink bufferedSink;
            // Because of the buffer, progress is reported once per chunk that reaches the counting
            // sink, not once per byte.
            bufferedSink = Okio.buffer(new CountingSink(sink));
            delegate.writeTo(bufferedSink);
            // Closing flushes any bytes still buffered through CountingSink, so the last progress
            // call reaches the full length.
            bufferedSink.close();
        }

        private class CountingSink extends ForwardingSink {

            private long bytesWritten = 0;

            public CountingSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count is added only after the write returns. For a 20000-byte body written
                // as 8192, 8192 and 3616 bytes, the listener sees 8192/20000, then 16384/20000,
                // then 20000/20000.
                super.write(source, byteCount);
                bytesWritten += byteCount;
                progressListener.onProgress(bytesWritten, contentLength());
            }
        }
    }


}
