// A stand-in for the GL page-turn renderer: it keeps the pages, their angles and the update
// bracketing that the flip views read and write, and draws nothing.
package flipboard.gui.flipping;

import android.os.SystemClock;

import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds what the page turn is drawn from: the pages of the flip view in order (the start bookend,
 * one SinglePage per flippable view, the end bookend), their angles and screenshots, and the tile
 * flips on top. Changes are bracketed by beginUpdate / endUpdate so a frame never sees a half-made
 * change; at the end of the outermost update the textures marked for dropping (pendingUpdate) are
 * released. This stand-in draws nothing: its "GL thread" is the main thread, and a frame only
 * finishes the tile flips whose views have been drawn and runs the finished runnables.
 */
public class OpenGLTransitionRenderer {

    /** A tile flip still waiting for its view after this long is ended anyway. */
    private static final long TILE_FLIP_TIMEOUT = 1000;
    /**
     * About one frame at 60 fps. onFrame waits this long before running again while tile flips
     * remain.
     */
    private static final long FRAME_MILLIS = 16;

    /**
     * Kept for the pages and flips that reference the flip view; the renderer itself only stores
     * it.
     */
    final FlipTransitionBase transition;
    /** The surface the pages are drawn on. */
    public final FlipSurfaceView glSurface;

    /** Every page in drawing order: the start bookend, the pages of the views, the end bookend. */
    public final List<Page> pages = new ArrayList<Page>();
    /** The pages of the flippable views, in their order. */
    public final List<SinglePage> singlePages = new ArrayList<SinglePage>();
    /**
     * The bookends are held directly as well as sitting at both ends of pages, so callers can
     * reach them without an index.
     */
    public TextPageRefresh startPage;
    public TextPageLoadMore endPage;

    /**
     * True while the surface must keep showing the last frame of a flip, until the view flipped to
     * has drawn itself.
     */
    public volatile boolean renderPending;

