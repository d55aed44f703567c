/*
 * Receives JPush broadcasts and acts on them by action. Custom messages are parsed as JSON into a
 * MessageInfo, saved through PrefsStore and announced with an app broadcast. Opened notifications
 * start either WelcomeActivity or MessageCenterContentActivity, depending on the current top
 * activity, and the registration, notification-received, rich-push and connection actions are only
 * logged. The message id read at the start is shared by the save path and the open path, so a
 * stored message and the screen opened for it carry the same id. bundleToString only formats the
 * extras for the log line.
 */
package com.lorsarex.pay.broadcastreseiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorsarex.pay.activity.MessageCenterContentActivity;
import com.lorsarex.pay.activity.WelcomeActivity;
import com.lorsarex.pay.storage.PrefsStore;
import com.lorsarex.pay.bean.MessageInfo;
import com.lorsarex.pay.util.Logger;

import java.util.List;

/**
 * JPush 自定义广播接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Runs once per broadcast on the main thread. Exactly one branch runs, chosen by comparing the
     * intent action with each JPush constant in turn, and any other action falls through to the
     * final log line.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.info("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));
        // Read before the action branches so that both the message-received and
        // notification-opened paths use the same id. It is 0 when the extra is absent. JPush
        // gives it as a numeric string that may exceed an int; its low 32 bits are kept.
        int msgId = (int) Long.parseLong(bundle.getString(JPushInterface.EXTRA_MSG_ID, "0"));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.info("[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.info("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Logger.info("message=" + message + ",extra=" + extras + ",notifactionId=" + notifactionId);
            Gson gson = new Gson();
            // A null message gives a null info and skips the save. The TypeToken only names
            // MessageInfo as the target type.
            MessageInfo info = gson.fromJson(message, new TypeToken<MessageInfo>() {
            }.getType());
            if (info != null) {
                // The application context is used because the receiver's own context is valid only
                // while onReceive runs.
                PrefsStore.getInstance(context.getApplicationContext()).addMessage(info.getContent(), info.getTitle(), 0, msgId);
                Intent broadcast = new Intent();
                // The broadcast has no extras, so receivers registered for this action learn only
                // that a message was stored.
                broadcast.setAction("shoulem_message");
                context.sendBroadcast(broadcast);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.info("[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Logger.info("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.info("[MyReceiver] 用户点击打开了通知");

            //根据栈顶activity类名判断是否拉起首页

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single top task is examined; with none (the app is not running) the app is
            // started as from the home screen.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            // The fallback ComponentName has the class name Launcher so that the check below
            // matches it. For example, a top activity whose class is a home screen named
            // ...Launcher starts WelcomeActivity, while any activity of this app opens the message
            // screen.
            ComponentName cn = tasks.isEmpty() ? new ComponentName(context, "Launcher") : tasks.get(0).topActivity;
            Logger.info("com:" + cn.getClassName());
            StringBuffer sb = new StringBuffer(cn.getClassName());
            // The match is a substring test, so any class name that contains Launcher anywhere
            // takes the welcome path, including one of this app's own classes.
            if (sb.indexOf("Launcher") != -1) {
                //拉起首页
                Intent i = new Intent(context, WelcomeActivity.class);
                // NEW_TASK is required because a receiver's context is not an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            } else {
                //打开自定义的Activity
                Intent i = new Intent(context, MessageCenterContentActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle extras = new Bundle();
                extras.putInt("flag", 0);
                extras.putString("from", "receive");
                // no_id carries the same msgId that the message-received branch stores, and it is
                // 0 when the push had none.
                extras.putInt("no_id", msgId);
                i.putExtras(extras);
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Logger.info("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The state is read from the intent with false as the default, so a missing extra is
            // logged as disconnected.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Logger.info("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Logger.info("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 将所有的 intent extra 数据拼成字符串
    private static String bundleToString(Bundle bundle) {
        // Reads the notification id as an int and the connection flag as a boolean to match how
        // they are stored. Every other key is read with getString, so a value that is not a String
        // prints as null.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


}
