/*
 * Lays out one page of a section feed as a view group. Each item view sits in a fractional area of
 * a page template, with an action bar on top and room kept at the bottom for a scrubber or a
 * read-more footer. The constructor builds the action bar menu. The caller then sets the page
 * flags and theme, adds one view per template area with addItemView, and calls setSection before
 * bindItems, which throws if no section is set. Measuring and layout place the views area by area,
 * and dispatchDraw paints dividers between them. Section and user observers keep the title and the
 * add button current, and display usage events are sent once per group when the page is shown at
 * position zero.
 */
package flipboard.gui.section;

import flipboard.service.User$Message;
import flipboard.service.FlipboardManager$RootScreenStyle;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.activities.LaunchActivity;
import flipboard.activities.SettingsDensityActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLViewIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.gui.item.AudioItemTablet;
import flipboard.gui.item.PageboxView;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.item.PostItem;
import flipboard.gui.section.item.PostItemPhone$Layout;
import flipboard.json.FLObject;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.service.Flap;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLAudioManager$AudioState;
import flipboard.service.audio.Song;
import flipboard.usage.UsageManagerV2;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SectionPage extends ViewGroup implements FLViewIntf {
    /**
     * Decides whether the flip button is shown and whether the home button stays visible with a
     * home icon.
     */
    private final boolean isEditable;
    /**
     * The group's own item list. Index i pairs with itemViews index i and template area i in every
     * loop below.
     */
    List<FeedItem> feedItems;
    /**
     * Item views in template-area order, kept apart from the child list, which also holds the
     * action bar and the footer.
     */
    List<View> itemViews = new ArrayList<View>();
    final SectionPageTemplate pageTemplate;
    public Section section;
    FLActionBar actionBar;
    /**
     * Shared with other code through its fields: transientFlag marks that display events were
     * sent, and franchiseMeta drives the read-more footer.
     */
    public final Group group;
    FLActionBarMenu actionBarMenu;
    /**
     * Divider stroke. Its width is set in the constructor, and setSection resets it for topic-feed
     * pages.
     */
    private Paint dividerPaint;
    /**
     * Set only on the non-phone path of applyPadding.
     */
    int gutter;
    int edgeGutter;
    /**
     * Set by setSection for tab-style cover-stories or topic-feed pages. It changes padding and
     * lets top-row items start at y 0 behind the action bar.
     */
    boolean isTopicFeed;
    /**
     * When set, applyPadding zeroes the first item's left, right and bottom padding and keeps its
     * top.
     */
    boolean isFirstItemFlush;
    boolean isImagePage, isVideoPage, isAudioPage, isSectionTilePage, isMagazinePage;
    boolean isOpenedFromThirdParty;
    boolean useWhiteIcons;
    boolean isHeaderHidden;
    /**
     * Set by hideCenterView. setSection reads it to hide the section title, so it must be set
     * before setSection runs.
     */
    private boolean centerHidden;
    /**
     * External counter, incremented once for each display event sent.
     */
    private AtomicInteger itemDisplayedCounter;
    private boolean isDarkTheme;
    public SectionScrubber scrubber;
    public ViewGroup franchiseReadMoreView;
    /**
     * Refreshes the title after a section update. It is created lazily and cleared when it fires
     * END_UPDATE or when the page is detached.
     */
    Observer<Section, Section$Message, Object> sectionObserver;
    /**
     * Created on each attach and removed on detach.
     */
    private Observer<User, User$Message, Object> userObserver;
    Log log = Log.getLogger("layouts");
    final FlipboardManager flipboardManager = FlipboardManager.instance;

    /**
     * Takes the template and items from the group and builds the action bar and its menu. The menu
     * is built only outside the launch flow, so later lookups of menu items depend on that same
     * condition.
     */
    public SectionPage(Context ctx, Group group, boolean isEditable) {
        super(ctx);
        pageTemplate = group.template;
        this.feedItems = group.items;
        this.group = group;
        this.isEditable = isEditable;
        // Clears the ViewGroup default that skips drawing its own content, so this page takes the
        // full draw pass.
        setWillNotDraw(false);
        actionBar = (FLActionBar) View.inflate(getContext(), R.layout.section_action_bar, null);
        actionBarMenu = new FLActionBarMenu(getContext());

        // Outside the launch flow, the global menu is inflated into the action bar menu and each
        // item's visibility and enabled state is set here.
        if (User.isNotInLaunch()) {
            // Setup context menu for the ActionBar
            ((Activity) getContext()).getMenuInflater().inflate(R.menu.global, actionBarMenu);

            actionBarMenu.findItemById(R.id.menu_magazine_flip).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            FLActionBarMenuItem searchButton = actionBarMenu.findItemById(R.id.menu_search);
            if (searchButton != null) {
                searchButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // Search is usable only with the feed-first root style or in tablet mode.
                searchButton.enabled = FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First || FlipboardApplication.instance.tabletMode;
            }
            FLActionBarMenuItem playButton = actionBarMenu.findItemById(R.id.menu_play_audio);
            if (playButton != null) {
                // The play button is enabled only when an audio manager exists and reports itself
                // active.
                playButton.enabled = FLAudioManager.instance != null && FLAudioManager.instance.isActive();
            }

            FLActionBarMenuItem flipButton = actionBarMenu.findItemById(R.id.menu_flip);
            boolean isTabStyle = FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB;
            // Non-editable pages outside tab style always show flip. Every other case disables it.
            if (!isEditable && !isTabStyle) {
                flipButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                flipButton.enabled = false;
            }


            actionBarMenu.findItemById(R.id.menu_section_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            actionBarMenu.findItemById(R.id.menu_magazine_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Share starts disabled until enableShareMenuItem is called.
            actionBarMenu.findItemById(R.id.menu_magazine_share).enabled = false;

            // Remove and edit are enabled later by updateMenuForSection, and only for magazines
            // the current user owns.
            actionBarMenu.findItemById(R.id.menu_remove).enabled = false;
            actionBarMenu.findItemById(R.id.menu_edit).enabled = false;
            actionBarMenu.findItemById(R.id.menu_abuse_report).enabled = false;

            // 0 is MenuItem.SHOW_AS_ACTION_NEVER, so these items stay out of the action slots.
            actionBarMenu.findItemById(R.id.menu_remove).setShowAsAction(0);
            actionBarMenu.findItemById(R.id.menu_magazine_profile).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            actionBarMenu.findItemById(R.id.menu_flashlight).setShowAsAction(0);
            actionBarMenu.findItemById(R.id.menu_edit).setShowAsAction(0);
            actionBarMenu.findItemById(R.id.menu_abuse_report).setShowAsAction(0);

            // Tablets also get a menu entry showing the template name and an extra titled item.
            if (FlipboardManager.instance.isTablet) {
                actionBarMenu.addItem("Layout: " + pageTemplate.name);
                actionBarMenu.addItemWithTitle(0, 457891, 0, "ContentDrawer search");
            }
        }
        actionBar.setMenu(actionBarMenu);

        addView(actionBar);
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.article_divider_color));
        dividerPaint.setStyle(Paint.Style.STROKE);
        Float density = getResources().getDisplayMetrics().density;
        // Phones get 1.5 dp dividers, so density 2 gives a 3 px stroke. Elsewhere the width is 0,
        // which Paint draws as a one-pixel hairline.
        dividerPaint.setStrokeWidth(density * (FlipboardApplication.instance.isPhoneMode() ? 1.5f : 0f));
    }

    /**
     * Guarded by the same launch check as the constructor, because the share item exists only when
     * the menu was inflated.
     */
    public final void enableShareMenuItem() {
        if (User.isNotInLaunch()) {
            actionBarMenu.findItemById(R.id.menu_magazine_share).enabled = true;
        }
    }

    /**
     * Swaps a view in place so that its index still pairs with the same feed item and area. The
     * new view is appended to the end of the child list. If oldView is not in itemViews, nothing
     * changes.
     */
    public final void replaceView(View oldView, View newView) {
        for (int i = 0, len = itemViews.size(); i < len; i++) {
            View v = itemViews.get(i);
            if (oldView.equals(v)) {
                itemViews.remove(i);
                removeView(oldView);
                itemViews.add(i, newView);
                addView(newView);
            }
        }
    }

    /**
     * Does nothing while the widget hint should show. For magazines the user owns, it enables
     * remove and edit, enables profile when the magazine is public, and fetches contributors to
     * decide on flashlight. Other magazines only fetch contributors, with no observer.
     * Non-magazine sections are left alone.
     */
    public final void updateMenuForSection(final Section section) {
        if (!FlipboardManager.shouldShowWidgetHint()) {

            if (section.isMagazine() && section.isOwnedBy(FlipboardManager.instance.currentUser)) {
                actionBarMenu.findItemById(R.id.menu_remove).enabled = true;
                if (section.isPublic()) {
                    actionBarMenu.findItemById(R.id.menu_magazine_profile).enabled = true;
                }
                actionBarMenu.findItemById(R.id.menu_edit).enabled = true;
                section.fetchContributors(new Flap$JSONResultObserver() {
                    @Override
                    public void onResult(FLObject result) {
                        // Flashlight is enabled only when the section holds a non-empty commentary
                        // once the fetch reports a result.
                        final boolean enabled = (section.commentary != null && !section.commentary.isEmpty());
                        actionBarMenu.findItemById(R.id.menu_flashlight).enabled = enabled;
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Errors are ignored
                    }
                });
            } else if (section.isMagazine()) {
                section.fetchContributors(null);
            }
        }
    }

    /**
     * Also records the hidden state so that a later setSection hides the section title.
     */
    public final void hideCenterView() {
        this.actionBar.setCenterViewHidden(true);
        centerHidden = true;
    }

    public void setItemDisplayedCounter(AtomicInteger counter) {
        this.itemDisplayedCounter = counter;
    }

    public void setScrubber(SectionScrubber scrubber) {
        this.scrubber = scrubber;
    }

    /**
     * Sets item padding from each view's template area. Phones add a divider inset only on sides
     * that do not touch the page edge. Other devices get gutter padding, with zero padding for
     * full-page images, profile pages and topic-feed headers.
     */
    private void applyPadding(int gutter, int edgeGutter) {
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (FlipboardApplication.instance.isPhoneMode()) {
            // Single-item phone pages keep their own padding.
            if (feedItems != null && feedItems.size() > 1) {
                final boolean hasFranchiseReadMore = hasFranchiseReadMore();
                for (int i = 0; i < itemViews.size(); i++) {
                    // The item type is always read from the first feed item, so the whole page is
                    // padded by that one type.
                    String type = feedItems.get(0).itemType;
                    if (isTopicFeed || "image".equals(type) || "video".equals(type)) {
                        SectionPageTemplate$Area area = pageTemplate.getAreas(isPortrait).get(i);
                        View v = itemViews.get(i);
                        int leftPadding = v.getPaddingLeft();
                        int topPadding = v.getPaddingTop();
                        int rightPadding = v.getPaddingRight();
                        int bottomPadding = v.getPaddingBottom();
                        int gutterSize = getResources().getDimensionPixelSize(R.dimen.divider_inset);
                        // getRight is the area's vertical offset, so any area not at the top edge
                        // gets top padding.
                        topPadding = area.getRight(isPortrait) > 0 ? gutterSize : topPadding;
                        // getRight plus getBottom is where the area ends vertically. Below 0.99
                        // the area does not reach the page bottom. The 0.99 threshold absorbs
                        // float sums such as 0.333 + 0.666. A read-more footer also forces bottom
                        // padding.
                        bottomPadding = (area.getRight(isPortrait) + area.getBottom(isPortrait) < 0.99) || hasFranchiseReadMore ? gutterSize : bottomPadding;
                        leftPadding = area.getLeft(isPortrait) > 0 ? gutterSize : leftPadding;
                        // getLeft plus getTop is the area's right edge. For example, left 0.5 with
                        // width 0.5 sums to 1.0, so no right padding is added.
                        rightPadding = (area.getLeft(isPortrait) + area.getTop(isPortrait) < 0.99) ? gutterSize : rightPadding;
                        v.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                    }
                }
            }
        } else {
            this.gutter = gutter;
            this.edgeGutter = edgeGutter;

            for (int i = 0; i < itemViews.size(); i++) {
                View v = itemViews.get(i);
                SectionPageTemplate$Area area = pageTemplate.getAreas(isPortrait).get(i);
                FeedItem fItem = feedItems.get(i);
                if (FlipboardApplication.instance.isPhoneMode() && (fItem.itemType == null || fItem.itemType.equals("image"))) {
                    // Image items on phone get no padding
                    v.setPadding(0, 0, 0, 0);
                } else if (area.isHidden || area.isFull) {
                    // Image albums require no padding
                    if ((fItem.itemType == null || fItem.itemType.equals("image") || fItem.itemType.equals("video"))) {
                        v.setPadding(0, 0, 0, 0);
                    }
                } else if (fItem.itemType != null && (fItem.itemType.equals("synthetic-client-profile-page") || fItem.itemType.equals("synthetic-client-profile-summary-item"))) {
                    // Synthetic magazine profile page and items require no padding
                    v.setPadding(0, 0, 0, 0);
                } else {
                    // Areas starting at x 0 get edgeGutter on the left. Areas whose left plus
                    // width is exactly 1 get edgeGutter on the right. All other sides get gutter.
                    v.setPadding(
                            (area.getLeft(isPortrait) == 0) ? edgeGutter : gutter,
                            gutter,
                            (area.getLeft(isPortrait) + area.getTop(isPortrait) == 1f) ? edgeGutter : gutter,
                            gutter);
                }
            }

            if (isTopicFeed) {
                // No padding for the header item
                if (feedItems != null && feedItems.size() > 0) {
                    // Topic-feed header items drop their padding unless the first item is a post.
                    if (feedItems.get(0).itemType != null && !feedItems.get(0).itemType.equals("post")) {
                        itemViews.get(0).setPadding(0, 0, 0, 0);
                    }
                }
            }

            if (isFirstItemFlush) {
                View v = itemViews.get(0);
                v.setPadding(0, v.getPaddingTop(), 0, 0);
            }
        }
    }

    public final void addItemView(View v) {
        // Views beyond the template's area count are dropped with a warning, because each view
        // needs an area.
        if (itemViews.size() >= pageTemplate.getAreaCount()) {
            Log.mainLog.warn("Too many items added to page, max allowed: %s", pageTemplate.getAreaCount());
            return;
        }

        itemViews.add(v);
        addView(v);

        // Once every area is filled, the action bar is moved to the end of the child list so it
        // draws over the items.
        if (itemViews.size() == pageTemplate.getAreaCount()) {
            // Put the actionbar on top of the items
            bringChildToFront(actionBar);
        }
    }

    /**
     * Shows hints on the page and on several controls. The page hint uses the first feed item
     * whose type is status, post, image or album, and the item hint uses the first PostItem's
     * layout.
     */
    public void showHints() {
        // Show hints for the first item
        if (feedItems != null) {
            for (FeedItem i : feedItems) {
                String tag = null;
                if (i.itemType != null) {
                    if (i.itemType.equals("status")) {
                        tag = "timelineItemView-status";
                    } else if (i.itemType.equals("post")) {
                        tag = "timelineItemView-post";
                    } else if (i.itemType.equals("image")) {
                        tag = "timelineItemView-image";
                    } else if (i.itemType.equals("album")) {
                        tag = "timelineItemView-album";
                    }

                    if (tag != null) {
                        HintManager.instance.showHintForTag(this, tag);
                        break;
                    }
                }
            }
        }

        // show add and search button hints
        FLActionBarMenuItem addMenuItem = actionBarMenu.findItemById(R.id.menu_section_add);
        if (addMenuItem != null && addMenuItem.isEnabled()) {
            HintManager.instance.showHintForTag(addMenuItem.getActionView(), "timelineViewAddSectionButton");
        }

        FLActionBarMenuItem searchButton = actionBarMenu.findItemById(R.id.menu_search);
        if (searchButton != null && searchButton.isEnabled()) {
            HintManager.instance.showHintForTag(searchButton.getActionView(), "CGSearch");
            HintManager.instance.showHintForTag(searchButton.getActionView(), "timelineSearch");
        }

        // show menu hint
        if (this.actionBar != null) {
            View actionbarMenuButton = this.actionBar.findViewById(R.id.actionbar_home_button);
            // When the home button is missing or not shown, the hint is anchored on the flip
            // item's image instead.
            if (actionbarMenuButton == null || !actionbarMenuButton.isShown()) {
                FLActionBarMenuItem flipButton = actionBarMenu.findItemById(R.id.menu_flip);
                if (flipButton != null) {
                    actionbarMenuButton = flipButton.getImageView();
                }
            }
            HintManager.instance.showHintForTag(actionbarMenuButton, "menuButton");
            // The flip-drawer hint appears only after the hasFlippedIntoMagazine setting has been
            // stored as true.
            if (FlipboardManager.instance.settings.getBoolean("hasFlippedIntoMagazine", false)) {
                HintManager.instance.showHintForTag(actionbarMenuButton, "firstFlipDrawer");
            }
        }

        // show section title hint
        ImageView icon = (ImageView) this.findViewById(R.id.section_icon_view);
        // The title-button hint is shown only while the section icon is visible.
        if (icon != null && icon.getVisibility() == View.VISIBLE) {
            View magTitle = this.findViewById(R.id.section_title_button);
            HintManager.instance.showHintForTag(magTitle, "timelineSectionTitleButton");
        }

        for (int xx = 0; xx < itemViews.size(); xx++) {
            if (itemViews.get(xx) != null && itemViews.get(xx) instanceof PostItem) {
                ((PostItem) itemViews.get(xx)).getItemLayout().showHints();
                break;
            }
        }
    }

    private boolean hasFranchiseReadMore() {
        // True only on the last page of a franchise that has a remote id. Page numbers start at
        // zero, so with 3 pages in total, page 2 qualifies.
        return group.franchiseMeta != null && group.franchiseMeta.pageInFranchise == group.franchiseMeta.totalPagesInFranchise - 1 && group.franchiseMeta.remoteId != null;
    }

    /**
     * Configures the action bar, padding, title, logo, footer and menu for the section.
     * isDarkTheme, isMagazinePage and the page-type flags must be set before this call.
     */
    void setSection(Section section) {
        // Computed before the tab branch below can set isTopicFeed, so an isTopicFeed set there
        // does not affect icon color on this call.
        useWhiteIcons = isDarkTheme || (isTopicFeed && !isMagazinePage);
        this.section = section;
        if (actionBar != null) {
            final boolean firstTab = FlipboardManager.instance.settings.getBoolean("settings_topic_feed", false);
            if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB) {
                // Tab-style cover stories, or the topic-feed setting, turn the page into a topic
                // feed. It gets zero padding, a reset divider paint and no action bar child, and
                // every later step is skipped.
                if (section.isCoverStories() || firstTab) {
                    isTopicFeed = true;
                    applyPadding(0, 0);
                    dividerPaint.reset();  // Dont draw divider in this top level page view
                    removeView(actionBar); // Remove the action bar for the topic feed
                    return;
                }
            }

            if (useWhiteIcons && !isMagazinePage) {
                actionBar.setBackgroundResource(R.drawable.bg_white_actionbar_gradient);
            }

            // Image, video and audio pages use one folder padding size for both gutters.
            if (isImagePage || isVideoPage || isAudioPage) {
                final int folderPaddingSize = getResources().getDimensionPixelSize(R.dimen.paddingSizeForFolderViews);
                applyPadding(folderPaddingSize, folderPaddingSize);
            } else {
                final int leftRightPadding = getResources().getDimensionPixelSize(R.dimen.page_section_width_gutter);
                final int topBottomPadding = getResources().getDimensionPixelSize(R.dimen.page_section_height_gutter);
                // Other pages pass the width gutter as gutter and the height gutter as edgeGutter.
                applyPadding(leftRightPadding, topBottomPadding);
            }

            int textColor;
            int shadowColor;
            // White icons pair the dark text color with a 40% black shadow (alpha 0x66). The other
            // case pairs the light text color with an opaque white shadow.
            if (useWhiteIcons) {
                textColor = getResources().getColor(R.color.actionbar_text_dark);
                shadowColor = 0x66000000;
            } else {
                textColor = getResources().getColor(R.color.actionbar_text_light);
                shadowColor = 0xffffffff;
            }

            // Flagged groups hide the center view. This does not set centerHidden.
            if (this.actionBar != null && group.flagged) {
                this.actionBar.setCenterViewHidden(true);
            }

            final ConfigService partnerInfo = FlipboardManager.instance.getConfigService(section.tocSection.sourceType);
            final FLTextIntf titleView = (FLTextIntf) findViewById(R.id.title_view);

            int iconResource = 0;
            // A partner logo is picked only when the TOC section asks for one. Two partners are
            // matched by source type and a third by the section's partner id, each with a white
            // variant.
            if (section.tocSection != null && section.tocSection.showPartnerLogo) {
                if (section.tocSection.sourceType != null && section.tocSection.sourceType.equals("nytimes")) {
                    iconResource = useWhiteIcons ? R.drawable.nytimes_header_logo_white : R.drawable.nytimes_header_logo;
                } else if (section.tocSection.sourceType != null && section.tocSection.sourceType.equals("ft")) {
                    iconResource = useWhiteIcons ? R.drawable.financialtimes_header_logo_white : R.drawable.financialtimes_header_logo;
                } else if ("cnn".equals(section.meta.partnerId)) {
                    iconResource = useWhiteIcons ? R.drawable.cnn_logo_white : R.drawable.cnn_logo;
                }
            }
            // The logo replaces the title only when the partner config's dirty flag is set and a
            // logo was chosen.
            if (partnerInfo.dirty && (iconResource != 0)) {
                ImageView logo = (ImageView) findViewById(R.id.section_logo);
                logo.setImageResource(iconResource);
                logo.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                // Shows the current title now, and the observer below replaces it once the section
                // finishes updating.
                titleView.setText(section.getTitle());

                // Update the title when the section finishes updating
                if (sectionObserver == null) {
                    sectionObserver = new Observer<Section, Section$Message, Object>() {
                        @Override
                        public void onUpdate(Section section, Section$Message message, Object object) {
                            boolean endUpdate = message == Section$Message.END_UPDATE;
                            boolean sameSection = section.tocSection.remoteId != null && section.tocSection.remoteId.equals(SectionPage.this.section.tocSection.remoteId);
                            final String newTitle = section.getTitle();
                            boolean titleChanged = newTitle != null && !newTitle.equals(titleView.getText());
                            // On END_UPDATE the observer removes itself whether or not the title
                            // changed. The new title is applied only when the update is for this
                            // page's section, matched by remote id, and differs from the text
                            // shown.
                            if (endUpdate) {
                                section.removeObserver(this);
                                sectionObserver = null;
                                if (sameSection && titleChanged) {
                                    // The text change goes through runOnMainThread so the view is
                                    // touched from the main thread.
                                    flipboardManager.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            titleView.setText(newTitle);
                                        }
                                    });
                                }
                            }
                        }
                    };
                }
                section.addObserver(sectionObserver);
                titleView.setTextColor(textColor);
                titleView.setShadowLayer(0.01f, 0, 2, shadowColor);
            }

            // The footer is built once per page. After it exists, onMeasure and onLayout reserve
            // its height at the bottom instead of the scrubber's.
            if (hasFranchiseReadMore() && franchiseReadMoreView == null) {
                franchiseReadMoreView = (ViewGroup) View.inflate(getContext(), R.layout.section_franchise_read_more_view, null);
                FLStaticTextView textView = (FLStaticTextView) franchiseReadMoreView.findViewById(R.id.franchise_read_more_title);
                textView.setText(Format.format(getResources().getString(R.string.franchise_read_more), group.franchiseMeta.footerTitle));
                addView(franchiseReadMoreView);
                LinearLayout readMore = (LinearLayout) franchiseReadMoreView.findViewById(R.id.franchise_read_more_view);
                readMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (group.franchiseMeta.remoteId != null) {
                            // Opens the franchise's target section. If the user has no section
                            // with that id, a detached one is created from the franchise id and
                            // title and registered first.
                            Section targetSection = flipboardManager.currentUser.findSectionById(group.franchiseMeta.remoteId);
                            if (targetSection == null) {
                                targetSection = new Section(group.franchiseMeta.remoteId, group.franchiseMeta.title, null, null, false);
                                flipboardManager.currentUser.addDetachedSection(targetSection);
                            }
                            Bundle extras = new Bundle();
                            extras.putString("source", "franchiseReadMore");
                            Intent intent = targetSection.getLaunchIntent(getContext(), extras);
                            // The launch carries a source extra and asks the target to update if
                            // needed.
                            intent.putExtra("update_section_if_needed", true);
                            getContext().startActivity(intent);
                        }
                    }
                });
            }

            ImageView icon = (ImageView) findViewById(R.id.section_icon_view);
            updateSectionIcon();
            // updateSectionIcon sets the icon's visibility, and this line picks its image by icon
            // color.
            icon.setImageResource(useWhiteIcons ? R.drawable.masthead_magazine_icon : R.drawable.masthead_magazine_icon_highlight);

            if (useWhiteIcons) {
                View titleHit = findViewById(R.id.section_title_button);
                titleHit.setTag("use_white_icons");
            }

            String sectionTitle = null;
            FeedItem sectionTitleItem = null;

            final boolean hasFranchiseMeta = group != null && group.franchiseMeta != null;
            // A franchise title is shown in upper case on the action bar, with the franchise item
            // as its source.
            if (hasFranchiseMeta) {
                sectionTitle = group.franchiseMeta.title;
                if (sectionTitle != null) {
                    sectionTitle = sectionTitle.toUpperCase();
                }
                sectionTitleItem = group.franchiseMeta.feedItem;
            }

            // The title is hidden when the center view was hidden, or on image pages that are not
            // topic feeds.
            boolean hideSectionTitle = centerHidden;
            if (!isTopicFeed) {
                hideSectionTitle |= isImagePage;
            }

            FeedSectionLink sectionTitleLink = null;
            if (sectionTitleItem != null && sectionTitleItem.sectionLinks != null) {
                // Links to the first section link the user follows.
                for (FeedSectionLink link : sectionTitleItem.sectionLinks) {
                    if (link.isFollowed) {
                        sectionTitleLink = link;
                        break;
                    }
                }
            }
            // Non-short-circuit and; both sides are plain booleans, so the result matches &&. For
            // example, an image page with no franchise title has a blank title and hides it, so
            // the section bar is not shown.
            boolean hideActionbar = JavaUtil.isBlank(sectionTitle) & hideSectionTitle;
            actionBar.setSectionBar(!hideActionbar, useWhiteIcons, sectionTitle, sectionTitleLink);
            if (!isEditable) {
                actionBar.createHomeButtonOverlay(useWhiteIcons, isOpenedFromThirdParty);
            }

            actionBar.setOverflowInverted(useWhiteIcons);

            // Skipped on first launch. Here the magazine-flip item acts as share: it is enabled
            // with a share icon only when the section has a share URL.
            if (!LaunchActivity.isFirstLaunch()) {
                FLActionBarMenuItem shareMenu = actionBarMenu.findItemById(R.id.menu_magazine_flip);
                if (this.section.meta.shareUrl != null) {
                    shareMenu.enabled = true;
                    shareMenu.getImageView().setImageResource(useWhiteIcons ? R.drawable.menu_actionbar_item_share_white : R.drawable.menu_actionbar_item_share);
                } else {
                    shareMenu.enabled = false;
                }
                ImageButton logoButton = (ImageButton) actionBar.findViewById(R.id.actionbar_home_button);
                int homeIcon = (useWhiteIcons ? R.drawable.navbar_icon_home_active : R.drawable.navbar_icon_home);
                // Editable pages keep the home button with a home icon. Others hide it, and
                // outside feed-first style they move the home icon onto the flip item.
                if (isEditable) {
                    logoButton.setImageResource(homeIcon);
                } else {
                    logoButton.setVisibility(View.GONE);
                    if (FlipboardManager.instance.getRootScreenStyle() != FlipboardManager$RootScreenStyle.Feed_First) {
                        actionBarMenu.findItemById(R.id.menu_flip).getImageView().setImageResource(homeIcon);
                    }
                }

                FLActionBarMenuItem searchMenu = actionBarMenu.findItemById(R.id.menu_search);
                if (searchMenu != null) {
                    int searchIcon = (useWhiteIcons ? R.drawable.navbar_ic_search_active : R.drawable.navbar_ic_search);
                    searchMenu.getImageView().setImageResource(searchIcon);
                }
                // Safe to call here because the section field was set above.
                updateActionButton();
            }

            // Adds the spacing item on every call. Its description is the density label for this
            // section's TOC title.
            FLActionBarMenuItem selectAndSetSpacingMenu = actionBarMenu.addItemWithTitle(0, 34234, 0, FlipboardApplication.instance.getString(R.string.select_item_spacing));
            selectAndSetSpacingMenu.description = SettingsDensityActivity.getDensityLabel(this.section.getTocTitle(), true);

            if (FlipboardManager.instance.isTablet) {
                // Add fake refresh item
                actionBarMenu.addItemWithTitle(0, 34235, 0, "Fake refresh items");
            }
        }
    }

    /**
     * Shows the add button only when the section can be fetched and is not yet subscribed. A
     * profile page as the first item always hides it. Called from setSection and whenever the
     * user's sections or follows change.
     */
    public final void updateActionButton() {
        FLActionBarMenuItem addMenu = actionBarMenu.findItemById(R.id.menu_section_add);

        boolean hide = !(section.canFetch() && !section.isSubscribed());
        if (feedItems != null && feedItems.size() > 0) {
            FeedItem fItem = feedItems.get(0);
            if (fItem.itemType != null && fItem.itemType.equals("synthetic-client-profile-page")) {
                hide = true;
            }
        }

        if (addMenu != null) {
            if (hide) {
                addMenu.enabled = false;
                // Hiding also removes the action view from layout. Showing restores it with the
                // icon matching the current icon color.
                if (addMenu.actionView != null) {
                    addMenu.actionView.setVisibility(GONE);
                }
            } else {
                addMenu.enabled = true;
                if (addMenu.actionView != null) {
                    addMenu.actionView.setVisibility(VISIBLE);
                }
                addMenu.getImageView().setImageResource(useWhiteIcons ? R.drawable.menu_actionbar_item_add_white : R.drawable.menu_actionbar_item_add);
            }
        }
    }

    /**
     * Only disables the item; its action view's visibility and icon stay as they were.
     */
    final void hideActionButton() {
        FLActionBarMenuItem addMenu = actionBarMenu.findItemById(R.id.menu_section_add);
        if (addMenu != null) {
            addMenu.enabled = false;
        }
    }

    /**
     * The page takes its full given height, but items get only what is left after the scrubber or
     * footer and the action bar. For example, 1000 px minus a 60 px scrubber and an 80 px bar
     * leaves 860 px for items.
     */
    @Override
    protected void onMeasure(int widthMeautureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeautureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The scrubber is not a child here. It is measured only if it has no height yet, and is
        // ignored once a footer exists.
        if (scrubber != null && franchiseReadMoreView == null) {
            if (scrubber.getMeasuredHeight() == 0) {
                scrubber.measure(widthMeautureSpec, heightMeasureSpec);
            }
            height -= scrubber.getMeasuredChildHeight();
        }

        if (franchiseReadMoreView != null) {
            // An unspecified height lets the footer report its natural height.
            franchiseReadMoreView.measure(widthMeautureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height -= franchiseReadMoreView.getMeasuredHeight();
        }

        int actionBarHeight = 0;
        if (actionBar != null) {
            actionBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
            actionBarHeight = actionBar.getMeasuredHeight();
        }

        // Items are measured in what is left after the scrubber, the read-more footer and the
        // action bar. The page reports the full height it was given as its own measured height.
        height -= actionBarHeight;

        // The first pass measures every item at its area size.
        measureItems(width, height, itemViews, 0);

        int sameSizePostViewWidth = 0;
        int count = 0;
        for (int i = 0; i < itemViews.size(); i++) {
            // Portrait here comes from the remaining item space, whereas applyPadding and
            // dispatchDraw read the device configuration.
            final boolean isPortrait = width < height;
            final View itemView = itemViews.get(i);
            final SectionPageTemplate$Area area = pageTemplate.getAreas(isPortrait).get(i);
            if (isImageRightLayout(feedItems.get(i), area, itemView)) {
                sameSizePostViewWidth += ((PostItem) itemView).getItemLayout().getPreferredWidth();
                count++;
            }
        }

        // With two or more image-right posts, their preferred widths are averaged and those posts
        // are measured again. For example, 300 and 340 give 320 for both.
        if (count > 1) {
            sameSizePostViewWidth /= count;
            measureItems(width, height, itemViews, sameSizePostViewWidth);
        }

        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Matches a PostItem laid out with the image on the right. It requires the area's raw top
     * field to be exactly 1.0, more than one feed item, and a section that has not disabled the
     * layout.
     */
    private boolean isImageRightLayout(FeedItem item, SectionPageTemplate$Area area, View itemView) {
        if (item == null || !(itemView instanceof PostItem) || area.top != 1.0f || feedItems.size() <= 1 || section.tocSection.disableImageRightLayout) {
            return false;
        }

        final PostItemPhone$Layout layout = ((PostItem) itemView).getItemLayout().getLayout();

        return layout != null && (layout == PostItemPhone$Layout.IMAGE_RIGHT_FULL_HEIGHT || layout == PostItemPhone$Layout.IMAGE_RIGHT);
    }

    /**
     * Sizes each view from its area. getTop and getBottom scale width and height, and getLeft and
     * getRight give the x and y offsets. Each size is capped by the space left past the offset.
     * For example, width 800 with left 0.5 and getTop 0.5 gives a 400 px child. Children are
     * measured EXACTLY.
     */
    private void measureItems(int width, int height, List<View> views, int sameSizePostViewWidth) {
        final boolean isPortrait = width < height;
        final boolean isCallForPostLayout = sameSizePostViewWidth != 0;
        for (int i = 0; i < views.size(); i++) {
            final View itemView = views.get(i);
            final SectionPageTemplate$Area area = pageTemplate.getAreas(isPortrait).get(i);
            final FeedItem item = feedItems.get(i);

            // In the second pass, only image-right posts are measured again, after their preferred
            // width is set.
            if (!isCallForPostLayout || isImageRightLayout(item, area, itemView)) {
                int maxWidth = (int) (width * area.getTop(isPortrait));
                int maxHeight = (int) (height * area.getBottom(isPortrait));
                int availableHeight = height;

                // Topic-feed areas in the top row also take the action bar's height, because
                // onLayout places them at y 0 behind the bar.
                if (isTopicFeed && area.getRight(isPortrait) == 0 && actionBar != null) {
                    maxHeight = maxHeight + actionBar.getMeasuredHeight();
                    availableHeight = actionBar.getMeasuredHeight() + height;
                }

                int left = (int) (width * area.getLeft(isPortrait));
                int top = (int) (height * area.getRight(isPortrait));
                int childWidth = Math.min(width - left, maxWidth);
                int childHeight = Math.min(availableHeight - top, maxHeight);

                if (isCallForPostLayout) {
                    ((PostItem) itemView).getItemLayout().setPreferredWidth(sameSizePostViewWidth);
                }

                itemView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Follows the same budget as onMeasure. The footer sits at the bottom of the space left after
     * the scrubber, and items are placed below the action bar, which is laid out across the top.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        if (scrubber != null && franchiseReadMoreView == null) {
            height -= scrubber.getMeasuredChildHeight();
        }

        if (franchiseReadMoreView != null) {
            franchiseReadMoreView.layout(0, height - franchiseReadMoreView.getMeasuredHeight(), width, height);
            height -= franchiseReadMoreView.getMeasuredHeight();
        }

        int actionBarHeight = 0;
        if (actionBar != null) {
            actionBarHeight = actionBar.getMeasuredHeight();
        }
        final boolean isPortrait = width < height;
        for (int i = 0; i < itemViews.size(); i++) {
            View v = itemViews.get(i);
            final SectionPageTemplate$Area area = pageTemplate.getAreas(isPortrait).get(i);
            int left = (int) (width * area.getLeft(isPortrait));
            int top;
            if (isTopicFeed && area.getRight(isPortrait) == 0) {
                top = 0;
            } else {
                // The vertical offset scales the space under the bar and is then shifted by the
                // bar's height. For example, height 1000, bar 80 and offset 0.5 give top 460 + 80
                // = 540.
                top = (int) ((height - actionBarHeight) * area.getRight(isPortrait)) + actionBarHeight;
            }
            v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }

        if (actionBar != null) {
            actionBar.layout(0, 0, width, actionBar.getMeasuredHeight());
        }
    }

    /**
     * Rounds to three decimals so area sums land on 1. For example, 0.3333 + 0.6666 = 0.9999
     * rounds to 1.0.
     */
    private static float roundToThousandths(float f) {
        int factor = (int) Math.pow(10, 3);
        return (float) Math.round(factor * f) / factor;
    }

    /**
     * Draws dividers after the children so they appear over them. Section tile pages get none.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (isSectionTilePage) {
            return;
        }

        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int padding = getResources().getDimensionPixelSize(R.dimen.divider_inset);

        for (int i = 0; i < itemViews.size(); i++) {
            SectionPageTemplate$Area area = pageTemplate.getAreas(isPortrait).get(i);
            View v = itemViews.get(i);
            float right = area.getRight(isPortrait);
            float bottom = area.getBottom(isPortrait);
            float roundTop = roundToThousandths(area.getTop(isPortrait) + area.getLeft(isPortrait));
            float roundBottom = roundToThousandths(right + bottom);
            int left = v.getLeft();
            int r = v.getRight();
            int t = v.getTop();
            int lastTop = v.getBottom();

            // A vertical line runs down the right edge of each area that stops short of the page's
            // right side.
            if (roundTop < 1f) {
                canvas.drawLine(r, t, r, lastTop, dividerPaint);
            }

            if (roundBottom < 1f) {
                // A horizontal line runs under each area that stops short of the page bottom. It
                // is inset by the divider inset at the left when the area starts at x 0, and at
                // the right when it reaches the right side.
                canvas.drawLine(left + ((area.getLeft(isPortrait) > 0) ? 0 : padding), lastTop, r - ((roundTop < 1f) ? 0 : padding), lastTop, dividerPaint);
            }
        }
    }

    void setIsImagePage(boolean isImagePage) {
        this.isImagePage = isImagePage;
    }

    void setIsVideoPage(boolean isVideoPage) {
        this.isVideoPage = isVideoPage;
    }

    void setIsAudioPage(boolean isAudioPage) {
        this.isAudioPage = isAudioPage;
    }

    void setIsSectionTilePage(boolean isSectionTilePage) {
        this.isSectionTilePage = isSectionTilePage;
    }

    /**
     * Must run before setSection, which derives the white-icon choice from isDarkTheme. It returns
     * the flag it was given.
     */
    final boolean applyDarkTheme(boolean darkTheme) {
        this.isDarkTheme = darkTheme;
        if (darkTheme) {
            setBackgroundResource(R.color.bg_add_section_dark);
        } else {
            setBackgroundResource(R.color.bg_page);
            darkTheme = false;
        }
        return darkTheme;
    }

    void setIsOpenedFromThirdParty(boolean isOpenedFromThirdParty) {
        this.isOpenedFromThirdParty = isOpenedFromThirdParty;
    }

    /**
     * Binds each feed item to the view at the same index when that view is a TabletItem, and gives
     * pagebox items the group's pagebox. itemViews must hold at least as many views as there are
     * feed items.
     */
    public final void bindItems() {
        if (section == null) {
            throw new IllegalStateException("Section must be set before applying items");
        }
        for (int i = 0; i < feedItems.size(); i++) {
            FeedItem item = feedItems.get(i);
            View view = itemViews.get(i);
            if (view instanceof TabletItem) {
                TabletItem tabletItem = (TabletItem) view;
                tabletItem.bind(this.section, item);
                if ("pagebox".equals(item.itemType)) {
                    ((PageboxView) tabletItem).setPagebox(group.pagebox);
                }
            }
        }

        // Update audio items with the current playback state
        final FLAudioManager audioManager = FLAudioManager.instance;
        // Newly bound audio items show playback only while the manager is playing or buffering.
        if (audioManager != null && (audioManager.isPlaying() || audioManager.isBuffering())) {
            FLAudioManager$AudioState state = audioManager.isPlaying() ? FLAudioManager$AudioState.PLAYING : FLAudioManager$AudioState.BUFFERING;
            updateAudioState(state, audioManager.getCurrentItem());
        }
    }

    /**
     * Passes the same state and item to every audio item view, which compares the item itself.
     */
    public final void updateAudioState(FLAudioManager$AudioState audioState, FeedItem audioItem) {
        for (View v : itemViews) {
            if (v instanceof AudioItemTablet) {
                ((AudioItemTablet) v).updateAudioState(audioState, audioItem);
            }
        }
    }

    /** The audio manager's state and song: the audio item playing that song shows the state. */
    public final void setAudioState(FLAudioManager$AudioState audioState, Song song) {
        for (View v : itemViews) {
            if (v instanceof AudioItemTablet) {
                FeedItem item = ((AudioItemTablet) v).getItem();
                // Matches by audio URL. Non-matching items, and all items when the song or a URL
                // is null, get a null item.
                boolean playing = song != null && item != null && song.url != null && song.url.equals(item.audioURL);
                ((AudioItemTablet) v).updateAudioState(audioState, playing ? item : null);
            }
        }
    }

    /**
     * The icon is shown only when the section has a sidebar.
     */
    public final void updateSectionIcon() {
        ImageView icon = (ImageView) findViewById(R.id.section_icon_view);
        // The icon view may be missing
        if (icon != null) {
            if (section.hasSidebar()) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The check onPageOffsetChange applies before logging displays; it returns true here.
     */
    public boolean canShowItems() {
        return true;
    }

    @Override
    public final void onPageOffsetChange(boolean visible, int position) {
        // Logs only when the page is visible at position zero. The group's transientFlag makes it
        // happen once per group, even across page instances.
        if (visible && position == 0 && canShowItems()) {
            if (!group.transientFlag) {
                ArrayList<FeedItem> items = new ArrayList<FeedItem>();
                for (int i = 0; i < feedItems.size(); i++) {
                    FeedItem fItem = feedItems.get(i);
                    if (fItem != null && fItem.itemType != null && fItem.itemType.equals("synthetic-client-app-cover")) {
                        // For app-cover items, the view's tag holds the item that is logged.
                        items.add((FeedItem) itemViews.get(i).getTag());
                    } else if (fItem != null && fItem.itemType != null && fItem.itemType.equals("list")) {
                        // A list item is logged as its children. A list with no children logs
                        // nothing.
                        if (fItem.items != null) {
                            items.addAll(fItem.items);
                        }
                    } else {
                        items.add(fItem);
                    }
                }


                sendUsageEvents(items);
                group.transientFlag = true;
            }


        }
    }

    /**
     * Queues one display_item event for each non-null item. Each event carries the section and
     * partner ids, the item's fields and server properties, and a source object with the original
     * item's id and service id.
     */
    private void sendUsageEvents(List<FeedItem> feedItems) {
        for (FeedItem i : feedItems) {
            if (i != null) {
                UsageEventV2 evt = new UsageEventV2(UsageEventV2$EventAction.display_item, UsageEventV2$EventCategory.section);
                evt.setValue("section_id", section.getSectionId());
                evt.setValue("partner_id", section.meta.partnerId);
                evt.setCommonValue(UsageEventV2$CommonEventData.server_properties, i.findFLObject());
                evt.setValue("item_type", i.itemType);
                evt.setValue("item_id", i.remoteId);
                evt.setValue("url", i.sourceURL);
                evt.setValue("item_partner_id", i.getPartnerId());

                FeedItem primary = i.getPrimaryItem();
                FeedItem original = primary.getOriginalItem();
                if (original == primary) {
                    original = primary;
                }
                FLObject src = new FLObject();
                src.putByPath("id", (Object) original.remoteId);
                src.putByPath("serviceId", (Object) original.serviceId);

                evt.setValue("source", src);
                UsageManagerV2.instance.uploader.enqueue(evt);

                // The shared counter rises once for each queued event.
                if (itemDisplayedCounter != null) {
                    itemDisplayedCounter.incrementAndGet();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new user observer is built on each attach. Section or follow changes post
        // updateActionButton to the main thread.
        userObserver = new Observer<User, User$Message, Object>() {
            @Override
            public void onUpdate(User sender, User$Message message, Object object) {
                if (message == User$Message.SECTIONS_CHANGED || message == User$Message.FOLLOWING_CHANGED) {
                    FlipboardManager.instance.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            updateActionButton();
                        }
                    });
                }
            }
        };

        FlipboardManager.instance.currentUser.addObserver(userObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a pending title observer so the section no longer holds this page after it is
        // detached.
        if (sectionObserver != null) {
            section.removeObserver(sectionObserver);
            sectionObserver = null;
        }

        FlipboardManager.instance.currentUser.removeObserver(userObserver);
    }
}
