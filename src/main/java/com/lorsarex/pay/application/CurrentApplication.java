/*
 * Stores the application Context in a static field once onCreate runs; before that, appContext is
 * null.
 */
package com.lorsarex.pay.application;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存全局 Context，ApiClient 等静态成员在首次使用时读取它.
 */
public class CurrentApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
