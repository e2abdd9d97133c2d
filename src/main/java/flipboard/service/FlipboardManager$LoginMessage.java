/*
 * Four outcomes of a sign-in attempt: success, failure, account conflict and cancellation.
 */
package flipboard.service;

/**
 * Outcome of signing in to an account.
 */
public enum FlipboardManager$LoginMessage {
    SUCCEEDED,
    /** the argument is the message to show */
    FAILED,
    /** the account signed in is not the one the device was using; asked to sign in again replacing it */
    SWITCHAROO,
    CANCELED
}
