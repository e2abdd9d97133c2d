/*
 * Abstract drawer screen. It builds the favorites grid and the account header with its magazine
 * rows, pushes list pages onto a view flipper as the user drills into folders, services and
 * notifications, and opens sections while recording a navigation usage event. Shared state lives
 * on the FlipboardManager singleton's current user. A magazine listener and a user observer,
 * registered in updateAccountHeader and dropped in onDestroy, keep the magazine rows current.
 * Sections added during the visit are sent in one update request on destroy. onStop parks saved
 * state that restorePendingState can replay on a later start.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.FLImageView;
import flipboard.gui.FLPopoverWindow;
import flipboard.gui.FLSearchView$CollapsedItemList;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLToast;
import flipboard.gui.FLViewFlipper;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.grid.ContentDrawerDragDropGridAdapter;
import flipboard.gui.grid.DragDropGrid;
import flipboard.gui.grid.DragDropGrid$1;
import flipboard.gui.grid.GridItemHolder;
import flipboard.gui.grid.GridItemHolder$GridItemType;
import flipboard.gui.grid.Page;
import flipboard.gui.grid.PagedDragDropGrid;
import flipboard.gui.hints.LightBoxFragment;
import flipboard.gui.hints.LightBoxFragment$LightBoxTypes;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.objs.ConfigFolder;
import flipboard.objs.ConfigSection;
import flipboard.objs.ConfigService;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.Magazine;
import flipboard.objs.SectionListItem;
import flipboard.service.Account;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.Flap$UpdateRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply prepareNavigation, getSelectionPathRoot and isAccountSelection. The list pages
 * created here send row clicks back to onItemClick.
 */
