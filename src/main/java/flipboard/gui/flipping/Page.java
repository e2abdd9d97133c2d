/*
 * Holds the state every turnable sheet shares: its index among the pages, whether it is a bookend,
 * whether it is moving, whether its texture is pending a drop, its angle, and its placement on the
 * surface. SinglePage and TileFlip extend it, and the renderer reads and writes these fields from
 * its update and frame code.
 */
package flipboard.gui.flipping;

/**
 * A sheet the renderer turns: its place in the renderer's list, its angle and where it lies on the
 * surface. The angle runs from 0, turned over (a page before the current one), to PI, lying face
 * up (the current page or one after it).
 */
public abstract class Page {

    /**
     * The renderer that owns this page, set once at construction.
     */
    final OpenGLTransitionRenderer renderer;

    /** The page's index among the flippable pages; the start bookend is -1, the end one the count. */
    public int index;
    /** True for the bookend pages at either end of the stack. */
    public boolean bookend;
    /**
     * Marks the page's texture to be dropped at the renderer's next update; visiting the page
     * while textures are checked clears it.
     */
    public boolean pendingUpdate;
    /** True while an animation moves the page. */
    public boolean animating;

    /**
     * A new page starts lying face up (PI), as a page at or after the current one.
     */
    float angle = (float) Math.PI;

    float radius;
    int width;
    int height;
    int surfaceWidth;
    int surfaceHeight;
    int x;
    int y;

    Page(OpenGLTransitionRenderer renderer) {
        this.renderer = renderer;
    }

    /** Sets the angle, kept between 0 and PI. */
    public void setAngle(float angle) {
        // Out-of-range angles are clamped rather than rejected. For example, setAngle(4) stores PI
        // and setAngle(-1) stores 0.
        this.angle = Math.max(0, Math.min((float) Math.PI, angle));
    }

    /**
     * Places the page: width x height at x, y on a surface of surfaceWidth x surfaceHeight, turning
     * round a curl of the given radius.
     */
    public void setDimensions(float radius, int width, int height, int surfaceWidth, int surfaceHeight, int x, int y) {
        // The values are stored as given, with no checks; zero or negative sizes are kept as they
        // are.
        this.radius = radius;
        this.width = width;
        this.height = height;
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.x = x;
        this.y = y;
    }
}