    /**
     * A reentrant lock, so one thread can nest beginUpdate calls. endUpdate uses the hold count to
     * tell the outermost end from the inner ones.
     */
    private final ReentrantLock updateLock = new ReentrantLock();
    /**
     * This list is also the monitor for finishedRunnables and framePosted. All three change
     * together under that single lock.
     */
    private final List<TileFlip> flips = new ArrayList<TileFlip>();
    private final List<Runnable> finishedRunnables = new ArrayList<Runnable>();
    /**
     * True while a frame is queued on the main thread. requestRender skips posting while it is
     * set, so bursts of requests collapse into one frame.
     */
    private boolean framePosted;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            onFrame();
        }
    };

    public OpenGLTransitionRenderer(FlipTransitionBase transition, FlipSurfaceView surface) {
        this.transition = transition;
        this.glSurface = surface;
        surface.renderer = this;
    }

    /** Starts a change of the pages; waits while another thread is changing them. */
    public void beginUpdate(String name) {
        // The name is not used; only the lock is taken. Every call must be matched by endUpdate on
        // the same thread.
        updateLock.lock();
    }

    /** Starts a change of the pages if no other thread is changing them; false otherwise. */
    public boolean tryBeginUpdate(String name) {
        // When this returns false, the lock is not held and the caller must not call endUpdate,
        // because unlocking a lock that is not held throws.
        return updateLock.tryLock();
    }

    /** Ends a change; the outermost end releases the textures marked for dropping. */
    public void endUpdate() {
        try {
            // A hold count of 1 means this is the outermost end, so nested updates release nothing
            // and pending pages are handled once, while the lock is still held.
            if (updateLock.getHoldCount() == 1) {
                for (SinglePage page : singlePages) {
                    if (page.pendingUpdate) {
                        releasePage(null, page, true);
                    }
                }
            }
        } finally {
            // The unlock sits in finally, so a failure while releasing pages still frees the lock
            // for other threads.
            updateLock.unlock();
        }
    }

    /**
     * The page of the flippable view at the index; -1 is the start bookend and the view count the
     * end bookend. Null outside that range.
     */
    public SinglePage getPage(int index) {
        // The bookend sits at list position 0, so indexes shift by one. With 3 views, pages has 5
        // entries: getPage(-1) returns position 0, getPage(3) returns position 4 (the end
        // bookend), and getPage(4) gives i=5, which returns null.
        int i = index + 1;
        if (i < 0 || i >= pages.size()) {
            return null;
        }
        // The cast assumes every entry in pages is a SinglePage, which holds for the bookends and
        // the view pages this class describes.
        return (SinglePage) pages.get(i);
    }

    /** Runs the runnable on the renderer's thread: at once on the main thread, else posted to it. */
    public void runOnGlThread(Runnable runnable) {
        // The renderer's work runs on the main thread, so it shares that thread with view drawing.
        FlipboardManager.instance.runOnMainThread(runnable);
    }

    /**
     * Drops the page's texture. With releaseBitmap its screenshot goes back to the pool, and the
     * page is new again: it gets a screenshot before it is shown. The gl context is not used here.
     */
    public void releasePage(GL10 gl, Page page, boolean releaseBitmap) {
        // pendingUpdate is cleared even when releaseBitmap is false, so the page is no longer
        // queued for the next outermost endUpdate.
        page.pendingUpdate = false;
        if (releaseBitmap && page instanceof SinglePage) {
            SinglePage singlePage = (SinglePage) page;
            if (singlePage.bitmap != null) {
                // setBitmap(null) returns the screenshot to the pool and sets isNew, so the page
                // gets a fresh screenshot before it is shown again.
                singlePage.setBitmap(null);
            }
        }
    }

    /** Adds a tile flip; it ends once its view has been drawn (or after a second). */
    public void addFlip(TileFlip flip) {
        synchronized (flips) {
            // Adding a flip does not schedule a frame. A requestRender is needed before onFrame
            // checks it.
            flips.add(flip);
        }
    }

    /** Runs the runnable on the main thread once every tile flip has ended. */
    public void addFinishedRunnable(Runnable runnable) {
        synchronized (flips) {
            // This takes the flips lock because onFrame decides, under the same lock, whether the
            // flips have emptied and takes the runnables.
            finishedRunnables.add(runnable);
        }
    }

    /** Asks for a frame, run on the main thread; requests before it runs share it. */
    public void requestRender() {
        synchronized (flips) {
            // A frame is already queued, and that frame will cover this request too.
            if (framePosted) {
                return;
            }
            framePosted = true;
        }
        // The post happens outside the lock. framePosted is already true, so a concurrent request
        // will not post a second frame.
        FlipboardManager.instance.postToMain(frame);
    }

    void onFrame() {
        List<Runnable> finished = null;
        boolean more;
        synchronized (flips) {
            // This is cleared first so a requestRender made while this frame runs can queue the
            // next one.
            framePosted = false;
            long now = SystemClock.uptimeMillis();
            // The loop walks backwards so removing index i does not shift the flips that have not
            // been visited yet.
            for (int i = flips.size() - 1; i >= 0; i--) {
                TileFlip flip = flips.get(i);
                // A flip ends when its view no longer needs it (animating is false) or when it has
                // waited over TILE_FLIP_TIMEOUT. For example, with startTime 5000 and now 6001,
                // 1001 > 1000, so it ends even while still animating. Both times come from
                // uptimeMillis.
                if (!flip.animating || now - flip.startTime > TILE_FLIP_TIMEOUT) {
                    flip.finish();
                    flips.remove(i);
                }
            }
            // Runnables wait until no flip is left. The list is copied and cleared under the lock,
            // and each runnable runs exactly once.
            if (flips.isEmpty() && !finishedRunnables.isEmpty()) {
                finished = new ArrayList<Runnable>(finishedRunnables);
                finishedRunnables.clear();
            }
            more = !flips.isEmpty();
            if (more) {
                // framePosted stays true while the follow-up frame is queued, so requestRender
                // does not add a second chain of frames.
                framePosted = true;
            }
        }
        if (more) {
            FlipboardManager.instance.postToMainAfter(FRAME_MILLIS, frame);
        }
        // Runnables run outside the lock, so they may add flips, runnables or request a frame
        // without waiting on this one.
        if (finished != null) {
            for (Runnable runnable : finished) {
                runnable.run();
            }
        }
    }

    /** Lets every page's screenshot go and ends the tile flips, when the flip view is done. */
    void release() {
        // The pages are released inside an update so no frame sees them half released, and
        // endUpdate then finds nothing left pending.
        beginUpdate("release");
        try {
            for (Page page : pages) {
                releasePage(null, page, true);
            }
        } finally {
            endUpdate();
        }
        synchronized (flips) {
            for (TileFlip flip : flips) {
                // Each flip is finished so its picture is recycled. The finished runnables are
                // then dropped without running.
                flip.finish();
            }
            flips.clear();
            finishedRunnables.clear();
        }
    }
}
