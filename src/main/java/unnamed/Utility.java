/*
 * Writes a debug-level message to the Android log.
 */
package unnamed;

import android.util.Log;

public final class Utility {
    public static void logd(String tag, String message) {
        Log.d(tag, message);
    }
}
