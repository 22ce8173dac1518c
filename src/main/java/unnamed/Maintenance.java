/*
 * Locks the store and then each bucket, the same order the flush uses, so the two cannot deadlock.
 * It removes through the iterator so the map can shrink while it is walked.
 */
package unnamed;

import java.util.Iterator;

/**
 * The store's upkeep after each add.
 */
public final class Maintenance {
    /**
     * Drops the buckets that hold no events.
     */
    public static void performMaintenance() {
        Store store = CoreManager.store;
        synchronized (store) {
            Iterator<Bucket> iterator = store.buckets.values().iterator();
            while (iterator.hasNext()) {
                Bucket bucket = iterator.next();
                synchronized (bucket) {
                    if (bucket.entries.isEmpty()) {
                        iterator.remove();
                    }
                }
            }
        }
    }
}
