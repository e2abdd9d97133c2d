/*
 * Phone activity for the content drawer: a stack of drawer pages in the inherited pageFlipper, a
 * header with a filter bar, and a search overlay that slides in over them. onCreate wires the
 * views, registers an observer with the content drawer handler, and then applies intent extras;
 * onNewIntent applies them again for later intents. openSearch and closeSearch swap the header and
 * filter bar for the search overlay using 300 ms slides. onBackPressed closes search, leaves edit
 * mode or removes pages before it finishes the activity. The current page is saved to the Bundle
 * plus a list kept on FlipboardManager.instance, and rebuilt from both on restore.
 */
package flipboard.activities;

import flipboard.app.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import flipboard.gui.ContentDrawerView;
import flipboard.gui.EditableListView;
import flipboard.gui.FLButton;
import flipboard.gui.FLEditText;
import flipboard.gui.FLSearchView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.objs.ConfigFolder;
import flipboard.objs.ConfigSection;
import flipboard.objs.ContentDrawerListItem;
import flipboard.service.Account;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.ContentDrawerHandler$ContentDrawerHandlerMessage;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * The content drawer on the phone. This is a container for a bunch of
 * <code>ContentDrawerView</code>s.
 *
 * @see ContentDrawerView
 */
public class ContentDrawerPhoneActivity extends ContentDrawerActivity {

    /**
     * Package-private so the search animation listener can hide the header and filter bar when the
     * slide ends; openSearch and closeSearch read the header's visibility to tell whether search
     * is open.
     */
    View headerView;
    View filterBar;
    /**
     * The root drawer page from the layout; search hides and restores its list, and showItems
     * fills its adapter.
     */
    private ContentDrawerView drawerView;
    protected FLSearchView searchView;
    /**
     * Visible only while search is open; onBackPressed checks its visibility first.
     */
    protected View searchOverlay;
    protected FLEditText searchEdit;
    /**
     * Set in onCreate and removed in onDestroy; stays null when onCreate skips setup because the
     * activity is finishing.
     */
    private Observer<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object> drawerObserver;

    /**
     * Bundle keys that onSaveInstanceState writes for the current drawer page and
     * onRestoreInstanceState reads back; the presence of the title key marks that a page was
     * saved.
     */
    private final String stateTitle = "state_title";
    private final String stateDescription = "state_description";
    private final String stateEdit = "state_edit";
    private final String stateLogout = "state_logout";
    private final String stateService = "state_service";
    private final String stateHasContent = "state_has_content";
    private final String stateNoContentText = "state_no_content_text";
    private final String statePageKey = "state_pagekey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.content_drawer);
        super.onCreate(savedInstanceState);
        // If the superclass onCreate already finished the activity, no views are looked up and the
        // view fields stay null.
        if (!isFinishing()) {
            drawerView = (ContentDrawerView) findViewById(R.id.content_drawer_view);
            headerView = findViewById(R.id.content_drawer_header);
            FLActionBar actionBar = (FLActionBar) headerView.findViewById(R.id.fl_action_view);
            actionBar.createHomeButton(true, false);
            filterBar = findViewById(R.id.filter_view);
            searchView = (FLSearchView) findViewById(R.id.search_view);
            Intent startIntent = getIntent();
            // The origin section extra is optional; the search view gets it only when the start
            // intent carries one.
            if (startIntent != null) {
                String originSectionId = startIntent.getStringExtra("extra_origin_section_id");
                if (originSectionId != null) {
                    searchView.setOriginSectionId(originSectionId);
                }
            }
            searchView.setSearchViewListener(new ContentDrawerPhoneActivity$1(this));
            searchOverlay = findViewById(R.id.search_layout);
            searchEdit = (FLEditText) findViewById(R.id.search_edit);
            searchEdit.clearFocus();
            searchEdit.setOnClickListener(new ContentDrawerPhoneActivity$2(this));
            drawerObserver = new ContentDrawerPhoneActivity$3(this);
            // The observer is removed in onDestroy; without that the handler would keep this
            // activity alive after it closes. It gets the top level now, or once it is loaded.
            flipboardManager.getContentDrawerHandler().observeTopLevel(drawerObserver);

            restorePendingState(savedInstanceState);

            // Start-intent extras can jump straight to favorites, notifications, account or
            // search; see handleIntent.
            handleIntent(getIntent());

            // In the Feed_First root style the filter bar and search view are hidden.
            if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First) {
                filterBar.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume stamps the search view with the current wall-clock time in milliseconds.
        searchView.setActiveTimeInMills(System.currentTimeMillis());
    }

