package com.lorsarex.pay.net;

import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.util.NetworkUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheControlInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Response originalResponse = chain.proceed(request);
        // The network check happens after chain.proceed returns, so it reflects the network state
        // once the response has arrived.
        if (NetworkUtil.isNetworkAvailable(CurrentApplication.appContext)) {
            int maxAge = 60; // cache for one minute when online
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        } else {
            int maxStale = 60 * 60 * 24 * 28; // tolerate 4-weeks stale
            return originalResponse.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
    }
}
