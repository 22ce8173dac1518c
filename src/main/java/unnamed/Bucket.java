/*
 * Appends events under the bucket's own lock, the same lock a flush takes to copy and clear them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of one key, waiting for a flush.
 */
public final class Bucket {
    public final List<Payload> entries = new ArrayList<>();

    public synchronized void add(Payload payload) {
        entries.add(payload);
    }
}
