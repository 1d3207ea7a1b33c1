package com.ralraro.extractor.mvp.model.net;

import com.ralraro.extractor.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * OkHttp interceptors shared by the Retrofit clients.
 */
public class InterceptorUtil {

    /**
     * Bodies longer than this are not logged in full (uploads carry whole videos).
     */
    private static final long MAX_LOG_BYTES = 64 * 1024;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 日志拦截器: logs method, url and text body of each request, then code, time and body of its
     * response. The response body is peeked, so the caller still reads it whole.
     */
    public static Interceptor LogInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                LogUtils.i("request: " + request.method() + " " + request.url() + describe(request.body()));
                long start = System.nanoTime();
                Response response;
                try {
                    response = chain.proceed(request);
                } catch (IOException e) {
                    LogUtils.e("request failed: " + request.url() + " " + e);
                    throw e;
                }
                long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
                String body = response.body() == null ? "" : response.peekBody(MAX_LOG_BYTES).string();
                LogUtils.i("response: " + response.code() + " " + request.url() + " (" + tookMs + "ms) " + body);
                return response;
            }
        };
    }

    /**
     * The request body as text when it is short text (JSON, form, plain); otherwise only its type
     * and length, so multipart uploads are neither read nor logged.
     */
    private static String describe(RequestBody body) throws IOException {
        if (body == null) {
            return "";
        }
        MediaType type = body.contentType();
        long length = body.contentLength();
        boolean text = type == null
                || "text".equals(type.type())
                || type.subtype().contains("json")
                || type.subtype().contains("x-www-form-urlencoded");
        if (!text || length < 0 || length > MAX_LOG_BYTES) {
            return " (" + type + ", " + length + " bytes)";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        Charset charset = type == null ? UTF_8 : type.charset(UTF_8);
        return " " + buffer.readString(charset);
    }
}
