/*
 * Drives the barcode generator screen of HomeActivity through its own widgets under Robolectric.
 * The tests check the written image, the error toasts, the seek bar labels, the saved record, the
 * share intent and the ad frame. Each test gets a fresh activity from the field initialiser. The
 * generate helper reuses whatever fragment is already in the container, so that consecutive
 * generations act on one fragment's state. After each test, noAds resets the static
 * HomeActivity.allowed flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.scanner.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GenerateScreenTest {
    /**
     * JUnit builds a new instance for every test method, so this runs once per test and no test
     * sees another's activity.
     */
    HomeActivity home = Screens.start();

    @After
    public void noAds() {
        // The flag is static and outlives the test instance, so a test that sets it true would
        // leak into later tests without this reset.
        HomeActivity.allowed = false;
    }

    /**
     * Types the text and generates it on the generate screen, opened first if it is not shown.
     */
    BarcodeGeneratorFragment generate(String text, String format) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Reusing the shown fragment keeps its last generated code across calls;
        // saveWritesARecordOfTheGeneratedCode depends on this.
        BarcodeGeneratorFragment screen = shown instanceof BarcodeGeneratorFragment ? (BarcodeGeneratorFragment) shown : Screens.open(home, R.id.tab_generate);
        screen.formatSpinner.setSelection(screen.formatAdapter.getPosition(format));
        // The format selection is made before typing and clicking, and the main looper is idled so
        // any selection callback posted there has run before the click reads the format.
        shadowOf(Looper.getMainLooper()).idle();
        screen.codeInput.setText(text);
        screen.generateButton.performClick();
        return screen;
    }

    @Test
    public void startShowsEachScreenFromItsTab() {
        // Right after start, the container already holds the scan screen, before any tab is
        // touched.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ScanFragment);
        assertTrue(Screens.open(home, R.id.tab_generate) instanceof BarcodeGeneratorFragment);
        assertTrue(Screens.open(home, R.id.tab_pdf) instanceof PdfShareFragment);
        assertTrue(Screens.open(home, R.id.tab_scan) instanceof ScanFragment);
    }

    @Test
    public void generateWritesAJpegThatDecodesToItsText() throws Exception {
        // One two-dimensional and one linear format, each paired with text the format accepts.
        for (String[] code : new String[][] {{"hello", "QR_CODE"}, {"ABC-1", "CODE_39"}}) {
            BarcodeGeneratorFragment screen = generate(code[0], code[1]);
            File image = new File(screen.imagePath);
            assertEquals(AppUtils.getStorageDir(home, "files"), image.getParent());
            // Decoding the written file back to its text proves the image content, not just that a
            // file exists.
            assertEquals(code[0], Screens.decode(BitmapFactory.decodeFile(image.getPath())));
            assertNotNull(screen.previewImage.getDrawable());
        }
    }

    @Test
    public void aTextTheFormatRefusesAndAnEmptyTextGiveTheirToasts() {
        // The test expects CODE_39 to refuse this lowercase text with the format toast and leave
        // no preview.
        BarcodeGeneratorFragment screen = generate("abc", "CODE_39");
        assertEquals(home.getString(R.string.fmt_compat_err), ShadowToast.getTextOfLatestToast());
        assertEquals(null, screen.previewImage.getDrawable());
        // EAN-8 codes carry 7 or 8 digits, so four digits are refused with the same toast.
        generate("1234", "EAN_8");
        assertEquals(home.getString(R.string.fmt_compat_err), ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion cannot pass on the toast left from the EAN_8 attempt.
        ShadowToast.reset();
        // more than a QR code holds: the encoder itself refuses it
        generate(new String(new char[3000]).replace('\0', 'x'), "QR_CODE");
        assertEquals(home.getString(R.string.fmt_compat_err), ShadowToast.getTextOfLatestToast());
        // Empty text gets its own toast, not the format one.
        generate("", "QR_CODE");
        assertEquals(home.getString(R.string.no_text_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seekBarsSetTheLabelsAndThePreviewBounds() {
        BarcodeGeneratorFragment screen = Screens.open(home, R.id.tab_generate);
        // The width label starts at 400px before any seek bar change.
        assertEquals("400px", screen.widthLabel.getText().toString());
        screen.widthSeekBar.setProgress(250);
        screen.heightSeekBar.setProgress(300);
        assertEquals("250px", screen.widthLabel.getText().toString());
        assertEquals("300px", screen.heightLabel.getText().toString());
        // Width progress becomes the preview's maximum width, while height progress becomes its
        // minimum height.
        assertEquals(250, screen.previewImage.getMaxWidth());
        assertEquals(300, screen.previewImage.getMinimumHeight());
    }

    @Test
    public void saveWritesARecordOfTheGeneratedCode() {
        BarcodeGeneratorFragment screen = Screens.open(home, R.id.tab_generate);
        // Saving before anything is generated gives the no-text toast.
        screen.saveButton.performClick();
        assertEquals(home.getString(R.string.no_text_err), ShadowToast.getTextOfLatestToast());
        screen = generate("hello", "QR_CODE");
        String imagePath = screen.imagePath;
        // This refused generation happens between the good one and the save. The record must still
        // hold "hello" and its image path, so a refused code does not replace the last good one.
        generate("abc", "CODE_39");
        screen.saveButton.performClick();
        assertEquals(home.getString(R.string.record_save_success), ShadowToast.getTextOfLatestToast());
        try (Cursor records = AppUtils.database.rawQuery("SELECT text, image_path FROM records", null)) {
            // Reads the last row the query returns as the newest record.
            assertTrue(records.moveToLast());
            assertEquals("hello", records.getString(0));
            assertEquals(imagePath, records.getString(1));
        }
    }

    @Test
    public void shareOpensAChooserWithTheTextAndTheImage() throws Exception {
        BarcodeGeneratorFragment screen = Screens.open(home, R.id.tab_generate);
        // Sharing before anything is generated gives the same no-text toast.
        screen.shareButton.performClick();
        assertEquals(home.getString(R.string.no_text_err), ShadowToast.getTextOfLatestToast());
        screen = generate("hello", "QR_CODE");
        screen.shareButton.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));
        // Screens.shared gives the bytes behind the shared image, which are decoded back to check
        // the code.
        byte[] image = Screens.shared(home, share);
        assertEquals("hello", Screens.decode(BitmapFactory.decodeByteArray(image, 0, image.length)));
    }

    @Test
    public void theAdFrameShowsAndOpensThePromptOnlyWhileAllowed() {
        BarcodeGeneratorFragment screen = Screens.open(home, R.id.tab_generate);
        // While the flag is false, the ad frame is hidden.
        assertEquals(View.GONE, screen.adView.getVisibility());
        HomeActivity.allowed = true;
        // The screen is reopened after the flag is set, so the new fragment picks up the true
        // value.
        screen = Screens.open(home, R.id.tab_generate);
        assertEquals(View.VISIBLE, screen.adView.getVisibility());
        screen.adView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
