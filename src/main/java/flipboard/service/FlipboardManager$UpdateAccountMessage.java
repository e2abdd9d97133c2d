/*
 * Result values the manager reports after trying to change the user's account.
 */
package flipboard.service;

/**
 * Outcome of changing the user's account.
 */
public enum FlipboardManager$UpdateAccountMessage {
    SUCCEEDED,
    FAILED,
    /** failed with a message of the app's own to show */
    FAILED_WITH_MESSAGE
}
