/*
 * Replacement of the app's in-house library (com.android.*, not served by any registry):
 * keeps the open BaseActivity pages so screens can close others by class, or all (logout).
 */
package com.android.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    /** Called by BaseActivity when a page is created. */
    public void add(Activity activity) {
        activities.add(activity);
    }

    /** Called by BaseActivity when a page is destroyed. */
    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes and forgets the open pages of that class. */
    public void removeActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /** Finishes and forgets every open page. */
    public void removeAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
