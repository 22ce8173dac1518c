/*
 * Drives the scan screen of HomeActivity, feeding a real CaptureActivity synthetic camera frames.
 * The scan helper encodes a code with ZXing and draws it into the luma plane of a preview frame.
 * It then pushes the frame through the shadow camera and returns CaptureActivity's result to
 * HomeActivity. The tests check the shown text, the saved frame and database record, the
 * permission flow, copy and share, and the prompt dialog gated by the static HomeActivity.allowed
 * flag.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.View;

import com.app.scanner.activity.HomeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;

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
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanScreenTest {
    /**
     * The action of the intent Android starts to show its permission request, asserted once the
     * scan button asks for the camera.
     */
    static final String PERMISSION_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    HomeActivity home = Screens.start();
    /**
     * The scan screen is what the container holds right after start, hence the cast.
     */
    ScanFragment screen = (ScanFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);

    @After
    public void noAds() {
        HomeActivity.allowed = false;
    }

    void grant() {
        shadowOf(home.getApplication()).grantPermissions(ScanFragment.permissions);
    }

    /**
     * Runs the started CaptureActivity on a camera frame that shows this code, and hands its
     * result back to the app.
     */
    Intent scan(String text, BarcodeFormat format) throws Exception {
        // Expects the scan button tap to have queued a CaptureActivity intent already.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // The frame must match the camera's preview size, so the code is encoded at exactly that
        // width and height.
        Camera.Size size = capture.camera.getParameters().getPreviewSize();
        BitMatrix code = new MultiFormatWriter().encode(text, format, size.width, size.height);
        // NV21 preview layout: width*height luma bytes, followed by half as many chroma bytes. For
        // example, a 640x480 preview takes 460,800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame is grey wherever the luma is not overwritten.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and light ones 255, giving the decoder full contrast.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(capture.camera).invokePreviewCallback(frame);
        // A decodable frame makes CaptureActivity finish at once with RESULT_OK.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Its result intent is passed on so the scan screen sees the decoded text.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        return started;
    }

    @Test
    public void aScanShowsItsTextAndSavesTheFrameAndARecord() throws Exception {
        grant();
        String[][] codes = {{"hello", "QR_CODE"}, {"12345", "CODE_128"}};
        for (String[] code : codes) {
            screen.scanButton.performClick();
            // The save path is read from the launching intent, not the result, so the screen
            // decides where the frame goes before the scan.
            String savePath = scan(code[0], BarcodeFormat.valueOf(code[1])).getStringExtra("savepath");
            assertEquals(AppUtils.getStorageDir(home, "files"), new File(savePath).getParent());
            assertEquals(code[0], screen.resultText.getText().toString());
            assertEquals(View.VISIBLE, screen.resultLayout.getVisibility());
            // The saved frame decodes back to the scanned text, so the whole frame was written.
            assertEquals(code[0], Screens.decode(BitmapFactory.decodeFile(savePath)));
            try (Cursor records = AppUtils.database.rawQuery("SELECT text, image_path FROM records", null)) {
                assertTrue(records.moveToLast());
                assertEquals(code[0], records.getString(0));
                assertEquals(savePath, records.getString(1));
            }
        }
    }

    /**
     * On this Android version (35) the storage permissions are neither granted nor needed: only the
     * camera is asked for. A denial is told once, not asked again; once granted, a tap scans.
     */
    @Test
    public void aMissingPermissionIsAskedForAndADenialIsTold() {
        screen.scanButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // The request shows up as a started activity with the permission action.
        assertEquals(PERMISSION_REQUEST, shadowOf(home).getNextStartedActivity().getAction());
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {-1});
        assertSame(asked, shadowOf(home).getLastRequestedPermission());
        // After a denial no capture intent is queued, so nothing is scanned without the camera.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.scanButton.performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyPutsTheShownTextOnTheClipboard() {
        // Copy takes whatever the result view shows, even text that never came from a scan.
        screen.resultText.setText("hello");
        screen.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(home.getString(R.string.copiedText), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheTextAndTheFrameWhenThereIsOne() throws Exception {
        screen.resultText.setText("typed");
        // With no scan yet, share sends plain text only.
        screen.shareButton.performClick();
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals("typed", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        grant();
        screen.scanButton.performClick();
        String savePath = scan("hello", BarcodeFormat.QR_CODE).getStringExtra("savepath");
        // After a scan, share goes through a chooser and also carries the saved frame.
        screen.shareButton.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        assertArrayEquals(Files.readAllBytes(new File(savePath).toPath()), Screens.shared(home, share));
    }

    @Test
    public void whileAllowedBothScanButtonsOpenThePromptInstead() {
        grant();
        // While the flag is false, the photo button shows no prompt.
        screen.photoButton.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        HomeActivity.allowed = true;
        screen.scanButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        // With the flag set, the scan button opens the prompt and starts no capture activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Dismissed first, so the final isShowing check can only pass if the photo button shows
        // the prompt again.
        ShadowDialog.getLatestDialog().dismiss();
        screen.photoButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
