/*
 * Immutable rectangle in fractions of the draw area; for example, left 0.5 and width 0.5 cover the
 * right half.
 */
package flipboard.gui;

/**
 * The rectangle of one image of a group, as fractions of the group's draw area.
 */
public class ImageGroup$ImageLayout {
    public final float left;
    public final float top;
    public final float width;
    public final float height;

    ImageGroup$ImageLayout(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
