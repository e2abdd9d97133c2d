/*
 * Declares the two alignment values, FILL and FIT, in that order.
 */
package flipboard.gui;

public enum FLImageView$Align {
    FILL, FIT
}
