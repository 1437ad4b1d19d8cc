package com.ixvatra.guangyin.utils.baseutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the open activities (BaseActivity adds itself on create and leaves on destroy), so
 * screens can close others by class.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private static final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity of the given class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) activity.finish();
        }
    }

    /**
     * Finishes every open activity except those of the given class.
     */
    public synchronized void finishOtherActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().equals(cls)) activity.finish();
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * True while the activity is on the stack and neither finishing nor destroyed.
     */
    public static boolean isActivityExist(Activity activity) {
        synchronized (instance) {
            return activity != null && activities.contains(activity) && AppUtil.isDismiss(activity);
        }
    }
}
