/*
 * Adds a payload to the store bucket for its key, runs maintenance, and then decides when to
 * flush. A flush runs at once when all buckets together hold more than 100 entries. Otherwise a
 * flush is scheduled 15 seconds ahead, unless CoreManager.flushTask is already set.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class RegisterTask implements Runnable {
    public final Key key;
    public final Payload payload;

    public RegisterTask(Key key, Payload payload) {
        this.key = key;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Store store = CoreManager.store;
        synchronized(store) {
            Bucket bucket = store.bucketFor(this.key);

            bucket.add(this.payload);
        }
        Maintenance.performMaintenance();
        int eventCount = this.eventCountFromAllBuckets();
        if (eventCount > 100) {
            CoreManager.flush(FlushReason.EVENT_THRESHOLD);
        } else if (CoreManager.flushTask == null) {
            CoreManager.flushTask = CoreManager.scheduler.schedule(CoreManager.flushRunnable, 15L, TimeUnit.SECONDS);
        }
    }

    private int eventCountFromAllBuckets() {
        Store store = CoreManager.store;
        int eventCount = 0;
        // The store lock is held for the whole walk over the buckets, and each bucket's own lock
        // is held while its size is read.
        synchronized(store) {
            Collection buckets = store.buckets.values();

            Iterator iterator = buckets.iterator();
            while (iterator.hasNext()) {

                Bucket bucket = (Bucket) iterator.next();

                synchronized(bucket) {
                    eventCount += bucket.entries.size();
                }
            }
        }
        return eventCount;
    }
}
