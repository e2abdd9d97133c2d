/*
 * Opens sections in the tablet section screen against the test server and checks how the section
 * fragment pages, flips, loads more and refreshes. The open helper registers an observer that
 * counts END_UPDATE messages before building the activity, so each fetch (first page, more items,
 * refresh) adds one. Tests wait on that count together with the section's inProgress flag, the
 * fragment's addingPages flag and its groups to know that layout has settled. Magazine tests first
 * flip items into a magazine through the server's share endpoint, then follow it. Further tests
 * cover status items and their setting, an unknown section, a phone layout, and menus.
 */
package flipboard.gui.section;

import static flipboard.testing.Reading.NEWS;
import static flipboard.testing.Reading.idle;
import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import flipboard.activities.ProfileActivityShim;
import flipboard.activities.SectionTabletActivity;
import flipboard.activities.ShareActivityTest;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.section.item.PostItem;
import flipboard.objs.FeedItem;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.testing.Reading;
import flipboard.testing.SignIn;
import flipboard.testing.StandInTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.IntConsumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Section job: a section's launch intent shows its feed from the stand-in on pages that flip. */
public class SectionFragmentTest extends StandInTest {

    private SectionFragment open(Section section, AtomicInteger updates) {
        // The observer is added before the activity is built, so the first fetch's END_UPDATE is
        // counted too; every other message is ignored.
        section.addObserver((s, message, arg) -> {
            if (message == Section$Message.END_UPDATE) {
                updates.incrementAndGet();
            }
        });
        // The section's own launch intent selects the section, and the fragment is read from the
        // activity once setup has run.
        return Robolectric.buildActivity(SectionTabletActivity.class, section.getLaunchIntent(app, null)).setup().get().sectionFragment;
    }

    @Test
    public void feedIsPagedFlippedLoadedToTheEndAndRefreshed() throws Exception {
        // Turns on the ad manager's log, so its no-ad query can be found below among the logs
        // tagged flip.
        FLAdManager.log.enabled = true;
        Section news = Reading.follow(NEWS, "News");
        AtomicInteger updates = new AtomicInteger();
        SectionFragment fragment = open(news, updates);
        // the first page of the feed (10 items), then the rest (2) as the reader is near the end
        waitFor(() -> updates.get() == 2 && !news.inProgress.get() && !fragment.groups.isEmpty() && !fragment.addingPages.get());
        assertEquals(12, news.getItems().size());
        assertTrue(news.isFinished());
        FlipTransitionViews views = fragment.flipViews;
        // Each group is laid out as exactly one page of the flip view.
        assertEquals(fragment.groups.size(), views.getNumberOfPages());

        assertTrue(views.flip(FlipTransitionBase$Direction.NEXT));
        // A flip runs as an animation, so the wait needs both the new index and zero running flips
        // before the next flip starts.
        waitFor(() -> views.getCurrentViewIndex() == 1 && views.getRunningFlips() == 0);
        assertTrue(views.flip(FlipTransitionBase$Direction.PREVIOUS));
        waitFor(() -> views.getCurrentViewIndex() == 0 && views.getRunningFlips() == 0);

        // the stand-in's ad service had no ad: no ad page among the pages
        assertTrue(ShadowLog.getLogsForTag("flip").stream().anyMatch(l -> l.msg.contains("QUERY FAIL no ad")));
        // Every group is checked, not only the visible page.
        for (Group group : fragment.groups) {
            assertFalse(group instanceof Group$AdGroup);
        }

        // flipping back from the first page fetches the section anew
        assertTrue(views.flip(FlipTransitionBase$Direction.PREVIOUS));
        // Only a third update is required; the observer counts the refresh fetch like any other.
        waitFor(() -> updates.get() >= 3);
    }

