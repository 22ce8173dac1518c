/*
 * Drives the PDF screen end to end. It writes solid-colour JPEGs into the public DCIM directory,
 * then picks them through a hand-built AlbumActivity and feeds the result back to HomeActivity. It
 * then checks the page grid, the selection panel and its icon colour, and the written PDF.
 * Generation runs on the screen's handler, so finish idles the main looper, the worker looper and
 * the main looper again, in that order. Further tests cover page fitting, the no-pages case,
 * permission requests, sharing and the help button gated by the static HomeActivity.allowed flag.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.scanner.activity.AlbumActivity;
import com.app.scanner.activity.HomeActivity;
import com.lowagie.text.pdf.PdfReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfScreenTest {
    /**
     * Pixel values the select icon background shows while the selection panel is open or closed;
     * colourOf compares against them.
     */
    static final int ON = 0xFF2E7D32;
    static final int OFF = 0xFFBDBDBD;
    HomeActivity home = Screens.start();
    /**
     * Opened per test, right after start, since each test gets a fresh instance.
     */
    PdfShareFragment screen = Screens.open(home, R.id.tab_pdf);

    @After
    public void noAds() {
        HomeActivity.allowed = false;
    }

    static File photo(String name, int width, int height, int colour) throws Exception {
        // mkdirs first, because the directory may not yet exist in a fresh test file system;
        // without it, FileOutputStream fails.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90, filled with one colour, so each photo's content is known.
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Taps these photos in the album, in this order, then done, and hands the result back.
     */
    void pick(File... photos) {
        // Robolectric does not launch started activities. The album intent is taken from the queue
        // and the activity is built from it by hand.
        screen.albumButton.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, started).setup().get();
        // Idled so the album has loaded its items before positions are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = album.findViewById(R.id.album_grid);
        for (File photo : photos) {
            // Photos are tapped in argument order. Each one's adapter position is found by path,
            // and a photo not in the list is passed over without a tap.
            for (int i = 0; i < album.adapter.items.size(); i++) {
                if (album.adapter.items.get(i).path.equals(photo.getPath())) {
                    grid.findViewHolderForAdapterPosition(i).itemView.performClick();
                }
            }
        }
        album.findViewById(R.id.album_done).performClick();
        assertTrue(album.isFinishing());
        // Hands back only the album's result code, with a null data intent.
        shadowOf(home).receiveResult(started, shadowOf(album).getResultCode(), null);
    }

    static int colourOf(View icon) {
        // Reads the top-left pixel of the icon's background; the cast fails if the background is
        // not a BitmapDrawable.
        return ((BitmapDrawable) icon.getBackground()).getBitmap().getPixel(0, 0);
    }

    /**
     * Taps make PDF, lets the PDF's worker thread run its work and shows the result.
     */
    File generate() {
        screen.generateButton.performClick();
        finish();
        return new File(screen.pdfPath);
    }

    void finish() {
        // First the main looper runs its posts due within 500 ms, then the handler's looper runs
        // the PDF work. The main looper is idled once more for anything the work posts back, such
        // as the path label and result bar updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(screen.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedAlbumPhotosFillThePageGridInTheOrderPicked() throws Exception {
        File first = photo("a.jpg", 1200, 1600, Color.RED);
        File second = photo("b.jpg", 1600, 1200, Color.BLUE);
        // Picked as b then a, the reverse of creation, so the assertion shows the grid follows
        // pick order.
        pick(second, first);
        assertEquals(Arrays.asList(second.getPath(), first.getPath()), Arrays.asList(screen.adapter.items.get(0).path, screen.adapter.items.get(1).path));
        assertEquals(2, screen.recyclerView.getAdapter().getItemCount());
        // Picking photos opens the selection bar and panel with the icon in its ON colour.
        assertEquals(View.VISIBLE, screen.selectionBar.getVisibility());
        assertEquals(View.VISIBLE, screen.selectionPanel.getVisibility());
        assertEquals(ON, colourOf(screen.selectIcon));
    }

    @Test
    public void theSelectIconTogglesThePanelAndItsImage() throws Exception {
        pick(photo("a.jpg", 100, 100, Color.RED));
        // Each tap flips the panel between GONE and VISIBLE, and the icon colour follows.
        screen.selectIcon.performClick();
        assertEquals(View.GONE, screen.selectionPanel.getVisibility());
        assertEquals(OFF, colourOf(screen.selectIcon));
        screen.selectIcon.performClick();
        assertEquals(View.VISIBLE, screen.selectionPanel.getVisibility());
        assertEquals(ON, colourOf(screen.selectIcon));
    }

    @Test
    public void generateWritesAPdfOfThePagesAndShowsItsPath() throws Exception {
        // Granted up front so generation goes straight to writing without a permission request.
        shadowOf(home.getApplication()).grantPermissions(PdfShareFragment.permissions);
        pick(photo("a.jpg", 1200, 1600, Color.RED), photo("b.jpg", 1600, 1200, Color.BLUE));
        File pdf = generate();
        // The handler's looper is not the main one, so the PDF is written off the main thread.
        assertNotSame(Looper.getMainLooper(), screen.handler.getLooper());
        assertEquals(AppUtils.getStorageDir(home, "files"), pdf.getParent());
        assertEquals(pdf.getPath(), screen.pathLabel.getText().toString());
        assertEquals(View.VISIBLE, screen.resultBar.getVisibility());
        assertEquals(View.VISIBLE, screen.shareButton.getVisibility());
        // One page per picked photo: two photos give two pages.
        assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());
    }

    @Test
    public void fitToPageKeepsTheAspectRatioWithinThePage() {
        // Portrait 1200x1600 fills the page width. The height scales by 1600/1200, so it comes out
        // as four thirds of PAGE_WIDTH.
        PdfGenerator.ScaledSize size = new PdfGenerator(home).fitToPage(1200, 1600);
        assertEquals(PdfGenerator.PAGE_WIDTH, size.width, 0.01);
        assertEquals(1600 * PdfGenerator.PAGE_WIDTH / 1200, size.height, 0.01);
        // A 600x6000 strip is bounded by the page height instead.
        size = new PdfGenerator(home).fitToPage(600, 6000);
        assertEquals(PdfGenerator.PAGE_HEIGHT, size.height, 0.01);
        // The test expects null for a 100x100 image.
        assertNull(new PdfGenerator(home).fitToPage(100, 100));
    }

    @Test
    public void withNoPagesGenerateGivesAToastAndNoFile() {
        shadowOf(home.getApplication()).grantPermissions(PdfShareFragment.permissions);
        generate();
        assertEquals(home.getString(R.string.no_pages), ShadowToast.getTextOfLatestToast());
        // The storage directory stays empty, so no partial PDF is left behind.
        assertEquals(0, new File(AppUtils.getStorageDir(home, "files")).list().length);
    }

    /**
     * On this Android version (35) the storage permissions are neither granted nor needed: only the
     * camera is asked for. A denial is told once, not asked again; once granted, the PDF is made.
     */
    @Test
    public void aMissingPermissionIsAskedForThenThePdfIsMade() throws Exception {
        pick(photo("a.jpg", 100, 100, Color.RED));
        generate();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.CAMERA"), Arrays.asList(asked.requestedPermissions));
        // -1 is PackageManager.PERMISSION_DENIED for the one requested permission.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        // The last request is still the same object, so the denial is not followed by a new
        // request.
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals(home.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        shadowOf(home.getApplication()).grantPermissions("android.permission.CAMERA");
        // Once the camera is granted, the next tap writes the PDF file.
        assertTrue(generate().isFile());
    }

    @Test
    public void shareSendsThePdf() throws Exception {
        shadowOf(home.getApplication()).grantPermissions(PdfShareFragment.permissions);
        pick(photo("a.jpg", 100, 100, Color.RED));
        File pdf = generate();
        // Drops any intent already queued by generation, so the next one read is the share
        // chooser.
        shadowOf(home).getNextStartedActivity();
        screen.shareButton.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared bytes equal the file on disk byte for byte.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Screens.shared(home, share));
    }

    @Test
    public void theHelpButtonShowsAndOpensThePromptOnlyWhileAllowed() {
        assertEquals(View.GONE, screen.helpButton.getVisibility());
        HomeActivity.allowed = true;
        // Reopened after setting the flag so the new fragment sees it.
        screen = Screens.open(home, R.id.tab_pdf);
        assertEquals(View.VISIBLE, screen.helpButton.getVisibility());
        screen.helpButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
    }
}
