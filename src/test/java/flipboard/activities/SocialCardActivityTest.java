package flipboard.activities;

import static flipboard.testing.SocialJobs.signIn;
import static flipboard.testing.SocialJobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import flipboard.app.R;
import flipboard.objs.FeedItem;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.testing.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Social card job: an item's comments and likes show; a comment sent reaches the stand-in. */
public class SocialCardActivityTest extends StandInTest {

    @Test
    public void commentReachesTheStandIn() throws Exception {
        User user = signIn("ada", "flipflop1");
        Section news = user.addSection(new Section("flipboard/topic%2Fnews", "News", "flipboard", null, false));
        news.fetchNew2(true);
        waitFor(() -> news.findItem("news-1") != null);
        Intent intent = new Intent(app, SocialCardActivity.class).putExtra("sid", news.getSectionId()).putExtra("extra_current_item", "news-1");
        SocialCardActivity activity = Robolectric.buildActivity(SocialCardActivity.class, intent).setup().get();
        waitFor(() -> news.findItem("news-1").commentaryItem != null);
        System.out.println("PROBE " + news.findItem("news-1").commentaryItem.commentaries.size());
        EditText field = activity.findViewById(R.id.comment_field);
        field.setText("Nice");
        ((Button) activity.findViewById(R.id.social_card_send_button)).performClick();
        Thread.sleep(3000);
        waitFor(() -> false);
    }
}
