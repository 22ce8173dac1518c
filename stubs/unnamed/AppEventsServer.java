package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app-events server: it keeps each flush that it receives, and holds the
 * gatekeepers that its caller sets, by application id.
 */
public final class AppEventsServer {
    public static final class Delivery {
        public final String applicationId;
        public final FlushReason reason;
        public final List<Payload> events;

        public Delivery(String applicationId, FlushReason reason, List<Payload> events) {
            this.applicationId = applicationId;
            this.reason = reason;
            this.events = events;
        }
    }

    public static final List<Delivery> received = new ArrayList<>();
    public static final Map<String, Map<String, Boolean>> gateKeepers = new HashMap<>();

    public static synchronized void receive(String applicationId, FlushReason reason, List<Payload> events) {
        received.add(new Delivery(applicationId, reason, events));
    }

    public static synchronized void setGateKeeper(String applicationId, String name, boolean value) {
        gateKeepers.computeIfAbsent(applicationId, id -> new HashMap<>()).put(name, value);
    }

    public static synchronized Boolean getGateKeeper(String applicationId, String name) {
        Map<String, Boolean> app = gateKeepers.get(applicationId);
        return app == null ? null : app.get(name);
    }
}
