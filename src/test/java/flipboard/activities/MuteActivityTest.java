/*
 * Exercises muting and unmuting authors for a signed-in user, checking both the local user state
 * and the copy the server keeps. Authors are muted either through User.muteAuthors or through an
 * item's attribution options in SocialCardActivity. MuteActivity then lists them with ticked
 * boxes, and untick() clears one box and pauses the activity. The change is then expected locally
 * and, once waitForStateSync returns, on the server. serverState() reads the server's copy through
 * a fresh User, so the signed-in object's state cannot stand in for it.
 */
package flipboard.activities;

import flipboard.testing.Reading;
import flipboard.testing.SignIn;
import static flipboard.testing.Reading.NEWS;
import static flipboard.testing.Reading.waitFor;
import static flipboard.testing.SignIn.waitForStateSync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UserState$Data;
import flipboard.objs.UserState$MutedAuthor;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.testing.StandInTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Muted authors job: an item's author muted from the item; the muted authors are listed ticked; unticking one unmutes them, on the stand-in too. */
public class MuteActivityTest extends StandInTest {
    /**
     * Fixture authors built from service, profile username and display name; the assertions find
     * them in lists with contains, which uses equals.
     */
    static final UserState$MutedAuthor BEN = author("ben", "Ben Okafor");
    static final UserState$MutedAuthor CLEO = author("cleo", "Cleo Marsh");

    static UserState$MutedAuthor author(String username, String name) {
        UserState$MutedAuthor a = new UserState$MutedAuthor();
        a.serviceName = "flipboard";
        a.profileUrl = username;
        a.displayName = name;
        return a;
    }

    /** the state the stand-in keeps for the user, read afresh */
    static UserState$Data serverState(User user) throws InterruptedException {
        // A new User with the same uid is loaded, so the result comes from loadUserState and not
        // from the signed-in object.
        User fresh = new User(user.uid);
        AtomicBoolean done = new AtomicBoolean();
        // The callback only sets the flag that waitFor polls.
        fresh.loadUserState((u, message, arg) -> done.set(true));
        waitFor(done::get);
        return fresh.getUserState().state.data;
    }

    /** unticks the row at the position and leaves the screen */
    static void untick(ActivityController<MuteActivity> controller, int position, String name) {
        ListView list = controller.get().findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        // A fresh row view is built for the position to read its name and checkbox.
        android.view.View row = adapter.getView(position, null, list);
        assertEquals(name, ((FLTextIntf) row.findViewById(R.id.mute_source_account_name)).getText().toString());
        CheckBox box = row.findViewById(R.id.mute_source_check_box);
        // Each listed author starts ticked, which means muted.
        assertTrue(box.isChecked());
        box.performClick();
        // The tests check the unmute only after pause, so leaving the screen is when the change is
        // expected to apply.
        controller.pause();
    }

    @Test
    public void untickingUnmutesTheAuthor() throws Exception {
        User user = SignIn.as("ada", "flipflop1");
        user.muteAuthors(Collections.singletonList(BEN), null);
        // Waits for the mute to reach the server before the screen opens.
        waitForStateSync(user);
        assertTrue(serverState(user).mutedAuthors.contains(BEN));

        ActivityController<MuteActivity> controller = Robolectric.buildActivity(MuteActivity.class).setup();
        // With one muted author, the author row is at position 1, not 0.
        untick(controller, 1, "Ben Okafor");

        // The local state changes at once; the server copy changes after the next sync.
        assertFalse(user.getUserState().state.data.mutedAuthors.contains(BEN));
        waitForStateSync(user);
        assertFalse(serverState(user).mutedAuthors.contains(BEN));
    }

    /** the view that opens the author's options: the one tagged with a section link */
    static android.view.View authorButton(android.view.View view) {
        return flipboard.testing.Reading.findView(view, v -> v.getTag() instanceof FeedSectionLink);
    }

    @Test
    public void authorMutedFromAnItemIsUnmutedHere() throws Exception {
        User user = SignIn.as("ada", "flipflop1");
        Section news = Reading.follow(NEWS, "News");
        news.fetchNew2(true);
        // The card is opened only once item news-2 is in the fetched section.
        waitFor(() -> news.findItem("news-2") != null);
        Intent intent = new Intent(app, SocialCardActivity.class).putExtra("sid", NEWS).putExtra("extra_current_item", "news-2");
        SocialCardActivity card = Robolectric.buildActivity(SocialCardActivity.class, intent).setup().get();

        // the item's author offers their options; muting is one, then confirmed
        authorButton(card.findViewById(R.id.social_card_attribution)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FLAlertDialogFragment options = (FLAlertDialogFragment) card.getSupportFragmentManager().findFragmentByTag("choose");
        // The mute entry's index is looked up by its label, so a different option order still
        // clicks the right entry.
        int mute = Arrays.asList(options.listItems).indexOf(card.getString(R.string.action_mute_author));
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The same index is passed as both position and id.
        rows.performItemClick(rows.getAdapter().getView(mute, null, rows), mute, mute);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Built with the same fields author() sets, so it can be found in the server's list with
        // contains.
        UserState$MutedAuthor tomas = author("tomasreyes", "Tomas Reyes");
        waitForStateSync(user);
        assertTrue(serverState(user).mutedAuthors.contains(tomas));

        ActivityController<MuteActivity> controller = Robolectric.buildActivity(MuteActivity.class).setup();
        untick(controller, 1, "Tomas Reyes");
        waitForStateSync(user);
        assertFalse(serverState(user).mutedAuthors.contains(tomas));
    }

    @Test
    public void coverStoriesGroupUnmutesOnlyThere() throws Exception {
        User user = SignIn.as("ada", "flipflop1");
        user.muteAuthors(Collections.singletonList(BEN), null);
        // The second author is muted only under the cover stories section id, which is kept apart
        // from the general list.
        user.muteAuthors(Collections.singletonList(CLEO), Section.coverStoriesId);

        ActivityController<MuteActivity> controller = Robolectric.buildActivity(MuteActivity.class).setup();
        // Four rows, with the cover-stories author at position 3 after the rows of the general
        // group.
        assertEquals(4, ((ListView) controller.get().findViewById(R.id.list_view)).getAdapter().getCount());
        untick(controller, 3, "Cleo Marsh");

        waitForStateSync(user);
        UserState$Data state = serverState(user);
        assertTrue(state.mutedAuthors.contains(BEN));
        // The general mute stays, while the cover-stories entry is removed.
        assertFalse(state.mutedAuthorsByService.get(Section.coverStoriesId).contains(CLEO));
    }
}
