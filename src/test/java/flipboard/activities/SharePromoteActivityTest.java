/*
 * Checks the screen shown after a flip. Two helpers feed it: one signs in, asks for the magazines
 * that also hold an item, flattens each result item to a string and opens SharePromoteActivity
 * with them. The tests tap the single magazine card online and offline. A third test restores the
 * promote dialog from saved state and checks that sharing is enabled only after a service row is
 * tapped.
 */
package flipboard.activities;

import flipboard.testing.SignIn;
import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.objs.AlsoFlippedResult;
import flipboard.service.Flap$AlsoFlippedObserver;
import flipboard.service.Flap$AlsoFlippedRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.testing.StandInTest;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Also flipped job: after a flip, the magazines that also hold the item are offered and tapping one
 * opens it; a magazine's owner is offered to promote it on a picked service.
 */
public class SharePromoteActivityTest extends StandInTest {
    /**
     * Set by the helper or the test and read in the later assertions.
     */
    User user;
    SharePromoteActivity activity;

    /**
     * Asks the stand-in where the item was also flipped, as ShareHelper does after a flip, and
     * opens the screen with the answer as ShareHelper passes it; returns the first magazine card.
     */
    ViewGroup showAlsoFlipped(String itemId) throws Exception {
        user = SignIn.as("ada", "flipflop1");
        AtomicReference<AlsoFlippedResult> result = new AtomicReference<>();
        // The observer stores the result. onError stores nothing.
        new Flap$AlsoFlippedRequest(FlipboardManager.instance, user).send(itemId, new Flap$AlsoFlippedObserver() {
            public void onResult(AlsoFlippedResult r) {
                result.set(r);
            }

            public void onError(String message) {
            }
        });
        // Blocks until onResult has filled the reference.
        waitFor(() -> result.get() != null);
        String[] items = new String[result.get().feedItems.size()];
        for (int i = 0; i < items.length; i++) {
            // Each result item becomes its toString form, in result order, because the activity
            // takes them as a string-array extra.
            items[i] = result.get().feedItems.get(i).toString();
        }
        Intent intent = new Intent(app, SharePromoteActivity.class)
                .putExtra("flipboard.extra.feeditem.result", items)
                .putExtra("flipboard.extra.show.also.flipped", true)
                .putExtra("flipboard.extra.from.section.remote.id", "flipboard/topic%2Ftechnology")
                .putExtra("flipboard.extra.from.item.remote.id", itemId);
        // setup() runs creation through resume, so the fragment's views exist before they are
        // searched.
        activity = Robolectric.buildActivity(SharePromoteActivity.class, intent).setup().get();
        ViewGroup cards = activity.getSupportFragmentManager().findFragmentByTag("also_flipped").getView()
                .findViewById(R.id.also_flipped_under_container);
        // For tech-1 the answer holds exactly one magazine.
        assertEquals(1, cards.getChildCount());
        ViewGroup card = (ViewGroup) cards.getChildAt(0);
        assertEquals("Gadget Shelf", ((FLTextIntf) card.findViewById(R.id.card_headline_text)).getText().toString());
        return card;
    }

    @Test
    public void tappingAMagazineOpensIt() throws Exception {
        showAlsoFlipped("tech-1").performClick();
        // Runs the work the click posted to the main looper before checking what was started.
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("flipboard/magazine%2Fgadget-shelf", next.getStringExtra("sid"));
        assertEquals("alsoFlippedDialog", next.getStringExtra("source"));
        // Tapping subscribes the user to the magazine as well as opening it.
        assertNotNull(user.findSectionById("flipboard/magazine%2Fgadget-shelf"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTapOnlyWarns() throws Exception {
        ViewGroup card = showAlsoFlipped("tech-1");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        // Lets the no-connectivity broadcast be handled before the tap.
        ShadowLooper.idleMainLooper();
        card.performClick();
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(app).getNextStartedActivity());
        // Offline, the magazine is neither opened nor added, yet the screen still finishes.
        assertNull(user.findSectionById("flipboard/magazine%2Fgadget-shelf"));
        assertEquals(app.getString(R.string.toc_download_failed),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void promotingAMagazineNeedsAServicePicked() throws Exception {
        user = SignIn.as("ada", "flipflop1");
        // The intent names the magazine by key, so the user must know it first.
        waitFor(() -> user.findMagazineByKey("weekend-reads") != null);
        Intent intent = new Intent(app, SharePromoteActivity.class)
                .putExtra("flipboard.extra.magazine.target", "weekend-reads")
                .putExtra("flipboard.extra.magazine.num.items", 3)
                .putExtra("flipboard.extra.reference.link", server.baseUrl() + "/web/section/weekend-reads")
                .putExtra("flipboard.extra.show.share.magazine", true);
        // the process ended while the dialog showed: the screen comes back from its saved state
        Bundle saved = new Bundle();
        // The first activity exists only to fill the bundle; the second is built with setup(saved)
        // and restores from it.
        Robolectric.buildActivity(SharePromoteActivity.class, intent).setup().saveInstanceState(saved);
        activity = Robolectric.buildActivity(SharePromoteActivity.class, intent).setup(saved).get();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("share_promote").getView();
        assertEquals("Weekend Reads", ((FLTextIntf) dialog.findViewById(R.id.magazine_title)).getText().toString());
        View share = dialog.findViewById(R.id.dialog_share);
        // Share stays disabled until a service is picked.
        assertFalse(share.isEnabled());

        ((ViewGroup) dialog.findViewById(R.id.promote_services)).getChildAt(0).performClick();
        assertTrue(share.isEnabled());
        share.performClick();
        // the stand-in took the post: the screen closes without a failure toast
        waitFor(() -> activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
