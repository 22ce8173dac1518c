/*
 * Test helpers around HomeActivity under Robolectric: start clears FileProvider's static cache
 * before building the activity, open lets the main looper run after a tap, decode hands a bitmap's
 * pixels to ZXing, and shared reads a share intent back through the content resolver.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.app.scanner.activity.HomeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Test helpers: the app as it starts, a tab tapped, the text of a code in an image, and what
 * another app reads of a shared file.
 */
final class Screens {
    static HomeActivity start() {
        // FileProvider keeps the folders of the first test's app for the whole run, and each test
        // has its own.
        try {
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Turns a missing or inaccessible field into a test failure, so start declares no
            // reflective exceptions.
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * T is erased, so a fragment of another type fails with ClassCastException only where the
     * caller assigns it.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T open(HomeActivity home, int tab) {
        home.findViewById(tab).performClick();
        // Runs the tasks the click posted, such as a pending fragment commit; without it the
        // container may still hold the previous fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static String decode(Bitmap image) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // A stride equal to the width packs the rows without gaps: a 200 by 150 image fills all
        // 30000 entries.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        // MultiFormatReader throws NotFoundException when no code is found.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * The bytes that the app receiving this share reads: it gets a content URI and the right to
     * read it.
     */
    static byte[] shared(Context context, Intent share) throws IOException {
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }
}
