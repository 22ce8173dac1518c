/*
 * Measures time on the elapsed-realtime clock, which requires API level 17, and turns nanosecond
 * differences into milliseconds.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

public final class ElapsedClock {
    public static final double NANOS_TO_MILLIS = 1 / Math.pow(10, 6);

    /**
     * A start stamp taken 2,500,000 ns before now yields 2.5 ms.
     */
    public static double elapsedMillisSince(long nanos) {
        double timeSince = nowNanos() - (nanos);
        return  timeSince * NANOS_TO_MILLIS;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long nowNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }
}