    @Test
    public void loadingMoreStopsAtTheEndOfTheFeed() throws Exception {
        Section news = Reading.follow(NEWS, "News");
        AtomicInteger updates = new AtomicInteger();
        SectionFragment fragment = open(news, updates);
        waitFor(() -> updates.get() == 2 && !news.inProgress.get() && !fragment.addingPages.get());
        FlipTransitionViews views = fragment.flipViews;
        // Jumps to the last page, where the fragment would ask for more items.
        views.flipToView(views.getNumberOfPages() - 1, false);
        waitFor(() -> views.getCurrentViewIndex() == views.getNumberOfPages() - 1);
        // at the last page a flip on asks for more, and the stand-in said there is no more
        assertTrue(views.flip(FlipTransitionBase$Direction.NEXT));
        // Right after the flip no fetch is running, because the section is already finished.
        assertFalse(news.inProgress.get());
        // Gives any late fetch a chance: the looper is idled, background threads get time to run,
        // and the looper is idled again. After that the count must still be 2 and the items still
        // 12.
        idle(2000);
        Thread.sleep(300);
        idle(100);
        assertEquals(2, updates.get());
        assertEquals(12, news.getItems().size());
    }

    /** cleo flips the item into her magazine Street Light, as from her own device */
    private void flipIntoStreetLight(String itemId) throws Exception {
        // Calls the server's share endpoint directly as user 1003 with the magazine as target and
        // the item as oid. The stream is opened only to send the request and is closed unread.
        new URL(server.baseUrl() + "/v1/social/shareWithComment/1003?service=flipboard&target=street-light&oid=" + itemId).openStream().close();
    }

    @Test
    public void itemFlippedIntoAMagazineShowsOnceTheReaderFlipsBackToTheStart() throws Exception {
        // Flips news-4 through news-12, nine items, before the magazine is opened.
        for (int i = 4; i <= 12; i++) {
            flipIntoStreetLight("news-" + i);
        }
        Section magazine = Reading.follow("flipboard/magazine%2Fstreet-light", "Street Light");
        AtomicInteger updates = new AtomicInteger();
        SectionFragment fragment = open(magazine, updates);
        // its cover and 12 items: the first page of them, then the rest as the reader reaches the end, all laid out
        waitFor(() -> updates.get() == 1 && !fragment.groups.isEmpty() && !fragment.addingPages.get());
        FlipTransitionViews views = fragment.flipViews;
        // Flips forward until the second fetch is counted or a flip is refused, waiting out each
        // animation; reaching the end is what loads the rest.
        while (updates.get() < 2 && views.flip(FlipTransitionBase$Direction.NEXT)) {
            waitFor(() -> views.getRunningFlips() == 0);
        }
        // 13 known items are the cover plus 12 items, and an empty ungrouped list means every one
        // of them is placed on a page.
        waitFor(() -> updates.get() == 2 && magazine.isFinished() && !magazine.inProgress.get() && fragment.knownItems.size() == 13
                && fragment.ungroupedItems.isEmpty() && !fragment.addingPages.get());
        // Flips back page by page to the first, since only a flip back from there triggers the
        // refresh.
        while (views.getCurrentViewIndex() > 0 && views.flip(FlipTransitionBase$Direction.PREVIOUS)) {
            waitFor(() -> views.getRunningFlips() == 0);
        }
        // Flipped only after the magazine is fully loaded, so only the refresh can bring this item
        // in.
        flipIntoStreetLight("business-1");
        assertTrue(views.flip(FlipTransitionBase$Direction.PREVIOUS));
        waitFor(() -> updates.get() >= 3);
        // Index 1 because the cover holds index 0 and the newest item follows it.
        String flipped = magazine.getItems().get(1).id; // after its cover
        assertEquals("Small bakeries band together to buy flour", magazine.getItems().get(1).title);
        // the new item is laid out on a page in front of the others, and the reader is on it
        waitFor(() -> Reading.itemView(views.getCurrentView(), flipped) != null);
        // An empty pending list shows the new item was placed, not left waiting for a page.
        assertTrue(fragment.pendingPageItems.isEmpty());
    }

    @Test
    public void statusItemShowsOnOnePage() throws Exception {
        flipIntoStreetLight("tw-3");
        Section magazine = Reading.follow("flipboard/magazine%2Fstreet-light", "Street Light");
        AtomicInteger updates = new AtomicInteger();
        SectionFragment fragment = open(magazine, updates);
        waitFor(() -> updates.get() == 1 && !fragment.groups.isEmpty() && !fragment.addingPages.get() && fragment.ungroupedItems.isEmpty());
        // a status has no title; it is laid out on one page, and no longer waits for one
        int pages = 0;
        for (Group group : fragment.groups) {
            for (FeedItem item : group.items) {
                // Status and list types are counted together; the one flipped tweet must give
                // exactly one.
                if ("status".equals(item.itemType) || "list".equals(item.itemType)) {
                    pages++;
                }
            }
        }
        assertEquals(1, pages);
    }

