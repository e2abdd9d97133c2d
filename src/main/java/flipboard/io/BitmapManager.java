/*
 * Keeps one reference-counted handle per image key, plus a byte-bounded pool of bitmaps whose
 * handles were all released. getHandle and fromResource look up or create a shared handle under
 * the manager's lock, and a new handle takes any pooled bitmap of its key. acquire and release
 * move the count, and the last release moves the bitmap into the pool, where putUnused evicts the
 * oldest entries past the limit. trimMemory empties the pool on memory pressure once initialize
 * has registered its observer. The manager's monitor guards handles, unused and unusedBytes, and
 * recycle and release take it before the handle's own monitor.
 */
package flipboard.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.DisplayMetrics;

import flipboard.app.FlipboardApplication;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out reference-counted bitmap handles. Handles of the same downloaded file (or resource)
 * are shared while anyone holds them; a released one keeps its bitmap for a while in a cache of
 * unused bitmaps, so an image shown again need not be decoded again. Bitmaps are decoded lazily,
 * by the handle's getBitmap, usually on the decode thread.
 */
public class BitmapManager {
    public static final Log log = Log.getLogger("bitmaps");
    /**
     * Set by the constructor to the most recently built manager; null until one is built.
     */
    public static BitmapManager instance;
    /** A handle that views show without fading it in; none unless a test sets one. */
    public static BitmapManager$Handle resizeTestBitmap;

    final Context context;
    /** Shared handles by key while someone holds them. */
    final Map<String, BitmapManager$Handle> handles = new HashMap<String, BitmapManager$Handle>();
    /** Bitmaps of released shared handles by key, least recently used first. */
    final LinkedHashMap<String, Bitmap> unused = new LinkedHashMap<String, Bitmap>(32, 0.75f, true);
    /**
     * Sum of getByteCount over the bitmaps in unused, kept in step by takeUnused, putUnused and
     * trimMemory.
     */
    long unusedBytes;
    /** The unused bitmaps kept take at most an eighth of the heap. */
    final long maxUnusedBytes;
    /** Subsampled images are decoded no smaller than needed to cover this many pixels, the screen's longer side. */
    final int screenSize;
    /** Runs bitmap decoding off the main thread. */
    public Handler decodeHandler;

    public BitmapManager(Context context) {
        this.context = context;
        // For example a 256 MB heap allows 32 MB of unused bitmaps.
        this.maxUnusedBytes = Runtime.getRuntime().maxMemory() / 8;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 x 1920 screen gives 1920 in either orientation.
        this.screenSize = Math.max(metrics.widthPixels, metrics.heightPixels);
        instance = this;
    }

