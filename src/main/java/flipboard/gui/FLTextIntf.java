/*
 * Lets callers set text, colour, size and shadow through one type. setVisibility matches View's
 * own method, so implementing views satisfy it without extra code.
 */
package flipboard.gui;

/**
 * What the app's text views (FLTextView, FLStaticTextView, FLLabelTextView, FLButton) have in
 * common, so screens can fill one without knowing which kind the layout holds.
 */
public interface FLTextIntf {
    void setText(CharSequence text);

    CharSequence getText();

    void setTextColor(int color);

    /** Size in the given TypedValue unit, e.g. COMPLEX_UNIT_PX. */
    void setTextSize(int unit, int size);

    /** Size in pixels. */
    float getTextSize();

    void setShadowLayer(float radius, float dx, float dy, int color);

    void setVisibility(int visibility);
}
