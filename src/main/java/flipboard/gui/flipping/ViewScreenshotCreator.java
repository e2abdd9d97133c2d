/*
 * Draws views into bitmaps. Page screenshots are drawn into pooled, erased FlippingBitmaps whose
 * size is remembered for view-less pages, plain screenshots go into new caller-owned bitmaps, and
 * bitmaps can be saved as JPEG files. The pool and the last size are shared: bitmapPool is static,
 * and lastWidth and lastHeight live on the single instance.
 */
package flipboard.gui.flipping;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import flipboard.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Queue;

/**
 * Takes the screenshots that pages are flipped with: a view drawn into a bitmap. Page screenshots
 * (FlippingBitmap) come from bitmapPool and go back to it; plain ones (createScreenshot) belong
 * to the caller.
 */
public class ViewScreenshotCreator {

    /**
     * The tag under which save failures are logged.
     */
    private static final Log log = Log.getLogger("screenshots");

    /** Where page screenshots come from and go back to once their holder is done with them. */
    public static final ViewScreenshotCreator$BitmapPool bitmapPool = new ViewScreenshotCreator$BitmapPool();

    /**
     * A shared instance, so lastWidth and lastHeight carry over from one page screenshot to the
     * next.
     */
    public static ViewScreenshotCreator instance = new ViewScreenshotCreator();

    /** The pool's free slots; a screenshot can be taken while it holds one. */
    public final Queue<FlippingBitmap> queue = bitmapPool.free;

    /** The size of the last page screenshot, used by createBitmap() for a page with no view. */
    private int lastWidth;
    /**
     * Both stay 0 until the first successful createBitmap(View); a view with no size leaves them
     * unchanged.
     */
    private int lastHeight;

    /**
     * A screenshot of the view at its laid-out size, from the pool; null while the view has no
     * size. Release it to bitmapPool when done.
     */
    public FlippingBitmap createBitmap(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out yet reports 0 width or height; no pool slot is taken
        // for it.
        if (width <= 0 || height <= 0) {
            return null;
        }
        FlippingBitmap bitmap = bitmapPool.obtain(width, height);
        // A reused bitmap still holds the previous screenshot, so it is cleared to transparent
        // before drawing.
        bitmap.bitmap.eraseColor(0);
        // The view draws at its own size from the top-left, so it fills the bitmap exactly.
        view.draw(new Canvas(bitmap.bitmap));
        // The size is recorded only after a successful draw, for createBitmap() to reuse.
        lastWidth = width;
        lastHeight = height;
        return bitmap;
    }

    /**
     * An empty page bitmap from the pool, for the caller to draw a page into: the size of the last
     * page screenshot, or of the screen before any was taken.
     */
    public FlippingBitmap createBitmap() {
        int width = lastWidth;
        int height = lastHeight;
        // Before the first page screenshot, the fallback is the full display size from the system
        // resources.
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        FlippingBitmap bitmap = bitmapPool.obtain(width, height);
        // Cleared so that any part the caller leaves undrawn is transparent rather than an old
        // page.
        bitmap.bitmap.eraseColor(0);
        return bitmap;
    }

    /**
     * A screenshot of the view in a bitmap of its own, which the caller owns; null while the view
     * has no size.
     */
    public Bitmap createScreenshot(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        // A new bitmap each time, not from the pool, so releasing it to bitmapPool is not
        // expected.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes the bitmap to the file as a JPEG. */
    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        // The stream is opened before the try so it exists when finally closes it; an open failure
        // throws before any cleanup is needed.
        OutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 of 100. compress returns false instead of throwing when it cannot write,
            // so that case is turned into an IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Could not compress bitmap into " + file);
            }
        } finally {
            // The stream is closed in finally, even when compress fails.
            out.close();
        }
    }

    /** Writes the bitmap to the file as a JPEG; a failure is logged and false returned. */
    public static boolean saveToFile(Bitmap bitmap, File file) {
        // Any IOException, including a failed compress, is logged and turned into false, so
        // callers never see the exception.
        try {
            saveBitmap(bitmap, file);
            return true;
        } catch (IOException e) {
            log.warn("Could not save bitmap to %s: %s", file, e);
            return false;
        }
    }
}