    /**
     * Starts the decode thread and drops the unused bitmaps whenever the application reports
     * memory pressure.
     */
    public void initialize() {
        // Background priority keeps decoding from competing with the main thread.
        HandlerThread thread = new HandlerThread("bitmap-decode", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        decodeHandler = new Handler(thread.getLooper());
        // Any update drops the whole pool; the level is passed on but does not change what is
        // freed.
        FlipboardApplication.instance.addObserver(new Observer<FlipboardApplication, Integer, Object>() {
            @Override
            public void onUpdate(FlipboardApplication application, Integer level, Object arg) {
                trimMemory(level);
            }
        });
    }

    /**
     * The handle for a ready download's image. The caller's reference to the download passes to
     * the handle, which releases it when it is released itself. With subsample set, a large image
     * is decoded at a power-of-two fraction of its size, still covering the screen.
     */
    public BitmapManager$Handle getHandle(Download download, boolean subsample) {
        // A subsampled and a full decode of the same download get separate keys and separate
        // bitmaps, since their sizes differ.
        String key = (subsample ? "sub:" : "full:") + download.key;
        BitmapManager$Handle handle;
        boolean shared;
        synchronized (this) {
            handle = handles.get(key);
            shared = handle != null;
            if (shared) {
                handle.refCount++;
            } else {
                handle = new BitmapManager$Handle(this, key, download, 0, subsample);
                // A bitmap of this key found in the pool is removed from it, so it is never both
                // pooled and held; null when the pool has none.
                handle.bitmap = takeUnused(key);
                handle.measure();
                handles.put(key, handle);
            }
        }
        // Released after the lock is dropped, so the download's own release never runs while the
        // manager is locked.
        if (shared) {
            // the shared handle already holds a reference to the download
            download.release();
        }
        return handle;
    }

    /**
     * The handle for a drawable resource's bitmap.
     */
    public BitmapManager$Handle fromResource(int resourceId) {
        String key = "res:" + resourceId;
        BitmapManager$Handle handle;
        synchronized (this) {
            handle = handles.get(key);
            if (handle != null) {
                handle.refCount++;
                // No download reference needs balancing here, so a shared handle returns straight
                // from inside the lock.
                return handle;
            }
            handle = new BitmapManager$Handle(this, key, null, resourceId, false);
            handle.bitmap = takeUnused(key);
            handle.measure();
            handles.put(key, handle);
        }
        return handle;
    }

    /**
     * A handle of its own for a bitmap the caller made. It cannot be decoded again, and releasing
     * it leaves the bitmap alone.
     */
    public BitmapManager$Handle fromBitmap(Bitmap bitmap) {
        // With no key the handle never enters handles, so two calls with the same bitmap give two
        // separate handles.
        BitmapManager$Handle handle = new BitmapManager$Handle(this, null, null, 0, false);
        handle.bitmap = bitmap;
        handle.width = bitmap.getWidth();
        handle.height = bitmap.getHeight();
        return handle;
    }

    /**
     * Takes one more reference to the handle (which may be null) and returns it.
     */
    public BitmapManager$Handle acquire(BitmapManager$Handle handle) {
        if (handle != null) {
            synchronized (this) {
                // Changed under the manager's lock like every refCount update in this class, so it
                // cannot interleave with release's decrement.
                handle.refCount++;
            }
        }
        return handle;
    }

    /**
     * Frees the handle's bitmap now, rather than keeping it for reuse, when the caller holds the
     * only reference. The handle decodes it again if it is drawn again.
     */
    public void recycle(BitmapManager$Handle handle) {
        synchronized (this) {
            // A count of 0 or 1 counts as sole ownership; with more holders the call does nothing,
            // so a bitmap another holder draws is not freed.
            if (handle.refCount <= 1) {
                synchronized (handle) {
                    // When sharesParentBitmap is true the reference is only dropped, not recycled.
                    if (handle.isLoaded() && !handle.sharesParentBitmap()) {
                        handle.bitmap.recycle();
                    }
                    // The handle stays registered in handles with no bitmap, and nothing goes to
                    // the pool.
                    handle.bitmap = null;
                }
            }
        }
    }

    /**
     * Frees every unused bitmap kept for reuse. The level (0 to 100, higher is more pressing) is
     * only logged.
     */
    public void trimMemory(int level) {
        synchronized (this) {
            log.warn("trim memory at level %d: freeing %d unused bitmaps, %,d bytes", level, unused.size(), unusedBytes);
            // Pooled bitmaps belong to no handle, because takeUnused removes a bitmap from the
            // pool when a handle takes it.
            for (Bitmap bitmap : unused.values()) {
                bitmap.recycle();
            }
            unused.clear();
            unusedBytes = 0;
        }
    }

    /**
     * Writes the handles in use and the unused bitmaps to the log.
     */
    public void dumpState() {
        synchronized (this) {
            log.warn("%d handles in use, %d unused bitmaps (%,d of %,d bytes)", handles.size(), unused.size(), unusedBytes, maxUnusedBytes);
            for (BitmapManager$Handle handle : handles.values()) {
                log.warn("  %s", handle);
            }
        }
    }

    /**
     * Drops one reference; the last one puts a shared handle's bitmap among the unused ones,
     * frees a scaled copy's bitmap and releases what the handle holds (the download or the
     * handle it was copied from).
     */
    void release(BitmapManager$Handle handle) {
        synchronized (this) {
            // Stops an extra release from driving the count negative or running the teardown a
            // second time.
            if (handle.refCount <= 0) {
                log.warn("released too often: %s", handle);
                return;
            }
            // Only the release that brings the count to zero goes on to the teardown below.
            if (--handle.refCount > 0) {
                return;
            }
            synchronized (handle) {
                if (handle.key != null) {
                    // Removed only while the key still maps to this very handle, so another handle
                    // registered under the same key stays.
                    if (handles.get(handle.key) == handle) {
                        handles.remove(handle.key);
                    }
                    if (handle.isLoaded()) {
                        // Pooled under the same key, so the next getHandle or fromResource for it
                        // reuses the bitmap without decoding.
                        putUnused(handle.key, handle.bitmap);
                    }
                } else if (handle.parent != null && handle.isLoaded() && !handle.sharesParentBitmap()) {
                    handle.bitmap.recycle();
                }
                // Cleared on every path, so the handle no longer points at a pooled or recycled
                // bitmap.
                handle.bitmap = null;
            }
        }
        // Runs outside both locks and gives back the download reference that getHandle passed to
        // the handle.
        if (handle.download != null) {
            handle.download.release();
        }
        if (handle.parent != null) {
            // Gives back the reference this handle holds on the handle it came from.
            handle.parent.release();
        }
    }

    /**
     * The caller must hold the manager's lock, since both pool helpers change unused and
     * unusedBytes without taking it.
     */
    private Bitmap takeUnused(String key) {
        Bitmap bitmap = unused.remove(key);
        if (bitmap != null) {
            unusedBytes -= bitmap.getByteCount();
        }
        return bitmap;
    }

    private void putUnused(String key, Bitmap bitmap) {
        long bytes = bitmap.getByteCount();
        // A bitmap bigger than the whole budget would evict everything and still not fit, so it is
        // recycled instead.
        if (bytes > maxUnusedBytes) {
            bitmap.recycle();
            return;
        }
        // put also marks this key as the most recently used, so the loop below evicts it last.
        unused.put(key, bitmap);
        unusedBytes += bytes;
        // evict the least recently used until the rest fits
        List<Bitmap> evicted = new ArrayList<Bitmap>();
        // Example: with a 32 MB budget, 20 MB pooled and a 16 MB bitmap arriving, the total is 36
        // MB, so the oldest entries go until at most 32 MB remain.
        for (Iterator<Bitmap> it = unused.values().iterator(); unusedBytes > maxUnusedBytes && it.hasNext(); ) {
            Bitmap old = it.next();
            it.remove();
            unusedBytes -= old.getByteCount();
            evicted.add(old);
        }
        for (Bitmap old : evicted) {
            old.recycle();
        }
    }
}
