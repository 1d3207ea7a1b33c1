/*
 * Uploads one file as a multipart form under a caller-chosen file name, reports bytes sent, and
 * parses the server's JSON reply into an UploadResponse. uploadFile blocks until the call
 * finishes. It makes onProgress calls while the body is written, then reports the outcome through
 * onSucc or onFail. CountingRequestBody wraps the multipart body, and its CountingSink keeps the
 * running byte total that is passed to onProgress.
 */
package com.ralraro.extractor.rxhttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralraro.extractor.mvp.model.bean.UploadResponse;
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

/**
 * 有进度时的上传
 */
public class FileUploadnew {
    private static final String FILE_PART_NAME = "file";
    //参数
    private static final String TOKEN_PART_NAME = "token";
    private static final String API_URL = "http://upload.example:8081/baiduAPI";

    public static void uploadFile(File mFile,String path, final String fileName,final ProgressListener listener) {


        OkHttpClient client = new OkHttpClient();
        final MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(FILE_PART_NAME, fileName, RequestBody.create( mFile,MediaType.parse("application/octet-stream")));

        CountingRequestBody requestBody = new CountingRequestBody(multipartBuilder.build(), listener);
        Request.Builder requestBuilder = new Request.Builder()
                .url(com.ralraro.extractor.Config.url("http://upload.example:8081/") + path)
                .post(requestBody);
        final Request request = requestBuilder.build();

        // The call is synchronous, so each listener callback runs on the thread that called
        // uploadFile. try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            // string() reads the whole reply into memory, and the body can be read only once.
            String json = response.body().string();
            LogUtils.log("response2: "+ json);
            UploadResponse jsonObject= JSON.parseObject(json, UploadResponse.class);
            // A null parse result counts as failure. The return skips the status check, which
            // would otherwise dereference null.
            if(jsonObject == null){
                listener.onFail();
                return;
            }
            LogUtils.log("jsonObject"+jsonObject.getStatus());
            // Success depends only on the JSON status field being exactly 200, not on the HTTP
            // code. An HTTP 200 reply carrying status 500 goes to onFail.
            if(jsonObject.getStatus()==200){
                listener.onSucc(jsonObject);
            }else{
                listener.onFail();
            }
        }catch (IOException | JSONException e) {
            LogUtils.log("e: " + e.toString());
            listener.onFail();
        }

    }

    /**
     * onProgress may fire many times during the write, before the single onSucc or onFail for that
     * call.
     */
    public interface ProgressListener {
        void onProgress(long hasWrittenLen, long totalLen);

        void onSucc(UploadResponse bean);
        void onFail();
    }

    static class CountingRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final ProgressListener progressListener;

        CountingRequestBody(RequestBody delegate, ProgressListener listener) {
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
            // Progress is counted per chunk that passes through the buffer into CountingSink.
            bufferedSink = Okio.buffer(new CountingSink(sink));
            delegate.writeTo(bufferedSink);
            // Closing flushes the remaining buffered bytes, so the final onProgress reports the
            // full length.
            bufferedSink.close();
        }

        private class CountingSink extends ForwardingSink {

            private long bytesWritten = 0;

            public CountingSink(Sink delegate) {
                super(delegate);
            }

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Counts a chunk only after the underlying write succeeds. contentLength() is
                // asked again for each chunk.
                super.write(source, byteCount);
                bytesWritten += byteCount;
                progressListener.onProgress(bytesWritten, contentLength());
            }
        }
    }


}
