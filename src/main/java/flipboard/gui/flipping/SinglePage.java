/*
 * A view's page takes ownership of its pooled screenshot. Giving it another screenshot, or null,
 * returns the old one to the pool, and isNew follows whether a screenshot is held.
 */
package flipboard.gui.flipping;

/**
 * The page of one flippable view, textured with a screenshot of it.
 */
public class SinglePage extends Page {

    /**
     * The flip view this page belongs to.
     */
    final FlipTransitionBase transition;

    /** True while the page has no screenshot: it is taken before the page is shown. */
    public boolean isNew = true;
    /** True while a flip (or a hop) turns this page. */
    public boolean flipping;

    /**
     * Owned by this page until it is replaced through setBitmap, which returns it to the pool.
     */
    FlippingBitmap bitmap;

    public SinglePage(FlipTransitionBase transition, OpenGLTransitionRenderer renderer) {
        super(renderer);
        this.transition = transition;
    }

    /**
     * Gives the page a new screenshot; the one it had goes back to the pool. Null leaves the page
     * without one (new again).
     */
    public void setBitmap(FlippingBitmap bitmap) {
        // Setting the same bitmap again does not release it, since releasing would let the next
        // screenshot draw over pixels this page still shows.
        if (this.bitmap != null && this.bitmap != bitmap) {
            ViewScreenshotCreator.bitmapPool.release(this.bitmap);
        }
        this.bitmap = bitmap;
        // isNew is derived from the argument, so setBitmap(null) always marks the page as waiting
        // for a screenshot.
        isNew = bitmap == null;
    }
}
