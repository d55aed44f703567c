/*
 * Rewrites each outgoing request as a multipart POST that carries the stored access token and
 * profile id, a fixed appid and the fields of the original body, then logs the exchange. LoginData
 * is read from PrefsStore inside intercept on every call, so a new login or a logout changes the
 * next request without rebuilding the client.
 */
package com.lorsarex.pay.net;

import android.content.Context;

import okio.BufferedSource;

import com.lorsarex.pay.bean.LoginData;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.util.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    private Context mContext;
    private PrefsStore userStore;

    public AuthInterceptor(Context mContext) {
        this.mContext = mContext;
        userStore = PrefsStore.getInstance(this.mContext);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        // 添加新的参数
        MultipartBody.Builder authorizedUrlBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        LoginData loginData = userStore.getLoginData();
        if (loginData != null) {
            String token = loginData.getAccess_token();
            // The profile id is sent as usid, and the token and usid parts are added together or
            // not at all: both values must be non-null.
            String mobile = loginData.getProfile().getId();
            if (token != null && mobile != null) {
                MultipartBody.Part tokenPart = RequestPartFactory.createFormPart("access_token", token);
                MultipartBody.Part mobilePart = RequestPartFactory.createFormPart("usid", mobile);
                authorizedUrlBuilder.addPart(tokenPart);
                authorizedUrlBuilder.addPart(mobilePart);
            }
        }

        String appId = "1";
        if (appId != null)
            authorizedUrlBuilder.addPart(RequestPartFactory.createFormPart("appid", appId));


        // Multipart parts and form fields are copied as parts. The body of the methods without
        // @Multipart is empty and adds nothing.
        if (oldRequest.body() != null) {
            // Parts from a multipart body are reused unchanged and form fields become plain form
            // parts; a body of any other type is dropped, leaving only the parts added above.
            if (oldRequest.body() instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) oldRequest.body();
                for (MultipartBody.Part part : multipartBody.parts()) {
                    authorizedUrlBuilder.addPart(part);
                }
            } else if (oldRequest.body() instanceof FormBody) {
                FormBody formBody = (FormBody) oldRequest.body();
                for (int i = 0; i < formBody.size(); i++) {
                    authorizedUrlBuilder.addPart(RequestPartFactory.createFormPart(formBody.name(i), formBody.value(i)));
                }
            }
            Logger.error("olderbody:" + oldRequest.body().toString());
        }

        // The URL and headers carry over from the original request, but the method is forced to
        // POST with the new multipart body whatever the original method was.
        Request newRequest = oldRequest.newBuilder()
                .url(oldRequest.url())
                .post(authorizedUrlBuilder.build())
                .build();

        // The clock starts just before proceed, so the logged time covers the network call and any
        // later interceptors.
        long beginTime = System.nanoTime();

        Response originalResponse = chain.proceed(newRequest);

        Logger.error("url:" + newRequest.url());
        Logger.info("method:" + newRequest.method());
        Logger.info("request-body:" + newRequest.body());

        Logger.info("耗时:" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - beginTime) + "ms");

        Logger.info("headers==========");
        Logger.info(originalResponse.headers().toString());
        BufferedSource source = originalResponse.body().source();
        // Requesting Long.MAX_VALUE buffers the whole response body; logging a clone of that
        // buffer leaves the original bytes unread for the caller.
        source.request(Long.MAX_VALUE);

        Logger.warn("response:" + source.buffer().clone().readString(Charset.forName("UTF-8")));
        return originalResponse;
    }
}
