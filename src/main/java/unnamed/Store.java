/*
 * bucketFor creates a key's bucket on first use under the store's lock. Flush and maintenance hold
 * that same lock while walking or clearing the map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The events waiting for a flush, a bucket for each key.
 */
public final class Store {
    public final Map<Key, Bucket> buckets = new HashMap<>();

    public synchronized Bucket bucketFor(Key key) {
        Bucket bucket = buckets.get(key);
        if (bucket == null) {
            bucket = new Bucket();
            buckets.put(key, bucket);
        }
        return bucket;
    }
}
