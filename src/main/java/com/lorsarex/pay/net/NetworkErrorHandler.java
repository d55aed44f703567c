package com.lorsarex.pay.net;

import android.util.Log;

import com.lorsarex.pay.application.CurrentApplication;
import com.lorsarex.pay.util.NetworkUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 将请求异常转为提示信息，并结束加载状态.
 */
public class NetworkErrorHandler {
    public static void handleError(Throwable t, ResultCallback callback) {
        Log.e("CatchConnect",t.getMessage()+t.getCause());
        if (!NetworkUtil.isNetworkAvailable(CurrentApplication.appContext)){
            callback.onError("无网络连接！");
        }else {
            Throwable cause =  t.getCause() != null ? t.getCause() : t;
            if (cause!=null) {
                // Classes are compared exactly, not with instanceof. Subclasses such as other
                // IOException types fall through to the generic message. The cause is inspected,
                // or t itself when it has none.
                if ( cause.getClass().equals(SocketTimeoutException.class)) {
                    callback.onError("请求超时！");
                }else if (cause.getClass().equals(IOException.class)) {
                    callback.onError("数据异常！");
                }else if(cause.getClass().equals(ConnectException.class)) {
                    callback.onError("网络异常！");
                }else if (cause.getClass().equals(IllegalStateException.class)){
                    callback.onError("状态异常！");
                }else {
                    callback.onError("网络异常！");
                }
            }else{
                callback.onError("网络异常！");
            }
        }
        // Runs after exactly one onError on every path, so the loading state is always cleared.
        callback.setLoading(false);
    }
}