public abstract class ContentDrawerActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    public static Log log = Log.getLogger("contentdrawer");

    /**
     * Marks the favorites folder; showItemView compares ConfigFolder ids against it to choose the
     * empty-message and action-button setup.
     */
    public static final String favoritesId = String.valueOf("_favorites_");

    /**
     * Holds the grid and the account header. populateGrid sets it from the activity layout on
     * tablets or from contentDrawerView on phones. Later lookups and the drag listener read it, so
     * they need populateGrid to have run.
     */
    protected ViewGroup drawerContainer;
    /**
     * Stack of drawer pages. Child 0 is the base page, and deeper pages follow it; showDrawerView
     * and restoreItemView trim back to child 0 before pushing.
     */
    protected FLViewFlipper pageFlipper;
    protected ViewFlipper viewFlipper;
    /**
     * Phone-mode container that populateGrid inflates once and showItemView reuses for the
     * flipboard folder. The tablet branch of populateGrid never creates it.
     */
    protected ContentDrawerView contentDrawerView;

    private ContentDrawerDragDropGridAdapter gridAdapter;
    private PagedDragDropGrid dragDropGrid;
    /**
     * Pixel width used to size grid cells and magazine tiles: the secondary column width on
     * tablets and the display width on phones. It is 0 until populateGrid runs.
     */
    private int drawerWidth;
    /**
     * Sections added from this drawer during the visit. The add-section task creates the list
     * lazily, and onDestroy flushes it.
     */
    List<Section> sections;
    /**
     * Current navigation usage event. onResume starts it and onPause sends it; onItemClick counts
     * taps on it and restarts it for account pages.
     */
    private UsageEvent usageEvent;

    /**
     * onKeyDown dismisses it when Back is pressed while it is showing.
     */
    private FLPopoverWindow popoverWindow;

    /**
     * Called before leaving for another activity: from openSection on tablets, and before the
     * service login activity starts.
     */
    public abstract void prepareNavigation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header flipper slides new views in from the left and old ones out to the right.
        viewFlipper = (ViewFlipper) findViewById(R.id.header);
        viewFlipper.setInAnimation(this, R.anim.slide_in_left);
        viewFlipper.setOutAnimation(this, R.anim.slide_out_right);
        pageFlipper = (FLViewFlipper) findViewById(R.id.content_drawer_flipper);
        // Setting the pending-login flag lets restorePendingState replay the bundle that onStop
        // saved.
        flipboardManager.getContentDrawerHandler().loginPending = true;
    }

    /**
     * Created on the first signed-in updateAccountHeader call and removed in onDestroy. While
     * null, there is nothing to unregister.
     */
    private Observer<User, User$Message, Object> magazinesObserver;

    /**
     * Builds the favorites drag-and-drop grid. It picks the container for tablet or phone, sizes
     * the grid from drawer width, column count and item count, and wires the adapter and settings
     * button into both grid layers. It then installs the edge-scroll drag listener.
     * updateAccountHeader and updateMagazineGrid read the drawerContainer and drawerWidth that it
     * sets.
     */
    public final void populateGrid() {
        Page page = new Page();
        List<Section> sections = FlipboardManager.instance.currentUser.getFilteredSections();
        page.sections = new ArrayList<Section>(sections.size());
        // The presized list is replaced by the filtered list, which the page then holds as its
        // own.
        page.sections = sections;
        // The settings button found here doubles as the inner grid's trashButton.
        ImageButton imageButton;
        if (FlipboardApplication.instance.tabletMode) {
            drawerContainer = (ViewGroup) findViewById(R.id.content_drawer);
            drawerWidth = getResources().getDimensionPixelSize(R.dimen.secondary_column_width);
            imageButton = (ImageButton) findViewById(R.id.content_guide_settings_button);
        } else {
            // Phone mode inflates the container on the first call only and reuses it afterwards.
            if (contentDrawerView == null) {
                contentDrawerView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer_container, null);
            }
            contentDrawerView.setVisibility(View.VISIBLE);
            drawerContainer = (ViewGroup) contentDrawerView.findViewById(R.id.container);
            imageButton = (ImageButton) contentDrawerView.findViewById(R.id.content_drawer_settings_button);
            // The default display's width gives the full screen width in pixels for the phone
            // drawer.
            drawerWidth = getWindowManager().getDefaultDisplay().getWidth();
        }

        dragDropGrid = (PagedDragDropGrid) drawerContainer.findViewById(R.id.drag_widget);
        gridAdapter = new ContentDrawerDragDropGridAdapter(this, page, dragDropGrid);
        dragDropGrid.setVisibility(View.VISIBLE);
        drawerContainer.setVisibility(View.VISIBLE);
        int margin = getResources().getDimensionPixelSize(R.dimen.my_flipboard_grid_margin);
        int numCols = getResources().getInteger(R.integer.my_flipboard_columns_int);

        // For example, drawerWidth 720, margin 20 and 4 columns give width 700 and cellSize 700 /
        // 4 = 175, using integer division.
        int width = drawerWidth - margin;
        int cellSize = width / numCols;

        // Rows round up. For example, 9 items in 4 columns give 9 / 4 = 2, plus 1 for the
        // remainder, so 3 rows and height 3 × 175 = 525. With 0 items the height is 0.
        int items = gridAdapter.getItemCount(0);
        int rows;
        if (items % numCols == 0) {
            rows = items / numCols;
        } else {
            rows = items / numCols + 1;
        }

        int height = cellSize * rows;
        // The grid's layout spans the full drawerWidth, while gridWidth records the width less the
        // margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(drawerWidth, height);
        dragDropGrid.setLayoutParams(lp);
        // The adapter and the button are set on both the paged wrapper and its inner DragDropGrid,
        // which read them separately.
        dragDropGrid.adapter = gridAdapter;
        dragDropGrid.imageButton = imageButton;
        DragDropGrid grid = dragDropGrid.dragDropGrid;
        grid.adapter = gridAdapter;
        grid.trashButton = imageButton;
        // The inner grid's old cells are cleared now, and the DragDropGrid$1 task for that grid is
        // scheduled 200 ms later.
        grid.removeAllViews();
        FlipboardManager.instance.runDelayed(200L, new DragDropGrid$1(grid));
        dragDropGrid.dragDropGrid.setContainer(dragDropGrid);
        dragDropGrid.gridHeight = height;
        dragDropGrid.gridWidth = width;
        // cellSize becomes the listener's scroll margin, so upward scrolling starts within one
        // cell of the container top.
        dragDropGrid.setDragListener(new ContentDrawerActivity$1(this, cellSize));
    }

    public void onSettingsClicked(View view) {
        Intent intent = new Intent(view.getContext(), SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back both closes an open popover and still reaches the superclass, so dismissing the
        // popover does not consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && popoverWindow != null && popoverWindow.isShowing()) {
            popoverWindow.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches taps on grid cells and magazine tiles by their GridItemHolder tag. Dynamic cells
     * open their section, and magazine tiles open a found or newly built section. The profile item
     * opens the flipboard account section, and the edit-or-more tile pushes a My Magazines list
     * page.
     */
    public void onMyFlipboardItemClicked(View view) {
        // The tag must be a GridItemHolder; a view without one fails at the type check below.
        GridItemHolder holder = (GridItemHolder) view.getTag();
        Bundle extras = new Bundle();
        extras.putString("source", "contentGuide");
        extras.putString("rootGroupIdentifier", "profile");
        if (holder.itemType == GridItemHolder$GridItemType.DYNAMIC_GRID_ITEM) {
            // Both holder values go straight to the adapter's getSection lookup.
            openSection(gridAdapter.getSection(holder.firstValue, holder.secondValue), extras);
        } else if (holder.itemType == GridItemHolder$GridItemType.MY_MAGAZINE_ITEM) {
            List<Magazine> magazines = FlipboardManager.instance.currentUser.getAllMagazines();
            // secondValue is the tile's index into getAllMagazines, set when updateMagazineGrid
            // tagged it. An index past the end of a shrunken list does nothing.
            if (magazines.size() > holder.secondValue) {
                Magazine magazine = magazines.get(holder.secondValue);
                // The lookup is by magazineTitle. When the user has no such section, one is built
                // from the magazine's fields with false as the final flag.
                Section section = FlipboardManager.instance.currentUser.findSectionById(magazine.magazineTitle);
                if (section == null) {
                    section = new Section(magazine.magazineTitle, magazine.magazineCategory, magazine.magazineTopic, magazine.magazineSubtitle, false);
                }
                openSection(section, extras);
            }
        } else if (holder.itemType == GridItemHolder$GridItemType.MY_PROFILE_ITEM) {
            Account account = FlipboardManager.instance.currentUser.getAccountByService("flipboard");
            // The profile opens only when a flipboard account exists and the widget hint is not
            // being shown.
            if (account != null && !FlipboardManager.shouldShowWidgetHint()) {
                openSection(new Section(account), extras);
            }
        } else if (holder.itemType == GridItemHolder$GridItemType.EDIT_OR_MORE_ITEM) {
            // Each tap inflates a fresh page, fills it with the handler's magazine items, and
            // routes its row clicks to onItemClick.
            ContentDrawerView editView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer_container, null);
            FLActionBar actionBar = (FLActionBar) editView.findViewById(R.id.action_bar);
            actionBar.createHomeButton(true, false);
            List<ContentDrawerListItem> magazineItems = flipboardManager.getContentDrawerHandler().buildMagazineItems();
            if (magazineItems != null) {
                editView.adapter.addItems(magazineItems);
            }
            editView.listView.setOnItemClickListener(this);
            // The action button appears only when the user has at least one magazine.
            if (flipboardManager.currentUser.getMagazines() != null && !flipboardManager.currentUser.getMagazines().isEmpty()) {
                editView.showActionButton();
            }
            editView.setVisibility(View.VISIBLE);
            editView.listView.setVisibility(View.VISIBLE);
            editView.setTitles(getResources().getString(R.string.my_magazines), null);
            // With pushFromRight true and reset false, pages above the base are removed before
            // this one is pushed.
            showDrawerView(editView, true, false);
        }
    }

    public void onLearnMoreButtonClicked(View view) {
        LightBoxFragment fragment = new LightBoxFragment();
        fragment.setLightBoxType(LightBoxFragment$LightBoxTypes.learn_more);
        fragment.showIfActive(this.fragmentManager, "light_box");
    }

    /**
     * Fills the account header from the flipboard account, or shows the empty header when there is
     * none. Offline, it only shows a failure toast and leaves the header untouched. With an
     * account, it also registers the magazine listener and observer and loads magazines. It draws
     * the magazine rows at once if any are already present.
     */
    public final void updateAccountHeader() {
        if (!NetworkManager.instance.isNetworkUsable()) {
            FLToast.showFailureToast(this, getString(R.string.network_not_available));
        } else {
            User user = FlipboardManager.instance.currentUser;
            if (user.hasAccountForService("flipboard")) {
                View headerView = drawerContainer.findViewById(R.id.content_drawer_account_header);
                headerView.setVisibility(View.VISIBLE);
                // Tablets hide the disclosure indicator on the header.
                if (FlipboardApplication.instance.tabletMode) {
                    headerView.findViewById(R.id.drawer_header_disclosure_indicator).setVisibility(View.GONE);
                }
                FLImageView imageView = (FLImageView) headerView.findViewById(R.id.account_image_view);
                Account account = user.getAccountByService("flipboard");
                // reset clears any earlier image before the avatar URL or the fallback frame is
                // applied.
                imageView.reset();
                if (account.service.getAvatarUrl() != null) {
                    imageView.setImage(account.service.getAvatarUrl());
                } else {
                    imageView.setBackgroundResource(R.drawable.content_drawer_tablet_item_frame);
                }
                imageView.setVisibility(View.VISIBLE);
                FLStaticTextView nameView = (FLStaticTextView) headerView.findViewById(R.id.account_name_view);
                FLStaticTextView tagView = (FLStaticTextView) headerView.findViewById(R.id.account_typename_view);
                FLStaticTextView subTagView = (FLStaticTextView) headerView.findViewById(R.id.account_cached_subtitle_view);
                // A null or empty nameResource hides the name line instead of showing blank text.
                if (account.service.nameResource != null && account.service.nameResource.length() != 0) {
                    nameView.setText(account.service.nameResource);
                } else {
                    // there's no user name to show here
                    nameView.setVisibility(View.GONE);
                }
                // With a placeholder, tags go on the tag line and the placeholder on the sub line.
                // Without one, tags move to the sub line and the tag line is hidden.
                if (account.service.placeholder != null && account.service.placeholder.length() != 0) {
                    tagView.setText(account.service.tags);
                    subTagView.setText(account.service.placeholder);
                } else {
                    subTagView.setText(account.service.tags);
                    tagView.setVisibility(View.GONE);
                }
                // The MY_PROFILE_ITEM holder makes a tap on the settings icon open the profile in
                // onMyFlipboardItemClicked. That branch reads neither of the two values.
                drawerContainer.findViewById(R.id.drawer_header_settings_icon).setTag(
                        new GridItemHolder(GridItemHolder$GridItemType.MY_PROFILE_ITEM, 5, 5));
                // The listener is replaced on every call, but the observer is added only when none
                // exists, so repeated calls do not stack observers.
                user.magazineChangeListener = new ContentDrawerActivity$2(this);
                if (magazinesObserver == null) {
                    magazinesObserver = new ContentDrawerActivity$3(this);
                    user.addObserver(magazinesObserver);
                }
                // Later magazine changes reach the rows through the listener and observer
                // registered above; this call draws only magazines already known.
                user.loadMagazines();
                if (!FlipboardManager.instance.currentUser.getAllMagazines().isEmpty()) {
                    updateMagazineGrid();
                }
            } else {
                ViewGroup headerView = (ViewGroup) drawerContainer.findViewById(R.id.content_drawer_account_header_empty);
                FLTextView textView = (FLTextView) headerView.findViewById(R.id.account_details_view);
                // The empty header's text depends on whether the widget hint is due.
                if (FlipboardManager.shouldShowWidgetHint()) {
                    textView.setText(R.string.empty_profile_message_widget);
                } else {
                    textView.setText(R.string.empty_profile_message);
                }
                headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the two magazine rows under the account header: up to three tiles in row one and up
     * to two in row two, followed by an add or see-more tile. The whole method is skipped while
     * the widget hint is showing. It depends on the drawerContainer and drawerWidth that
     * populateGrid sets.
     */
    final void updateMagazineGrid() {
        if (!FlipboardManager.shouldShowWidgetHint()) {
            FLStaticTextView header = (FLStaticTextView) drawerContainer.findViewById(R.id.magazine_header);
            int margin = getResources().getDimensionPixelSize(R.dimen.my_flipboard_grid_margin);
            int numCols = getResources().getInteger(R.integer.my_flipboard_columns_int);
            // Leaves a margin on each side of every column. For example, drawerWidth 720, margin
            // 20 and 4 columns give (720 − 5 × 20) / 4 = 155.
            int width = (drawerWidth - ((numCols + 1) * margin)) / numCols;
            ViewGroup row1 = (ViewGroup) drawerContainer.findViewById(R.id.magazine_row1);
            ViewGroup row2 = (ViewGroup) drawerContainer.findViewById(R.id.magazine_row2);
            // Both rows are emptied first, so repeated refreshes do not duplicate tiles.
            row1.removeAllViews();
            row2.removeAllViews();
            List<Magazine> magazines = FlipboardManager.instance.currentUser.getAllMagazines();

            ViewGroup empty = (ViewGroup) drawerContainer.findViewById(R.id.profile_magazine_empty);
            // With no magazines, the empty placeholder replaces the header and the first row.
            if (magazines.isEmpty()) {
                empty.setVisibility(View.VISIBLE);
                header.setVisibility(View.GONE);
                row1.setVisibility(View.GONE);
            } else {
                empty.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                int magSize = magazines.size();
                row1.setVisibility(View.VISIBLE);
                // One LayoutParams instance, width by width + 12, is shared by every tile,
                // including the trailing add tile.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width + 12);
                // RTL locales put the gap on the left so spacing follows reading direction.
                if (AndroidUtil.isRtlLocale()) {
                    params.leftMargin = margin;
                } else {
                    params.rightMargin = margin;
                }
                params.topMargin = margin;
                for (int i = 0; i < magSize; i++) {
                    View magView = View.inflate(this, R.layout.content_drawer_magazine_item, null);
                    magView.setLayoutParams(params);
                    magView.requestLayout();
                    FLImageView imageView = (FLImageView) magView.findViewById(R.id.magazine_image);
                    FLStaticTextView textView = (FLStaticTextView) magView.findViewById(R.id.magazine_text);
                    Magazine magazine = magazines.get(i);
                    if (magazine.magazineImage != null) {
                        imageView.setForeground(imageView.getResources().getDrawable(R.drawable.content_item_badge));
                        imageView.setImage(magazine.magazineImage);
                    } else {
                        imageView.setForeground(null);
                        imageView.reset();
                        imageView.setBackgroundColor(getResources().getColor(R.color.black_opaque_80));
                    }
                    textView.setText(magazine.magazineKey);
                    String currentUserID = flipboardManager.currentUser.uid;
                    // Private magazines show the badge view as inflated. Public magazines by
                    // another author swap in the followed icon. The user's own public magazines
                    // show no badge.
                    if (magazine.magazineVisibility.equalsIgnoreCase("private")) {
                        ImageView privateButton = (ImageView) magView.findViewById(R.id.magazine_private_button);
                        privateButton.setVisibility(View.VISIBLE);
                    } else if (!magazine.author.authorId.equals(currentUserID)) {
                        ImageView privateButton = (ImageView) magView.findViewById(R.id.magazine_private_button);
                        privateButton.setImageResource(R.drawable.content_drawer_followed_icon);
                        privateButton.setVisibility(View.VISIBLE);
                    }
                    // Both holder values are the index i, which onMyFlipboardItemClicked reads as
                    // secondValue.
                    GridItemHolder holder = new GridItemHolder(GridItemHolder$GridItemType.MY_MAGAZINE_ITEM, i, i);
                    magView.setTag(holder);
                    // From i = 3 onwards the loop bound shrinks to at most 5. For example, with 8
                    // magazines, tiles 0–2 go to row one, tiles 3 and 4 go to row two, and the
                    // loop stops at i = 5.
                    if (i < 3) {
                        row1.addView(magView);
                    } else {
                        // the grid shows at most five magazines
                        magSize = magazines.size() < 5 ? magazines.size() : 5;
                        row2.addView(magView);
                        row2.setVisibility(View.VISIBLE);
                    }
                }
                // The trailing tile reuses the magazine item layout, with a dark background and
                // magazine_add_text shown.
                View addMagView = View.inflate(this, R.layout.content_drawer_magazine_item, null);

                FLImageView imageView = (FLImageView) addMagView.findViewById(R.id.magazine_image);
                imageView.setForeground(null);
                imageView.reset();
                imageView.setBackgroundColor(getResources().getColor(R.color.black_opaque_80));

                addMagView.setLayoutParams(params);
                imageView.requestLayout();

                FLStaticTextView textView = (FLStaticTextView) addMagView.findViewById(R.id.magazine_add_text);
                textView.setVisibility(View.VISIBLE);
                // Tapping this EDIT_OR_MORE_ITEM tile opens the full My Magazines page.
                GridItemHolder holder = new GridItemHolder(GridItemHolder$GridItemType.EDIT_OR_MORE_ITEM, 5, 5);
                addMagView.setTag(holder);

                // Above five magazines the tile reads see more and sits in row two. Otherwise it
                // is an add tile placed after the last magazine: row one for 1 or 2 magazines, row
                // two for 3 to 5.
                if (magazines.size() > 5) {
                    textView.setText(getResources().getString(R.string.my_magazines_see_more));
                    row2.addView(addMagView);
                } else {
                    textView.setText(getResources().getString(R.string.my_magazines_add));
                    if (magazines.size() < 3) {
                        row1.addView(addMagView);
                    } else {
                        row2.addView(addMagView);
                        row2.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Restores the state saved in onStop when the activity starts without a saved instance state
     * and the content drawer handler's login flag is set.
     *
     * @param savedInstanceState the state passed to onCreate
     */
    protected final void restorePendingState(Bundle savedInstanceState) {
        // Any one of these conditions skips the restore: a real saved state, no pending login, or
        // no parked bundle.
        if (savedInstanceState != null ||
                flipboardManager.getContentDrawerHandler().loginPending == false ||
                FlipboardManager.instance.savedBundle == null) {
            return;
        }
        onRestoreInstanceState(FlipboardManager.instance.savedBundle);
        // The parked bundle and the cached contentDrawerItems are cleared after use, so the state
        // is replayed at most once.
        FlipboardManager.instance.savedBundle = null;
        FlipboardManager.instance.contentDrawerItems = null;
    }

    /**
     * Pushes the flipboard page. Without a flipboard account it shows the login page. Otherwise it
     * shows a service page whose sections arrive through the section-list observer that
     * loadServiceSections creates.
     */
    public void onAccountHeaderClicked(View view) {
        View flipboardView;
        User user = FlipboardManager.instance.currentUser;
        if (user.hasNoFlipboardAccount()) {
            flipboardView = View.inflate(this, R.layout.fleipboard_login_drawer, null);
        } else {
            ConfigService service = FlipboardManager.instance.getConfigService("flipboard");
            ContentDrawerView serviceView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer_container, null);
            serviceView.setServiceId(service.serviceId);
            serviceView.setTitles(service.getDisplayTitle(), null);
            // A null header is passed here, unlike the folder case in onItemClick, which passes
            // the folder's header.
            loadServiceSections(serviceView, service, null);
            serviceView.showAccountButton();
            flipboardView = serviceView;
        }
        FLActionBar actionBar = (FLActionBar) flipboardView.findViewById(R.id.action_bar);
        actionBar.createHomeButton(true, false);
        pageFlipper.addAndShowView(flipboardView);
    }

    public void onAddSectionClicked(View v) {
        // The tag is the list item to add. It is cleared right away, so a second tap on the same
        // button finds null and does nothing.
        final ContentDrawerListItem tile = (ContentDrawerListItem) v.getTag();
        if (tile != null) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(400);
            v.startAnimation(animation);
            v.setVisibility(android.view.View.GONE);
            v.setTag(null);
            // fromListItem can return null, in which case no toast appears and nothing is added.
            final Section section = Section.fromListItem(tile);
            if (section != null) {
                FLToast.showToast(ContentDrawerActivity.this, getResources().getString(R.string.section_added));
                // The ContentDrawerActivity$4 task adds the section to the user and records it in
                // sections.
                FlipboardManager.instance.executeTask("ContentDrawerActivity:onAddSectionClicked", new ContentDrawerActivity$4(this, section));
            }
        }
    }

    public void onBrickClicked(View view) {
        ContentDrawerListItem item = (ContentDrawerListItem) view.getTag();
        Section section = Section.fromListItem(item);
        Bundle extras = new Bundle();
        extras.putString("source", "contentGuide");
        // should we have a new rootGroupIdentifier for this?
        extras.putString("rootGroupIdentifier", "contentBrick");
        openSection(section, extras);
    }

    /**
     * Asks to remove the magazine behind the tapped view; other items only show a failure toast.
     *
     * @param v view associated with this action
     */
    public void onRemoveButtonClicked(View v) {
        ContentDrawerListItem tag = (ContentDrawerListItem) v.getTag();
        if (tag instanceof ConfigSection) {
            final ConfigSection item = (ConfigSection) tag;
            final String key;
            // Only ConfigSection tags whose feedId matches one of the user's magazines get a
            // dialog. Other ConfigSections are ignored without a toast.
            if (item.feedId != null) {
                key = item.feedId;
                Magazine magazine = FlipboardManager.instance.currentUser.findMagazineByKey(key);
                if (magazine != null) {
                    FLAlertDialogFragment removeMagDialogFrag = new FLAlertDialogFragment();
                    removeMagDialogFrag.title = getString(R.string.remove_magazine_from_grid_title);
                    removeMagDialogFrag.message = Format.format(getString(R.string.remove_magazine_from_grid_text), magazine.magazineKey);
                    removeMagDialogFrag.setPositiveButtonRes(R.string.magazine_remove_button);
                    removeMagDialogFrag.setNegativeButtonRes(R.string.cancel_button);
                    // The dialog's onPositive callback (Remove) performs the removal.
                    removeMagDialogFrag.response = new ContentDrawerActivity$5(this, key, tag);
                    // This dialog uses the remove_account tag, the same tag as the account dialog
                    // in confirmRemoveAccount.
                    removeMagDialogFrag.showIfActive(this.fragmentManager, "remove_account");
                }
            }
        } else {
            FLToast.showFailureToast(this, Format.format(getString(R.string.a_remove_template), getString(R.string.account)));
        }
    }

    /**
     * Removes the section with id key from the user at once. If key also names an account service,
     * it then asks whether to log out of that service. Both the grid drag listener and the
     * magazine-removal dialog call it. A null key does nothing.
     */
    public final void confirmRemoveAccount(String key) {
        if (key != null) {
            FlipboardManager.instance.currentUser.removeSectionById(key);
            Account account = FlipboardManager.instance.currentUser.getAccountByService(key);
            if (account != null) {
                FLAlertDialogFragment removeAccountDialogFrag = new FLAlertDialogFragment();
                removeAccountDialogFrag.title = getString(R.string.remove_account_from_grid_title);
                removeAccountDialogFrag.message = Format.format(getString(R.string.remove_account_from_grid_text), FlipboardManager.instance.getConfigService(account.service.enabledByDefault).getDisplayTitle());
                removeAccountDialogFrag.setPositiveButtonRes(R.string.account_remove_button);
                removeAccountDialogFrag.setNegativeButtonRes(R.string.account_keep_button);
                // Confirming the dialog runs ContentDrawerActivity$6, which logs out of the
                // service named by key.
                removeAccountDialogFrag.response = new ContentDrawerActivity$6(this, key);
                removeAccountDialogFrag.showIfActive(this.fragmentManager, "remove_account");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        User user = FlipboardManager.instance.currentUser;
        // Clearing the listener and removing the observer stop the user from calling back into
        // this destroyed activity.
        user.magazineChangeListener = null;
        if (magazinesObserver != null) {
            user.removeObserver(magazinesObserver);
        }
        // Added sections are refreshed in one update request only when signed in, online and with
        // feeds not frozen; hidden sections are skipped. In any other case nothing is sent, and
        // the list is left as it was.
        if (user.isSignedIn() && sections != null && NetworkManager.instance.isNetworkUsable() && !FlipboardManager.instance.isFeedsFrozen()) {
            Flap$UpdateRequest request = FlipboardManager.instance.getFlap().createUpdateRequest(user, true, false);
            for (Section section : sections) {
                if (!section.hidden) {
                    request.addSection(section, null, null);
                }
            }
            request.start();
            sections = null;
        }
    }

    @Override
    protected void onStop() {
        // Every stop saves state into a fresh bundle and parks it on FlipboardManager for
        // restorePendingState, replacing any earlier bundle.
        Bundle savedInstanceState = new Bundle();
        onSaveInstanceState(savedInstanceState);
        FlipboardManager.instance.savedBundle = savedInstanceState;
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startUsageEvent(0);
    }

    /**
     * Starts a fresh navigation event. i seeds the tap count: 0 from onResume, or the carried
     * count when onItemClick restarts the event.
     */
    private void startUsageEvent(int i) {
        usageEvent = new UsageEvent("navigation");
        usageEvent.putAttribute("type", "drawerSelected");
        usageEvent.putAttribute("tap", i);
    }

    @Override
    protected void onPause() {
        finishUsageEvent();
        super.onPause();
    }

    private void finishUsageEvent() {
        if (usageEvent != null) {
            // Duration is the current time minus the event's time field. The reference is kept
            // after sending until the next startUsageEvent replaces it.
            usageEvent.duration = System.currentTimeMillis() - usageEvent.time;
            usageEvent.send();
        }
    }

    /**
     * Records the selection path on the usage event and starts the section's activity; offline it
     * only shows a toast. A section the user does not already hold is added as a detached section
     * before launch.
     */
    public final void openSection(Section section, Bundle bundle) {
        if (!NetworkManager.instance.isNetworkUsable()) {
            FLToast.showFailureToast(this, getString(R.string.network_not_reachable));
        } else {
            String sectionSource = getSelectionPathRoot();
            boolean serviceDetail = isAccountSelection();
            // Account selections are logged under Accounts with the section's service. Others use
            // the subclass's path root and no service.
            addSelectionPath(serviceDetail ? "Accounts" : sectionSource, section.getTitle(), section.getSectionId(), serviceDetail ? section.tocSection.service : null);
            Intent intent = section.getLaunchIntent(this, bundle);
            intent.putExtra("update_section_if_needed", true);
            // Tablets also run prepareNavigation and ask the launched activity to finish other
            // section activities.
            if (FlipboardApplication.instance.tabletMode) {
                prepareNavigation();
                intent.putExtra("should_finish_other_section_activites", true);
            }
            if (flipboardManager.currentUser.findSectionById(section.tocSection.remoteId) == null) {
                flipboardManager.currentUser.addDetachedSection(section);
            }
            startActivity(intent);
        }
    }

    /**
     * Stores source, display name and group id as a three-element selectionPath array, plus
     * service when one is given. Without a usage event it records nothing.
     */
    private void addSelectionPath(String source, String displayName, String groupId, String service) {
        if (usageEvent != null) {
            Object[] sources = new Object[3];
            sources[0] = source;
            sources[1] = displayName;
            sources[2] = groupId;
            usageEvent.putAttribute("selectionPath", sources);
            if (service != null) {
                usageEvent.putAttribute("service", service);
            }
        }
    }

    ////
    // starting other activities
    ////
    public void login(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void createAccount(View view) {
        Intent intent = new Intent(this, CreateAccountActivity.class);
        // Request code 7737 lets onActivityResult recognise the account-creation result.
        startActivityForResult(intent, 7737);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful account creation closes this drawer, while the superclass still receives
        // every result.
        if (requestCode == 7737 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void consume(View view) {

    }

    public void send(View view) {
        // The social card fragment is the one that onItemClick's notification case adds under the
        // social_card tag; nothing happens if it is gone.
        SocialCardFragment fragment = (SocialCardFragment) fragmentManager.findFragmentByTag("social_card");
        if (fragment != null) {
            fragment.send(view);
        }
    }

    /**
     * Trims the flipper toward the base page, then focuses the search button of whichever page is
     * current. It always returns true, reporting the request as handled.
     */
    @Override
    public boolean onSearchRequested() {
        if (!pageFlipper.isOnFirstChild()) {
            // For example, with five pages the first removal leaves the base and the top page, the
            // second removes none, and showPrevious plus the last removal leave only the base.
            if (pageFlipper.getChildCount() > 2) {
                pageFlipper.removeViews(1, pageFlipper.getChildCount() - 2);
                pageFlipper.setInAnimation(pageFlipper.getContext(), R.anim.popup_flipper_in_left);
                pageFlipper.setOutAnimation(pageFlipper.getContext(), R.anim.popup_flipper_out_left);
                pageFlipper.removeViews(1, pageFlipper.getChildCount() - 2);
                pageFlipper.showPrevious();
                pageFlipper.removeViews(1, pageFlipper.getChildCount() - 1);
            } else {
                pageFlipper.removeViewsAfterCurrent();
            }
        }
        View currentView = pageFlipper.getCurrentView();
        if (currentView != null) {
            View searchButton = currentView.findViewById(R.id.search_button);
            if (searchButton != null) {
                searchButton.requestFocus();
            }
        }
        return true;
    }

    /**
     * Routes a list-row tap. Collapsible rows launch their service, and rows with children push a
     * child page. Otherwise the item type decides: 4 opens a section, 5 shows an account page or
     * login, 9 expands a collapsed search list, 11 handles a notification, and 8 opens a feed or
     * folder.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ContentDrawerListItem listItem = (ContentDrawerListItem) adapterView.getAdapter().getItem(position);
        if (listItem.isCollapsible()) {
            if (listItem.getSectionTitle() != null) {
                FlipboardManager.instance.launchService(this, listItem.getSectionTitle(), true, null);
            }
        } else {
            if (usageEvent != null) {
                // The tap count increments when already positive and otherwise restarts at 1. For
                // example, 2 becomes 3 and 0 becomes 1.
                if (usageEvent.getAttribute("tap") != null && (Integer) usageEvent.getAttribute("tap") > 0) {
                    usageEvent.putAttribute("tap", new Integer(((Integer) usageEvent.getAttribute("tap")) + 1));
                } else {
                    usageEvent.putAttribute("tap", new Integer(1));
                }
            }
            if (listItem.getChildren() != null) {
                showItemView(listItem, true);
            } else {
                switch (listItem.getItemType()) {
                    case 4: {
                        Section section = Section.fromListItem(listItem);
                        Bundle extras = new Bundle();
                        extras.putString("source", "contentGuide");
                        extras.putString("rootGroupIdentifier", "contentItem");
                        openSection(section, extras);
                        break;
                    }

                    case 5: {
                        ConfigService service = (ConfigService) listItem;
                        // Services with an account get their own page. Others lead to the
                        // flipboard login page or to the service login activity.
                        Account account = FlipboardManager.instance.currentUser.getAccountByService(service.serviceId);
                        if (account != null) {
                            // The event is created if missing so the tap count can carry over. The
                            // current event is sent with an Accounts path, and a new one starts
                            // with the same count.
                            if (usageEvent == null) {
                                startUsageEvent(0);
                            }
                            int tapInt = usageEvent.getAttribute("tap") != null ? (Integer) usageEvent.getAttribute("tap") : 0;
                            addSelectionPath("Accounts", service.getDisplayTitle(), service.serviceId, service.getDisplayTitle());
                            finishUsageEvent();
                            startUsageEvent(tapInt);
                            ContentDrawerView flipboardView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer_container, null);
                            flipboardView.setServiceId(service.serviceId);
                            flipboardView.showAccountButton();

                            pageFlipper.addAndShowView(flipboardView);
                            FLActionBar actionBar = (FLActionBar) flipboardView.findViewById(R.id.action_bar);
                            actionBar.createHomeButton(true, false);

                            // enabledByDefault services load their sections. Others show the
                            // section-management template, with the display title filling all
                            // three slots.
                            if (service.enabledByDefault) {
                                loadServiceSections(flipboardView, service, null);
                            } else {
                                FLStaticTextView headerView = (FLStaticTextView) flipboardView.findViewById(R.id.empty_list_textview_brief);
                                headerView.setText(Format.format(getString(R.string.account_section_management_template_single), service.getDisplayTitle(), service.getDisplayTitle(), service.getDisplayTitle()));
                                flipboardView.hasContent = false;
                                flipboardView.findViewById(R.id.empty_list_header).setVisibility(View.VISIBLE);
                                flipboardView.findViewById(R.id.sticky_header_container).setVisibility(View.GONE);
                            }

                            flipboardView.setTitles(service.getDisplayTitle(), service.getSubtitle());
                            flipboardView.listView.setOnItemClickListener(this);
                            pageFlipper.setDisplayedChild(pageFlipper.indexOfChild(flipboardView));
                        } else {
                            // The flipboard login page is added without the push animation and
                            // shown directly.
                            if (service.serviceId.equals("flipboard")) {
                                View fleipLoginView = View.inflate(this, R.layout.fleipboard_login_drawer, null);
                                FLActionBar actionBar = (FLActionBar) fleipLoginView.findViewById(R.id.action_bar);
                                actionBar.createHomeButton(true, false);

                                pageFlipper.addView(fleipLoginView);
                                pageFlipper.setDisplayedChild(pageFlipper.indexOfChild(fleipLoginView));
                            } else {
                                // Other services need the network before their login activity
                                // starts with the service id and origin extras.
                                if (!NetworkManager.instance.isNetworkUsable()) {
                                    FLToast.showFailureToast(this, getString(R.string.network_not_reachable));
                                } else {
                                    Intent intent = new Intent(this, ServiceLoginActivity.class);
                                    intent.putExtra("service", service.serviceId);
                                    intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialPane");
                                    addSelectionPath("Accounts", service.getDisplayTitle(), service.serviceId, service.getDisplayTitle());
                                    prepareNavigation();
                                    startActivity(intent);
                                }
                            }
                        }
                        break;
                    }

                    case 9: {
                        ((FLSearchView$CollapsedItemList) listItem).expand();
                        break;
                    }

                    case 11: {
                        FeedItem item = (FeedItem) listItem;
                        // Follow notifications, and notifications without sub-items, open the
                        // first linked section directly. The rest show their first sub-item in a
                        // social card; that branch requires sectionLinks to have at least one
                        // entry.
                        if (item.itemType.equals("follow") || item.items == null || item.items.isEmpty()) {
                            if (item.sectionLinks != null && !item.sectionLinks.isEmpty()) {
                                FeedSectionLink link = item.sectionLinks.get(0);
                                final Section section = new Section(link);
                                flipboardManager.currentUser.addDetachedSection(section);
                                Bundle extras = new Bundle();
                                extras.putString("source", "contentGuide");
                                extras.putString("rootGroupIdentifier", "notifications");
                                // This path starts the activity itself instead of going through
                                // openSection's network check and selection path.
                                startActivity(section.getLaunchIntent(this, extras));
                            }
                        } else {
                            FeedSectionLink link = item.sectionLinks.get(0);
                            FeedItem top = item.items.get(0);
                            final Section section = new Section(link);
                            SocialCardFragment socialCardFragment = new SocialCardFragment();
                            socialCardFragment.setItem(top);
                            socialCardFragment.section = section;
                            socialCardFragment.showMainItem = true;
                            ViewGroup rootView = (ViewGroup) View.inflate(this, R.layout.push_from_right, null);
                            pageFlipper.addAndShowView(rootView);
                            // The fragment goes into the pushed page's holder under the
                            // social_card tag, which send looks up.
                            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                            transaction = transaction.add(R.id.push_from_right_holder, socialCardFragment, "social_card");
                            transaction.commit();
                        }
                        break;
                    }

                    case 8: {
                        SectionListItem folderListItem = (SectionListItem) listItem;
                        // Feed rows open their section directly. Folder rows with a header push a
                        // new page loaded with that header. Any other type does nothing.
                        if (folderListItem.type.equals("feed")) {
                            Section section = Section.fromListItem(listItem);
                            Bundle extras = new Bundle();
                            extras.putString("source", "contentGuide");
                            extras.putString("rootGroupIdentifier", "contentItem");
                            openSection(section, extras);
                        } else if ((folderListItem.type.equals("folder")) && folderListItem.header != null) {
                            ConfigService service = FlipboardManager.instance.getConfigService(folderListItem.service);
                            ContentDrawerView flipboardView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer_container, null);
                            flipboardView.listView.setOnItemClickListener(this);

                            FLActionBar actionBar = (FLActionBar) flipboardView.findViewById(R.id.action_bar);
                            actionBar.createHomeButton(true, false);

                            pageFlipper.addAndShowView(flipboardView);
                            loadServiceSections(flipboardView, service, folderListItem.header);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Pushes a page for a list item and returns the page now shown. An item titled like the
     * flipboard string reuses contentDrawerView after rebuilding the grid and header. Any other
     * item gets a fresh page holding its children.
     */
    protected final ContentDrawerView showItemView(ContentDrawerListItem listItem, boolean pushFromRight) {
        ContentDrawerView drawerView = (ContentDrawerView) View.inflate(this, R.layout.content_drawer_container, null);
        // The title match is case-insensitive against the localized flipboard string.
        if (listItem != null && listItem.getTitle() != null && listItem.getTitle().equalsIgnoreCase(getResources().getString(R.string.flipboard))) {
            populateGrid();
            updateAccountHeader();
            // In this branch the freshly inflated page is hidden and replaced by
            // contentDrawerView.
            drawerView.setVisibility(View.GONE);
            contentDrawerView.setTitles(listItem.getDisplayTitle(), listItem.getSubtitle());
            contentDrawerView.setServiceId(listItem.getSectionTitle());
            contentDrawerView.setEmptyMessage(null);
            showDrawerView(contentDrawerView, pushFromRight, false);
            drawerView = contentDrawerView;
        } else {
            // Type 3 items are ConfigFolders. A non-null url becomes the page title in place of
            // the display title.
            String startURL = listItem.getItemType() == 3 ? ((ConfigFolder) listItem).url : null;
            drawerView.setTitles(startURL == null ? listItem.getDisplayTitle() : startURL, listItem.getSubtitle());
            drawerView.setServiceId(listItem.getSectionTitle());
            FLActionBar actionBar = (FLActionBar) drawerView.findViewById(R.id.action_bar);
            actionBar.createHomeButton(true, false);
            drawerView.adapter.addItems(listItem.getChildren());
            drawerView.listView.setOnItemClickListener(this);
            // The base container is hidden whenever a child page is shown over it.
            if (contentDrawerView != null) {
                contentDrawerView.setVisibility(View.GONE);
            }
            if (listItem.getItemType() == 3) {
                ConfigFolder folder = (ConfigFolder) listItem;
                // The favorites folder gets no empty message, and it shows the action button
                // unless its title matches the flipboard string.
                if (folder.id != null && folder.id.equals(favoritesId)) {
                    drawerView.setEmptyMessage(null);
                    if (!(listItem.getTitle().equalsIgnoreCase(getResources().getString(R.string.flipboard)))) {
                        drawerView.showActionButton();
                    }
                }
            }
            // pushFromRight animates in with addAndShowView; otherwise the page is added and
            // jumped to directly.
            if (pushFromRight) {
                pageFlipper.addAndShowView(drawerView);
            } else {
                pageFlipper.addView(drawerView);
                pageFlipper.setDisplayedChild(pageFlipper.indexOfChild(drawerView));
            }
        }
        return drawerView;
    }

    /**
     * Shows a page above the base. reset removes every child, the base included. Otherwise the
     * children after index 0 are removed first; for example, four children drop to one before the
     * new page is added.
     */
    public final void showDrawerView(ContentDrawerView drawerView, boolean pushFromRight, boolean reset) {
        FLActionBar actionBar = (FLActionBar) drawerView.findViewById(R.id.action_bar);
        actionBar.createHomeButton(true, false);

        if (reset) {
            pageFlipper.removeAllViews();
        } else {
            if (pageFlipper.getChildCount() > 1) {
                pageFlipper.removeViews(1, pageFlipper.getChildCount() - 1);
            }
        }
        if (pushFromRight) {
            pageFlipper.addAndShowView(drawerView);
        } else {
            pageFlipper.addView(drawerView);
            pageFlipper.setDisplayedChild(pageFlipper.indexOfChild(drawerView));
        }
    }

    /**
     * Rebuilds the top-level flipboard folder page after a restore, filling the folder's children
     * from the handler when they are missing or empty. The folder's pages above the base are
     * dropped first.
     */
    protected final void restoreItemView(int folderSection) {
        ContentDrawerHandler handler = flipboardManager.getContentDrawerHandler();
        if (handler.flipboardFolder.children == null || handler.flipboardFolder.children.isEmpty()) {
            handler.flipboardFolder.children = handler.buildTopLevelItems();
        }
        ContentDrawerListItem item = handler.flipboardFolder;
        if (item.getChildren() != null) {
            if (pageFlipper.getChildCount() > 1) {
                pageFlipper.removeViews(1, pageFlipper.getChildCount() - 1);
            }
            ContentDrawerView view = showItemView(item, false);
            // folderSection above 1 selects the row counted back from the end. For example, 20
            // rows and folderSection 3 select row 17.
            if (folderSection > 1) {
                view.listView.setSelection(view.listView.getCount() - folderSection);
            }
        }
    }

    /**
     * Requests the service's section list for the current user. ContentDrawerActivity$7 applies
     * the result to the given page, or shows its empty message on failure.
     */
    private void loadServiceSections(ContentDrawerView flipboardView, ConfigService service, String header) {
        User user = FlipboardManager.instance.currentUser;
        FlipboardManager.instance.getFlap().fetchSectionList(user, service, header, new ContentDrawerActivity$7(this, flipboardView, service));
    }

    /**
     * Logs out of the service and removes every page after the current one.
     */
    public void removeServiceView(String serviceId) {
        FlipboardManager.instance.logout(serviceId);
        pageFlipper.removeViewsAfterCurrent();

    }

    @Override
    public final String getActivityUsageId() {
        return "content_guide";
    }

    /**
     * Root label that openSection records when isAccountSelection returns false.
     */
    protected abstract String getSelectionPathRoot();

    /**
     * When true, openSection logs under Accounts and attaches the section's service.
     */
    protected abstract boolean isAccountSelection();

    public static void openContentDrawer(android.app.Activity activity) {
        openContentDrawer(activity, false);
    }

    public static void openContentDrawerOnAccount(android.app.Activity activity) {
        openContentDrawer(activity, true);
    }

    /**
     * Opens the drawer on favorites with the position as an extra. Unlike openContentDrawer, it
     * logs no openedContentGuide event.
     */
    public static void openFavorites(android.app.Activity activity, int position) {
        Intent intent = createDrawerIntent(activity);
        intent.putExtra("open_in_favorites", true);

        intent.putExtra("favorites_position", position);

        startDrawerActivity(activity, intent);
    }

    public static void openNotifications(android.app.Activity activity) {
        Intent intent = createDrawerIntent(activity);
        intent.putExtra("open_in_notifications", true);
        startDrawerActivity(activity, intent);
    }

    public static void openSearch(android.app.Activity activity) {
        Intent intent = createDrawerIntent(activity);
        intent.putExtra("search_requested", true);
        startDrawerActivity(activity, intent);
    }

    public static void openAccount(android.app.Activity activity) {
        Intent intent = createDrawerIntent(activity);
        UsageManager.instance.logEventLocally("openedContentGuide");
        intent.putExtra("open_in_account", true);
        // Among these helpers, only openAccount sets NEW_TASK and SINGLE_TOP on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startDrawerActivity(activity, intent);
    }

    public static void openContentDrawer(android.app.Activity activity, boolean folderAccount) {
        Intent intent = createDrawerIntent(activity);
        UsageManager.instance.logEventLocally("openedContentGuide");
        if (folderAccount) {
            intent.putExtra("open_in_account", true);
        }
        startDrawerActivity(activity, intent);
    }

    /**
     * tabletMode chooses between the tablet and phone drawer activity classes.
     */
    private static Intent createDrawerIntent(android.app.Activity activity) {
        return new Intent(activity, FlipboardApplication.instance.tabletMode ?
                ContentDrawerTabletActivity.class :
                ContentDrawerPhoneActivity.class);
    }

    private static void startDrawerActivity(android.app.Activity activity, Intent intent) {
        // Callers that are a FeedActivity with a section pass that section's remoteId as the
        // origin.
        if (activity instanceof FeedActivity) {
            FeedActivity section = ((FeedActivity) activity);
            if (section.section != null) {
                intent.putExtra("extra_origin_section_id", section.section.tocSection.remoteId);
            }
        }
        activity.startActivity(intent);
        // Tablets override the enter transition with content_drawer_slide_in.
        if (FlipboardApplication.instance.tabletMode) {
            activity.overridePendingTransition(R.anim.content_drawer_slide_in, -1);
        }
    }

    /**
     * Builds its own intent instead of using createDrawerIntent, so no origin section extra and no
     * tablet transition are applied. The profile path also opens favorites.
     */
    public static void openSelectionPath(Activity from, String path) {
        UsageManager.instance.logEventLocally("openedContentGuide");
        Class<?> clz = FlipboardApplication.instance.tabletMode ? ContentDrawerTabletActivity.class : ContentDrawerPhoneActivity.class;
        Intent intent = new Intent(from, clz);
        if (path.equals("profile")) {
            intent.putExtra("open_in_favorites", true);
        }
        intent.putExtra("selection_path", path);
        from.startActivity(intent);
    }

}
