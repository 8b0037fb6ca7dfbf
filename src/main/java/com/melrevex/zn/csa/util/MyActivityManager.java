package com.melrevex.zn.csa.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The screens opened on top of the main tabs; finishToFirstActivity closes them all, which leaves
 * the first screen (MainActivity) showing.
 */
public class MyActivityManager {
    private static MyActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void pushOneActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popOneActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishToFirstActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
