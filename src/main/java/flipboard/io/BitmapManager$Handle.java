/*
 * Holds one bitmap and what is needed to rebuild it: a download's file or stream, a resource id,
 * or a parent handle with a region and scale. measure sets width and height before any decode,
 * from the download's stored size or the image header, and with subsample it picks a power-of-two
 * sample size against the manager's screenSize. getBitmap later decodes with that sample size, or
 * crops and scales the parent. Bitmap access takes the handle's lock but decoding does not, so two
 * threads may decode at once and the extra bitmap is recycled.
 */
package flipboard.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A reference-counted bitmap: of a downloaded file, of a resource, of a bitmap the caller made,
 * or a scaled copy of part of another handle. Its size is known before the bitmap is decoded;
 * getBitmap decodes it on first use (and again after it was recycled). Every holder calls release
 * once for each reference it has.
 */
public class BitmapManager$Handle {
    final BitmapManager manager;
    /** The key under which the handle is shared, or null for a handle of its own. */
    final String key;
    /** The download the image comes from, or null. */
    final Download download;
    /** The resource the image comes from, or 0. */
    final int resourceId;
    /**
     * When false, measure keeps sampleSize at 1 and the full size.
     */
    final boolean subsample;
    /** For a scaled copy: the handle, the region of it and the scale. */
    BitmapManager$Handle parent;
    Rect region;
    float scale;

    /**
     * Starts at 1 for the creator's reference; this class only reports it, and manager.release
     * receives the handle.
     */
    int refCount = 1;
    int width;
    int height;
    /**
     * A power of two set by measure and passed to the decoder as inSampleSize; 1 means full size.
     */
    int sampleSize = 1;
    /**
     * May still be set after it was recycled; isLoaded checks both.
     */
    Bitmap bitmap;

    BitmapManager$Handle(BitmapManager manager, String key, Download download, int resourceId, boolean subsample) {
        this.manager = manager;
        this.key = key;
        this.download = download;
        this.resourceId = resourceId;
        this.subsample = subsample;
    }

    /**
     * Finds the size the bitmap will have when decoded, from the download's data or the image
     * header, and for subsampling the sample size.
     */
    final void measure() {
        // -1 marks a size that is not known yet.
        int w = -1;
        int h = -1;
        // A bitmap already present gives its size directly, and no sample size is chosen.
        if (bitmap != null) {
            w = bitmap.getWidth();
            h = bitmap.getHeight();
        } else {
            Download$Data data = download != null ? download.data : null;
            if (data != null) {
                w = data.getWidth();
                h = data.getHeight();
            }
            // Falls back to the image header when the download gave no usable size; with
            // inJustDecodeBounds only the size is read, and a failed read leaves -1.
            if (w <= 0 || h <= 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                decode(options);
                w = options.outWidth;
                h = options.outHeight;
            }
            if (subsample && w > 0 && h > 0) {
                // Example: a 4000 x 3000 image with screenSize 1000: 4000/2 = 2000 gives 2, 4000/4
                // = 1000 gives 4, 4000/8 = 500 stops, so the size is 1000 x 750. sampleSize is not
                // reset, so a second call starts from the value of the first.
                while (Math.max(w, h) / (sampleSize * 2) >= manager.screenSize) {
                    sampleSize *= 2;
                }
                // Rounds up: 1001 pixels at sample size 4 count as 251.
                w = (w + sampleSize - 1) / sampleSize;
                h = (h + sampleSize - 1) / sampleSize;
            }
        }
        // An unreadable image ends as 0 x 0 instead of -1.
        width = Math.max(w, 0);
        height = Math.max(h, 0);
    }

