package flipboard.activities;

import static flipboard.testing.Reading.NEWS;
import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import flipboard.app.R;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.item.FlipmagDetailViewTablet;
import flipboard.gui.item.DetailView;
import flipboard.gui.item.ImageDetailView;
import flipboard.gui.item.RssDetailView;
import flipboard.gui.item.WebDetailView;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.testing.Reading;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Item detail job: an item of a section opens in the reader, flips to the next item and counts as read. */
public class DetailActivityTest extends StandInTest {

    private static Section fetched(Section section) throws InterruptedException {
        AtomicInteger ended = new AtomicInteger();
        section.addObserver((s, m, arg) -> {
            if (m == Section$Message.END_UPDATE) {
                ended.incrementAndGet();
            }
        });
        section.fetchNew2(true);
        waitFor(() -> ended.get() == 1);
        return section;
    }

    private DetailActivity open(Section section, String itemId) {
        return reader(section, itemId).setup().get();
    }

    private ActivityController<DetailActivity> reader(Section section, String itemId) {
        List<String> ids = new ArrayList<String>();
        for (FeedItem item : section.getItems()) {
            ids.add(item.id);
        }
        Intent intent = new Intent(app, DetailActivity.class).putExtra("sid", section.getSectionId())
                .putExtra("extra_current_item", itemId).putExtra("extra_item_ids", ids.toArray(new String[0]));
        return Robolectric.buildActivity(DetailActivity.class, intent);
    }

    @Test
    public void itemsAreShownFlippedThroughAndMarkedRead() throws Exception {
        SignIn.as("ada", "flipflop1");
        Section news = fetched(Reading.follow(NEWS, "News"));
        DetailActivity detail = open(news, "news-2");
        FlipTransitionViews views = detail.flipViews;
        WebDetailView article = (WebDetailView) views.getCurrentView().getChild();
        assertEquals(news.findItem("news-2").sourceURL, shadowOf(article.getWebView()).getLastLoadedUrl());
        // the items before and after are laid beside it; a flip brings up the next (an image), and back
        waitFor(() -> views.getNumberOfPages() == 3);
        assertTrue(views.flip(FlipTransitionBase$Direction.NEXT));
        waitFor(() -> views.getCurrentViewIndex() == 2 && views.getRunningFlips() == 0);
        assertEquals("news-3", ((ImageDetailView) views.getCurrentView().getChild()).getItem().id);
        assertTrue(views.flip(FlipTransitionBase$Direction.PREVIOUS));
        waitFor(() -> views.getCurrentView().getChild() == article);

        // what was read went up to the stand-in: a fresh copy of the section has it read
        Section again = fetched(new Section(NEWS, "News", "flipboard", null, false));
        assertTrue(again.findItem("news-2").isRead);
        assertTrue(again.findItem("news-3").isRead);
        assertFalse(again.findItem("news-1").isRead);
    }

    @Test
    public void articleTappedOnItsSectionFlipsToTheSectionsNextItem() throws Exception {
        SectionTabletActivity screen = Robolectric.buildActivity(SectionTabletActivity.class,
                Reading.follow(NEWS, "News").getLaunchIntent(app, null)).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> Reading.itemView(root, "news-2") != null);
        Reading.itemView(root, "news-2").performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        FlipTransitionViews views = detail.flipViews;
        waitFor(() -> views.getNumberOfPages() > views.getCurrentViewIndex() + 1);
        assertTrue(views.flip(FlipTransitionBase$Direction.NEXT));
        waitFor(() -> views.getRunningFlips() == 0);
        assertEquals("news-3", ((DetailView) views.getCurrentView().getChild()).getItem().id);
    }

    @Test
    public void feedEntryIsWrittenIntoTheFeedTemplate() throws Exception {
        Section news = fetched(Reading.follow(NEWS, "News"));
        // the config from the stand-in names the template (fetched off the main thread, as the app does)
        new Thread(FlipboardManager.instance::fetchConfigSetting).start();
        waitFor(() -> FlipboardManager.instance.getConfigSetting().feedTemplateHTMLURLString != null);
        DetailActivity detail = open(news, "news-1");
        RssDetailView entry = (RssDetailView) detail.flipViews.getCurrentView().getChild();
        WebView page = entry.findViewById(R.id.web_view);
        // the template comes from where the config says, and gets the entry's title, text and link
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>Harbour town votes to keep its ferry running</h1>"));
        assertTrue(html.contains("<p>In the end the vote was seven to two to keep the winter timetable, with fares unchanged for another year.</p>"));
        assertTrue(html.contains("href=\"" + news.findItem("news-1").sourceURL + "\""));
    }

    @Test
    public void flipmagItemOpensInTheMagazineView() throws Exception {
        Section business = fetched(Reading.follow("flipboard/topic%2Fbusiness", "Business"));
        FeedItem fresh = business.findItem("business-2");
        // read back from the section's stored row, as the home screen does for sections off screen
        business.saveChanges();
        business.unloadItems();
        FeedItem item = business.findItem("business-2");
        assertNotSame(fresh, item);
        ActivityController<DetailActivity> detail = reader(business, "business-2").setup();
        FlipmagDetailViewTablet magazine = (FlipmagDetailViewTablet) detail.get().flipViews.getCurrentView().getChild();
        // laid out, it loads the item's magazine page
        waitFor(() -> shadowOf(magazine.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(magazine.webView).getLastLoadedUrl(), shadowOf(magazine.webView).getLastLoadedUrl().startsWith(item.flipmagUrl));
        // closing the reader pauses the page
        detail.pause().stop().destroy();
        assertTrue(shadowOf(magazine.webView).wasOnPauseCalled());

        // one with no page URL opens in the magazine view with nothing to load, and closes
        item.flipmagUrl = null;
        ActivityController<DetailActivity> emptyDetail = reader(business, "business-2").setup();
        FlipmagDetailViewTablet empty = (FlipmagDetailViewTablet) emptyDetail.get().flipViews.getCurrentView().getChild();
        assertNull(empty.webView);
        emptyDetail.pause().stop().destroy();
    }

    @Test
    public void unknownItemClosesTheReader() throws Exception {
        Section news = fetched(Reading.follow(NEWS, "News"));
        assertTrue(open(news, "no-such-item").isFinishing());
    }
}
