package com.cmcm.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of one flow (the login steps): they are added as they open and closed together when
 * the flow ends.
 */
public class ActTaskListManager {
    private static final ActTaskListManager sInstance = new ActTaskListManager();
    private final List<WeakReference<Activity>> tasks = new ArrayList<>();

    public static ActTaskListManager getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null) {
            tasks.add(new WeakReference<>(activity));
        }
    }

    /** Finishes every page of the flow still open. */
    public void clearTaskList() {
        List<WeakReference<Activity>> copy;
        synchronized (this) {
            copy = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (WeakReference<Activity> ref : copy) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
    }
}
