/*
 * Callback contract GooglePlusSignInClient calls to report a sign-in's outcome; the client posts
 * every call to the main thread, never from its worker.
 */
package flipboard.util;

/**
 * Told how a Google+ sign-in went, on the main thread. onSignInEnded comes first, once the
 * connecting part is over either way; then onSignInSucceeded with the token for the client's
 * authOptionType, or onSignInFailed with a message to show.
 */
public interface GooglePlusSignInClient$GooglePlusSignInListener {
    void onSignInSucceeded(int authOptionType, String token);

    void onSignInFailed(String message);

    void onSignInEnded();
}
