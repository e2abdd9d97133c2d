/*
 * Sign-in method; the lowercase constant names are the sent values.
 */
package flipboard.activities;

/**
 * How the user signed in or up, sent as the usage events' method.
 */
public enum LoginActivity$SignInMethod {
    flipboard, facebook, google
}
