/*
 * Builds a Retrofit instance on its own OkHttpClient with 60-second connect, write and read
 * timeouts, the InterceptorUtil log interceptor, Gson conversion and RxJava 2 call adaptation.
 * create turns service interfaces into implementations. The two constructors differ only in where
 * the base URL comes from.
 */
package com.ralraro.extractor.mvp.model.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitServiceManager {
    /**
     * Field initialisers run before the constructor body, so these 60-second values are already
     * set when the builders read them.
     */
    private int DEFAULT_TIMEOUT = 60;
    private int DEFAULT_WRIE_TIMEOUT = 60;
    private int DEFAULT_READ_TIMEOUT = 60;

    private final Retrofit retrofit;
    private final OkHttpClient okHttpClient;

    private RetrofitServiceManager() {
        //手动创建一个OkHttpClient并设置超时时间
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRIE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
        // The base URL is whatever Config.url returns for the fixed address given here.
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(com.ralraro.extractor.Config.url("http://www.service-one.example:8081/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private RetrofitServiceManager(String Url) {
        //手动创建一个OkHttpClient并设置超时时间
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_WRIE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(InterceptorUtil.LogInterceptor())
                .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Each call builds a new manager with a new OkHttpClient, so services from separate calls
     * share no connection pool or dispatcher.
     */
    public static RetrofitServiceManager getInstance() {
        return new RetrofitServiceManager();
    }

    /**
     * Retrofit throws IllegalArgumentException for a base URL whose path does not end in "/", so
     * Url must end with a slash.
     */
    public static RetrofitServiceManager getInstance(String Url) {
        return new RetrofitServiceManager(Url);
    }

    /**
     * Returns a dynamic proxy whose methods yield Observables through the RxJava 2 adapter; no
     * request is sent until one is subscribed.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }


}
