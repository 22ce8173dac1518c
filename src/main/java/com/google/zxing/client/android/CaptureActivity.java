/*
 * Runs the camera preview on a SurfaceView and tries each preview frame with ZXing's multi-format
 * reader until one decodes. onResume opens the camera and attaches the frame callback, and starts
 * the preview at once if the surface already exists; otherwise surfaceCreated starts it. onPause
 * detaches, stops and releases the camera, so it is held only while the screen is in front. The
 * decoded frame is turned from NV21 into a bitmap for the JPEG.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.R;
import unnamed.ScanResult;

/**
 * The app's camera scanner: decodes the camera's preview frames, and on the first frame that holds
 * a code saves that frame as a JPEG at the "savepath" extra and returns a ScanResult under
 * "scanresult". Back leaves with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    public Camera camera;
    public SurfaceHolder holder;
    public Camera.Size size;
    public final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.preview_surface)).getHolder();
        // Registers for the surface callbacks before any camera exists; surfaceCreated does
        // nothing until onResume has opened one.
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open opens the first back-facing camera and gives null when the device has none.
        camera = Camera.open();
        if (camera == null) { // no back camera
            finish();
            return;
        }
        size = camera.getParameters().getPreviewSize();
        // With null hints the reader tries all of its default formats.
        reader.setHints(null);
        camera.setPreviewCallback(this);
        // When the activity resumes with its surface still alive, surfaceCreated is not called
        // again, so the preview is started here.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release so that no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can still arrive between finish and onPause; they are ignored so the result is
        // set only once.
        if (isFinishing()) {
            return;
        }
        // Only the luminance plane is read: the first width*height bytes, uncropped, at the size
        // taken in onResume.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return; // no code in this frame: wait for the next one
        } finally {
            // reset runs on both paths, including the early return, so the reader carries no state
            // from one frame to the next.
            reader.reset();
        }
        String savePath = getIntent().getStringExtra("savepath");
        if (savePath != null) {
            try (FileOutputStream out = new FileOutputStream(savePath)) {
                // Quality is 90 of 100. A failed write is only printed, and the scan result is
                // still returned.
                toBitmap(data, size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("scanresult", new ScanResult(result.getText())));
        finish();
    }

    /**
     * The colours of an NV21 preview frame: a luminance plane, then interleaved V and U at half
     * resolution.
     */
    public static Bitmap toBitmap(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int lum = nv21[y * width + x] & 0xff;
                // Each 2x2 block of pixels shares one V,U pair: y>>1 pairs up the rows and x&~1
                // rounds x down to even. So pixel (3,5) of a 4x6 frame reads its V at 24+2*4+2=34
                // and its U at 35.
                int chroma = width * height + (y >> 1) * width + (x & ~1);
                int v = (nv21[chroma] & 0xff) - 128;
                int u = (nv21[chroma + 1] & 0xff) - 128;
                // Each channel is clamped to 0..255, since the conversion can leave that range for
                // saturated colours.
                int r = Math.max(0, Math.min(255, Math.round(lum + 1.402f * v)));
                int g = Math.max(0, Math.min(255, Math.round(lum - 0.344f * u - 0.714f * v)));
                int b = Math.max(0, Math.min(255, Math.round(lum + 1.772f * u)));
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
