/*
 * Builds Retrofit PayApi services over one shared OkHttpClient. The static fields are created when
 * the class is first loaded, so CurrentApplication.appContext must already be set by then. They
 * set up a 10 MiB HTTP cache under the app cache directory, a logging interceptor, an
 * AuthInterceptor, and a network cache interceptor that rewrites the response Cache-Control before
 * the cache stores the response. getInstance hands out one ApiClient, and createService reuses a
 * single Retrofit.Builder, giving it a new base URL on each call.
 */
package com.lorsarex.pay.net;

import android.util.Log;

import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * des:Retrofit 客户端，带缓存与日志拦截器.
 */
public class ApiClient {

    private static final File cacheDir = new File(CurrentApplication.appContext.getCacheDir(), "shoulem");
    private static Interceptor cacheInterceptor = new CacheControlInterceptor();
    private static Interceptor headerInterceptor = new AuthInterceptor(CurrentApplication.appContext);
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, and OkHttp evicts older entries once the cache grows
     * beyond this size.
     */
    private static Cache httpCache = new Cache(cacheDir, 10 * 1024 * 1024);
    private static Retrofit.Builder retrofitBuilder;
    private static String TAG = ApiClient.class.getName();
    /** Server base URL; a run or test points it elsewhere with -Dpay.baseUrl=http://127.0.0.1:PORT/ */
    private static final String baseUrl = System.getProperty("pay.baseUrl", "https://service.example/");
    /**
     * Application interceptors run in the order they are added, so LoggingInterceptor sees the
     * request before AuthInterceptor changes it. The cache interceptor is a network interceptor,
     * so it runs only for responses fetched from the server and not for cache hits.
     */
    private static OkHttpClient client = new OkHttpClient.Builder().
            addInterceptor(new LoggingInterceptor()).addNetworkInterceptor(cacheInterceptor).addInterceptor(headerInterceptor).
            retryOnConnectionFailure(true).connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS).cache(httpCache).build();


    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();

            Log.v(TAG, "request:" + request.toString());

            long t1 = System.nanoTime();
            Response response = chain.proceed(chain.request());

            long t2 = System.nanoTime();
            Log.v(TAG, String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                    response.request().url(), (t2 - t1) / 1e6d, response.headers()));


            MediaType mediaType = response.body().contentType();
            // string() reads and closes the whole body, so the response is rebuilt with the same
            // media type and the buffered text. Returning the original response would hand callers
            // a body that has already been consumed.
            String content = response.body().string();
            Log.i(TAG, "response body:" + content);
            return response.newBuilder()
                    .body(ResponseBody.create(mediaType, content))
                    .build();
        }
    }

    public static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Retrofit requires the base URL to end in /, so subUrl must be empty or end in /; for
     * example, api/ gives baseUrl followed by api/. The builder is shared, so its base URL is set
     * and built under the class lock.
     */
    public PayApi createService(String subUrl) {
        synchronized (ApiClient.class) {
            Logger.error("URL = " + baseUrl + subUrl);
            if (retrofitBuilder == null) {
                synchronized (ApiClient.class) {
                    retrofitBuilder = new Retrofit.Builder()
                            .client(client)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create());
                    return retrofitBuilder.baseUrl(baseUrl + subUrl).build().create(PayApi.class);
                }
            } else {
                synchronized (ApiClient.class) {
                    return retrofitBuilder.baseUrl(baseUrl + subUrl).build().create(PayApi.class);
                }
            }
        }
    }

}
