/*
 * Logs at info, error or warn level and tags each message with the calling class and line number,
 * taken from a fresh stack trace.
 */
package com.lorsarex.pay.util;

import android.util.Log;

/**
 * 日志记录工具
 */
public class Logger {

    public static void info(String info) {
        Log.i(getCallerTag(), info);
    }

    public static void error(String error) {
        Log.e(getCallerTag(), error);
    }

    public static void warn(String warn) {
        Log.w(getCallerTag(), warn);
    }

    public static String getCallerTag() {
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] elements = new Throwable().getStackTrace();
        // Frame 0 is getCallerTag, frame 1 the Logger method and frame 2 its caller. A direct call
        // to getCallerTag therefore tags one frame too far up.
        sb.append(elements[2].getClassName()).append(".").append(elements[2].getLineNumber());
        return sb.toString();
    }
}
