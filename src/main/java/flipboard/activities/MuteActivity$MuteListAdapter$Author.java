/*
 * Wraps one muted author for the mute list. It tracks whether the row's checkbox is ticked and
 * whether the user has toggled it, and it supplies a non-null label for sorting and display.
 */
package flipboard.activities;

import flipboard.objs.UserState$MutedAuthor;

class MuteActivity$MuteListAdapter$Author {
    final MuteActivity$MuteListAdapter adapter;
    /**
     * Set by the adapter's checkbox listener and cleared by MuteActivity.onPause once the change
     * is sent.
     */
    boolean changed;
    boolean muted;
    UserState$MutedAuthor mutedAuthor;

    MuteActivity$MuteListAdapter$Author(MuteActivity$MuteListAdapter adapter, UserState$MutedAuthor mutedAuthor) {
        this.adapter = adapter;
        this.muted = true;
        this.mutedAuthor = mutedAuthor;
    }

    /**
     * Falls back from display name to profile URL, then to an empty string, so callers can compare
     * the result without null checks.
     */
    final String getDisplayName() {
        String name = this.mutedAuthor.displayName != null ?
                this.mutedAuthor.displayName : this.mutedAuthor.profileUrl;
        if (name == null) {
            name = "";
        }

        return name;
    }
}
