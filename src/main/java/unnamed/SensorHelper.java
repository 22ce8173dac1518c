/*
 * Holds process-wide static state (nullable holders, a shared lock object, first-check flags) and
 * removes activities from the ActivityTracker singleton.
 */
package unnamed;

import android.app.Activity;
import android.hardware.SensorManager;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class SensorHelper {

    @Nullable
    public static SensorManager sensorManager;

    @Nullable
    public static RequestHelper requestHelper;

    @Nullable
    public static String deviceTag;

    public static final Mutex mutex = new Mutex();

    public static final AtomicBoolean isFirstCheck = new AtomicBoolean(true);

    public static Boolean cachedResult = false;
    /**
     * Volatile, so a write is seen by other threads.
     */
    public volatile static Boolean cachedFlag = false;



    /**
     * The activity's hashCode, boxed as an Integer, is what gets removed.
     */
    public static void removeActivity(Activity activity) {
        ActivityTracker.getInstance().activities.remove(Integer.valueOf(activity.hashCode()));
    }

}