    @Test
    public void statusUpdatesStayOffThePagesWhileTheSettingsHideThem() throws Exception {
        // Set before the fragment is built, so the first layout already leaves status items out.
        app.getSharedPreferences("flipboard_settings", 0).edit().putBoolean("show_status_updates", false).commit();
        flipIntoStreetLight("tw-3");
        Section magazine = Reading.follow("flipboard/magazine%2Fstreet-light", "Street Light");
        AtomicInteger updates = new AtomicInteger();
        SectionFragment fragment = open(magazine, updates);
        waitFor(() -> updates.get() == 1 && !fragment.groups.isEmpty() && !fragment.addingPages.get() && fragment.ungroupedItems.isEmpty());
        // the magazine's newest item, after its cover, is the flipped tweet, and no page holds it
        assertEquals("status", magazine.getItems().get(1).itemType);
        for (Group group : fragment.groups) {
            for (FeedItem item : group.items) {
                assertFalse("status".equals(item.itemType) || "list".equals(item.itemType));
            }
        }
    }

    @Test
    public void unknownSectionShowsNoContent() throws Exception {
        Section nowhere = Reading.follow("flipboard/topic%2Fnowhere", "Nowhere");
        AtomicInteger updates = new AtomicInteger();
        SectionFragment fragment = open(nowhere, updates);
        // the loading page tells what the stand-in said instead
        TextView title = fragment.loadingPage.noContentView.findViewById(R.id.title);
        // The no-content title carries the server's message naming the section id.
        waitFor(() -> "There is nothing in flipboard/topic%2Fnowhere.".equals(title.getText().toString()));
        // The failed fetch still ends exactly one update, and no second fetch has followed.
        assertEquals(1, updates.get());
        assertTrue(fragment.groups.isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void phonePageShowsEachItemsTitleTextAndPicture() throws Exception {
        Section news = Reading.follow(NEWS, "News");
        AtomicInteger updates = new AtomicInteger();
        SectionFragment fragment = open(news, updates);
        waitFor(() -> updates.get() >= 1 && !fragment.groups.isEmpty() && !fragment.addingPages.get());
        // Lets the page measure and lay out, since widths and heights are checked below.
        idle(100);
        // the first page on a phone: two post items, each with its title, its excerpt and its picture
        ViewGroup page = (ViewGroup) fragment.flipViews.getCurrentView().getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof PostItem) {
                PostItem post = (PostItem) page.getChildAt(i);
                FLStaticTextView title = post.findViewById(R.id.title_text);
                FLStaticTextView text = post.findViewById(R.id.meta_text);
                View picture = post.findViewById(R.id.image_view_group);
                titles.add(title.getText().toString());
                assertEquals(post.getItem().getStrippedExcerptText(), text.getText().toString());
                assertTrue(title.getWidth() > 0 && title.getHeight() > 0 && text.getWidth() > 0 && text.getHeight() > 0);
                assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
            }
        }
        // The list follows the page's child order, so this also checks which two items lead the
        // feed and in what order.
        assertEquals(Arrays.asList("Harbour town votes to keep its ferry running", "New library opens with a rooftop reading garden"), titles);
    }