    /**
     * The top-level observer task calls this on the main thread; it replaces the root drawer
     * list's items and makes this activity the handler for item taps.
     */
    final void showItems(List<ContentDrawerListItem> freshItems) {
        Account account = flipboardManager.currentUser.getAccountByService("flipboard");
        Log logger = log;
        Object[] logArgs = {account};
        drawerView.adapter.setItems(freshItems);
        drawerView.listView.setOnItemClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Only one extra takes effect, checked in this order: favorites, notifications, account, then
     * search. With both open_in_favorites and search_requested true, for example, the flipper is
     * cleared, the favorites view is restored and no search opens. The first three clear every
     * flipper page before showing their target.
     */
    private void handleIntent(Intent intent) {
        Bundle b = intent.getExtras();
        if (b != null) {
            boolean favorites = b.getBoolean("open_in_favorites", false);
            boolean notifications = b.getBoolean("open_in_notifications", false);
            boolean account = b.getBoolean("open_in_account", false);
            boolean search = b.getBoolean("search_requested", false);
            if (favorites) {
                pageFlipper.removeAllViews();
                // favorites_position defaults to 1 when the extra is absent.
                restoreItemView(b.getInt("favorites_position", 1));
            } else if (notifications) {
                pageFlipper.removeAllViews();
                ContentDrawerHandler contentDrawerHandler = FlipboardManager.instance.getContentDrawerHandler();
                // The notifications folder is made to exist before it is shown.
                contentDrawerHandler.ensureNotificationsFolder();
                showItemView(contentDrawerHandler.notificationsFolder, false);
            } else if (account) {
                pageFlipper.removeAllViews();
                restoreItemView(0);
            } else if (search) {
                String term = b.getString("search_term");
                // A search request without a search_term is ignored.
                if (term != null) {
                    openSearch(term);
                }
            }
        }
    }

    @Override
    protected final void onResumeExtra() {
        super.onResumeExtra();
        // Hints are shown only when the current page is a drawer view.
        View currentChild = pageFlipper.getCurrentView();
        if (currentChild instanceof ContentDrawerView) {
            ((ContentDrawerView) currentChild).showHints();
        }
    }

    public void compose(View v) {
        Intent composeIntent = new Intent(ContentDrawerPhoneActivity.this, ComposeActivity.class);
        startActivity(composeIntent);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // retain the current view
        if (!pageFlipper.isOnFirstChild() && pageFlipper.getCurrentView() instanceof ContentDrawerView) {
            // Only a drawer page past the first is saved; nothing is written for the root page.
            ContentDrawerView view = (ContentDrawerView) pageFlipper.getCurrentView();
            // The title is written even when null, because the presence of its key is what tells
            // restore that a page was saved.
            state.putString(stateTitle, view.title);
            state.putString(stateDescription, view.subtitle);
            state.putBoolean(stateEdit, view.actionVisible);
            state.putBoolean(stateLogout, view.accountActionShown);
            state.putBoolean(stateHasContent, view.hasContent);
            // The empty-state label text is needed only when the page has no content, so it is
            // saved only then.
            if (!view.hasContent) {
                state.putString(stateNoContentText,
                        ((FLStaticTextView) view.findViewById(R.id.empty_grid_label)).getText().toString());
            }
            state.putString(stateService, view.serviceId);
            if (null != view.pageKey) {
                state.putString(statePageKey, view.pageKey);
            }
            // The items do not go into this Bundle, so they are parked on the FlipboardManager
            // singleton; restore reads them back for pages that are neither the services page nor
            // the magazines page.
            FlipboardManager.instance.contentDrawerItems = view.adapter.getItems();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        // Runs only when onSaveInstanceState stored a page; otherwise only the superclass restore
        // runs.
        if (state.containsKey(stateTitle)) {
            // A fresh drawer page is inflated and filled from the saved values.
            ContentDrawerView cdv = (ContentDrawerView) View.inflate(this, R.layout.content_drawer_view, null);
            FLActionBar actionBar = (FLActionBar) cdv.findViewById(R.id.fl_action_view);
            actionBar.createHomeButton(true, false);
            cdv.setTitles(state.getString(stateTitle), state.getString(stateDescription));
            cdv.listView.setOnItemClickListener(this);
            // The saved title picks the item source. The services title reloads the handler's
            // services. The magazines title, matched case-insensitively, reuses the inherited
            // contentDrawerView. Any other title uses the list parked on
            // FlipboardManager.instance.
            if (getResources().getString(R.string.content_drawer_services_title).equals(state.getString(stateTitle))
                    && FlipboardManager.instance.getContentDrawerHandler().services != null) {
                cdv.setItems(FlipboardManager.instance.getContentDrawerHandler().services.getChildren());
            } else if (state.getString(stateTitle) != null &&
                    state.getString(stateTitle).equalsIgnoreCase(getResources().getString(R.string.content_drawer_magazines_title))) {
                // The magazines path shows the inherited contentDrawerView and returns here, so
                // the inflated page is hidden and never added, and the superclass restore below is
                // not reached.
                populateGrid();
                updateAccountHeader();
                cdv.setVisibility(View.GONE);
                contentDrawerView.setTitles(state.getString(stateTitle), state.getString(stateDescription));
                contentDrawerView.setServiceId(state.getString(stateService));
                contentDrawerView.setEmptyMessage(null);
                showDrawerView(contentDrawerView, false, true);
                return;
            } else {
                cdv.setItems(FlipboardManager.instance.contentDrawerItems);
            }
            cdv.setServiceId(state.getString(stateService));
            cdv.setPageKey(state.getString(statePageKey));
            // If both flags are true, the edit button wins and the account button is not shown.
            if (state.containsKey(stateEdit) && state.getBoolean(stateEdit)) {
                cdv.showActionButton();
            } else if (state.containsKey(stateLogout) && state.getBoolean(stateLogout)) {
                cdv.showAccountButton();
            }
            cdv.setHasContent(state.getBoolean(stateHasContent));
            // An empty page gets the saved label text and the empty image, and its action button
            // is hidden.
            if (!cdv.hasContent) {
                ((FLStaticTextView) cdv.findViewById(R.id.empty_grid_label)).setText(state.getString(stateNoContentText));
                cdv.findViewById(R.id.empty_imageview).setVisibility(View.VISIBLE);
                cdv.findViewById(R.id.fl_action_button).setVisibility(View.GONE);
            }

            // The restored page becomes the flipper's only child.
            pageFlipper.removeAllViews();
            pageFlipper.addView(cdv);
            // Animations are cleared so showNext switches pages without a slide.
            pageFlipper.setInAnimation(null);
            pageFlipper.setOutAnimation(null);
            pageFlipper.showNext();
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code and result code are handled here; any other pair gets just the
        // superclass handling.
        if (requestCode == 12345
                && resultCode == 1) {
            // The page at flipper index 1 is updated; if there is no second page, nothing happens.
            ContentDrawerView currentDrawerView = (ContentDrawerView) pageFlipper.getChildAt(1);
            if (currentDrawerView == null) {
                return;
            }
            ContentDrawerHandler contentDrawerHandler = FlipboardManager.instance.getContentDrawerHandler();
            // The first folder item (type 3) whose title5 is "featured" supplies the new items and
            // titles, and the loop stops there; with no match the page is left as it is.
            for (ContentDrawerListItem item : contentDrawerHandler.drawerItems) {
                if (item.getItemType() == 3) {
                    ConfigFolder folder = (ConfigFolder) item;
                    if (folder.title5 != null &&
                            folder.title5.equals("featured")) {
                        currentDrawerView.adapter.setItems(item.getChildren());
                        currentDrawerView.setTitles(item.getTitle(), item.getDetail());
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void prepareNavigation() {
        // Navigation from this drawer just closes the activity.
        finish();
    }

    /**
     * Toggles edit mode on the current page's list and flips the button label between edit and
     * done. The view must be an FLButton and the current page a ContentDrawerView, or the casts
     * throw.
     */
    public void onEditClicked(View view) {
        FLButton btn = (FLButton) view;
        EditableListView listView = ((ContentDrawerView) pageFlipper.getCurrentView()).listView;
        if (listView.editing) {
            listView.setEditing(false);
            btn.setText(R.string.edit);
        } else {
            listView.setEditing(true);
            btn.setText(R.string.done);
        }
    }

    @Override
    public void onRemoveButtonClicked(View view) {
        super.onRemoveButtonClicked(view);
        // The tag must be a ConfigSection; only one whose feedId is null is also taken out of the
        // current page's adapter here, after the superclass handling.
        if (view != null && view.getTag() != null) {
            if (((ConfigSection) view.getTag()).feedId == null) {
                ContentDrawerListItem folder = (ContentDrawerListItem) view.getTag();
                ContentDrawerView currentDrawerView = (ContentDrawerView) pageFlipper.getCurrentView();
                currentDrawerView.adapter.removeItem(folder);
            }
        }
    }

    /**
     * Opens search only when the header is showing, so a second call while search is open does
     * nothing. The header and filter bar slide up by the header's height over 300 ms while the
     * overlay slides up from that distance below. For a 120 px header, both bars move from 0 to
     * -120 and the overlay from 120 to 0.
     */
    public final void openSearch(String term) {
        if (headerView.getVisibility() == View.VISIBLE) {
            // The drawer list is hidden at once; closeSearch shows it again.
            drawerView.listView.setVisibility(View.GONE);
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            TranslateAnimation anim = new TranslateAnimation(
                    0, 0,
                    0, -headerView.getHeight());
            anim.setDuration(300);
            anim.setInterpolator(interpolator);
            anim.setFillBefore(true);
            headerView.startAnimation(anim);
            TranslateAnimation animBar = new TranslateAnimation(
                    0, 0,
                    0, -headerView.getHeight());
            animBar.setDuration(300);
            animBar.setInterpolator(interpolator);
            filterBar.startAnimation(animBar);
            searchEdit.clearFocus();
            // Only the header animation carries the listener, so the final visibility changes and
            // the query hand-off happen once.
            anim.setAnimationListener(new ContentDrawerPhoneActivity$4(this, term));
            TranslateAnimation anim2 = new TranslateAnimation(
                    0, 0,
                    headerView.getHeight(), 0);
            anim2.setDuration(300);
            anim2.setInterpolator(interpolator);
            anim2.setFillBefore(true);
            searchOverlay.startAnimation(anim2);
        }
    }

    /**
     * Closes search only when the header is hidden. The header, filter bar and list slide down
     * from minus the header's height into place and are made visible at once, while the overlay is
     * hidden without animation.
     */
    public final void closeSearch() {
        if (headerView.getVisibility() == View.GONE) {
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            TranslateAnimation anim = new TranslateAnimation(
                    0, 0,
                    -headerView.getHeight(), 0);
            anim.setDuration(300);
            anim.setInterpolator(interpolator);
            headerView.startAnimation(anim);
            headerView.setVisibility(View.VISIBLE);

            TranslateAnimation filterAnim = new TranslateAnimation(
                    0, 0,
                    -headerView.getHeight(), 0);
            filterAnim.setDuration(300);
            filterAnim.setInterpolator(interpolator);
            filterBar.startAnimation(filterAnim);
            filterBar.setVisibility(View.VISIBLE);

            searchEdit.clearFocus();

            TranslateAnimation anim2 = new TranslateAnimation(
                    0, 0,
                    -headerView.getHeight(), 0);
            anim2.setDuration(300);
            anim2.setInterpolator(interpolator);
            drawerView.listView.startAnimation(anim2);
            drawerView.listView.setVisibility(View.VISIBLE);
            searchOverlay.setVisibility(View.GONE);
        }
        // Runs even when search was not open: if the list is showing another adapter, the drawer's
        // own adapter is put back.
        ContentDrawerView drawer = drawerView;
        if (drawer.listView.getAdapter() != drawer.adapter) {
            drawer.listView.setAdapter(drawer.adapter);
        }
    }

    @Override
    protected final String getSelectionPathRoot() {
        // Assumes the current page is a ContentDrawerView, whose title becomes the root of the
        // selection path.
        return ((ContentDrawerView) pageFlipper.getCurrentView()).title;
    }

    @Override
    protected final boolean isAccountSelection() {
        return false;
    }

    @Override
    public final void removeServiceView(String serviceName) {
        super.removeServiceView(serviceName);
        // After the superclass removes the service, the current page is reloaded with the
        // handler's services, or with an empty list when the handler has none, and a task is
        // posted to that page's list.
        ContentDrawerView telecoDrawerView = (ContentDrawerView) pageFlipper.getCurrentView();
        List<ContentDrawerListItem> services;
        if (FlipboardManager.instance.getContentDrawerHandler().services != null) {
            services = FlipboardManager.instance.getContentDrawerHandler().services.getChildren();
        } else {
            services = new ArrayList<ContentDrawerListItem>();
        }
        if (telecoDrawerView != null && telecoDrawerView.adapter != null) {
            telecoDrawerView.adapter.setItems(services);
            telecoDrawerView.listView.post(new ContentDrawerPhoneActivity$5(this, telecoDrawerView));
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go first to an open search, then to a list in edit mode, then to page
        // removal; only a press that none of these handle finishes the activity.
        boolean handled = true;
        if (searchOverlay.getVisibility() == View.VISIBLE) {
            // The search view may consume back itself; if it does not, search is closed and the
            // press still counts as handled.
            handled = searchView.onBackPressed();
            if (!handled) {
                closeSearch();
                handled = true;
            }
        } else {
            View view = pageFlipper.getChildAt(pageFlipper.getDisplayedChild());
            // if it's edit allow back to close it.
            if (view instanceof ContentDrawerView && ((ContentDrawerView) view).listView != null && ((ContentDrawerView) view).listView.editing) {
                // Leaving edit mode goes through onEditClicked so the button label flips back;
                // without an action button, the pages after the current one are removed instead.
                if (((ContentDrawerView) view).actionButton != null) {
                    onEditClicked(((ContentDrawerView) view).actionButton);
                } else {
                    pageFlipper.removeViewsAfterCurrent();
                }
            } else if (pageFlipper.isOnFirstChild() || pageFlipper.getChildCount() <= 0) {
                handled = false;
            } else {
                pageFlipper.removeViewsAfterCurrent();
            }
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The observer is null when onCreate skipped setup, so it is removed only when both it and
        // the handler exist.
        if (drawerObserver != null && flipboardManager.getContentDrawerHandler() != null) {
            flipboardManager.getContentDrawerHandler().removeObserver(drawerObserver);
        }
        super.onDestroy();
    }
}
