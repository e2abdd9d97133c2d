package flipboard.gui.actionbar;

/**
 * The home logo variant that updateHomeButton applies.
 */
public enum HomeButtonStyle {
	REGULAR, INVERTED, OVERLAY
}
