/*
 * Keeps one shared, process-wide record of open activities in the order they were pushed, so code
 * outside an activity can finish screens in bulk. The newest entry is the stack's last element.
 * finishAllActivities and popUntilMain both work downward from that element, and each step calls
 * finishActivity, which shrinks the stack until the loop condition fails.
 */
package com.lorsarex.pay.util;

import android.app.Activity;

import com.lorsarex.pay.activity.NewMainActivity;

import java.util.Stack;

public class ActivityStack {

    /**
     * Created lazily by getInstance. The constructor also replaces the shared stack, so
     * getInstance must have run before any method other than push uses activityStack.
     */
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
        // Only the first matching entry is removed, so an activity pushed twice leaves one copy
        // behind.
        activityStack.remove(activity);
    }

    /**
     * 出栈（不结束Activity）
     */
    public void remove(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivities() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.lastElement(); //lastElement   获取此堆栈中的最后一个组件
            finishActivity(activity);
        }
    }

    /**
     * Finishes the screens above the main screen. Returns false, finishing nothing, when no
     * NewMainActivity is on the stack.
     */
    public boolean popUntilMain() {
        boolean hasMain = false;
        for (Activity activity : activityStack) {
            if (activity instanceof NewMainActivity) {
                hasMain = true;
            }
        }
        // This check lets the loop below always stop at a NewMainActivity. An empty stack also
        // returns here, before lastElement could throw.
        if (!hasMain) {
            return false;
        }
        if (activityStack.lastElement() instanceof NewMainActivity) {

        } else {
            while (!(activityStack.lastElement() instanceof NewMainActivity)) {
                finishActivity(activityStack.lastElement());
            }
        }
        return true;
    }
}
