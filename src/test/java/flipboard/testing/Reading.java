/*
 * Helpers shared by the reading tests. follow adds a section to the current user, waitFor polls a
 * condition while moving the main looper on, and itemView and findView search a view tree depth
 * first. They all act on FlipboardManager.instance and the main looper, so they need the app that
 * StandInTest sets up.
 */
package flipboard.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Steps the reading job tests share: the user's sections and bounded waits on the app's threads. */
public final class Reading {
    /**
     * The news topic section id, with its slash percent-encoded.
     */
    public static final String NEWS = "flipboard/topic%2Fnews";

    private Reading() {
    }

    /** the user's section with the id, added to the TOC the way the app adds one */
    public static Section follow(String id, String title) {
        // The section that addSection returns is handed back, and callers build launch intents
        // from it.
        return FlipboardManager.instance.currentUser.addSection(new Section(id, title, "flipboard", null, false), "test");
    }

    /**
     * The one bounded wait of the tests: idles the main looper (its clock moving on, so animations and
     * posted steps run) while the app's threads work, until done holds, for up to 60 s of real time.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses the monotonic clock: 60_000_000_000 ns is 60 s.
        long end = System.nanoTime() + 60_000_000_000L;
        boolean held;
        // The last result is kept in held, so a condition that first holds on the final pass still
        // passes the assertion.
        while (!(held = done.getAsBoolean()) && System.nanoTime() < end) {
            // Each pass moves the looper clock 50 ms and sleeps 20 ms of real time so background
            // threads can progress, which allows at most about 3000 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", held);
    }

    /** the item's view on the screen's pages (its tag is the item), or null */
    public static View itemView(View root, String itemId) {
        return findView(root, v -> v.getTag() instanceof FeedItem && itemId.equals(((FeedItem) v.getTag()).id));
    }

    /** the first view under root (root included, depth first) that matches, or null */
    public static View findView(View root, Predicate<View> matches) {
        if (matches.test(root)) {
            return root;
        }
        // The instanceof check in the loop condition ends the loop for plain views, which have no
        // children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findView(((ViewGroup) root).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** lets the main looper's clock run on, for animations */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
