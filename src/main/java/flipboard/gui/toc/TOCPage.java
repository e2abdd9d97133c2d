/*
 * Shows one page of the table of contents: section tiles in a DynamicGridLayout sized by device
 * mode and orientation, plus a paginator, account details, an action bar and a no-internet banner.
 * While attached it observes network status and the current user, and those observers post their
 * updates back to the main thread to refresh these views. Pen hover on a tile hides any open
 * preview and posts tile handling. showSectionPreview builds a zoomed preview of a section's first
 * items, which onMeasure and onLayout size and place over its tile, and which auto-hides after one
 * second unless hovered. Callers set the tiles, the trailing more tile and the page numbers
 * through setSections, setLast and setPageNumbers.
 */
package flipboard.gui.toc;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLRelativeLayout;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.io.NetworkManager;
import flipboard.objs.FeedItem;
import flipboard.objs.Magazine;
import flipboard.samsung.spen.OnSamsungViewListener;
import flipboard.samsung.spen.TOCSectionPreview;
import flipboard.samsung.spen.TOCSectionPreview$SectionPreviewItem;
import flipboard.samsung.spen.TOCSectionPreviewCoverStory;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers itself as hover listener on each tile it creates and on each preview, so onHoverEnter
 * and onHoverExit receive their events.
 */
public class TOCPage extends FLRelativeLayout implements FLViewIntf, OnSamsungViewListener {
    static Log tileLog = Log.getLogger("tileflips");
    static Log sectionPreviewLog = Log.getLogger("sectionpreview");
    /**
     * Sections assigned to this page, in tile order once setSections finishes; being
     * copy-on-write, the page-offset task and other iterators walk a snapshot while setSections
     * clears and refills it.
     */
    final CopyOnWriteArrayList<Section> sections = new CopyOnWriteArrayList<Section>();
    protected DynamicGridLayout gridLayout;
    protected TOCView tocView;
    protected FLTextIntf paginatorView;
    protected int maxTiles;
    /**
     * True while this page carries the trailing more tile; setLast keeps it in step with
     * moreTileContainer.
     */
    protected boolean last = false;
    /**
     * This page's number and the total page count, both formatted into the paginator text.
     */
    protected int pageNumber;
    protected int pageCount;
    protected TileContainer$MoreTileContainer moreTileContainer;
    /**
     * The preview currently shown, or null; showSectionPreview builds a new one only while this is
     * null.
     */
    protected TOCSectionPreview sectionPreview;
    /**
     * Every preview added as a child, which onMeasure and onLayout size and place;
     * hideSectionPreview nulls sectionPreview but does not itself remove the entry here.
     */
    protected final List<TOCSectionPreview> sectionPreviews = new ArrayList<TOCSectionPreview>();
    protected TOCSearchBoxContainer searchBoxContainer;
    protected ImageView ribbonButton;
    /**
     * Looked up in onFinishInflate; the refresh button may be missing from the layout, while
     * noInternetView is used without a null check.
     */
    View refreshButton;
    View noInternetView;
    private FLTextView accountNameView;
    private FLLabelTextView magazineCountView;
    private FLImageView accountAvatarView;
    /**
     * Created in onAttachedToWindow and cleared in onDetachedFromWindow; null means not
     * registered.
     */
    private Observer<NetworkManager, Boolean, Boolean> networkObserver;
    private Observer<User, User$Message, Object> userObserver;

    /**
     * slides the ribbon button of the given page out to the right
     */
    static void slideRibbonOut(TOCPage page) {
        // Relative-to-self X from 0 to 1 moves the button by its own width; fillAfter stays at its
        // default, so the button is drawn back in place when the 300 ms end.
        TranslateAnimation ribbonAnim =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        ribbonAnim.setDuration(300);
        page.ribbonButton.startAnimation(ribbonAnim);
    }

