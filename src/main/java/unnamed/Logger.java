/*
 * Prefixes the message with the behaviour's name, as in "DEVELOPER_ERRORS: text", before writing
 * it.
 */
package unnamed;

import android.util.Log;

public final class Logger {
    /**
     * Writes the message to the Android log at that priority, tagged with the behaviour.
     */
    public static void log(LoggingBehavior behavior, int priority, String tag, String message) {
        Log.println(priority, tag, behavior + ": " + message);
    }
}
