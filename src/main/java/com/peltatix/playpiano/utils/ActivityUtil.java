package com.peltatix.playpiano.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps one shared stack of activities. addActivity pushes an activity, and finishActivity removes
 * it and then finishes it unless it is already finishing or being rebuilt for a configuration
 * change.
 */
public class ActivityUtil {
    private static final ActivityUtil appManager = new ActivityUtil();
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityUtil getAppManager() {
        return appManager;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        activityStack.remove(activity);
        // This check avoids finishing an activity a second time, or ending one that is only being
        // recreated.
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }
}
