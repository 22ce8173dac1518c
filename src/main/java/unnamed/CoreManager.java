/*
 * Keeps the pending events in one Store and runs registrations and the timed flush on one shared
 * background thread, so they never overlap. A flush copies and empties every bucket while holding
 * the store's lock and then each bucket's, the same order Maintenance uses. Only then does it hand
 * the copies to the server, with no lock held.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * The app-events queue: the store, the background thread that registers events, the timed flush,
 * and the flush that hands the stored events to the app-events server.
 */
public final class CoreManager {
    public static final Store store = new Store();
    /**
     * One background thread, which also runs the timed flush.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public static final Executor executor = scheduler;
    /**
     * The pending timed flush, or null.
     */
    public static volatile ScheduledFuture<?> flushTask;
    public static final Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            // Cleared before flushing, so the next registration schedules a new timer instead of
            // finding this spent one.
            flushTask = null;
            flush(FlushReason.TIMER);
        }
    };

    /**
     * Takes every bucket's events and hands them, with their application id and the reason, to
     * the app-events server, emptying the store.
     */
    public static void flush(FlushReason reason) {
        List<Map.Entry<Key, List<Payload>>> taken = new ArrayList<>();
        synchronized (store) {
            for (Map.Entry<Key, Bucket> entry : store.buckets.entrySet()) {
                Bucket bucket = entry.getValue();
                synchronized (bucket) {
                    taken.add(Map.entry(entry.getKey(), new ArrayList<>(bucket.entries)));
                    bucket.entries.clear();
                }
            }
            // The emptied buckets are dropped too, so a flush leaves the store with no keys.
            store.buckets.clear();
        }
        for (Map.Entry<Key, List<Payload>> events : taken) {
            AppEventsServer.receive(events.getKey().applicationId, reason, events.getValue());
        }
    }
}
