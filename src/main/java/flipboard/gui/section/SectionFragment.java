/*
 * Keeps several lists in step: knownItems filters duplicates, accepted items wait in
 * ungroupedItems or, when they go before the shown pages, in pendingPageItems, and groups holds
 * one group per page, with ad groups spliced in. processNewItems feeds addPages, which snapshots
 * these lists and builds groups off the main thread; the addingPages flag lets one pass start at a
 * time, and items arriving meanwhile set addPagesPending so fetchMoreIfNeeded lays them out later.
 * Flip messages from the flip views drive read tracking, ad impressions, fetching and refreshing.
 * Observers added in onCreate are removed in onDestroy.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import flipboard.activities.AudioPlayerActivity;
import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.DebugMenuActivity;
import flipboard.activities.DetailActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.ProfileActivityShim;
import flipboard.activities.SearchTabletActivity;
import flipboard.activities.SettingsDensityActivity;
import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.item.AdItem;
import flipboard.gui.item.CoverSectionItemTablet;
import flipboard.gui.item.PageboxGrid;
import flipboard.gui.item.PageboxList;
import flipboard.gui.item.PostItemTabletEnumerated;
import flipboard.gui.section.item.GenericSuggestedFollowItem;
import flipboard.gui.section.item.PostItem;
import flipboard.gui.section.item.WebItem;
import flipboard.gui.toc.CoverPage;
import flipboard.objs.FeedItem;
import flipboard.objs.Invite;
import flipboard.objs.Magazine;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.Flap$AcceptContributorInviteRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.audio.FLAudioManager;
import flipboard.usage.UsageManagerV2;
import flipboard.usage.UsageTracker;
import flipboard.util.TopicHelper;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.ShareHelper;
import flipboard.util.SocialHelper;
import flipboard.util.VideoUtil;

import net.hockeyapp.android.ExceptionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The section screen: the section's items laid out on flippable pages (SectionPage, from the
 * section_layouts.json templates). Items are grouped into pages a few at a time, off the main
 * thread; more are laid out as the reader nears the end and fetched from the server when the laid
 * out ones run short. Flipping back past the first page refreshes the section.
 * <p>
 * Its arguments are the extras of the section's launch intent (Section.getLaunchIntent): "sid",
 * "source", "extra_is_top_level", "update_section_if_needed", "extra_launched_from_samsung".
 */
