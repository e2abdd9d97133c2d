/*
 * Holds one pooled screenshot bitmap together with a flag for whether the pool has handed it out.
 * ensureSize lets the pool reuse a single slot for screenshots of different sizes.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;

/**
 * A screenshot of a view, taken to be flipped: the bitmap and the pool slot it lives in. It comes
 * from ViewScreenshotCreator and goes back to its pool (ViewScreenshotCreator.bitmapPool) when its
 * holder is done with it; after that the bitmap may be drawn over by the next screenshot.
 */
public class FlippingBitmap {

    /** The screenshot; null only while the slot is empty. */
    public Bitmap bitmap;

    /** True from the moment the pool hands it out until it is released. */
    boolean inUse;

    /**
     * Makes the slot hold a bitmap of the given size, reusing the one it has when the size matches.
     */
    void ensureSize(int width, int height) {
        // A size mismatch frees the old pixels at once with recycle, so nothing may still be
        // drawing the old bitmap. For example, an 800x600 slot asked for 600x800 is recycled and
        // then rebuilt below.
        if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bitmap == null) {
            // This runs for an empty slot or after a mismatch. A bitmap of matching size is kept
            // with its old pixels, which is why the screenshot code erases it before drawing.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }
}
