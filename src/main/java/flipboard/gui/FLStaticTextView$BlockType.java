/*
 * Single-value enum naming the corner that buildLayout keeps clear; TOP_RIGHT is the only one.
 */
package flipboard.gui;

/**
 * Corner of an FLStaticTextView kept free of text (setBlock).
 */
public enum FLStaticTextView$BlockType {
    TOP_RIGHT
}
