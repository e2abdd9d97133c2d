/*
 * A tile flip is a Page of one tile's size that turns from its old picture to its new one. Callers
 * place it with setup, hand it a picture with setBitmap, and start it with prepare, which sets
 * animating and stamps startTime. The renderer's frames call finish once animating is cleared or a
 * second has passed. finish turns the tile fully over and recycles the picture, and setProgress
 * maps 0..1 onto the page angle.
 */
package flipboard.gui.flipping;

import android.graphics.Bitmap;
import android.os.SystemClock;

/**
 * A small flip of one tile on a page (a TOC tile turning from its old picture to its new one),
 * added to the renderer with addFlip. A flip that is prepared stays animating until its view has
 * been drawn (TileFlipPreDrawListener), so its last frame shows until the view can take over.
 */
public class TileFlip extends Page {

    /**
     * The flip view and the container whose tile turns.
     */
    final FlipTransitionViews views;
    final FlippingContainer container;

    /** The flip shown before this one, and the one shown after it. */
    public TileFlip previousFlip;
    public TileFlip nextFlip;
    /** True when the tile's screenshot must be taken again once the tile has been drawn. */
    public boolean pendingRedraw;

    /**
     * The turn direction chosen in setup; it is only stored here.
     */
    boolean vertical;
    Bitmap bitmap;
    float progress;
    /**
     * Set with uptimeMillis by prepare, the same clock onFrame uses for its timeout.
     */
    long startTime;

    public TileFlip(FlipTransitionViews views, OpenGLTransitionRenderer renderer, FlippingContainer container) {
        super(renderer);
        this.views = views;
        this.container = container;
    }

    /**
     * Places the tile: width x height at x, y (screen position) on a surface of
     * surfaceWidth x surfaceHeight, turning vertically or sideways.
     */
    public void setup(boolean vertical, int width, int height, int surfaceWidth, int surfaceHeight, int x, int y) {
        this.vertical = vertical;
        // The radius is always 0 for a tile, since only the page turn uses a curl radius.
        setDimensions(0, width, height, surfaceWidth, surfaceHeight, x, y);
    }

    /** The picture the tile shows while it turns; the flip owns it and recycles it at its end. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Starts the flip's wait for its view: it animates until the view has been drawn. */
    public void prepare() {
        animating = true;
        // startTime is reset on every call, so calling prepare again restarts the one-second
        // timeout.
        startTime = SystemClock.uptimeMillis();
    }

    /** How far the tile has turned, 0 to 1. */
    public void setProgress(float progress) {
        // Progress is clamped, then inverted onto the angle. For example, 0 gives PI (face up),
        // 0.5 gives PI/2, and 1 gives 0 (turned over).
        this.progress = Math.max(0, Math.min(1, progress));
        setAngle((float) (Math.PI * (1 - this.progress)));
    }

    /** Ends the flip: fully turned, its picture recycled. */
    void finish() {
        // animating is cleared first, so a later frame treats the flip as done.
        animating = false;
        setProgress(1);
        if (bitmap != null) {
            // The picture is recycled here, so nothing may draw it after finish; it is nulled so a
            // second finish does nothing.
            bitmap.recycle();
            bitmap = null;
        }
    }
}
