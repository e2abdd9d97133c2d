package flipboard.gui;

/**
 * Told while a finger drags over an FLWebView.
 */
public interface FLWebView$TouchListener {
    /**
     * @param dy how far the finger moved vertically since it went down, in pixels
     * @param scrollDy how far the page scrolled since then, in pixels
     */
    void onTouchMoved(FLWebView view, float dy, float scrollDy);
}
