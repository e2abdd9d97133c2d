package flipboard.activities;

import flipboard.testing.Reading;
import flipboard.testing.SignIn;
import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.json.FLObject;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.FeedItem;
import flipboard.service.Flap$CommentaryObserver;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.Flap$ShareRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.testing.StandInTest;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Social card job: an item's comments show; a comment, a like and an unlike reach the stand-in. */
public class SocialCardActivityTest extends StandInTest {
    ActivityController<SocialCardActivity> controller;
    SocialCardActivity activity;
    Section news;

    /** signs in, reads the News section and opens the social card of its item */
    FeedItem openCard(String itemId) throws Exception {
        return openCard("ada", "flipflop1", "flipboard/topic%2Fnews", "News", itemId);
    }

    /** signs in as the user, reads the section and opens the social card of its item */
    FeedItem openCard(String username, String password, String sectionId, String title, String itemId) throws Exception {
        User user = SignIn.as(username, password);
        news = user.addSection(new Section(sectionId, title, "flipboard", null, false));
        news.fetchNew2(true);
        waitFor(() -> news.findItem(itemId) != null);
        showCard(itemId);
        return news.findItem(itemId);
    }

    /** opens the social card of the section's item as the app starts it */
    void showCard(String itemId) {
        Intent intent = new Intent(app, SocialCardActivity.class).putExtra("sid", news.getSectionId()).putExtra("extra_current_item", itemId);
        controller = Robolectric.buildActivity(SocialCardActivity.class, intent).setup();
        activity = controller.get();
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
            if (type.equals(c.type) && FlipboardManager.instance.currentUser.uid.equals(c.authorId) && (text == null || text.equals(c.text))) {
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

    /** the texts the views with the id show (none empty), in screen order; a comment row adds its author's name first */
    static List<String> texts(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof FLTextIntf && ((FLTextIntf) view).getText().length() > 0) {
            View name = ((View) view.getParent()).findViewById(R.id.comment_display_name);
            String text = String.valueOf(((FLTextIntf) view).getText());
            out.add(id == R.id.comment_body ? ((FLTextIntf) name).getText() + ": " + text : text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), id, out);
        }
        return out;
    }

    /** how many of the views' comment bars offer Remove */
    int removable(View view) {
        int n = 0;
        if (view instanceof FLActionBar && ((FLActionBar) view).getMenu() != null) {
            Menu menu = ((FLActionBar) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                n += app.getString(R.string.action_remove_comment).equals(String.valueOf(menu.getItem(i).getTitle())) ? 1 : 0;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += removable(((ViewGroup) view).getChildAt(i));
        }
        return n;
    }

    /** the card's lines with the id once its rebuilds have run: comment rows as "name: text", like lines as they read */
    List<String> card(int id) {
        Reading.idle(100);
        return texts(activity.findViewById(R.id.commentary_list), id, new ArrayList<>());
    }

    /** the item holds the stand-in's copy (the one with an id) of the comment */
    static boolean fetched(FeedItem item, String text) {
        return item.commentaryItem != null && item.commentaryItem.commentaries.stream().anyMatch(c -> c.id != null && text.equals(c.subject));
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

        // a share through the item's service is counted on the item
        long shares = onServer(item).stream().filter(c -> "share".equals(c.type)).count();
        new Flap$ShareRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser, news, item).fetch(new Flap$JSONResultObserver() {
            public void onResult(FLObject result) {
            }

            public void onError(String message) {
            }
        });
        waitFor(() -> onServer(item).stream().filter(c -> "share".equals(c.type)).count() == shares + 1);
    }

    @Test
    public void likeAndCommentsShowOnceWithTheirAuthors() throws Exception {
        // cleo likes travel-1 already; ben likes it from the card and writes two comments
        FeedItem item = openCard("ben", "pages2024", "flipboard/topic%2Ftravel", "Travel", "travel-1");
        waitFor(() -> activity.findViewById(R.id.commentary_list).findViewById(R.id.commentary_progress).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Cleo Marsh"), card(R.id.commentary_header_subtext));
        activity.findViewById(R.id.attribution_like_button).performClick();
        waitFor(() -> item.isLiked);
        EditText field = activity.findViewById(R.id.comment_field);
        field.setText("Which pier does the ferry leave from?");
        activity.findViewById(R.id.social_card_send_button).performClick();
        waitFor(() -> fetched(item, "Which pier does the ferry leave from?"));
        field.setText("Booked the 7:40 crossing.");
        activity.findViewById(R.id.social_card_send_button).performClick();
        // the card reads the item's commentary again after each comment has gone up
        waitFor(() -> fetched(item, "Booked the 7:40 crossing."));
        List<String> comments = Arrays.asList("Ben Okafor: Which pier does the ferry leave from?", "Ben Okafor: Booked the 7:40 crossing.");
        assertEquals(comments, card(R.id.comment_body));
        // the stand-in lets ben delete his own comments, so each offers Remove
        assertEquals(2, removable(activity.findViewById(R.id.commentary_list)));
        assertEquals(Arrays.asList("Cleo Marsh and Ben Okafor"), card(R.id.commentary_header_subtext));

        activity.findViewById(R.id.attribution_like_button).performClick();
        waitFor(() -> !item.isLiked && !has(onServer(item), "like", null));
        assertEquals(comments, card(R.id.comment_body));
        assertEquals(Arrays.asList("Cleo Marsh"), card(R.id.commentary_header_subtext));

        // closed and opened again, the card reads the same from the stand-in
        controller.pause().stop().destroy();
        showCard("travel-1");
        waitFor(() -> activity.findViewById(R.id.commentary_list).findViewById(R.id.commentary_progress).getVisibility() == View.GONE);
        assertEquals(comments, card(R.id.comment_body));
        assertEquals(Arrays.asList("Cleo Marsh"), card(R.id.commentary_header_subtext));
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
