/*
 * Success, or one of two kinds of failure, for an account creation attempt.
 */
package flipboard.service;

/**
 * Outcome of creating an account.
 */
public enum FlipboardManager$CreateAccountMessage {
    SUCCEEDED,
    FAILED,
    /** failed with a message of the app's own to show */
    FAILED_WITH_MESSAGE
}
