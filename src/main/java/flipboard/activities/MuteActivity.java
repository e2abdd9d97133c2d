/*
 * Shows the current user's muted authors in a checklist and writes back the changes when the
 * screen is paused. onCreate loads muteState before building the adapter, which reads it. onPause
 * walks both author lists the adapter kept, batches the rows whose state changed into mute and
 * unmute lists, and sends each batch in one call. The global list is sent with no section id and
 * the cover-stories list with Section.coverStoriesId.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.objs.UserState$State;
import flipboard.service.Section;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.List;

public class MuteActivity extends FlipboardActivity {
    User user;
    UserState$State muteState;
    MuteActivity$MuteListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have decided to finish; setup is skipped so nothing
        // touches a user or layout that is not needed.
        if (isFinishing()) {
            return;
        }

        user = flipboardManager.currentUser;
        // Must run before the adapter is built, since the adapter constructor reads muteState.
        muteState = user.copyUserState().state;

        this.adapter = new MuteActivity$MuteListAdapter(this);

        setContentView(R.layout.custom_list);

        // setup action bar
        FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
        actionBar.createHomeButton(true, true);
        ((FLTextIntf) findViewById(R.id.header_title)).setText(getText(R.string.menu_mute_sources));

        ListView listView = (ListView) findViewById(R.id.list_view);
        // The empty view is added to the content container so the list can show it when neither
        // section has authors.
        View emptyView = View.inflate(this, R.layout.no_posts_view, null);
        ((ViewGroup) findViewById(R.id.content_view)).addView(emptyView);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both lists may be null when the adapter had no authors for that section, so each block
        // is guarded separately.
        MuteActivity$MuteListAdapter adapter = this.adapter;
        if (adapter.authors != null) {
            List<UserState$MutedAuthor> toMute = null;
            List<UserState$MutedAuthor> toUnmute = null;
            for (MuteActivity$MuteListAdapter$Author author : adapter.authors) {
                if (author.changed) {
                    // Clearing the flag means a later pause without new clicks sends nothing again
                    // for this author.
                    author.changed = false;
                    if (author.muted) {
                        // Lists are created lazily, so a section with no changed rows makes no
                        // mute or unmute call.
                        if (toMute == null) {
                            toMute = new ArrayList<UserState$MutedAuthor>();
                        }
                        toMute.add(author.mutedAuthor);
                    } else {
                        if (toUnmute == null) {
                            toUnmute = new ArrayList<UserState$MutedAuthor>();
                        }
                        toUnmute.add(author.mutedAuthor);
                    }
                }
            }
            if (toMute != null) {
                // A null section id applies the change everywhere, matching the list this batch
                // came from.
                adapter.activity.user.muteAuthors(toMute, (String) null);
            }
            if (toUnmute != null) {
                adapter.activity.user.unmuteAuthors(toUnmute, null);
            }
        }

        if (adapter.sectionAuthors != null) {
            List<UserState$MutedAuthor> toMute = null;
            List<UserState$MutedAuthor> toUnmute = null;
            for (MuteActivity$MuteListAdapter$Author author : adapter.sectionAuthors) {
                if (author.changed) {
                    author.changed = false;
                    if (author.muted) {
                        if (toMute == null) {
                            toMute = new ArrayList<UserState$MutedAuthor>();
                        }
                        toMute.add(author.mutedAuthor);
                    } else {
                        if (toUnmute == null) {
                            toUnmute = new ArrayList<UserState$MutedAuthor>();
                        }
                        toUnmute.add(author.mutedAuthor);
                    }
                }
            }
            if (toMute != null) {
                // The same batching is used for the cover-stories rows, but scoped with the
                // section id they were loaded from.
                adapter.activity.user.muteAuthors(toMute, Section.coverStoriesId);
            }
            if (toUnmute != null) {
                adapter.activity.user.unmuteAuthors(toUnmute, Section.coverStoriesId);
            }
        }
    }
}
