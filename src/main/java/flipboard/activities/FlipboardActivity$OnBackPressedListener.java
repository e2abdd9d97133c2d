/*
 * FlipboardActivity asks these listeners newest first.
 */
package flipboard.activities;

/**
 * Gets the Back press before the activity; returns true when it used the press.
 */
public interface FlipboardActivity$OnBackPressedListener {
    boolean onBackPressed();
}