    @Test
    public void ownPublicMagazinesMenuEditsSharesShowsTheProfileAndDeletes() throws Exception {
        FlipboardManager.instance.clearFirstLaunch(); // the pages' menus are past the first launch
        User ada = SignIn.as("ada", "flipflop1");
        // The user's magazines arrive after sign-in; the owned magazine must be known before its
        // pages can offer owner actions.
        waitFor(() -> ada.findMagazineByKey("weekend-reads") != null);
        // a topic's pages offer none of the owner's items
        SectionFragment news = open(Reading.follow(NEWS, "News"), new AtomicInteger());
        waitFor(() -> !news.groups.isEmpty() && !news.addingPages.get());
        FLActionBarMenu topicMenu = ((SectionPage) news.flipViews.getCurrentView().getChild()).actionBarMenu;
        // For a topic these owner actions exist in the menu but are disabled.
        for (int id : new int[] {R.id.menu_remove, R.id.menu_edit, R.id.menu_magazine_profile}) {
            assertFalse(topicMenu.findItemById(id).enabled);
        }

        SectionFragment fragment = open(Reading.follow("flipboard/magazine%2Fweekend-reads", "Weekend Reads"), new AtomicInteger());
        waitFor(() -> !fragment.groups.isEmpty() && !fragment.addingPages.get());
        SectionTabletActivity screen = (SectionTabletActivity) fragment.getActivity();
        // the cover page's menu, as a tap on one of its items reaches the screen
        FLActionBarMenu menu = ((SectionPage) fragment.flipViews.getCurrentView().getChild()).actionBarMenu;
        // Each tap first checks the item is enabled, then calls the activity's menu handler as a
        // menu selection would, with -1 as the feature id. It then runs the main looper, so
        // started activities or dialogs exist.
        IntConsumer tap = id -> {
            assertTrue(menu.findItemById(id).enabled);
            assertTrue(screen.onMenuItemSelected(-1, menu.findItemById(id)));
            shadowOf(Looper.getMainLooper()).idle();
        };
        tap.accept(R.id.menu_edit);
        assertEquals("flipboard/magazine%2Fweekend-reads", shadowOf(screen).getNextStartedActivity().getStringExtra("edit_magazine_sectionid"));
        tap.accept(R.id.menu_magazine_profile);
        assertEquals(ProfileActivityShim.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tap.accept(R.id.menu_magazine_share);
        // Sharing starts its activity later than the other taps, so the test waits until one is
        // queued on the application.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("flipboard.extra.show.share.magazine", false));

        tap.accept(R.id.menu_remove);
        // Cancel comes first: the magazine must survive a declined delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        idle(500);
        assertTrue(ada.findMagazineByKey("weekend-reads") != null);
        tap.accept(R.id.menu_remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> ada.findMagazineByKey("weekend-reads") == null);
        // Reads the owner's magazine list from the server, so this proves the delete reached the
        // server and not just the local user.
        assertFalse(ShareActivityTest.read(server.baseUrl() + "/v1/curator/magazines/1001?ownerid=1001").contains("weekend-reads"));
    }

    @Test
    public void shareButtonOfASectionWithAShareIdSharesAShortLinkToIt() throws Exception {
        FlipboardManager.instance.clearFirstLaunch(); // the pages' menus are past the first launch
        SectionFragment news = open(Reading.follow(NEWS, "News"), new AtomicInteger());
        waitFor(() -> !news.groups.isEmpty() && !news.addingPages.get());
        // Serves as the contrast: News's menu has the flip item off, while Travel's below has it
        // on.
        assertFalse(((SectionPage) news.flipViews.getCurrentView().getChild()).actionBarMenu.findItemById(R.id.menu_magazine_flip).enabled);

        SectionFragment travel = open(Reading.follow("flipboard/topic%2Ftravel", "Travel"), new AtomicInteger());
        waitFor(() -> !travel.groups.isEmpty() && !travel.addingPages.get());
        FLActionBarMenu menu = ((SectionPage) travel.flipViews.getCurrentView().getChild()).actionBarMenu;
        assertTrue(menu.findItemById(R.id.menu_magazine_flip).enabled);
        assertTrue(travel.getActivity().onMenuItemSelected(-1, menu.findItemById(R.id.menu_magazine_flip)));
        // The share screen arrives as a fragment tagged share, added after the tap's work; its
        // arguments carry what is shared.
        waitFor(() -> travel.getActivity().getSupportFragmentManager().findFragmentByTag("share") != null);
        Bundle shared = travel.getActivity().getSupportFragmentManager().findFragmentByTag("share").getArguments();
        assertEquals("Travel", shared.getString("flipboard.extra.reference.title"));
        assertEquals("flipboard/topic%2Ftravel", shared.getString("extra_section_id"));
        String link = shared.getString("flipboard.extra.reference.link");
        // The link must be a short link under /s/ on the test server, and reading it must give
        // Travel's page.
        assertTrue(link.startsWith(server.baseUrl() + "/s/"));
        assertTrue(ShareActivityTest.read(link).contains("Places to go and things to see")); // the stand-in's page of Travel
    }
}
