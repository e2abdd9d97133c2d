/*
 * Four constants with no fields or behaviour of their own.
 */
package flipboard.gui.actionbar;

/**
 * The overflow button variant that setOverflowButtonStyle applies.
 */
public enum FLActionBar$FLActionBarButtonStyle {
	NORMAL, INVERTED, GREY, SMALL_GRAY
}
