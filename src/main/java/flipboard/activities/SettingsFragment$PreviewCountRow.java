/*
 * Settings row that counts the user's muted items for its summary and opens the mute screen when
 * tapped. The count is rebuilt from the current user's state on every call, so it changes once the
 * mute screen edits that state and the list is redrawn.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UserState$State;
import flipboard.service.Section;
import flipboard.util.Format;

import java.util.List;

/**
 * Settings row for muted content; the summary counts muted sources plus muted authors of the
 * default service.
 */
class SettingsFragment$PreviewCountRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$PreviewCountRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    final String getSummary() {
        // Each part of the user state may be null; a missing part counts as zero rather than
        // failing.
        int n = 0;
        final UserState$State state = this.fragment.flipboardManager.currentUser.getUserState().state;
        if (state.data != null) {
            if (state.data.mutedSources != null) {
                // Sources are counted first, so n starts from their number, for example 3.
                n = state.data.mutedSources.size() + 0;
            }
            if (state.data.mutedAuthorsByService != null) {
                // Only authors muted under the default service are counted; those under other
                // services are ignored.
                final List<UserState$MutedAuthor> list = state.data.mutedAuthorsByService.get(Section.DEFAULT_SERVICE);
                // A service with no entry in the map adds nothing.
                if (list != null) {
                    // Authors are added on top; with 2 authors under the default service, 3
                    // becomes 5.
                    n += list.size();
                }
            }
        }
        // Zero muted items shows a fixed string; one uses the singular format and more the plural,
        // for example 3 sources and 2 authors give 5.
        return (n > 0) ? Format.format(this.fragment.getResources().getString((n == 1) ? 2131493557 : 2131493556), n) : this.fragment.getResources().getString(2131493555);
    }
    
    @Override
    public final void onSelected() {
        // A plain start, with no result expected back.
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), MuteActivity.class));
    }
}