    /** Decodes the download or resource with the given options; null when that fails. */
    private Bitmap decode(BitmapFactory.Options options) {
        if (download != null) {
            Download$Data data = download.data;
            if (data == null) {
                return null;
            }
            // A download with a file is decoded by path; otherwise its stream is read and closed
            // in finally.
            File file = data.getFile();
            if (file != null) {
                return BitmapFactory.decodeFile(file.getPath(), options);
            }
            try {
                InputStream in = data.openStream();
                try {
                    return BitmapFactory.decodeStream(in, null, options);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // A read error is logged and treated like an image that cannot be decoded.
                BitmapManager.log.warn("cannot read %s: %s", download.key, e);
                return null;
            }
        } else if (resourceId != 0) {
            return BitmapFactory.decodeResource(manager.context.getResources(), resourceId, options);
        }
        return null;
    }

    /** Makes the bitmap: decodes the source or copies the parent's region. */
    private Bitmap load() {
        // A copy never decodes itself; it asks the parent, which may decode at this point.
        if (parent != null) {
            Bitmap source = parent.getBitmap();
            if (source == null) {
                return null;
            }
            Rect r = new Rect(region);
            // Clips the region to the parent's real bitmap, whose size may differ from the
            // region's bounds; for example, (900,0,1100,100) on a 1000-wide bitmap becomes
            // (900,0,1000,100), and a region with no overlap gives null.
            if (!r.intersect(0, 0, source.getWidth(), source.getHeight())) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // For the whole bitmap at scale 1, createBitmap may return the source itself;
            // sharesParentBitmap and the recycle check in getBitmap allow for that.
            return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height(), matrix, true);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Uses the sample size measure chose; if measure never ran, it stays 1.
        options.inSampleSize = sampleSize;
        return decode(options);
    }

    /**
     * The bitmap, decoded now if it is not loaded; null when it cannot be made. When memory runs
     * out the unused bitmaps are freed and the decode is tried once more. Decoding holds no lock.
     */
    public final Bitmap getBitmap() {
        // Fast path under the lock; the decode that follows runs unlocked, so other threads can
        // still draw and query meanwhile.
        synchronized (this) {
            if (isLoaded()) {
                return bitmap;
            }
        }
        Bitmap loaded;
        try {
            loaded = load();
        } catch (OutOfMemoryError e) {
            // After trimming, the decode is tried once more; an OutOfMemoryError from that second
            // try is not caught and reaches the caller.
            manager.trimMemory(100);
            loaded = load();
        }
        synchronized (this) {
            if (isLoaded()) {
                // another thread got here first
                if (loaded != null && loaded != bitmap && (parent == null || loaded != parent.bitmap)) {
                    // The extra bitmap is recycled unless it is the kept one or the parent's own,
                    // which a full copy at scale 1 may return.
                    loaded.recycle();
                }
            } else {
                bitmap = loaded;
                if (loaded != null) {
                    // The decoded size replaces the one measure worked out.
                    width = loaded.getWidth();
                    height = loaded.getHeight();
                }
            }
            return bitmap;
        }
    }

    /**
     * The bitmap reduced, keeping its proportions, to fit in maxWidth x maxHeight; the bitmap
     * itself when it already fits.
     */
    public final Bitmap getBitmap(int maxWidth, int maxHeight, boolean filter) {
        Bitmap b = getBitmap();
        if (b == null || (b.getWidth() <= maxWidth && b.getHeight() <= maxHeight)) {
            return b;
        }
        // Example: 800 x 600 into 400 x 400 gives s = min(0.5, 0.667) = 0.5 and a 400 x 300
        // bitmap; each side stays at least 1 pixel.
        float s = Math.min((float) maxWidth / b.getWidth(), (float) maxHeight / b.getHeight());
        return Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * s)), Math.max(1, Math.round(b.getHeight() * s)), filter);
    }

    /** A new bitmap of exactly the given size made from this one. */
    public final Bitmap getScaledBitmap(int width, int height, boolean filter) {
        Bitmap b = getBitmap();
        return b != null ? Bitmap.createScaledBitmap(b, width, height, filter) : null;
    }

    /**
     * A handle of its own for the region of this image, scaled; it is decoded when first used.
     * The caller's extra reference to this handle passes to the copy, which releases it when it
     * is released itself.
     */
    public final BitmapManager$Handle createScaled(Rect region, float scale) {
        // No key, download or resource: the copy can be rebuilt only from its parent.
        BitmapManager$Handle copy = new BitmapManager$Handle(manager, null, null, 0, false);
        copy.parent = this;
        // The region is copied, so later changes to the caller's Rect do not move the copy.
        copy.region = new Rect(region);
        copy.scale = scale;
        // The size is known at once, without decoding; a 300 x 200 region at scale 0.5 gives 150 x
        // 100, and never less than 1 per side.
        copy.width = Math.max(1, Math.round(region.width() * scale));
        copy.height = Math.max(1, Math.round(region.height() * scale));
        return copy;
    }

    /**
     * A copy of the region of this image at 1/sampleSize of its size, as createScaled makes it;
     * the caller's reference to this handle passes to the copy.
     */
    public final BitmapManager$Handle crop(Rect region, int sampleSize) {
        // sampleSize must be positive; 4 gives a scale of 0.25.
        return createScaled(region, 1f / sampleSize);
    }

    /** The bitmap if it is loaded, without decoding it; otherwise null. */
    public final synchronized Bitmap getCachedBitmap() {
        return isLoaded() ? bitmap : null;
    }

    /**
     * The mean brightness of the image, from 0 (black) to 1 (white), over a grid of at most 32 x 32
     * of its pixels, each weighted by the eye's sensitivity to red, green and blue; 0 when there
     * is no bitmap.
     */
    public final float getMeanBrightness() {
        Bitmap b = getBitmap();
        if (b == null) {
            return 0;
        }
        int w = b.getWidth();
        int h = b.getHeight();
        // Example: a 1024 x 512 bitmap gives steps of 32 and 16, with samples from (16, 8) on, 32
        // x 32 points in all; a side shorter than 32 is sampled at every pixel.
        int stepX = Math.max(1, w / 32);
        int stepY = Math.max(1, h / 32);
        double sum = 0;
        int count = 0;
        for (int y = stepY / 2; y < h; y += stepY) {
            for (int x = stepX / 2; x < w; x += stepX) {
                // getPixel returns ARGB; the shifts pick out red, green and blue, and alpha is
                // ignored.
                int pixel = b.getPixel(x, y);
                sum += (0.299 * ((pixel >> 16) & 0xff) + 0.587 * ((pixel >> 8) & 0xff) + 0.114 * (pixel & 0xff)) / 255.0;
                count++;
            }
        }
        return count > 0 ? (float) (sum / count) : 0;
    }

    public final synchronized boolean isLoaded() {
        // A recycled bitmap counts as not loaded, so getBitmap decodes it again.
        return bitmap != null && !bitmap.isRecycled();
    }

    /** True when the loaded bitmap has transparent parts. */
    public final synchronized boolean hasAlpha() {
        // Unlike needsBackground, this never decodes; an unloaded handle gives false.
        return isLoaded() && bitmap.hasAlpha();
    }

    /** True when the image has transparent parts, so a background must show behind it. */
    public final boolean needsBackground() {
        // May decode the bitmap to answer.
        Bitmap b = getBitmap();
        return b != null && b.hasAlpha();
    }

    /** Draws the src part of the loaded bitmap into dst; nothing when it is not loaded. */
    public final synchronized void draw(Canvas canvas, Rect src, RectF dst, Paint paint) {
        // Drawing holds the handle's lock, so getBitmap cannot store a new bitmap during it.
        if (isLoaded()) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
    }

    public final int getWidth() {
        // The measured or decoded size; 0 until one of them has run.
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /** The height for a width of 1. */
    public final float getScaledHeight() {
        // Example: 400 x 300 gives 0.75; an unmeasured handle gives 0 instead of a division by
        // zero.
        return width > 0 ? (float) height / width : 0;
    }

    public final void release() {
        manager.release(this);
    }

    /** True for a copy whose bitmap is its parent's own (a copy of all of it at scale 1). */
    final boolean sharesParentBitmap() {
        // True only when load returned the parent's bitmap itself, which createBitmap can do for
        // the whole bitmap at scale 1.
        return parent != null && bitmap != null && bitmap == parent.bitmap;
    }

    @Override
    public String toString() {
        // For logs, for example handle[copy of k,150x100,refs=1,loaded].
        return "handle[" + (key != null ? key : parent != null ? "copy of " + parent.key : "bitmap") + ","
                + width + "x" + height + ",refs=" + refCount + (isLoaded() ? ",loaded" : "") + "]";
    }
}
