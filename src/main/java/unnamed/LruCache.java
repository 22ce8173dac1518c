/*
 * Keeps a bounded key-value cache that drops least recently used entries once the summed entry
 * sizes pass maxSize; put adds, replaces and then trims, and get counts as a use.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y > {
    /**
     * Access order (third argument true) puts the least recently used entry first, e.g. maxSize 2:
     * put a, put b, get a, put c evicts b.
     */
    public final Map<T, Y> map = new LinkedHashMap<T, Y>(100, 0.75f, true);
    public long currentSize;
    public long maxSize;

    public LruCache(long maxSize) {
        this.maxSize = maxSize;
    }

    @Nullable
    public synchronized Y put(@NonNull T key, @Nullable Y value) {
        final long itemSize = getSize(value);
        // An item as large as maxSize is reported evicted and not stored; with the default size of
        // 1, maxSize 1 stores nothing.
        if (itemSize >= maxSize) {
            onItemEvicted(key, value);
            return null;
        }

        if (value != null) {
            currentSize += itemSize;
        }
        final Y old = map.put(key, value);
        if (old != null) {
            currentSize -= getSize(old);
            if (!old.equals(value)) {
                onItemEvicted(key, old);
            }
        }
        trimToSize(maxSize);
        return old;
    }

    @Nullable
    public synchronized Y get(@NonNull T key) {
        return map.get(key);
    }

    /**
     * The default size of 1 makes maxSize an entry count.
     */
    public int getSize(@Nullable final Y item) {
        return 1;
    }

    public void onItemEvicted(@NonNull T key, @Nullable Y item) {
        // optional override
    }

    public synchronized void trimToSize(long size) {
        while (currentSize > size) {
            final Iterator<Map.Entry<T, Y>> iterator = map.entrySet().iterator();
            // The first entry in iteration is the least recently used.
            final Map.Entry<T, Y> last = iterator.next();
            final Y value = last.getValue();
            currentSize -= getSize(value);
            final T key = last.getKey();
            iterator.remove();
            onItemEvicted(key, value);
        }
    }
}
