/*
 * Exercises small helpers directly with the application context. These are a bitmap
 * transformation, a byte array resource, an LRU cache, an encoder registry and a PDF string
 * handler that builds a code-point pool. Further tests cover a callback adapter, the main-thread
 * and direct executors, a nanosecond clock, and the activity tracker. The tests share no state
 * beyond the ActivityTracker singleton.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    Context context = RuntimeEnvironment.getApplication();

    /**
     * Records the size it is asked for and returns either its input bitmap or a fresh one. This
     * lets tests see what transform passed down and whether the source resource is reused.
     */
    static class Resize extends BitmapTransformation {
        final boolean same;
        int width;
        int height;

        Resize(boolean same) {
            this.same = same;
        }

        @Override
        public Bitmap transformBitmap(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            width = outWidth;
            height = outHeight;
            // With same set, the very input bitmap comes back, which the base class treats as no
            // change.
            return same ? toTransform : Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        }
    }

    @Test
    public void bitmapTransformationGivesAPooledResourceOfTheNewBitmap() {
        // A 40x30 source bitmap, wrapped with a bitmap pool adapter.
        Resource<Bitmap> source = BitmapResource.obtain(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), new com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter());
        Resize resize = new Resize(false);
        // The height passed is Integer.MIN_VALUE. The test expects it to be replaced by the
        // source's own height, 30, while the width of 20 passes through unchanged.
        Resource<Bitmap> result = resize.transform(context, source, 20, Integer.MIN_VALUE);
        assertEquals(20, result.get().getWidth());
        assertEquals(30, resize.height);
        // When the transformation returns its input bitmap, transform hands back the same resource
        // object rather than wrapping it again.
        assertSame(source, new Resize(true).transform(context, source, 20, 10));
        // A zero output width is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> resize.transform(context, source, 0, 10));
    }

    @Test
    public void byteArrayResourceGivesBackItsBytes() {
        byte[] bytes = {1, 2, 3};
        ByteArrayResource resource = new ByteArrayResource(bytes);
        // The resource hands back the very array it was given, not a copy, and its size is the
        // array length.
        assertSame(bytes, resource.get());
        assertEquals(3, resource.getSize());
        assertEquals(byte[].class, resource.getResourceClass());
    }

    @Test
    public void lruCacheEvictsTheLeastRecentlyUsedEntry() {
        List<String> evicted = new ArrayList<>();
        // Capacity 2, and every eviction is logged as key=value so the order can be checked.
        LruCache<String, String> cache = new LruCache<String, String>(2) {
            @Override
            public void onItemEvicted(@NonNull String key, String item) {
                evicted.add(key + "=" + item);
            }
        };
        cache.put("a", "1");
        cache.put("b", "2");
        // Touching "a" makes it most recent, so adding "c" pushes out "b" instead.
        cache.get("a");
        cache.put("c", "3");
        assertNull(cache.get("b"));
        assertEquals("1", cache.get("a"));
        // Replacing a key returns the old value, and the old value is also reported through
        // onItemEvicted. The log is therefore b=2 then a=1.
        assertEquals("1", cache.put("a", "4"));
        assertEquals(List.of("b=2", "a=1"), evicted);
        // With capacity 1, the put reports no previous value, yet nothing is kept afterwards.
        LruCache<String, String> tiny = new LruCache<>(1);
        assertNull(tiny.put("x", "1"));
        assertNull(tiny.get("x"));
    }

    /**
     * A do-nothing encoder whose only use is its identity in the registry lookups.
     */
    static class Encoder<T> implements ResourceEncoder<T> {
        @NonNull
        @Override
        public EncodeStrategy getEncodeStrategy(@NonNull Options options) {
            return EncodeStrategy.NONE;
        }

        @Override
        public boolean encode(@NonNull Resource<T> data, @NonNull File file, @NonNull Options options) {
            return false;
        }
    }

    @Test
    public void resourceEncoderRegistryGivesTheFirstEncoderThatFits() {
        ResourceEncoderRegistry registry = new ResourceEncoderRegistry();
        Encoder<Object> any = new Encoder<>();
        Encoder<Bitmap> bitmaps = new Encoder<>();
        // Entries are searched in insertion order. Bitmap is listed before the Object catch-all,
        // so it wins for Bitmap while String falls through to Object.
        registry.encoders.add(new ResourceEncoderRegistry.Entry<>(Bitmap.class, bitmaps));
        registry.encoders.add(new ResourceEncoderRegistry.Entry<>(Object.class, any));
        assertSame(bitmaps, registry.getEncoder(Bitmap.class));
        assertSame(any, registry.getEncoder(String.class));
        // With the catch-all removed, an unmatched class gives null rather than an exception.
        registry.encoders.remove(1);
        assertNull(registry.getEncoder(String.class));
    }

    @Test
    public void poolTrackingHandlerMapsCodesToCodePoints() {
        PoolTrackingHandler handler = new PoolTrackingHandler();
        // The key is UTF-16BE text and the value is the code: "A" is stored under 3.
        handler.onDataEvent(new PdfString("A".getBytes(StandardCharsets.UTF_16BE)), new PdfNumber(3));
        // A surrogate pair is combined into one code point, 0x1F600, stored under 4.
        handler.onDataEvent(new PdfString("\uD83D\uDE00".getBytes(StandardCharsets.UTF_16BE)), new PdfNumber(4));
        // A value that is a name, not a number, is ignored, so the pool ends with two entries.
        handler.onDataEvent(new PdfString("B".getBytes(StandardCharsets.UTF_16BE)), PdfName.A);
        assertEquals('A', handler.pool.get(3));
        assertEquals(0x1F600, handler.pool.get(4));
        assertEquals(2, handler.pool.size());
    }

    @Test
    public void callbackAdapterForwardsStartToTheListener() {
        int[] started = {0};
        // onStart runs the listener synchronously, once.
        new CallbackAdapter().onStart(() -> started[0]++);
        assertEquals(1, started[0]);
    }

    @Test
    public void mainThreadPostsToTheMainLooperAndDirectRunsAtOnce() {
        int[] ran = {0};
        // MAIN_THREAD only posts, so the count stays 0 until the paused main looper is idled.
        AppExecutors.MAIN_THREAD.execute(() -> ran[0]++);
        assertEquals(0, ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran[0]);
        // DIRECT runs the task on the calling thread before returning.
        AppExecutors.DIRECT.execute(() -> ran[0]++);
        assertEquals(2, ran[0]);
    }

    @Test
    public void elapsedClockGivesTheMillisecondsSinceANanosecondStamp() {
        // 2,500,000 ns before now is 2.5 ms, checked to within 1e-6 ms.
        assertEquals(2.5, ElapsedClock.elapsedMillisSince(ElapsedClock.nowNanos() - 2_500_000), 1e-6);
    }

    @Test
    public void sensorHelperForgetsARemovedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The tracker keys activities by hashCode, so the test plants one directly and checks that
        // removal clears that key.
        ActivityTracker.getInstance().activities.put(activity.hashCode(), activity);
        SensorHelper.removeActivity(activity);
        assertFalse(ActivityTracker.getInstance().activities.containsKey(activity.hashCode()));
    }
}
