/*
 * Keeps a shared, ordered list of activities that call push and remove.
 */
package com.seldetec.up;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens that registered themselves, oldest first.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        // No check for duplicates; pushing twice adds two entries.
        activities.add(activity);
    }

    public void remove(Activity activity) {
        // Removes only the first matching entry.
        activities.remove(activity);
    }

}
