/*
 * Three constants with no fields or behaviour of their own.
 */
package flipboard.gui.actionbar;

/**
 * The home logo variant that updateHomeButton applies.
 */
public enum FLActionBar$HomeButtonStyle {
	REGULAR, INVERTED, OVERLAY
}
