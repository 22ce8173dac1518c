/*
 * Holds the page area that page images must fit and the callback that receives the finished PDF's
 * path; fitToPage works out the size for one image.
 */
package unnamed;

import android.content.Context;

import com.lowagie.text.PageSize;

/**
 * Fits page images into the PDF's A4 pages (less the document's default 36-point margins) and
 * tells its callback where the PDF was written.
 */
public class PdfGenerator {
    public static final float PAGE_WIDTH = PageSize.A4.getWidth() - 72;
    public static final float PAGE_HEIGHT = PageSize.A4.getHeight() - 72;
    public final Context context;
    public Callback callback;

    public PdfGenerator(Context context) {
        this.context = context;
    }

    /**
     * The size that fits an image of this size into the page, keeping its aspect ratio, or null
     * where it fits already.
     */
    public ScaledSize fitToPage(float width, float height) {
        if (width <= PAGE_WIDTH && height <= PAGE_HEIGHT) {
            return null;
        }
        // The smaller ratio keeps both sides within the page. On A4 (595 by 842 points) the area
        // is 523 by 770, so a 1046 by 770 image gets min(0.5, 1) = 0.5 and becomes 523 by 385.
        float scale = Math.min(PAGE_WIDTH / width, PAGE_HEIGHT / height);
        return new ScaledSize(width * scale, height * scale);
    }

    public interface Callback {
        void onPdfCreated(String path);
    }

    public static class ScaledSize {
        public final float width;
        public final float height;

        public ScaledSize(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }
}
