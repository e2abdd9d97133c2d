package flipboard.gui.section;

import static flipboard.testing.Reading.NEWS;
import static flipboard.testing.Reading.idle;
import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import flipboard.activities.SectionTabletActivity;
import flipboard.app.R;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.service.FLAdManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.testing.Reading;
import flipboard.testing.StandInTest;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Section job: a section's launch intent shows its feed from the stand-in on pages that flip. */
public class SectionFragmentTest extends StandInTest {

    private SectionFragment open(Section section, AtomicInteger updates) {
        section.addObserver((s, message, arg) -> {
            if (message == Section$Message.END_UPDATE) {
                updates.incrementAndGet();
            }
        });
        return Robolectric.buildActivity(SectionTabletActivity.class, section.getLaunchIntent(app, null)).setup().get().sectionFragment;
    }

    @Test
    public void feedIsPagedFlippedLoadedToTheEndAndRefreshed() throws Exception {
        FLAdManager.log.enabled = true;
        Section news = Reading.follow(NEWS, "News");
        AtomicInteger updates = new AtomicInteger();
        SectionFragment fragment = open(news, updates);
        // the first page of the feed (10 items), then the rest (2) as the reader is near the end
        waitFor(() -> updates.get() == 2 && !news.inProgress.get() && !fragment.groups.isEmpty() && !fragment.addingPages.get());
        assertEquals(12, news.getItems().size());
        assertTrue(news.isFinished());
        FlipTransitionViews views = fragment.flipViews;
        assertEquals(fragment.groups.size(), views.getNumberOfPages());

        assertTrue(views.flip(FlipTransitionBase$Direction.NEXT));
        waitFor(() -> views.getCurrentViewIndex() == 1 && views.getRunningFlips() == 0);
        assertTrue(views.flip(FlipTransitionBase$Direction.PREVIOUS));
        waitFor(() -> views.getCurrentViewIndex() == 0 && views.getRunningFlips() == 0);

        // the stand-in's ad service had no ad: no ad page among the pages
        assertTrue(ShadowLog.getLogsForTag("flip").stream().anyMatch(l -> l.msg.contains("QUERY FAIL no ad")));
        for (Group group : fragment.groups) {
            assertFalse(group instanceof Group$AdGroup);
        }

        // flipping back from the first page fetches the section anew
        assertTrue(views.flip(FlipTransitionBase$Direction.PREVIOUS));
        waitFor(() -> updates.get() >= 3);
    }

    @Test
    public void loadingMoreStopsAtTheEndOfTheFeed() throws Exception {
        Section news = Reading.follow(NEWS, "News");
        AtomicInteger updates = new AtomicInteger();
        SectionFragment fragment = open(news, updates);
        waitFor(() -> updates.get() == 2 && !news.inProgress.get() && !fragment.addingPages.get());
        FlipTransitionViews views = fragment.flipViews;
        views.flipToView(views.getNumberOfPages() - 1, false);
        waitFor(() -> views.getCurrentViewIndex() == views.getNumberOfPages() - 1);
        // at the last page a flip on asks for more, and the stand-in said there is no more
        assertTrue(views.flip(FlipTransitionBase$Direction.NEXT));
        assertFalse(news.inProgress.get());
        idle(2000);
        Thread.sleep(300);
        idle(100);
        assertEquals(2, updates.get());
        assertEquals(12, news.getItems().size());
    }

    @Test
    public void unknownSectionShowsNoContent() throws Exception {
        Section nowhere = Reading.follow("flipboard/topic%2Fnowhere", "Nowhere");
        AtomicInteger updates = new AtomicInteger();
        SectionFragment fragment = open(nowhere, updates);
        // the loading page tells what the stand-in said instead
        TextView title = fragment.loadingPage.noContentView.findViewById(R.id.title);
        waitFor(() -> "There is nothing in flipboard/topic%2Fnowhere.".equals(title.getText().toString()));
        assertEquals(1, updates.get());
        assertTrue(fragment.groups.isEmpty());
    }
}