public class SectionFragment extends FlipboardFragment implements Observer<Object, FlipTransitionViews.Message, FlipTransitionBase$Direction>,
        View.OnClickListener, View.OnLongClickListener, SectionScrubber$ScrubberListener {

    static final Log log = Log.getLogger("section-fragment");

    /**
     * The item types the section lays out, in lower case; an item of any other type is left out.
     * The scrolling list uses the index of a type as its view type.
     */
    public static final List<String> itemTypes = Arrays.asList("status", "image", "post", "promotedaction", "web", "album", "video", "audio",
            "list", "section", "sectioncover", "group", "pagebox", "synthetic-client-app-cover", "synthetic-client-profile-page",
            "synthetic-client-profile-summary-item", "synthetic-action-refresh");

    /** The item types that fill a page of their own. */
    public static final List<String> pageTypes = Arrays.asList("sectionCover", "synthetic-client-app-cover", "synthetic-client-profile-page",
            "synthetic-action-refresh");

    /** Fewer items than this left to lay out makes the fragment fetch the next page of the section. */
    private static final int fetchMoreItemCount = 10;
    /** Pages left ahead of the reader below which more are laid out or fetched. */
    private static final int pagesAhead = 5;

    final FlipboardManager flipboardManager = FlipboardManager.instance;
    public Section section;

    SectionTabletView flipViews;
    /**
     * May be null; every use in this class checks it first.
     */
    SectionScrubber scrubber;
    /**
     * The placeholder page at index 0 while nothing is laid out. It is nulled once it is removed
     * or when all pages are rebuilt, so later hideLoadingPage calls do nothing.
     */
    LoadingPage loadingPage;
    public DrawerLayout drawerLayout;

    /** One group per flippable page, in page order (ad pages included). */
    final List<Group> groups = Collections.synchronizedList(new ArrayList<Group>());
    /** Items handed to the layout and not yet placed on a page. */
    final List<FeedItem> ungroupedItems = new ArrayList<FeedItem>();
    /** New items waiting to be put in front of the pages. */
    final List<FeedItem> pendingPageItems = new ArrayList<FeedItem>();
    /** Every item handed to the layout, so that none is laid out twice. */
    final List<FeedItem> knownItems = new ArrayList<FeedItem>();
    /** Sidebar groups (pageboxes) of the section not yet placed on a page. */
    final List<SidebarGroup> sidebarGroups = new ArrayList<SidebarGroup>();
    /** Items shown before the section's own items, or null. */
    List<FeedItem> extraItems;

    /** Set while a batch of pages is built and added. */
    final AtomicBoolean addingPages = new AtomicBoolean();
    /** Items came while a batch was being added: another batch follows it. */
    boolean addPagesPending;
    /** The batch being built puts new items in front of the pages: every one of them is laid out. */
    boolean prependingBatch;
    /**
     * Index of the reader's page, which is the same in groups and in the flip views.
     * shouldFetchMore and tryCreateAdPage compare it with groups.size().
     */
    int currentPage;

    /**
     * Read once from the arguments in onCreate and passed to every page and ad page created.
     */
    boolean isTopLevel;
    boolean isFeedFirst;
    /**
     * Read from the launch extras in onCreate and set on every page through
     * setIsOpenedFromThirdParty.
     */
    boolean launchedFromPartner;
    /** A refresh took the reader back to the start, and he has not flipped since. */
    boolean flipToStartPending;
    /** A refresh page stands at the end: flipping to it refreshes the section. */
    boolean needsRefresh;
    /** The scrubber shows the update as loading, so the end of the update must reset it. */
    boolean notifyUpdateEnd;
    /** The fragment is on screen. */
    public boolean isShowing;

    /** The item standing for the section itself: its cover or its profile. */
    FeedItem profileItem;
    /** The group of the profile page kept first, or null. */
    Group profileGroup;
    /** A group put first when the section has no cover item, or null. */
    Group coverGroup;
    /**
     * The last section-cover view that createItemView built; each new cover view replaces the
     * reference.
     */
    CoverSectionItemTablet coverSectionItem;
    public SectionFragment$UpdateCallback updateCallback;

    /**
     * The section's own ad manager, created in onCreate and started in onCreateView; franchise
     * pages use their own managers, kept in franchiseAdManagers.
     */
    FLAdManager adManager;
    /** The page after which the next ad is placed. */
    int adSlot;
    /** Ad managers of the franchises laid out, by franchise id. */
    final Map<String, FLAdManager> franchiseAdManagers = new HashMap<String, FLAdManager>();
    private AdObserver adObserver;

    /**
     * Null when FlipboardManager has no audio manager; audio items then open in the item reader
     * like other items.
     */
    FLAudioManager audioManager;
    private AudioMessageObserver audioObserver;
    private SectionMessageObserver sectionObserver;
    private SectionsChangedObserver userObserver;

    /**
     * Set only for a user-started refresh while the activity is resumed; dismissRefreshProgress
     * and resetRefreshDialog clear it.
     */
    private FLProgressDialogFragment refreshDialog;
    /**
     * Filled by getBackupTemplate on its first call and reused after that.
     */
    private SectionPageTemplate backupTemplate;

    // ------------------------------------------------------------------ life cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments act as an empty bundle, so every lookup below falls back to its
        // default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        User user = flipboardManager.currentUser;
        String sectionId = args.getString("sid");
        section = sectionId != null ? user.findSectionById(sectionId) : null;
        if (section == null) {
            // a section opened by id only (a link, another app) is kept beside the user's own
            section = new Section(sectionId != null ? sectionId : Section.coverStoriesId, null, null, null, false);
            user.addDetachedSection(section);
        }
        isTopLevel = args.getBoolean("extra_is_top_level", false);
        launchedFromPartner = args.getBoolean("extra_launched_from_samsung", false);
        isFeedFirst = flipboardManager.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First;
        if (section.meta.sidebarGroups != null) {
            for (SidebarGroup group : section.meta.sidebarGroups) {
                // only the page boxes; the sub-sections of a "sidebar" group make no page
                if (group.findRenderHints() != null) {
                    sidebarGroups.add(group);
                }
            }
        }

        // These observers are added before any view exists and outlive onDestroyView, so the code
        // they reach checks for missing flip views or a missing activity.
        sectionObserver = new SectionMessageObserver(this);
        section.addObserver(sectionObserver);
        userObserver = new SectionsChangedObserver(this);
        user.addObserver(userObserver);
        audioManager = flipboardManager.getAudioManager();
        if (audioManager != null) {
            audioObserver = new AudioMessageObserver(this);
            audioManager.addObserver(audioObserver);
        }
        // The ad manager is created for the section id before any page exists; onCreateView starts
        // it.
        adManager = FLAdManager.create(section.getSectionId());
        adObserver = new AdObserver(this);
        adManager.addObserver(adObserver);

        // The enter event records the section, where it was opened from (the "source" extra) and
        // the section's partner id.
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.section);
        event.setCommonValue(UsageEventV2$CommonEventData.section_id, section.getSectionId());
        event.setCommonValue(UsageEventV2$CommonEventData.nav_from, args.getString("source"));
        event.setCommonValue(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId);
        UsageManagerV2.instance.uploader.enqueue(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Taken before any view is built and handed to the pre-draw listener along with the
        // fragment.
        long startTime = System.currentTimeMillis();
        // the items' topic tags are chosen afresh for each section view, as the scrolling one does
        TopicHelper.getInstance().reset();
        FrameLayout root = new FrameLayout(activity);
        flipViews = new SectionTabletView(activity, this);
        // The fragment observes its own flip views: onUpdate gets their flip messages, and
        // onDestroyView removes the observer.
        flipViews.addObserver(this);
        root.addView(flipViews, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flipViews.getViewTreeObserver().addOnPreDrawListener(new SectionFragment$11(this, startTime));

        // The loading page takes its magazine form only for magazine sections in tablet mode.
        loadingPage = new LoadingPage(activity, section.isMagazine() && FlipboardApplication.instance.tabletMode);
        loadingPage.setSection(section);
        loadingPage.setLoading();
        // The loading page holds index 0 without a group of its own, which is why checkViewCount
        // leaves it out of the page count.
        flipViews.addFlippableView(0, loadingPage);

        currentPage = 0;
        adManager.start(0, 0);

        // the items the section has are laid out at once, and fetched anew when asked or missing
        reloadItems(false);
        boolean updateIfNeeded = getArguments() != null && getArguments().getBoolean("update_section_if_needed", false);
        // A fetch is started when the arguments ask for one or when the section has no items yet;
        // otherwise only the cached items are shown.
        if (updateIfNeeded || section.getItems().isEmpty()) {
            fetchNew(false);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isShowing = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // flipViews is still null when onCreateView never ran.
        if (flipViews != null) {
            flipViews.removeObserver(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each observer added in onCreate is removed here; the audio observer exists only when an
        // audio manager did.
        section.removeObserver(sectionObserver);
        flipboardManager.currentUser.removeObserver(userObserver);
        if (audioManager != null && audioObserver != null) {
            audioManager.removeObserver(audioObserver);
        }
        adManager.removeObserver(adObserver);
        // The section's manager and every franchise manager made in createFranchiseGroups get the
        // same markUnplaced call.
        adManager.markUnplaced(-1, false);
        for (FLAdManager franchiseAdManager : franchiseAdManagers.values()) {
            franchiseAdManager.markUnplaced(-1, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // an account made for a magazine invite is followed by a fresh look at the section
        if (requestCode == 7737 && resultCode == -1) {
            fetchNew(true);
        }
    }

    // ------------------------------------------------------------------ fetching

    /** Asks the server for the first page of the section; the update's end lays out what came. */
    final void fetchNew(boolean userInitiated) {
        // The scrubber shows loading only when fetchNewWithCallback returns true; notifyUpdateEnd
        // then marks that the end of the update must reset it.
        if (section.fetchNewWithCallback(userInitiated, new SectionFragment$1(this), false, null) && scrubber != null) {
            scrubber.setLoading(true);
            notifyUpdateEnd = true;
        }
    }

    /** Whether the reader is near the last page with few items left to lay out, and the section has more. */
    final boolean shouldFetchMore() {
        // Example: with 12 groups, the reader on page 7 and 4 ungrouped items, 4 < 10 and 7 >= 12
        // - 5, so it fetches if the section has more; on page 6 it waits.
        return section.canFetchMore() && ungroupedItems.size() < fetchMoreItemCount && currentPage >= groups.size() - pagesAhead;
    }

    /** Asks the server for the next page of the section; showProgress shows it on the scrubber. */
    final void fetchMore(boolean userInitiated, boolean showProgress) {
        // With showProgress false the fetch still happens; only the scrubber and notifyUpdateEnd
        // are left untouched.
        if (section.fetchMore2(userInitiated, null, null) && showProgress && scrubber != null) {
            scrubber.setLoading(true);
            notifyUpdateEnd = true;
        }
    }

    /** More pages when the reader nears the end: the items that came meanwhile are laid out, else more are fetched. */
    final void fetchMoreIfNeeded() {
        // Items held back while a pass was running come first. They are laid out, in front of the
        // pages when any wait in pendingPageItems, and only otherwise is a fetch considered.
        if (addPagesPending && (!ungroupedItems.isEmpty() || !pendingPageItems.isEmpty())) {
            addPages(!pendingPageItems.isEmpty(), false);
        } else if (shouldFetchMore()) {
            fetchMore(false, true);
        }
    }

    /** Refreshes the section from the server; a refresh the user asked for shows its progress. */
    final void refresh(boolean userInitiated) {
        // The refresh page is no longer wanted, and the next pass should take the reader back to
        // the start; the next finished flip clears that again in onUpdate.
        needsRefresh = false;
        flipToStartPending = true;
        if (section.fetchNewWithCallback(userInitiated, new SectionFragment$1(this), false, null) && userInitiated) {
            FlipboardActivity activity = (FlipboardActivity) getActivity();
            // The dialog appears only for a refresh the user asked for that actually started, and
            // only while the activity is resumed.
            if (activity != null && activity.resumed) {
                refreshDialog = new FLProgressDialogFragment();
                refreshDialog.setMessageRes(R.string.loading_message);
                refreshDialog.response = new RefreshDialogAdapter(this);
                refreshDialog.showIfActive(activity, "refresh");
            }
        }
    }

    /** The user gave up waiting for the refresh. */
    final void stopRefreshing() {
        flipToStartPending = false;
        section.setInProgress(false);
    }

    /**
     * Forgets the dialog without dismissing it.
     */
    final void resetRefreshDialog() {
        refreshDialog = null;
    }

    /** Ends what shows progress: the refresh dialog, and the loading page when nothing came. */
    final void dismissRefreshProgress() {
        if (refreshDialog != null) {
            refreshDialog.dismiss();
            refreshDialog = null;
        }
        // No content is shown only when nothing else can still come: no groups, a loading page
        // still present, no section items and no pass building pages.
        if (groups.isEmpty() && loadingPage != null && !section.hasItems() && !addingPages.get()) {
            loadingPage.setNoContent();
        }
    }

    /** Lays the pages out anew (the root style changed): every page is rebuilt, the reader kept on his. */
    public final void refreshSection() {
        flipboardManager.postToMain(new SectionFragment$14(this));
    }

    /**
     * Drops the pages and builds them anew from their groups: the reader's page at once, the
     * others off the main thread around it.
     */
    final void nukeOldPages() {
        FlipTransitionViews views = getFlipViews();
        FragmentActivity activity = getActivity();
        // With no groups there is nothing to rebuild, and the current pages, loading page
        // included, stay as they are.
        if (views == null || activity == null || groups.isEmpty()) {
            return;
        }
        // The loop runs over a copy because removing flippable views changes the flip views' own
        // list.
        for (FlippingContainer container : new ArrayList<FlippingContainer>(views.getFlippableViews())) {
            views.removeFlippableView(container.getChild());
        }
        // The loading page was removed with the rest, so the reference is dropped and
        // hideLoadingPage will not try to remove it again.
        loadingPage = null;
        List<Group> groupsCopy = new ArrayList<Group>(groups);
        // The reader's page is clamped into range: currentPage 9 with 6 groups rebuilds group 5.
        // An empty copy cannot get here.
        int index = Math.max(0, Math.min(currentPage, groupsCopy.size() - 1));
        Point size = new Point(getViewWidth(), getViewHeight());
        Group group = groupsCopy.get(index);
        // An ad group needs its asset and the page size, so it gets an ad page; any other group
        // gets a normal page, bound the same way.
        SectionPage page = bindPage(group instanceof Group$AdGroup ? createAdPage(activity, (Group$AdGroup) group, size) : createPage(activity, group));
        views.addFlippableView(0, page);
        // The task works from the same snapshot and index, so groups added meanwhile do not shift
        // the pages it builds.
        flipboardManager.executeTask("SectionFragment:nukeOldPages", new SectionFragment$10(this, groupsCopy, index, size, index));
    }

    /** The section's update ended with items: they are laid out on the main thread. */
    private void reloadItems(boolean refresh) {
        flipboardManager.runOnMainThread(new ItemsLoader(this, refresh));
    }

    /**
     * Ends the refresh progress and gives the scrubber one page per group, with ad groups counted
     * too.
     */
    final void updateViews() {
        dismissRefreshProgress();
        setScrubberPageCount(groups.size());
    }

    // ------------------------------------------------------------------ laying out items

    /**
     * Hands the items not laid out yet to the layout. New content at the start goes in front of
     * the pages once the fragment shows some; otherwise it follows them.
     */
    final void processNewItems(List<FeedItem> items, boolean hasNewContentAtStart) {
        // The pending lists below are plain ArrayLists that only the main thread changes here, so
        // this must run on the UI thread.
        FlipboardManager.checkUiThread("SectionFragment:processNewItems");
        List<FeedItem> newItems = new ArrayList<FeedItem>(items.size());
        // knownItems is locked because updateProfileItem and checkViewCount use it under the same
        // lock.
        synchronized (knownItems) {
            for (FeedItem item : items) {
                // An item counts as known the moment it is accepted, so a duplicate later in the
                // same list is dropped too.
                if (isShown(item) && !isKnown(item)) {
                    newItems.add(item);
                    knownItems.add(item);
                }
            }
        }
        // Prepending needs pages already on screen; on a first load, new content becomes the first
        // pages through ungroupedItems.
        boolean prepend = hasNewContentAtStart && !groups.isEmpty() && !newItems.isEmpty();
        if (prepend) {
            // Inserted at index 0, so the newest batch goes ahead of the items still pending, in
            // its own order.
            pendingPageItems.addAll(0, newItems);
        } else {
            ungroupedItems.addAll(newItems);
        }
        if (!newItems.isEmpty()) {
            addPages(prepend, false);
        } else if (flipToStartPending && section.isFinished() && ungroupedItems.isEmpty() && !groups.isEmpty()) {
            // nothing new at the end of the section: the pass ends the pages with a refresh page
            addPages(false, false);
        } else {
            // Nothing new and no refresh page due: if the reader already nears the end, held items
            // are laid out or more are fetched.
            fetchMoreIfNeeded();
        }
    }

    /** Whether the item is laid out: a type the section lays out, status updates only while the settings show them. */
    private static boolean isShown(FeedItem item) {
        // Example: type "Post" passes the list check as "post". A "status" item is dropped when
        // show_status_updates is false and kept when the setting is absent.
        return item != null && item.itemType != null && itemTypes.contains(item.itemType.toLowerCase()) && !item.isExcludedFromLayout()
                && (!item.itemType.equals("status") || FlipboardManager.instance.settings.getBoolean("show_status_updates", true));
    }

    /** Items are known by identity, or by their title (the key the server gives each item). */
    private boolean isKnown(FeedItem item) {
        // A linear scan over every known item; an item whose title is null matches only by
        // identity.
        for (FeedItem known : knownItems) {
            if (known == item || (item.title != null && item.title.equals(known.title))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the next pages off the main thread and adds them on it. With new content at the
     * start the pending new items are all put in front of the pages; otherwise the next few
     * ungrouped items follow the last page. scrollToStart takes the reader to the end of the
     * flip views instead of the first page once new content at the start is in.
     */
    final void addPages(boolean hasNewContentAtStart, boolean scrollToStart) {
        // A detached fragment starts no pass, and the items stay in their lists for later.
        if (getActivity() == null) {
            return;
        }
        // Only the caller that turns addingPages from false to true builds pages.
        if (!addingPages.compareAndSet(false, true)) {
            // items came while a pass runs: the next pass lays them out
            addPagesPending = true;
            return;
        }
        addPagesPending = false;
        // Prepending needs both the request and pending items; otherwise the ungrouped items are
        // used even if the caller passed true.
        boolean prepending = hasNewContentAtStart && !pendingPageItems.isEmpty();
        // The pass works on copies of the items, groups and sidebar groups; the live list it drew
        // from is passed as the last argument.
        ArrayList<FeedItem> items = new ArrayList<FeedItem>(prepending ? pendingPageItems : ungroupedItems);
        List<Group> precedingGroups = new ArrayList<Group>(groups);
        ArrayList<SidebarGroup> pageboxes = new ArrayList<SidebarGroup>(sidebarGroups);
        section.log.mark();
        section.log.append("SectionFragment.addPages prepending " + prepending + ", items " + items.size() + "\n");
        // createGroup reads prependingBatch, so the flag must be set before the task starts.
        prependingBatch = prepending;
        flipboardManager.executeTask("SectionFragment:addPages", new SectionFragment$17(this, items, precedingGroups, prepending, pageboxes,
                hasNewContentAtStart, scrollToStart, prepending ? pendingPageItems : ungroupedItems));
    }

    /** Ad items never lead the items to lay out: one in front goes behind the first item that is not an ad. */
    final void reorderAdItems(List<FeedItem> items) {
        // Example: [ad, ad, post, image] becomes [post, ad, ad, image]. A list with no content
        // item, or one that already starts with content, is unchanged; null items count as not
        // content.
        int firstContent = -1;
        for (int i = 0; i < items.size(); i++) {
            FeedItem item = items.get(i);
            if (item != null && !item.isAd) {
                firstContent = i;
                break;
            }
        }
        if (firstContent > 0) {
            FeedItem content = items.remove(firstContent);
            items.add(0, content);
        }
    }

    /** The template of one area, used for pages of a single item. */
    final SectionPageTemplate getBackupTemplate() {
        if (backupTemplate == null) {
            // matchingLayouts must not be empty: without a one-area template the first one is
            // used, and layouts.get(0) needs at least one template.
            List<SectionPageTemplate> layouts = FlipboardApplication.instance.matchingLayouts;
            for (SectionPageTemplate template : layouts) {
                if (template.getAreaCount() == 1) {
                    backupTemplate = template;
                    break;
                }
            }
            if (backupTemplate == null) {
                backupTemplate = layouts.get(0);
            }
        }
        return backupTemplate;
    }

    /**
     * Takes the items of the next page from the front of items: the template that fits them best
     * (Group's score), a pagebox among them when one is left. An item of a page type fills a page
     * alone. Without allowPartial, fewer items than the largest template holds wait for more; null
     * then, or when no item is left. New items put in front of the pages never wait.
     */
    final Group createGroup(List<FeedItem> items, List<Group> precedingGroups, List<SidebarGroup> pageboxes, int width, int height, boolean allowPartial) {
        // prependingBatch is the flag addPages set for the pass now running.
        allowPartial = allowPartial || prependingBatch;
        // Items that would not be laid out are dropped from the front of the caller's list, even
        // when null is returned below.
        while (!items.isEmpty() && !isShown(items.get(0))) {
            items.remove(0);
        }
        if (items.isEmpty()) {
            return null;
        }
        FeedItem first = items.get(0);
        // The match is on itemType exactly as given, and such an item takes the one-area template
        // alone.
        if (pageTypes.contains(first.itemType)) {
            items.remove(0);
            return new Group(section, getBackupTemplate(), first, false);
        }
        List<SectionPageTemplate> layouts = FlipboardApplication.instance.matchingLayouts;
        int maxAreaCount = 0;
        // Example: templates of 1, 3 and 5 areas give maxAreaCount 5, so 4 waiting items wait for
        // more when allowPartial is false.
        for (SectionPageTemplate template : layouts) {
            maxAreaCount = Math.max(maxAreaCount, template.getAreaCount());
        }
        if (!allowPartial && items.size() < maxAreaCount) {
            return null;
        }
        // Orientation comes from the size passed in, so a square size counts as landscape.
        boolean isPortrait = width < height;
        SidebarGroup pagebox = pageboxes != null && !pageboxes.isEmpty() ? pageboxes.get(0) : null;
        // Only the last preceding group's template is compared, so a template may come back after
        // one other page.
        SectionPageTemplate previous = precedingGroups.isEmpty() ? null : precedingGroups.get(precedingGroups.size() - 1).template;
        Group best = null;
        for (SectionPageTemplate template : layouts) {
            // Every template is tried against the same front of the items; Group picks the items
            // it takes and scores the fit.
            Group candidate = new Group(section, template, items, pagebox, isPortrait, width, height);
            if (!candidate.isComplete()) {
                continue;
            }
            // the same template twice in a row is avoided when another fits nearly as well
            if (template == previous) {
                // Example: 1500 for the previous template against 800 for another gives 500 and
                // loses; 2500 against 800 gives 1500 and still wins.
                candidate.score -= 1000;
            }
            // A tie keeps the earlier template, since only a strictly higher score replaces best.
            if (best == null || candidate.score > best.score) {
                best = candidate;
            }
        }
        // A set pagebox field does not prove a pagebox item landed on the page, so the items
        // themselves are checked.
        if (best != null && best.pagebox != null && !hasItemOfType(best, "pagebox")) {
            // the pagebox stays for a later page
            best = new Group(section, best.template, items, null, isPortrait, width, height);
        }
        // No complete group: without allowPartial the items wait for more; with it the first item
        // gets a page of its own on the one-area template.
        if (best == null || !best.isComplete()) {
            if (!allowPartial) {
                return null;
            }
            best = new Group(section, getBackupTemplate(), first, false);
        }
        // Items used by this page leave the caller's list; for a list item, its child items are
        // what is removed.
        for (FeedItem used : best.items) {
            if ("list".equals(used.itemType) && used.items != null) {
                items.removeAll(used.items);
            } else {
                items.remove(used);
            }
        }
        // The pagebox leaves the caller's list only when the final group kept it.
        if (best.pagebox != null && pageboxes != null) {
            pageboxes.remove(best.pagebox);
        }
        return best;
    }

    /**
     * An exact, case-sensitive match on the type; null items are skipped.
     */
    private static boolean hasItemOfType(Group group, String type) {
        for (FeedItem item : group.items) {
            if (item != null && type.equals(item.itemType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lays the children of a group item (a franchise) out on pages of their own, each knowing its
     * place in the franchise.
     */
    private List<Group> createFranchiseGroups(FeedItem groupItem, List<Group> precedingGroups, List<SidebarGroup> pageboxes) {
        List<Group> created = new ArrayList<Group>();
        if (groupItem.items == null) {
            return created;
        }
        List<FeedItem> children = new ArrayList<FeedItem>();
        for (FeedItem child : groupItem.items) {
            // Only direct children that would be laid out are kept; nested group items are left
            // out.
            if (isShown(child) && !child.isGroup()) {
                children.add(child);
            }
        }
        // The copy grows with each page made, so template repeats are judged against the
        // franchise's own pages as well.
        List<Group> preceding = new ArrayList<Group>(precedingGroups);
        int width = getViewWidth();
        int height = getViewHeight();
        while (!children.isEmpty()) {
            // allowPartial is true, so every child gets placed even when fewer than a full page
            // remain; the loop ends once children is empty.
            Group group = createGroup(children, preceding, pageboxes, width, height, true);
            if (group == null) {
                break;
            }
            created.add(group);
            preceding.add(group);
        }
        for (int i = 0; i < created.size(); i++) {
            // Example: three pages get metas 0 of 3, 1 of 3 and 2 of 3, each a separate object
            // with the same franchise id and title.
            GroupFranchiseMeta meta = new GroupFranchiseMeta(groupItem);
            meta.pageInFranchise = i;
            meta.totalPagesInFranchise = created.size();
            meta.franchiseId = groupItem.franchiseId;
            if (groupItem.section != null) {
                meta.title = groupItem.section.title;
                meta.remoteId = groupItem.section.sectionId;
            }
            // The title comes from the group item's section when it has one, else from the item's
            // display title; the footer repeats it.
            if (meta.title == null) {
                meta.title = groupItem.getDisplayTitle();
            }
            meta.footerTitle = meta.title;
            created.get(i).franchiseMeta = meta;
        }
        if (!created.isEmpty() && groupItem.franchiseId != null) {
            // Only the first pass that meets a franchise id creates its manager; later passes find
            // it in the map and leave it running.
            synchronized (franchiseAdManagers) {
                if (!franchiseAdManagers.containsKey(groupItem.franchiseId)) {
                    GroupFranchiseMeta meta = created.get(0).franchiseMeta;
                    FLAdManager franchiseAdManager = FLAdManager.create(section.getSectionId(), meta);
                    // The franchise manager counts from the page where the franchise starts, that
                    // is the number of groups before it.
                    franchiseAdManager.groupCount = precedingGroups.size();
                    franchiseAdManager.addObserver(new AdReceivedObserver(this, meta));
                    franchiseAdManagers.put(groupItem.franchiseId, franchiseAdManager);
                    franchiseAdManager.start(precedingGroups.size(), 0);
                }
            }
        }
        return created;
    }

    final void addGroup(Group group) {
        // groups is a synchronized list, so a single add needs no extra lock; iterating it or
        // checking then reading it does.
        groups.add(group);
    }

    final void addGroupAt(int index, Group group) {
        groups.add(index, group);
    }

    /** Whether the first page holds an item of the type. */
    private boolean firstGroupHasItemType(String type) {
        // Locking keeps the empty check and get(0) together as one step.
        synchronized (groups) {
            return !groups.isEmpty() && hasItemOfType(groups.get(0), type);
        }
    }

    /** Sidebar groups of the render type go first, so the next pages place them first. */
    private void putSidebarsFirst(List<SidebarGroup> sidebars, String renderType) {
        List<SidebarGroup> ofType = new ArrayList<SidebarGroup>();
        for (SidebarGroup sidebar : sidebars) {
            SidebarGroup$RenderHints hints = sidebar.findRenderHints();
            if (hints != null && renderType.equals(hints.type)) {
                ofType.add(sidebar);
            }
        }
        // Example: [a:list, b:grid, c:list] with "list" becomes [a, c, b]; each part keeps its
        // order.
        sidebars.removeAll(ofType);
        sidebars.addAll(0, ofType);
    }

    /** Tells of a difference between the pages and the groups they stand for. */
    final void checkViewCount(String when) {
        FlipTransitionViews views = getFlipViews();
        if (views == null) {
            return;
        }
        int pageCount = 0;
        for (FlippingContainer container : views.getFlippableViews()) {
            // The loading page has no group, so it is not counted as a page.
            if (!(container.getChild() instanceof LoadingPage)) {
                pageCount++;
            }
        }
        if (pageCount != groups.size()) {
            log.warn("%s: %s pages for %s groups", when, pageCount, groups.size());
            List<FeedItem> known;
            // The known items are copied under their lock before the report takes them.
            synchronized (knownItems) {
                known = new ArrayList<FeedItem>(knownItems);
            }
            // The mismatch is saved as a handled exception, with a listener holding copies of the
            // known items, the section's items and the groups; the pages themselves are left as
            // they are.
            ExceptionHandler.saveException(new IllegalStateException("Page count differs from group count after " + when),
                    new SectionCrashListener(this, null, known, new ArrayList<FeedItem>(section.getItems()), new ArrayList<Group>(groups)));
        }
    }

    final int getViewWidth() {
        SectionTabletView views = flipViews;
        // The flip views measure 0 until they are laid out, so the screen width stands in for them
        // until then.
        return views != null && views.getWidth() > 0 ? views.getWidth() : FlipboardApplication.instance.getResources().getDisplayMetrics().widthPixels;
    }

    final int getViewHeight() {
        SectionTabletView views = flipViews;
        return views != null && views.getHeight() > 0 ? views.getHeight() : FlipboardApplication.instance.getResources().getDisplayMetrics().heightPixels;
    }

    // ------------------------------------------------------------------ pages

    /** A page that goes straight into the flip views (the profile page): bound to the section here. */
    final SectionPage createPage(Group group) {
        return bindPage(createPage(getActivity(), group));
    }

    /** Readies a page to be shown: the scrubber (not on an ad page), the partner flag, the section and its items. */
    private SectionPage bindPage(SectionPage page) {
        // Ad pages get no scrubber; every page has the section set before bindItems runs.
        if (!(page instanceof SectionAdPage)) {
            page.setScrubber(scrubber);
        }
        page.setIsOpenedFromThirdParty(launchedFromPartner);
        page.setSection(section);
        page.bindItems();
        return page;
    }

    /** The page of a group: one item view per item, in the template's areas. */
    final SectionPage createPage(Context context, Group group) {
        SectionPage page = new SectionPage(context, group, isTopLevel);
        page.isMagazinePage = section.isMagazine();
        // The first item alone decides the page's kind, checked in this order; an empty group gets
        // none of these flags.
        FeedItem first = group.items.isEmpty() ? null : group.items.get(0);
        if (first != null && first.itemType != null) {
            if (first.itemType.equals("image") || first.isAlbum()) {
                page.setIsImagePage(true);
            } else if (first.itemType.equals("video")) {
                page.setIsVideoPage(true);
            } else if (first.itemType.equals("audio")) {
                page.setIsAudioPage(true);
            } else if (first.itemType.equals("section")) {
                page.setIsSectionTilePage(true);
            }
        }
        for (FeedItem item : group.items) {
            View itemView = createItemView(context, item);
            // Cover pages are not tagged, so onClick and onLongClick ignore taps on them.
            if (!(itemView instanceof CoverPage)) {
                itemView.setTag(item);
            }
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            page.addItemView(itemView);
        }
        return page;
    }

    private View createItemView(Context context, FeedItem item) {
        // A null type becomes an empty string and ends with the empty view, unless the item is an
        // album.
        String itemType = item.itemType != null ? item.itemType : "";
        if (itemType.equals("status")) {
            return View.inflate(context, R.layout.status_item, null);
        } else if (itemType.equals("image") || itemType.equals("video")) {
            return View.inflate(context, R.layout.section_item_image, null);
        } else if (itemType.equals("post") || itemType.equals("promotedAction")) {
            // In sections refreshed as a whole, the rank is the item's index among all the
            // section's items, not its place on this page.
            if (section.tocSection.actionRefresh) {
                PostItemTabletEnumerated enumeratedItem = (PostItemTabletEnumerated) View.inflate(context, R.layout.post_item_tablet_enumerated, null);
                enumeratedItem.setNumber(section.getItems().indexOf(item));
                return enumeratedItem;
            }
            PostItem postItem = (PostItem) View.inflate(context, R.layout.post_item, null);
            postItem.setIsGalleryPost(item.hasMultipleImages());
            if (item.hasSponsoredAction) {
                // The sponsored button carries the item as its tag, the same way createPage tags
                // item views.
                postItem.getSponsoredActionButton().setTag(item);
            }
            return postItem;
        } else if (itemType.equals("web")) {
            return new WebItem(context);
        } else if (item.isAlbum()) {
            return View.inflate(context, R.layout.section_item_album, null);
        } else if (itemType.equals("audio")) {
            return View.inflate(context, R.layout.audio_item_tablet, null);
        } else if (itemType.equals("list")) {
            return View.inflate(context, R.layout.list_item_tablet, null);
        } else if (itemType.equals("section")) {
            return View.inflate(context, R.layout.section_item_tablet, null);
        } else if (itemType.equals("sectionCover")) {
            coverSectionItem = (CoverSectionItemTablet) View.inflate(context, R.layout.section_item_cover_section_tablet, null);
            return coverSectionItem;
        } else if (itemType.equals("synthetic-client-app-cover")) {
            CoverPage coverPage = (CoverPage) View.inflate(context, R.layout.client_app_cover_item, null);
            coverPage.prepare();
            return coverPage;
        } else if (itemType.equals("synthetic-client-profile-page")) {
            if (FlipboardApplication.instance.isPhoneMode()) {
                return View.inflate(context, R.layout.profile_htab, null);
            }
            return View.inflate(context, R.layout.profile_bio_item, null);
        } else if (itemType.equals("synthetic-client-profile-summary-item")) {
            return View.inflate(context, R.layout.profile_summary_item, null);
        } else if (itemType.equals("synthetic-action-refresh")) {
            return View.inflate(context, R.layout.action_refresh, null);
        } else if (itemType.equals("pagebox")) {
            // The pagebox's own type picks a list or a grid; any other pagebox shows suggested
            // follows.
            if ("pageboxList".equals(item.pageboxType)) {
                return new PageboxList(context, null);
            } else if ("pageboxGrid".equals(item.pageboxType)) {
                return new PageboxGrid(context, null);
            }
            return new GenericSuggestedFollowItem(context);
        }
        // not a type the section lays out: an empty area keeps the others in place
        return new View(context);
    }

    final FlipTransitionViews getFlipViews() {
        return flipViews;
    }

    /** Takes the fragment, its scrubber and the flip views to the page. */
    final void setCurrentViewIndex(int index) {
        currentPage = index;
        // The ad slot follows the reader, so the next ad is placed after the page now shown.
        adSlot = index;
        FlipTransitionViews views = getFlipViews();
        // An index the flip views do not have still updates currentPage and adSlot, but the views
        // stay where they are.
        if (views != null && views.getCurrentViewIndex() != index && index >= 0 && index < views.getNumberOfPages()) {
            views.setCurrentViewIndex(index);
        }
    }

    final void hideLoadingPage() {
        FlipTransitionViews views = getFlipViews();
        if (loadingPage != null && views != null) {
            // Nulling the reference makes later calls do nothing.
            views.removeFlippableView(loadingPage);
            loadingPage = null;
        }
    }

    final void setScrubberPageCount(int pageCount) {
        if (scrubber != null) {
            scrubber.setNumberOfPages(pageCount);
        }
    }

    final void setScrubberPosition(int position) {
        if (scrubber != null) {
            scrubber.setPosition(position);
        }
    }

    /** Audio started or stopped: the scrubber shows or hides its audio controls. */
    final void resetScrubber() {
        if (scrubber != null) {
            scrubber.updateAudioControls();
            scrubber.requestLayout();
        }
    }

    // ------------------------------------------------------------------ the profile and cover

    /**
     * The item standing for the profile of the section: its page is put first (or replaces the
     * first page when it stands there already). Null forgets the profile item.
     */
    final void updateProfileItem(FeedItem item) {
        if (item == null) {
            profileItem = null;
            profileGroup = null;
            return;
        }
        profileItem = item;
        // The profile always gets a one-area page of its own.
        profileGroup = new Group(section, getBackupTemplate(), item, false);
        synchronized (knownItems) {
            // Recorded as known so that the same item arriving from the server is not laid out a
            // second time.
            if (!isKnown(item)) {
                knownItems.add(item);
            }
        }
        if (getFlipViews() != null) {
            // Both paths run on the main thread and only once the flip views exist; before that,
            // only profileItem and profileGroup are kept.
            if (firstGroupHasItemType("synthetic-client-profile-page")) {
                flipboardManager.runOnMainThread(new RemoveTopRunnable(this));
            } else {
                flipboardManager.runOnMainThread(new InsertTopRunnable(this));
            }
        }
    }

    /** A profile section that brought no item still shows its profile page. */
    private void showProfilePage() {
        // Runs only when no profile group exists; the synthetic item's title doubles as its key in
        // isKnown.
        if (profileGroup == null) {
            FeedItem profilePageItem = new FeedItem();
            profilePageItem.itemType = "synthetic-client-profile-page";
            profilePageItem.title = "synthetic-client-profile-page";
            updateProfileItem(profilePageItem);
        }
    }

    final void trackProfileShown() {
        UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.show_user_profile, UsageEventV2$EventCategory.section);
        event.setCommonValue(UsageEventV2$CommonEventData.section_id, section.getSectionId());
        UsageManagerV2.instance.uploader.enqueue(event);
    }

    /** Accepts a magazine contributor invite for the section, then tells the user how it went. */
    final void acceptInvite(Invite invite) {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        // Without an activity the invite is not sent.
        if (activity != null) {
            // The invite's token is accepted for the magazine the section targets;
            // InviteResultObserver gets the outcome together with the activity and the invite.
            new Flap$AcceptContributorInviteRequest(flipboardManager, flipboardManager.currentUser)
                    .accept(section.tocSection.magazineTarget, invite.token, new InviteResultObserver(this, activity, invite));
        }
    }

    // ------------------------------------------------------------------ reading

    /** The items of the page at the index count as read. */
    final void trackVisibleItems(int index, List<Group> groupsCopy) {
        // The index refers to the caller's snapshot of groups, and one outside it is ignored.
        if (index < 0 || index >= groupsCopy.size()) {
            return;
        }
        for (FeedItem item : groupsCopy.get(index).items) {
            if (item != null && item.itemType != null && !item.itemType.startsWith("synthetic") && !"pagebox".equals(item.itemType)) {
                flipboardManager.markItemRead(section, item);
            }
        }
    }

    // ------------------------------------------------------------------ ads

    /** The page at the index was shown: its ad, if it is an ad page, is counted. */
    final void notifyAdImpressions(int index) {
        FLAdManager manager = adManager;
        if (manager == null) {
            return;
        }
        FlipTransitionViews views = getFlipViews();
        View page = views != null ? views.getChildAtIndex(index) : null;
        // Every page shown is reported, with a null ad when it is not an ad page.
        manager.recordImpression(index, page instanceof SectionAdPage ? ((SectionAdPage) page).getAd() : null);
    }

    /** The ad that came is placed after the slot's page when no flip runs. */
    final void placeAd(int slot) {
        // The slot is kept even when no page results, so a later tryCreateAdPage uses it.
        adSlot = slot;
        tryCreateAdPage(adManager);
    }

    /**
     * Puts the ad the manager holds on a page of its own, where the manager places it; only on
     * the main thread and while no flip runs. An ad whose page can no longer be reached goes back
     * to the manager as unplaced.
     */
    final void tryCreateAdPage(FLAdManager manager) {
        FlipTransitionViews views = getFlipViews();
        FragmentActivity activity = getActivity();
        // No ad page is made while a flip runs, and no asset is taken from the manager then.
        if (manager == null || views == null || activity == null || views.getRunningFlips() > 0) {
            return;
        }
        FLAdManager$AdAsset adAsset = manager.consumeAsset(adSlot, groups.size());
        if (adAsset == null) {
            return;
        }
        int position = adAsset.ad.page;
        // Example: with the reader on page 3 and 10 groups, an ad for page 3 or 11 goes back as
        // unplaced. One for page 7 is inserted at index 7, and one for page 10 is appended.
        if (adAsset.asset == null || position <= currentPage || position > groups.size()) {
            flipboardManager.executeTask("SectionFragment:tryCreateAdPage:unplaced", new AdPositionRunnable(this, currentPage));
            return;
        }
        FeedItem adItem = new FeedItem();
        adItem.itemType = "ad";
        // The title is built from the ad's id, giving each ad page its own key for isKnown.
        adItem.title = "ad-" + adAsset.ad.id;
        Group$AdGroup group = new Group$AdGroup(section, getBackupTemplate(), adItem, adAsset);
        SectionAdPage page = createAdPage(activity, group, new Point(getViewWidth(), getViewHeight()));
        page.setIsOpenedFromThirdParty(launchedFromPartner);
        page.setSection(section);
        page.bindItems();
        // Views and groups get the page at the same index, which keeps checkViewCount's counts
        // equal.
        views.addFlippableView(position, page);
        addGroupAt(position, group);
        setScrubberPageCount(groups.size());
    }

    /** The page of an ad: the ad's asset, at the size of the pages. */
    final SectionAdPage createAdPage(Context context, Group$AdGroup group, Point size) {
        SectionAdPage page = new SectionAdPage(context, group, group.adAsset.ad, isTopLevel);
        AdItem adItem = (AdItem) View.inflate(context, R.layout.item_ad, null);
        // The asset is loaded at the full page size passed in.
        adItem.loadAsset(group.adAsset, size.x, size.y);
        page.addItemView(adItem);
        page.isTopicFeed = true;
        return page;
    }

    // ------------------------------------------------------------------ flipping

    @Override
    public void onUpdate(Object sender, FlipTransitionViews.Message message, FlipTransitionBase$Direction direction) {
        // Called by the flip views. Each case posts its work to the main thread, except the fetch
        // on FLIP_NEXT_TO_LOAD_MORE, which runs on the calling thread.
        switch (message) {
            case FLIP_WILL_COMPLETE:
                flipboardManager.runOnMainThread(new SectionFragment$13(this));
                break;
            case FLIP_FINISHED: {
                // Any finished flip cancels the pending return to the start.
                flipToStartPending = false;
                int to = flipViews.getCurrentViewIndex();
                // The page flipped from is inferred from the direction: a NEXT flip ending on 4
                // came from 3, and a previous flip ending on 4 came from 5.
                int from = direction == FlipTransitionBase$Direction.NEXT ? to - 1 : to + 1;
                flipboardManager.runOnMainThread(new SectionFragment$12(this, from, to, direction));
                break;
            }
            case FLIPS_IDLE:
                flipboardManager.runOnMainThread(new SectionFragment$15(this));
                break;
            case FLIP_NEXT_TO_LOAD_MORE:
                // The reader flipped past the end; only a section with more asks the server, and
                // the scrubber shows the progress.
                if (section.canFetchMore()) {
                    fetchMore(true, true);
                }
                break;
            case FLIP_PREVIOUS_TO_REFRESH:
                flipboardManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh(true);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onPositionChanged(int sectionIndex) {
        FlipTransitionViews views = getFlipViews();
        if (views != null) {
            // The flip views jump to the index the scrubber chose, and currentPage follows at
            // once, before the task runs.
            views.flipToView(sectionIndex, false);
        }
        currentPage = sectionIndex;
        flipboardManager.executeTask("SectionFragment:onPositionChanged", new SetPageRunnable(this, sectionIndex));
    }

    @Override
    public void onScrubStopped() {
        if (adManager != null) {
            // Runs only when an ad manager exists; the task gets the page the scrub ended on.
            flipboardManager.executeTask("SectionFragment:onScrubStopped", new SelectPageRunnable(this, currentPage));
        }
    }

    /** The scrubber's left label takes the reader to the first page. */
    final void onLeftScrubberLabelClicked() {
        if (scrubber != null) {
            flipboardManager.runOnMainThread(new LeftScrubberLabelRunnable(this, scrubber));
        }
    }

    /** The scrubber's right label takes the reader to the last page. */
    final void onRightScrubberLabelClicked() {
        if (scrubber != null) {
            // The last page is groups.size() - 1, or 0 when there are no groups.
            flipboardManager.runOnMainThread(new RightScrubberLabelRunnable(this, scrubber, Math.max(0, groups.size() - 1)));
        }
    }

    // ------------------------------------------------------------------ item clicks

    /**
     * A tap on an item opens it: a status in its social card, a video in the player, a section;
     * an audio item plays; else the item reader, which flips through the section's items.
     */
    @Override
    public void onClick(View view) {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        Object tag = view.getTag();
        // Untagged views, such as cover pages, and taps after the fragment is detached are
        // ignored.
        if (activity == null || !(tag instanceof FeedItem)) {
            return;
        }
        FeedItem item = (FeedItem) tag;
        String itemType = item.itemType != null ? item.itemType : "";
        if (itemType.equals("synthetic-action-refresh")) {
            refresh(true);
        } else if (itemType.startsWith("synthetic") || itemType.equals("pagebox")) {
            // these views handle their own taps
        } else if (itemType.equals("status")) {
            SocialHelper.openSocialCard(item, section, activity, UsageEventV2$ItemNavFrom.layout_item);
        } else if (itemType.equals("video")) {
            VideoUtil.playVideo(activity, item, section.getSectionId(), true);
        } else if (itemType.equals("section")) {
            // A section item becomes a Section. The user's own copy wins; otherwise the new one is
            // added as detached, as onCreate does for a section opened by id.
            Section itemSection = new Section(item);
            Section known = flipboardManager.currentUser.findSectionById(itemSection.getSectionId());
            if (known == null) {
                flipboardManager.currentUser.addDetachedSection(itemSection);
                known = itemSection;
            }
            Bundle extras = new Bundle();
            // The opened section learns that it came from a section item, and from which section.
            extras.putString("source", "sectionItem");
            extras.putString("originSectionIdentifier", section.getSectionId());
            startActivity(known.getLaunchIntent(activity, extras));
        } else if (audioManager != null && FLAudioManager.isAudioItem(item)) {
            audioManager.playItem(item, section, "playFromSection");
        } else {
            UsageTracker.recordItemView(item);
            Intent intent = new Intent(activity, DetailActivity.class);
            intent.putExtra("sid", section.getSectionId());
            intent.putExtra("extra_current_item", item.id);
            // the reader flips from it to the section's other items
            List<String> itemIds = new ArrayList<String>();
            // Every item of the section goes by id, not only those laid out, and the tapped item's
            // id is passed separately.
            for (FeedItem sectionItem : section.getItems()) {
                itemIds.add(sectionItem.id);
            }
            intent.putExtra("extra_item_ids", itemIds.toArray(new String[itemIds.size()]));
            startActivity(intent);
            if (itemType.equals("image")) {
                // Images float up into the reader instead of using the default transition.
                activity.overridePendingTransition(R.anim.float_up_fade_in_fast, 0);
            }
        }
    }

    /** A long press on an item shows its options; debug builds on tablets show the layout debug menu. */
    @Override
    public boolean onLongClick(View view) {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        Object tag = view.getTag();
        if (activity == null || !(tag instanceof FeedItem)) {
            return false;
        }
        // Debug builds on tablets get the layout debug menu instead of the item options; its
        // adapter receives the flip views and the pressed view.
        if (SettingsFragment.isDebugBuild && flipboardManager.isTablet) {
            FLAlertDialogFragment dialog = new FLAlertDialogFragment();
            dialog.listItems = new String[]{"Rebuild group", "Print scores", "Force layout", "Pick post layout", "Section info", "Item options"};
            dialog.response = new DebugMenuAdapter(this, flipViews, view);
            dialog.showIfActive(activity.fragmentManager, "debug_menu");
        } else {
            SocialHelper.showItemOptions(activity, section, (FeedItem) tag, UsageEventV2$FlipItemNavFrom.layout);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    // ------------------------------------------------------------------ the pages' menu

    /**
     * An item of the pages' action bar menu (SectionPage) that concerns the section: search, the
     * audio player, add the section, its contributors, the item spacing, and the tablet's debug
     * entries. False for the items the screen handles itself.
     */
    public final boolean onMenuItemSelected(MenuItem item) {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        if (activity == null) {
            return false;
        }
        int id = item.getItemId();
        // Search opens the tablet search screen in tablet mode and the content drawer's search
        // otherwise.
        if (id == R.id.menu_search) {
            if (FlipboardApplication.instance.tabletMode) {
                startActivity(new Intent(activity, SearchTabletActivity.class).putExtra("search_requested", true));
            } else {
                ContentDrawerActivity.openSearch(activity);
            }
            return true;
        } else if (id == 457891) {
            ContentDrawerActivity.openSearch(activity);
            return true;
        } else if (id == R.id.menu_play_audio) {
            startActivity(new Intent(activity, AudioPlayerActivity.class));
            return true;
        } else if (id == R.id.menu_section_add) {
            // A section that is already subscribed is not added again; the menu item is still
            // consumed.
            if (!section.isSubscribed()) {
                flipboardManager.currentUser.addSection(section, "sectionAddButton");
            }
            return true;
        } else if (id == R.id.menu_magazine_share) {
            String target = section.tocSection.magazineTarget;
            Magazine magazine = target == null ? null : flipboardManager.currentUser.getMagazineLoadingIfNeeded(target);
            // The magazine may not be loaded yet; then nothing is shared, but the menu item is
            // still consumed.
            if (magazine != null) {
                // The count leaves out the cover item when the section has one: 12 items with a
                // cover give 11.
                ShareHelper.shareMagazine(magazine, section.getItems().size() - (section.hasCover() ? 1 : 0));
            }
            return true;
        } else if (id == R.id.menu_magazine_flip) {
            ShareHelper.shareSection(section, activity);
            return true;
        } else if (id == R.id.menu_remove) {
            ShareHelper.confirmDeleteMagazine(activity, section);
            return true;
        } else if (id == R.id.menu_edit) {
            ShareHelper.openMagazine(section, activity);
            return true;
        } else if (id == R.id.menu_magazine_profile) {
            // the magazine's owner is the reader (updateMenuForSection), whose profile the shim opens
            startActivity(new Intent(activity, ProfileActivityShim.class));
            return true;
        } else if (id == R.id.menu_flashlight) {
            // The contributors dialog opens only when the section has commentary.
            if (section.commentary != null && !section.commentary.isEmpty()) {
                ContributorsDialog dialog = new ContributorsDialog();
                dialog.section = section;
                dialog.changedListener = new ContributorChangedHandler(this);
                dialog.showIfActive(activity, "contributors");
            }
            return true;
        } else if (id == 34234) {
            // Opens the density settings screen for this section's id.
            Intent intent = new Intent(activity, SettingsDensityActivity.class);
            intent.putExtra("sid", section.getSectionId());
            startActivity(intent);
            return true;
        } else if (id == 34235) {
            // lays the section's items out again as if the server had just sent them
            flipboardManager.runOnMainThread(new RefreshRunnable(this, new ArrayList<FeedItem>(section.getItems())));
            return true;
        }
        // Any other id is left to the screen that hosts the pages.
        return false;
    }

    /** The debug menu's section entry: the section's info in the debug screen. */
    private void showSectionDebugInfo() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, DebugMenuActivity.class);
            // The activity type is passed as a plain number, together with the section's id.
            intent.putExtra("activityType", 4);
            intent.putExtra("sectionId", section.getSectionId());
            startActivity(intent);
        }
    }

    // ------------------------------------------------------------------ accessors of the nested classes

    static SectionPage access$2200(SectionFragment fragment, Context context, Group group) {
        // These static bridges let the nested classes reach the fragment's private members; each
        // one only forwards the call.
        return fragment.createPage(context, group);
    }

    static List<Group> access$2400(SectionFragment fragment, FeedItem groupItem, List<Group> precedingGroups, List<SidebarGroup> pageboxes) {
        return fragment.createFranchiseGroups(groupItem, precedingGroups, pageboxes);
    }

    static void access$2600(SectionFragment fragment, boolean refresh) {
        fragment.reloadItems(refresh);
    }

    static boolean access$2800(SectionFragment fragment, String itemType) {
        return fragment.firstGroupHasItemType(itemType);
    }

    static void access$2900(SectionFragment fragment, List<SidebarGroup> sidebars, String renderType) {
        fragment.putSidebarsFirst(sidebars, renderType);
    }

    static void access$3200(SectionFragment fragment) {
        fragment.showProfilePage();
    }

    /** A refresh page goes at the end: until the refresh, no other is added. */
    static void access$4700(SectionFragment fragment) {
        fragment.needsRefresh = true;
    }

    static FlipboardActivity access$4800(SectionFragment fragment) {
        // Both accessors return the host activity cast to FlipboardActivity, which is null once
        // the fragment is detached.
        return (FlipboardActivity) fragment.getActivity();
    }

    static FlipboardActivity access$5000(SectionFragment fragment) {
        return (FlipboardActivity) fragment.getActivity();
    }

    static void access$5100(SectionFragment fragment) {
        fragment.showSectionDebugInfo();
    }
}
