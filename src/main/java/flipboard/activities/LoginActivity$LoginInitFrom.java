/*
 * Where sign-in or sign-up began; the constant names are the sent values.
 */
package flipboard.activities;

/**
 * Where a sign-in or sign-up screen was opened from: the app itself, or briefing (the Samsung
 * launcher page). Sent as the usage events' nav_from.
 */
public enum LoginActivity$LoginInitFrom {
    flipboard, briefing
}
