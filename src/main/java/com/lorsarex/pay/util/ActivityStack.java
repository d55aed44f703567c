package com.lorsarex.pay.util;

import android.app.Activity;

import com.lorsarex.pay.activity.NewMainActivity;

import java.util.Stack;

public class ActivityStack {

    private static ActivityStack manager = null;
    private static Stack<Activity> activityStack;

    private ActivityStack() {
        activityStack = new Stack<>();
    }

    public static ActivityStack getInstance() {
        if (manager == null) {
            synchronized (ActivityStack.class) {
                if (manager == null) {
                    synchronized (ActivityStack.class) {
                        manager = new ActivityStack();
                    }
                }
            }
        }
        return manager;
    }

    /**
     * 入栈
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);                //添加指定对象

    }

    public void finishActivity(Activity activity) {
        activity.finish();
        activityStack.remove(activity);
    }

    public void finishAllActivities() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.lastElement(); //lastElement   获取此堆栈中的最后一个组件
            finishActivity(activity);
        }
    }

    public void popUntilMain() {
        if (activityStack.lastElement() instanceof NewMainActivity) {

        } else {
            while (!(activityStack.lastElement() instanceof NewMainActivity)) {
                finishActivity(activityStack.lastElement());
            }
        }
    }
}
