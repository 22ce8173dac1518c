/*
 * Holds one random session id, drawn once when the class loads and returned unchanged after that.
 */
package unnamed;

import java.util.UUID;

public final class ActivityLifecycleTracker {
    public static final UUID currentSessionGuid = UUID.randomUUID();

    /**
     * The current session's id: one session for the life of the process.
     */
    public static UUID getCurrentSessionGuid() {
        return currentSessionGuid;
    }
}
