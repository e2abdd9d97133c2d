/*
 * The end bookend: a text page that needs no screenshot, so it starts with isNew false, and
 * records whether more pages would come over a mobile network.
 */
package flipboard.gui.flipping;

/**
 * The bookend page after the last page: flipping onto it asks for more pages. Its face is its
 * text, which says so differently on a mobile network, where loading costs the user data.
 */
public class TextPageLoadMore extends SinglePage {

    /** True when more pages would come over a mobile network. */
    boolean onMobileNetwork;

    public TextPageLoadMore(FlipTransitionBase transition, OpenGLTransitionRenderer renderer) {
        super(transition, renderer);
        // Cleared after the super constructor sets it true, so the renderer never waits for a
        // screenshot of this page.
        isNew = false;
    }

    /**
     * The flag is only stored here.
     */
    public void setOnMobileNetwork(boolean onMobileNetwork) {
        this.onMobileNetwork = onMobileNetwork;
    }
}
