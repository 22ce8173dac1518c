/*
 * Wraps each logged event in a Payload and posts a RegisterTask for it to the app-events queue's
 * single background thread, so the caller never touches the store. The key pairs the SDK's
 * application id, read at the moment of logging, with this logger's token. Events from loggers
 * with equal tokens therefore land in one bucket.
 */
package unnamed;

import android.os.Bundle;

import java.util.UUID;

/**
 * Logs app events of this app: each goes to the queue's background thread as a RegisterTask.
 */
public class AppEventsLoggerImpl {
    public enum FlushBehavior {
        AUTO,
        EXPLICIT_ONLY
    }

    public static FlushBehavior flushBehavior = FlushBehavior.AUTO;
    /**
     * The user's access token, or null for the events that the app logs by itself.
     */
    public final String accessToken;

    public AppEventsLoggerImpl(String accessToken) {
        this.accessToken = accessToken;
    }

    public static FlushBehavior getFlushBehavior() {
        return flushBehavior;
    }

    public void logEvent(String name, double valueToSum, Bundle params, boolean isImplicitlyLogged, UUID sessionId) {
        Payload payload = new Payload(name, valueToSum, params, isImplicitlyLogged, sessionId);
        CoreManager.executor.execute(new RegisterTask(new Key(FacebookSdk.applicationId, accessToken), payload));
    }
}
