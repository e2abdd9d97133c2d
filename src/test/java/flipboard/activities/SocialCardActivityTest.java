package flipboard.activities;

import flipboard.testing.SignIn;
import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.FeedItem;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.testing.StandInTest;
import flipboard.util.SocialHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Social card job: an item's comments show; a comment, a like and an unlike reach the stand-in. */
public class SocialCardActivityTest extends StandInTest {
    SocialCardActivity activity;
    Section news;

    /** signs in, reads the News section and opens the social card of its item */
    FeedItem openCard(String itemId) throws Exception {
        User user = SignIn.as("ada", "flipflop1");
        news = user.addSection(new Section("flipboard/topic%2Fnews", "News", "flipboard", null, false));
        news.fetchNew2(true);
        waitFor(() -> news.findItem(itemId) != null);
        Intent intent = new Intent(app, SocialCardActivity.class).putExtra("sid", news.getSectionId()).putExtra("extra_current_item", itemId);
        activity = Robolectric.buildActivity(SocialCardActivity.class, intent).setup().get();
        return news.findItem(itemId);
    }

    /** the item's commentary as the stand-in has it now, read afresh */
    static List<CommentaryResult$Item$Commentary> onServer(FeedItem item) {
        AtomicReference<CommentaryResult> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        FlipboardManager.instance.fetchCommentary(FlipboardManager.instance.currentUser, Collections.singletonList(item.socialId), new Flap$CommentaryObserver() {
            public void onResult(CommentaryResult r) {
                result.set(r);
                done.countDown();
            }

            public void onError(String message) {
                done.countDown();
            }
        });
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return result.get().items.get(0).commentaries;
    }

    static boolean has(List<CommentaryResult$Item$Commentary> commentary, String type, String text) {
        for (CommentaryResult$Item$Commentary c : commentary) {
            if (type.equals(c.type) && "1001".equals(c.authorId) && (text == null || text.equals(c.text))) {
                return true;
            }
        }
        return false;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void commentAndLikesReachTheStandIn() throws Exception {
        FeedItem item = openCard("news-1");
        View list = activity.findViewById(R.id.commentary_list);
        waitFor(() -> shows(list, "Glad they kept it."));

        ((EditText) activity.findViewById(R.id.comment_field)).setText("Lovely crossing");
        activity.findViewById(R.id.social_card_send_button).performClick();
        waitFor(() -> shows(list, "Lovely crossing"));
        waitFor(() -> has(onServer(item), "comment", "Lovely crossing"));

        // ada liked the item already: the first tap unlikes it, the second likes it again
        assertTrue(item.isLiked);
        SocialHelper.toggleLike(item, activity, news);
        waitFor(() -> !item.isLiked && !has(onServer(item), "like", null));
        SocialHelper.toggleLike(item, activity, news);
        waitFor(() -> item.isLiked && has(onServer(item), "like", null));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        FeedItem item = openCard("news-2");
        EditText field = activity.findViewById(R.id.comment_field);
        Button send = activity.findViewById(R.id.social_card_send_button);
        assertFalse(send.isEnabled());
        field.setText("x");
        assertTrue(send.isEnabled());
        field.setText("");
        assertFalse(send.isEnabled());

        // blanks pass the button but the stand-in refuses them, and the card says the send failed
        field.setText("   ");
        send.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("error") != null);
        FLAlertDialogFragment alert = (FLAlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("error");
        assertEquals(activity.getString(R.string.social_card_send_failed), alert.message);
        assertFalse(has(onServer(item), "comment", null));
    }
}
