/*
 * A process-wide map from an int slot to the activity registered there; every method is
 * synchronized on the single instance, so any thread may read or change it.
 */
package com.welletix.menling.util;

import android.app.Activity;
import android.util.SparseArray;

/**
 * The running screens by slot: 1 Main, 2 LivePlayer, 3 PushMessage, 4 DeviceSetUp,
 * 5 DeviceSetUpInfo, 6 DeviceSetUpRecTime, 7 DeviceSetUpSeek.
 */
public final class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final SparseArray<Activity> activities = new SparseArray<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(int slot, Activity activity) {
        // Putting into a taken slot replaces the earlier activity, so a slot never holds more than
        // one.
        activities.put(slot, activity);
    }

    /** null when the slot is empty. */
    public synchronized Activity getActivity(int slot) {
        return activities.get(slot);
    }

    public synchronized void removeActivity(int slot) {
        // Removing an empty slot does nothing.
        activities.remove(slot);
    }
}
