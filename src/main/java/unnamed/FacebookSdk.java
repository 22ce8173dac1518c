/*
 * Global settings, volatile so the background event thread sees values written by other threads.
 */
package unnamed;

/**
 * The SDK's settings.
 */
public final class FacebookSdk {
    public static volatile String applicationId;
    public static volatile boolean initialized;
    public static volatile boolean autoLogAppEventsEnabled = true;

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }
}
