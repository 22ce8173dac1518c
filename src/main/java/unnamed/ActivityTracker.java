/*
 * Holds a single shared instance whose map of activities, keyed by hash code, is a plain HashMap
 * without locking.
 */
package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The tracked activities, keyed by the activity's hash code.
 */
public final class ActivityTracker {
    public static final ActivityTracker instance = new ActivityTracker();
    public final Map<Integer, Activity> activities = new HashMap<>();

    public static ActivityTracker getInstance() {
        return instance;
    }
}
