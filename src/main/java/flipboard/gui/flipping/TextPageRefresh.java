/*
 * The start bookend: a text page that starts with isNew false because it has no view to take a
 * screenshot of.
 */
package flipboard.gui.flipping;

/**
 * The bookend page before the first page: pulled back far enough (refreshRotation) and let go, it
 * asks for a refresh. Its face is its text, so it never waits for a screenshot.
 */
public class TextPageRefresh extends SinglePage {

    public TextPageRefresh(FlipTransitionBase transition, OpenGLTransitionRenderer renderer) {
        super(transition, renderer);
        // Cleared after the super constructor sets it true, so the page is never treated as
        // waiting for a screenshot.
        isNew = false;
    }
}