    /**
     * Layout-inflation constructor; children are looked up later in onFinishInflate, not here.
     */
    public TOCPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh network observer and user observer are registered on every attach;
        // onDetachedFromWindow removes both, so a detached page gets no updates.
        networkObserver = new TOCPage$ConnectionObserver(this);
        NetworkManager.instance.addStatusObserver(networkObserver);
        // Syncs the banner with the current network state now instead of waiting for the next
        // status notification.
        updateNoInternetView(NetworkManager.instance.isNetworkUsable());
        userObserver = new TOCPage$UserObserver(this);
        FlipboardManager.instance.currentUser.addObserver(userObserver);
    }

    /**
     * A usable network shows the refresh button and hides the no-internet view; otherwise the
     * reverse. It is called on the main thread from the connection runnable and needs
     * onFinishInflate to have found noInternetView first.
     */
    public final void updateNoInternetView(boolean isNetworkUsable) {
        new StringBuilder("Updating the no-internet view on page ").append(pageNumber);
        FlipboardManager.ensureStaticsLoaded();
        if (isNetworkUsable) {
            if (refreshButton != null) {
                refreshButton.setVisibility(VISIBLE);
            }
            noInternetView.setVisibility(GONE);
        } else {
            if (refreshButton != null) {
                refreshButton.setVisibility(GONE);
            }
            noInternetView.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null checks let a detach without a matching attach, or a repeated detach, skip
        // unregistering.
        if (networkObserver != null) {
            NetworkManager.instance.removeStatusObserver(networkObserver);
            networkObserver = null;
        }
        if (userObserver != null) {
            FlipboardManager.instance.currentUser.removeObserver(userObserver);
            userObserver = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On regaining focus the ribbon button and search box are made visible again; losing focus
        // changes nothing.
        if (hasFocus) {
            if (ribbonButton != null) {
                ribbonButton.setVisibility(VISIBLE);
            }
            if (searchBoxContainer != null) {
                searchBoxContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Must be called before setSections, which asks tocView whether editing is on, and before a
     * preview is shown, which receives it.
     */
    public void setTocView(TOCView tocView) {
        this.tocView = tocView;
    }

    @Override
    protected void onFinishInflate() {
        // Grid size and padding are set only on the first call, while gridLayout is still null;
        // the gaps, paginator, action bar and account views below are redone on every call.
        if (gridLayout == null) {
            gridLayout = (DynamicGridLayout) findViewById(R.id.tiles);
            // Tablets read both grid dimensions from resources and swap the two arguments in
            // landscape; phones use a fixed 3, 2 in portrait and 2, 3 in landscape.
            if (FlipboardApplication.instance.tabletMode) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridLayout.setGridSize(getResources().getInteger(R.integer.tileColumns), getResources().getInteger(R.integer.tileRows));
                } else {
                    gridLayout.setGridSize(getResources().getInteger(R.integer.tileRows), getResources().getInteger(R.integer.tileColumns));
                }
                // The search box and its click handler are wired only in tablet mode.
                searchBoxContainer = (TOCSearchBoxContainer) findViewById(R.id.toc_edit_search_box_container);
                if (searchBoxContainer != null) {
                    searchBoxContainer.setClickable(true);
                    searchBoxContainer.setOnClickListener(new TOCPage$SearchBoxOnClickListener(this));
                }
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayout.setGridSize(3, 2);
            } else {
                gridLayout.setGridSize(2, 3);
            }
            if (FlipboardApplication.instance.tabletMode) {
                int tileSpacing = getResources().getDimensionPixelSize(R.dimen.toc_edit_tile_spacing);
                gridLayout.setPadding(0, tileSpacing, 0, 0);
            } else {
                // Phones get 1.5 times the tile spacing as top padding, truncated by the int cast:
                // 10 px spacing gives 15, 7 px gives 10.
                int tileSpacing = (int) (1.5 * getResources().getDimensionPixelSize(R.dimen.toc_edit_tile_spacing));
                gridLayout.setPadding(0, tileSpacing, 0, 0);
            }
        }
        // Row and column gaps use the unscaled spacing on both device kinds.
        int tileSpacing = getResources().getDimensionPixelSize(R.dimen.toc_edit_tile_spacing);
        gridLayout.columnGap = tileSpacing;
        gridLayout.rowGap = tileSpacing;
        paginatorView = (FLTextIntf) findViewById(R.id.toc_paginator);
        if (paginatorView != null) {
            // Formatted from the current pageNumber and pageCount; setPageNumbers rewrites it
            // whenever they change.
            paginatorView.setText(Format.format(getContext().getString(R.string.toc_screen_number), pageNumber, pageCount));
        }
        refreshButton = findViewById(R.id.toc_refresh_button);
        noInternetView = findViewById(R.id.no_internet);
        // Must follow the two lookups above, because updateNoInternetView reads both views.
        updateNoInternetView(NetworkManager.instance.isNetworkUsable());
        // Assumes an Activity context; any other context fails this cast.
        final Activity activity = (Activity) getContext();
        FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
        if (actionBar != null) {
            actionBar.setEndPadding((int) getResources().getDimension(R.dimen.actionbar_end_padding));
            FLActionBarMenu menu = new FLActionBarMenu(activity);
            // The menu is filled from two resources in turn, the TOC add menu and then the shared
            // overflow menu, and show-as-action values are then set per item.
            activity.getMenuInflater().inflate(R.menu.toc_actionbar_add, menu);
            menu.findItemById(R.id.menu_settings).setShowAsAction(2);
            menu.findItemById(R.id.menu_toc_edit).setShowAsAction(0);
            ((Activity) getContext()).getMenuInflater().inflate(R.menu.actionbar_overflow, menu);
            menu.findItemById(R.id.menu_toc_help).setShowAsAction(0);
            menu.findItemById(R.id.menu_toc_whats_new).setShowAsAction(0);
            // The what's-new item is enabled exactly when FlipboardManager.isChinaRelease is true.
            menu.findItemById(R.id.menu_toc_whats_new).enabled = FlipboardManager.isChinaRelease;
            actionBar.setMenu(menu);
            actionBar.setOverflowButtonStyle(FLActionBar$FLActionBarButtonStyle.SMALL_GRAY);
            actionBar.setEndPadding(getResources().getDimensionPixelSize(R.dimen.actionbar_overflow_button_end_padding));
        }
        // These views are found before updateAccountInfo runs, which does nothing if the avatar
        // view is absent.
        accountNameView = (FLTextView) findViewById(R.id.toc_account_name);
        magazineCountView = (FLLabelTextView) findViewById(R.id.toc_magazine_count);
        accountAvatarView = (FLImageView) findViewById(R.id.toc_account_avatar);
        // slideRibbonOut and the focus handler both use ribbonButton.
        ribbonButton = (ImageView) findViewById(R.id.tiles_ribbon);
        updateAccountInfo(FlipboardManager.instance.currentUser);
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each preview is measured again at exactly 1.5 times its anchor plus its own padding,
        // overriding the superclass pass. For example, a 200 x 120 anchor with 10 px padding all
        // round gives 320 x 200. Integer math truncates, so a 201 px wide anchor gives 301 + 20.
        for (TOCSectionPreview preview : sectionPreviews) {
            preview.measure(
                    MeasureSpec.makeMeasureSpec((preview.getAnchor().getWidth() * 3 / 2) + preview.getPaddingLeft() + preview.getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((preview.getAnchor().getHeight() * 3 / 2) + preview.getPaddingTop() + preview.getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Places each preview so that its content box, the area inside its padding, lines up with
        // the anchor's on-screen position. The content is centered where it fits the grid and
        // otherwise aligned to an anchor edge; the vertical bounds add this page's top t to the
        // grid's edges.
        for (TOCSectionPreview preview : sectionPreviews) {
            int[] anchorLocation = AndroidUtil.getScreenLocation(preview.getAnchor());
            // try to center over the source view if possible
            int top = anchorLocation[1] + preview.getAnchor().getHeight() / 2 - preview.getMeasuredHeight() / 2 + preview.getPaddingTop();
            // For example, take an anchor at y 300 with height 120 and a preview 200 tall with 10
            // px padding. The content top would be 270. If that passes and the content bottom 450
            // also fits, top becomes 260, which centers the 180 px content on 360. Top-align gives
            // 290 and bottom-align 230, lining the content up with the anchor's top at 300 or its
            // bottom at 420.
            if (top < gridLayout.getTop() + t) {
                // otherwise, top align it to the source view
                top = anchorLocation[1] - preview.getPaddingTop();
            } else {
                int bottom = anchorLocation[1] + preview.getAnchor().getHeight() / 2 + preview.getMeasuredHeight() / 2 - preview.getPaddingBottom();
                if (bottom > gridLayout.getBottom() + t) {
                    // or if centering it goes past the bottom of the grid, bottom align it to the source view
                    top = anchorLocation[1] + preview.getAnchor().getHeight() - preview.getMeasuredHeight() + preview.getPaddingBottom();
                } else {
                    // or if it fits, keep it centered over the anchor
                    top = anchorLocation[1] + preview.getAnchor().getHeight() / 2 - (preview.getMeasuredHeight() - preview.getPaddingTop() - preview.getPaddingBottom()) / 2 - preview.getPaddingTop();
                }
            }
            // Horizontal placement follows the same three cases against the grid's left and right,
            // using the width and horizontal padding.
            int left = anchorLocation[0] + preview.getAnchor().getWidth() / 2 - preview.getMeasuredWidth() / 2 + preview.getPaddingLeft();
            // try to center over the source view if possible
            int right = anchorLocation[0] + preview.getAnchor().getWidth() / 2 + preview.getMeasuredWidth() / 2 - preview.getPaddingRight();
            if (left < gridLayout.getLeft()) {
                // align to the left edge of the view
                left = anchorLocation[0] - preview.getPaddingLeft();
            } else if (right > gridLayout.getRight()) {
                // or to its right edge
                left = anchorLocation[0] + preview.getAnchor().getWidth() - preview.getMeasuredWidth() + preview.getPaddingRight();
            } else {
                // or if it fits, keep it centered over the anchor
                left = anchorLocation[0] + preview.getAnchor().getWidth() / 2 - (preview.getMeasuredWidth() - preview.getPaddingLeft() - preview.getPaddingRight()) / 2 - preview.getPaddingLeft();
            }
            // Laid out at its measured size, so the exact specs from onMeasure decide the final
            // bounds.
            preview.layout(left, top, left + preview.getMeasuredWidth(), top + preview.getMeasuredHeight());
        }
    }

    /**
     * @return the currently shown section preview, can be null
     */
    protected View getLatestSectionPreview() {
        return sectionPreview;
    }

    /**
     * Shows a preview for a TileContainer whose section has items; other views and empty sections
     * are ignored. While a preview already exists nothing new is built, but each call with items
     * still posts another one-second auto-hide.
     */
    protected final void showSectionPreview(View v) {
        Log log = sectionPreviewLog;
        if (v instanceof TileContainer) {
            TileContainer container = (TileContainer) v;
            List<FeedItem> items = container.section.getItems();
            if (items.size() != 0) {
                if (sectionPreview == null) {
                    // Phone cover-story tiles get their own layout, whose image, header and
                    // caption are copied from views inside the tile, so that tile must hold views
                    // with those three ids.
                    if (v instanceof CoverStoryTileContainer && !FlipboardApplication.instance.tabletMode) {
                        sectionPreview = (TOCSectionPreviewCoverStory) View.inflate(getContext(), R.layout.toc_section_preview_coverstory, null);

                        ImageView tileImageView = (ImageView) ((CoverStoryTileContainer) v).findViewById(R.id.toc_section_preview_image);
                        ImageView previewImageView = (ImageView) sectionPreview.findViewById(R.id.toc_section_preview_image);
                        previewImageView.setImageDrawable(tileImageView.getDrawable());

                        FLLabelTextView tileHeaderView = (FLLabelTextView) ((CoverStoryTileContainer) v).findViewById(R.id.toc_section_preview_header);
                        FLLabelTextView previewHeader = (FLLabelTextView) sectionPreview.findViewById(R.id.toc_section_preview_header);
                        previewHeader.setText(tileHeaderView.getText());

                        FLStaticTextView coverStoryCaptionWithAuthor = (FLStaticTextView) ((CoverStoryTileContainer) v).findViewById(R.id.toc_section_preview_coverstory_caption_with_author);
                        FLStaticTextView coverStoryCaptionWithAuthor1 = (FLStaticTextView) sectionPreview.findViewById(R.id.toc_section_preview_coverstory_caption_with_author);
                        coverStoryCaptionWithAuthor1.setTypeface(FlipboardManager.instance.mediumTypeface);
                        coverStoryCaptionWithAuthor1.setText(coverStoryCaptionWithAuthor.getText());
                    } else {
                        // Every other case uses the plain preview layout, which is filled from the
                        // section below.
                        sectionPreview = (TOCSectionPreview) View.inflate(getContext(), R.layout.toc_section_preview, null);
                    }
                    // Anchor and tocView are set before addView, since the measure and layout pass
                    // reads the anchor of every entry in sectionPreviews.
                    sectionPreview.anchor = v;
                    sectionPreview.tocView = tocView;
                    sectionPreview.setIsCoverStories(container.section.isCoverStories());
                    addView(sectionPreview);
                    sectionPreviews.add(sectionPreview);
                    // This page gets the preview's hover events, so leaving the preview ends in
                    // onHoverExit.
                    sectionPreview.setSPenHoverListener(this);

                    sectionPreview.setSection(container.section);

                    // fill the preview with the section's image, title and up to three of its items
                    TOCSectionPreview preview = sectionPreview;
                    // With no current TOC item nothing below fills the preview, but it is still
                    // added, animated and scheduled for auto-hide.
                    FeedItem tocItem = preview.section.currentTocItem;
                    if (tocItem != null) {
                        // Without an image, the preview takes the tile's gradient background,
                        // indexing TileView.gradientResources by the current tile's gradient
                        // index.
                        if (!tocItem.hasImage()) {
                            if (preview.anchor instanceof TileContainer) {
                                int gradientIndex = ((TileContainer) preview.anchor).getCurrentTile().getGradientIndex();
                                preview.previewImage.setBackgroundDrawable(preview.getResources().getDrawable(TileView.gradientResources[gradientIndex]));
                            }
                        } else {
                            preview.previewImage.setImage(tocItem);
                        }
                        if (tocItem != null) {
                            // Cover-story sections show the cover_stories string as title; others
                            // show the section's own title.
                            if (preview.section.isCoverStories()) {
                                preview.titleView.setText(preview.getResources().getString(R.string.cover_stories));
                            } else {
                                preview.titleView.setText(preview.section.getTitle());
                            }
                        }
                        // On phones, a cover-story preview takes its title size from its resource
                        // dimension.
                        if (preview.isCoverStories && !FlipboardApplication.instance.tabletMode) {
                            preview.titleView.setTextSize(0, preview.getResources().getDimensionPixelSize(R.dimen.toc_section_preview_title_size));
                        }
                        // Keeps at most the first three items in list order: five items give three
                        // rows, one item gives one row.
                        List<TOCSectionPreview$SectionPreviewItem> previewItems = new ArrayList<TOCSectionPreview$SectionPreviewItem>();
                        for (FeedItem item : items) {
                            previewItems.add(new TOCSectionPreview$SectionPreviewItem(preview, item));
                            if (previewItems.size() >= 3) {
                                break;
                            }
                        }
                        // Old rows are cleared first so that a refill never stacks duplicates.
                        preview.itemContainer.removeAllViews();
                        for (int i = 0; i < previewItems.size(); i++) {
                            View itemView = View.inflate(preview.getContext(), R.layout.toc_section_preview_item, null);
                            FLTextIntf titleText = (FLTextIntf) itemView.findViewById(R.id.toc_section_preview_item_title);
                            FLTextIntf subtitleText = (FLTextIntf) itemView.findViewById(R.id.toc_section_preview_item_subtitle);
                            FLTextIntf timeText = (FLTextIntf) itemView.findViewById(R.id.toc_section_preview_item_time);
                            View divider = itemView.findViewById(R.id.toc_section_preview_item_divider);
                            // The divider is made visible on every row but the first; the first
                            // keeps the layout's own setting.
                            if (i > 0) {
                                divider.setVisibility(VISIBLE);
                            }
                            TOCSectionPreview$SectionPreviewItem previewItem = previewItems.get(i);
                            titleText.setText(previewItem.summary);
                            // The subtitle shows only for a non-null, non-empty section title and
                            // is hidden otherwise.
                            if (previewItem.sectionTitle != null && previewItem.sectionTitle.length() > 0) {
                                subtitleText.setText(previewItem.sectionTitle);
                                subtitleText.setVisibility(VISIBLE);
                            } else {
                                subtitleText.setVisibility(GONE);
                            }
                            // sortDate is treated as seconds and turned into milliseconds, e.g. 90
                            // becomes 90000; the long literal keeps the product from overflowing
                            // int.
                            timeText.setText(JavaUtil.formatRelativeTime(preview.getContext(), previewItem.sortDate * 1000L));
                            preview.itemContainer.addView(itemView);
                        }
                    }

                    // Phone cover-story previews only fade in. Others also zoom from two-thirds to
                    // full size around the computed pivot, both over 300 ms, with fillBefore
                    // holding the two-thirds scale until the zoom starts.
                    if (v instanceof CoverStoryTileContainer && !FlipboardApplication.instance.tabletMode) {
                        sectionPreview.fadeIn(300);
                    } else {
                        Animation zoomIn = new ScaleAnimation(2f / 3f, 1f, 2f / 3f, 1f, Animation.RELATIVE_TO_SELF, getHorizontalPivot(sectionPreview), Animation.RELATIVE_TO_SELF, getVerticalPivot(sectionPreview));
                        zoomIn.setDuration(300);
                        zoomIn.setFillBefore(true);
                        sectionPreview.startAnimation(zoomIn);
                        sectionPreview.fadeIn(300);
                    }
                }
                // auto-hide if they don't make it inside of 1 second
                FlipboardManager.instance.postToMainAfter(1000, new TOCPage$AutoHideRunnable(this));
            }
        }
    }

    /**
     * animates out the current section preview and schedules its removal from this page
     */
    protected final void hideSectionPreview() {
        if (sectionPreview != null) {
            Log log = sectionPreviewLog;
            // Mirrors the show animation: phone cover stories fade out, while others shrink to
            // two-thirds with fillAfter so they stay small while fading.
            if (sectionPreview.getAnchor() instanceof CoverStoryTileContainer && !FlipboardApplication.instance.tabletMode) {
                sectionPreview.fadeOut(300);
            } else {
                Animation zoomOut = new ScaleAnimation(1f, 2f / 3f, 1f, 2f / 3f, Animation.RELATIVE_TO_SELF, getHorizontalPivot(sectionPreview), Animation.RELATIVE_TO_SELF, getVerticalPivot(sectionPreview));
                zoomOut.setDuration(300);
                zoomOut.setFillAfter(true);
                sectionPreview.startAnimation(zoomOut);
                sectionPreview.fadeOut(300);
            }
            // Removal is posted after 300 ms, the animation length, and gets the preview directly
            // because the field is cleared just below.
            FlipboardManager.instance.postToMainAfter(300, new TOCPage$PreviewHideRunnable(this, sectionPreview));
            // The hover listener is dropped only if it is still this page, so a fading preview no
            // longer sends hover exits that could hide a newer one.
            if (sectionPreview.hoverListener == this) {
                sectionPreview.hoverListener = null;
            }
            // Cleared at once, so showSectionPreview can build a new preview while the old one is
            // still fading.
            sectionPreview = null;
        } else {
            Log log = sectionPreviewLog;
        }
    }


    /**
     * get the horizontal pivot for the animation of the given view
     *
     * @param view the view to get the pivot for
     * @return pivot as a fraction of the view's width
     */
    private float getHorizontalPivot(TOCSectionPreview view) {
        float p = 0.5f;
        int[] location = AndroidUtil.getScreenLocation(view.getAnchor());
        // Same width that onMeasure gives the preview: 1.5 times the anchor plus horizontal
        // padding.
        int width = view.getAnchor().getWidth() * 3 / 2 + view.getPaddingLeft() + view.getPaddingRight();
        // An anchor starting left of half its own width pivots at the content's left edge. One
        // whose right side passes 90% of the grid width pivots at the content's right edge; any
        // other pivots at the center. For example, with width 320 and 10 px padding the pivot is
        // 10 / 320 = 0.03125 or 310 / 320 = 0.96875, otherwise 0.5.
        if (location[0] < view.getAnchor().getWidth() * 0.5f) {
            p = (float) view.getPaddingLeft() / width;
        } else if (location[0] + view.getAnchor().getWidth() > gridLayout.getWidth() * 0.9f) {
            p = (float) (width - view.getPaddingRight()) / width;
        }
        return p;
    }

    /**
     * get the vertical pivot for the animation of the given view
     *
     * @param view the view to get the pivot for
     * @return pivot as a fraction of the view's height
     */
    private float getVerticalPivot(TOCSectionPreview view) {
        int location[] = AndroidUtil.getScreenLocation(view.getAnchor());
        // Same height that onMeasure gives the preview.
        int height = view.getAnchor().getHeight() * 3 / 2 + view.getPaddingTop() + view.getPaddingBottom();
        float p = 0.5f;
        // An anchor whose bottom passes 85% of this page's height pivots at the content's bottom
        // edge. Otherwise, one whose top is less than its own height pivots at the content's top.
        // For example, with height 200 and 10 px padding the pivot is 190 / 200 = 0.95 or 10 / 200
        // = 0.05, else 0.5.
        if ((location[1] + view.getAnchor().getHeight()) > (getHeight() * 0.85f)) {
            p = (float) (height - view.getPaddingBottom()) / height;
        } else if (view.getAnchor().getTop() < view.getAnchor().getHeight()) {
            p = (float) view.getPaddingTop() / height;
        }
        return p;
    }

    /**
     * Called when the pen starts hovering over a view; for a tile, hides the current preview
     * and handles the tile after a short delay
     *
     * @param v View that the hover event took place on
     */
    @Override
    public final void onHoverEnter(View v) {
        Log log = sectionPreviewLog;
        if (v instanceof TileContainer) {
            Log log2 = sectionPreviewLog;
            // Hiding first clears sectionPreview, which showSectionPreview needs to be null before
            // it builds a new preview; the tile task is posted to run 500 ms later.
            hideSectionPreview();
            FlipboardManager.instance.postToMainAfter(500, new TOCPage$TileSelectRunnable(this, v));
        }
    }

    /**
     * Called when the pen stops hovering over a view; hides the preview when leaving it
     *
     * @param v View that the hover event took place on
     */
    @Override
    public final void onHoverExit(View v) {
        // Exits from tiles are ignored; only leaving a preview while one is current hides it.
        if (v instanceof TOCSectionPreview && sectionPreview != null) {
            Log log = sectionPreviewLog;
            hideSectionPreview();
        }
    }

    public final void updateAccountInfo(User user) {
        // Does nothing for a user without an account or a page without the avatar view. The name
        // and count views are then used without null checks, so a layout with the avatar needs
        // them too.
        if (!user.hasNoFlipboardAccount() && accountAvatarView != null) {
            Account account = user.getAccountByService("flipboard");
            // A missing image URL falls back to the default avatar drawable.
            if (account.getImageUrl() == null) {
                accountAvatarView.setBitmap(R.drawable.avatar_default);
            } else {
                accountAvatarView.setImage(account.getImageUrl());
            }
            accountNameView.setText(account.service.displayName);
            List<Magazine> editions = user.getAllMagazines();
            // An empty magazine list hides the count line.
            if (!editions.isEmpty()) {
                int count = editions.size();
                // Exactly one magazine picks the singular string and any other count the plural,
                // each formatted with the count: 1 uses toc_edit_magazine_count, 4 uses
                // toc_edit_magazines_count.
                String text = count == 1 ?
                        getResources().getString(R.string.toc_edit_magazine_count)
                        : getResources().getString(R.string.toc_edit_magazines_count);
                magazineCountView.setText(Format.format(text, count));
                magazineCountView.setVisibility(VISIBLE);
            } else {
                magazineCountView.setVisibility(GONE);
            }
        }
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Updates the total page count shown by the paginator, keeping this page's number.
     *
     * @param pageNumber total number of pages in paginator
     */
    protected void setPaginator(int pageNumber) {
        // For example, page 2 with setPaginator(5) stores 5 as the count and shows the
        // toc_screen_number text formatted with 2 and 5.
        setPageNumbers(this.pageNumber, pageNumber);
    }

    /**
     * Sets page numbers on this raw view. Also updates paginator
     *
     * @param pageNumber          this page's number
     * @param totalPaginatorPages total number of pages in paginator
     */
    protected final void setPageNumbers(int pageNumber, int totalPaginatorPages) {
        // Stored even without a paginator view, so a later onFinishInflate formats the current
        // values.
        this.pageNumber = pageNumber;
        this.pageCount = totalPaginatorPages;
        if (paginatorView != null) {
            paginatorView.setText(Format.format(getContext().getString(R.string.toc_screen_number), pageNumber, totalPaginatorPages));
        }
    }

    public List<Section> getSections() {
        // Returns the live list, not a copy; being copy-on-write, iterating it sees a snapshot.
        return sections;
    }

    /**
     * Shares the item shown on the page's first tile (the cover story on the first page).
     */
    public void onShareItem() {
        // Does nothing when the page has no sections or the first has no current TOC item; the
        // context must be a FlipboardActivity.
        if (!sections.isEmpty() && sections.get(0).currentTocItem != null) {
            Section section = sections.get(0);
            SocialHelper.shareItem(section.currentTocItem, section, (FlipboardActivity) getContext());
        }
    }

    /**
     * Sets the sections in this view. sectionTiles is the sections assigned to this page. If
     * existingTiles contains any of those sections already, they will be reused.
     *
     * @param sectionTiles  sections which should be assigned to this view.
     * @param existingTiles map of sections -> existing tiles. Reused tiles are removed from it, so it ends up holding the unused ones.
     */
    void setSections(List<Section> sectionTiles, Map<Section, TileContainer> existingTiles) {
        FlipboardManager.checkUiThread("TOCPage:setSections");
        List<View> tocTileOrdering = new ArrayList<View>(sectionTiles.size());
        TileContainer tileContainer;
        // For each section: with no tile, one is created here; a tile in another grid is moved
        // here; a tile already in this grid is kept. Reused tiles are removed from existingTiles.
        for (Section section : sectionTiles) {
            tileContainer = existingTiles.get(section);
            if (tileContainer == null) {
                tileContainer = new TileContainer(getContext(), section);
                // A new tile starts in editing state while tocView is editing, so it matches tiles
                // that already exist.
                if (tocView.isEditing()) {
                    tileContainer.setState(DynamicGridLayout$State.editing, false);
                }
                tileContainer.setSPenHoverListener(this);
                sections.add(section);
                gridLayout.addView(tileContainer);
            } else if (!AndroidUtil.isDescendantOf(gridLayout, tileContainer)) {
                // The tile's parent is cast to DynamicGridLayout and detached first, since a view
                // may have only one parent.
                DynamicGridLayout oldView = (DynamicGridLayout) tileContainer.getParent();
                oldView.removeView(tileContainer);
                existingTiles.remove(tileContainer.section);
                gridLayout.addView(tileContainer);
            } else {
                existingTiles.remove(tileContainer.section);
            }
            tocTileOrdering.add(tileContainer);
            // Each assigned section is marked not hidden.
            section.setHidden(false);
        }
        // Grid order follows sectionTiles, covering new, moved and kept tiles alike.
        gridLayout.setGridOrder(tocTileOrdering);
        gridLayout.clearDisappearingChildren();
        // bringToFront moves the more tile to the end of the grid's children, after the section
        // tiles.
        if (moreTileContainer != null) {
            moreTileContainer.bringToFront();
        }

        gridLayout.requestLayout();

        // Rebuilt from sectionTiles so that it matches the tile order and drops sections no longer
        // on this page.
        sections.clear();
        sections.addAll(sectionTiles);
    }

    public void setMaxTiles(int max) {
        maxTiles = max;
    }

    /**
     * Adds the more tile when this page becomes last and removes it otherwise; because of the null
     * checks, repeated calls with the same value do nothing.
     */
    public void setLast(boolean last) {
        FlipboardManager.checkUiThread("TOCPage:setLast");
        this.last = last;
        if (last) {
            if (moreTileContainer == null) {
                moreTileContainer = new TileContainer$MoreTileContainer(getContext());
                gridLayout.addView(moreTileContainer);
            }
        } else {
            if (moreTileContainer != null) {
                gridLayout.removeView(moreTileContainer);
                moreTileContainer = null;
            }
        }
    }

    public void setMoreTileCount(int count) {
        // Ignored until setLast(true) has created the more tile.
        if (moreTileContainer != null) {
            moreTileContainer.setCount(count);
        }
    }

    /**
     * display hints if applicable for this page
     */
    protected void showHints() {
        final HintManager hm = HintManager.instance;
        hm.showHintForTag(findViewById(R.id.toc_account_avatar), "tocAccountButton");
        hm.showHintForTag(ribbonButton, "tocRibbonButton");
        hm.showHintForTag(findViewById(R.id.toc_refresh_button), "tocRefreshButton");
        hm.showHintForTag(searchBoxContainer, "CGSearch");
        FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
        if (actionBar != null && actionBar.getMenu() != null) {
            FLActionBarMenuItem settingsButton = actionBar.getMenu().findItemById(R.id.menu_settings);
            // The settings hint is shown only when that item exists and is enabled.
            if (settingsButton != null && settingsButton.isEnabled()) {
                hm.showHintForTag(settingsButton.getActionView(), "tocSettingsButton");
            }
        }
        DynamicGridLayout grid = gridLayout;
        // Each tile with a section gets two hints: the generic tocTile tag and one joined with its
        // section id, e.g. id abc gives tocTile-abc. A more tile reaching the second branch uses
        // kFLAddSectionIdentifier instead. Other children, and tiles without a section, get none.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            String identifier = null;
            if (child instanceof TileContainer) {
                Section section = ((TileContainer) child).getSection();
                if (section != null) {
                    identifier = section.getSectionId();
                }
            } else if (child instanceof TileContainer$MoreTileContainer) {
                identifier = "kFLAddSectionIdentifier";
            }
            if (identifier != null) {
                hm.showHintForTag(child, "tocTile");
                hm.showHintForTag(child, Format.format("%s-%s", "tocTile", identifier));
            }
        }
    }

    @Override
    public final void onPageOffsetChange(final boolean isPage, final int position) {
        // Acts only once the page has settled, with isPage true and offset 0. Hints are skipped
        // while a fragment tagged light_box is visible, and the context must be a TOCActivity.
        if (isPage && position == 0) {
            TOCActivity activity = (TOCActivity) getContext();
            if (activity.getSupportFragmentManager().findFragmentByTag("light_box") == null
                    || !activity.getSupportFragmentManager().findFragmentByTag("light_box").isVisible()) {
                showHints();
            }

            // Tablets skip this item loading and unloading.
            if (!FlipboardApplication.instance.tabletMode) {
                // load the section items of this page and unload those of the other pages
                FlipboardManager.instance.executeTask("TOCPage:onPageOffsetChange", new TOCPage$PageOffsetRunnable(this));
            }
        }
    }
}
