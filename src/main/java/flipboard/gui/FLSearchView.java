/*
 * Search screen that turns typed text into list results through a small state machine. Text edits,
 * the debounce timer, the Enter key and search callbacks all become FLSearchView$Input values that
 * processInput handles. processInput moves the state among IDLE, DELAYING, SEARCHING and DONE,
 * then switches between the results list and the popular-searches panel. Callbacks from the search
 * manager arrive through postInput on the main thread and count only if they come from the current
 * observer while searching. Rows are ordered by this class's Comparator, and remote results are
 * grouped by author, with overflow folded into a collapsed row; onFinishInflate must run before
 * any input because it builds the adapters and fixed rows.
 */
package flipboard.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.MainActivity;
import flipboard.activities.SectionTabletActivity;
import flipboard.app.R;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.objs.ConfigPopularSearches;
import flipboard.objs.ConfigPopularSearches$Category;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.objs.SearchResult;
import flipboard.objs.SearchResultCategory;
import flipboard.objs.SearchResultHeader;
import flipboard.objs.SearchResultHeader$HeaderType;
import flipboard.objs.SearchResultItem;
import flipboard.objs.UsageEventV2$SectionNavFrom;
import flipboard.service.FLSearchManager;
import flipboard.service.FLSearchManager$LocalSearchObserver;
import flipboard.service.FLSearchManager$LocalSearchableItem;
import flipboard.service.FLSearchManager$SearchType;
import flipboard.service.Flap;
import flipboard.service.Flap$SearchObserver;
import flipboard.service.Flap$SearchRequest;
import flipboard.service.Flap$SearchType;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class FLSearchView extends FLRelativeLayout implements TextWatcher, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, Comparator {
    /**
     * Bundle key that saveState writes the query text under and restoreState reads it back from.
     */
    public static String SEARCH_TEXT_KEY = "search_text";
    public static final Log LOG = Log.getLogger("flsearchview");
    protected ViewFlipper viewFlipper;
    /**
     * Placeholder row appended while results are pending and removed when a medium search
     * completes.
     */
    protected ContentDrawerListItem loadingItem;
    protected View popularSearchesView;
    protected EditText searchField;
    protected Flap$SearchObserver searchObserver;
    protected FLSearchManager$LocalSearchObserver localSearchObserver;
    protected FlipboardActivity activity;
    /**
     * A single row reused for every query. TEXT_CHANGED rewrites its title, search text and ids,
     * while onFinishInflate sets its subtitle, icon label and service once.
     */
    protected SearchResult queryItem;
    /**
     * Row offering a full web search. SEARCH_COMPLETE appends it once a medium search has accepted
     * 15 or more results.
     */
    protected FLSearchView$SearchResultAction searchAction;
    /**
     * Section header placed first in the list for each classic query.
     */
    protected ContentDrawerListItemHeader topHeader;
    /**
     * Milliseconds. logSearchExit divides it by 1000 and uses it as the duration start whenever it
     * is later than lastTypedTime.
     */
    public long activeTimeInMills = 0;
    /**
     * Read from flipboard_settings at inflation. When it is set, queries that do not start with @
     * or # skip local search and use Medium2 search with the categorized SearchListAdapter.
     */
    private boolean newSearchEnabled;
    /**
     * Read once when the view is built. It decides which activity class clicks are cast to and
     * whether the popular-searches panel is built (TOC only).
     */
    private final FlipboardManager$RootScreenStyle screenStyle = FlipboardManager.instance.getRootScreenStyle();
    private List<String> searchQueries;
    private String originSectionId;
    protected FLSearchManager searchManager;
    /**
     * The pending debounce task. cancelDelayTimer cancels it and nulls it, so at most one task is
     * scheduled from here at a time.
     */
    TimerTask delayTimer;
    /**
     * Starts as IDLE. processInput compares the value before and after each input to decide which
     * panel to show.
     */
    FLSearchView$State state = FLSearchView$State.IDLE;

    /**
     * List shown when the state returns to IDLE under Feed_First or TAB; null means the list is
     * cleared instead.
     */
    List<ContentDrawerListItem> defaultItems;
    /**
     * Remote-result groups keyed by author, cleared for each new query.
     */
    Map<String, FLSearchView$CollapsedItemList> collapsedLists;
    /**
     * Query categories that already have a Top header, so each category gets only one.
     */
    HashSet<String> categoryNames;

    private EditableListView listView;
    /**
     * Backs the classic results list. listView switches to searchAdapter when categorized results
     * arrive, and clearSearchResults switches it back.
     */
    ContentDrawerListItemAdapter<ContentDrawerListItem> itemAdapter;
    SearchListAdapter searchAdapter;

    final int collapseThreshold = 3;
    final int headerCount = 3;
    final int maxCollapsedCount = 4;

    /**
     * Ids of the current local results, replaced on each LOCAL_SEARCH_COMPLETE. Remote results
     * whose id is in this set are skipped, and accepted medium results add their id to it.
     */
    HashSet<String> localResultIds;
    /**
     * Number of leading rows placed before remote results: the top header, the query row, the
     * local results and, once a medium search completes, its accepted results. logSearchExit uses
     * it to classify clicked positions.
     */
    int resultCount = 0;
    /**
     * Medium results accepted for the current query; SEARCH_ONE_RESULT stops accepting them at 4.
     */
    int mediumResultCount = 0;

    /**
     * The latest time stamp (in seconds) at which the user typed a non-empty query
     */
    long lastTypedTime = 0;

    /**
     * Told to close the search when the back key is pressed on the popular panel; if it is null,
     * that back press is not consumed.
     */
    FLSearchView$FLSearchViewListener searchViewListener;

    public FLSearchView(Context context) {
        this(context, null);
    }

    public FLSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates search_screen into this view and creates the search manager and both observers. The
     * context must be a FlipboardActivity or the cast fails. Child views are looked up later, in
     * onFinishInflate.
     */
    public FLSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_screen, this, true);

        FlipboardActivity activity = ((FlipboardActivity) context);
        searchManager = new FLSearchManager(activity);

        searchObserver = new FLSearchView$1(this);

        localSearchObserver = new FLSearchView$2(this);
    }

    /**
     * Handles taps in whichever adapter listView currently shows. Classic rows open a section,
     * expand a group or run the web search. Categorized rows request more results, are ignored if
     * they are headers, or open a section.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Adapter a = adapterView.getAdapter();
        if (a instanceof ContentDrawerListItemAdapter) {
            ContentDrawerListItem item = (ContentDrawerListItem) a.getItem(position);

            // Type 7 rows are treated as SearchResult, 9 as a collapsed group and 13 as the
            // web-search row. Every other type falls through the switch and does nothing.
            switch (item.getItemType()) {
                case 7:
                    SearchResult searchResult = (SearchResult) item;

                    Section section = Section.fromListItem(item);
                    // Logged before the activity navigates away; the position decides the exit
                    // path that logSearchExit reports.
                    logSearchExit(searchResult, position, true);

                    Bundle extras = new Bundle();
                    extras.putString("source", "search");
                    extras.putString("originSectionIdentifier", originSectionId);

                    // The activity cast follows the root screen style, and the extras bundle is
                    // used only in the ContentDrawerActivity branch.
                    if (screenStyle == FlipboardManager$RootScreenStyle.Feed_First) {
                        ((SectionTabletActivity) activity).showSection(section, UsageEventV2$SectionNavFrom.search.toString());
                    } else if (screenStyle == FlipboardManager$RootScreenStyle.TAB) {
                        ((MainActivity) activity).openSection(section, UsageEventV2$SectionNavFrom.search.toString());
                    } else {
                        ((ContentDrawerActivity) activity).openSection(section, extras);
                    }
                    break;

                case 9:
                    ((FLSearchView$CollapsedItemList) item).expand();
                    break;

                case 13:
                    FLSearchView$SearchResultAction action = (FLSearchView$SearchResultAction) item;
                    // Whichever branch runSearch took, this row is then removed and the loading
                    // row appended, so the list shows progress.
                    if (action.query2 != null && action.query2.length() != 0) {
                        action.runSearch(action);
                        itemAdapter.removeItem(item);

                        itemAdapter.addItem(loadingItem);
                        itemAdapter.notifyDataSetChanged();
                    } else {
                        String errorMessage = "Search query string is empty. Abort search";
                        FLToast.showFailureToast(activity, errorMessage);
                    }
                    break;
            }
        } else if (a instanceof SearchListAdapter) {
            SearchListAdapter adapter = (SearchListAdapter) a;
            SearchResultItem item = (SearchResultItem) adapter.getItem(position);
            // See-more rows carry their category id in extra. A MORE request for that category is
            // started, and the tapped row's position is stored in pageSize.
            if (item.imageUrl.contains(SearchResultItem.TYPE_SEE_MORE)) {
                String query = searchField.getText().toString();
                state = FLSearchView$State.SEARCHING;
                String categoryId = (String) item.extra;
                searchManager.query = query;
                // Marks the manager as Medium2, so SEARCH_COMPLETE only drops the loading row
                // instead of chaining a full search.
                searchManager.searchType = FLSearchManager$SearchType.Medium2;
                Flap flap = FlipboardManager.instance.getFlap();
                User user = FlipboardManager.instance.currentUser;
                Flap$SearchRequest request = new Flap$SearchRequest(flap, user);
                request.query = query;
                request.searchType = Flap$SearchType.MORE;
                request.observer = searchObserver;
                request.seeMoreKey = categoryId;
                request.pageSize = position;
                request.start();
                return;
            }
            // Category header rows are labels, not destinations.
            if (item.imageUrl.contains(SearchResultItem.TYPE_HEADER)) {
                return;
            }
            Bundle extras = new Bundle();
            extras.putString("source", "search");
            extras.putString("originSectionIdentifier", originSectionId);
            // Any other categorized row opens a section built from the result item. Screen styles
            // other than the three checked here do nothing.
            Section section = new Section(item);
            if (screenStyle == FlipboardManager$RootScreenStyle.Feed_First) {
                ((SectionTabletActivity) activity).showSection(section, UsageEventV2$SectionNavFrom.search.toString());
            } else if (screenStyle == FlipboardManager$RootScreenStyle.TOC) {
                ((ContentDrawerActivity) activity).openSection(section, extras);
            } else if (screenStyle == FlipboardManager$RootScreenStyle.TAB) {
                ((MainActivity) activity).openSection(section, "search");
            }
        }
    }

    /**
     * First sort value used by compare. Types 7 and 14 read score, a collapsed group uses the
     * score of the result that created it, and every other row counts as 0.
     */
    private static final float getPrimaryScore(ContentDrawerListItem item) {
        if (item.getItemType() == 7) {
            return ((SearchResult) item).score;
        } else {
            if (item.getItemType() == 14) {
                return ((SearchResultHeader) item).score;
            } else {
                if (item.getItemType() == 9) {
                    return ((FLSearchView$CollapsedItemList) item).primaryScore;
                }
                return 0.0F;
            }
        }
    }

    /**
     * Second sort value, read from relevance in the same way; a collapsed group's value is the
     * creating result's relevance.
     */
    private static final float getSecondaryScore(ContentDrawerListItem item) {
        if (item.getItemType() == 7) {
            return ((SearchResult) item).relevance;
        } else {
            if (item.getItemType() == 14) {
                return ((SearchResultHeader) item).relevance;
            } else {
                if (item.getItemType() == 9) {
                    return ((FLSearchView$CollapsedItemList) item).secondaryScore;
                }
                return 0.0F;
            }
        }
    }

    /**
     * Third sort value. Results use their author, which is also the key of their collapsed group.
     * Other types return null, which sends compare straight to the tertiary score.
     */
    private static final String getSortKey(ContentDrawerListItem item) {
        if (item.getItemType() == 14) {
            return ((SearchResultHeader) item).sortKey;
        } else {
            if (item.getItemType() == 7) {
                return ((SearchResult) item).author;
            } else {
                if (item.getItemType() == 9) {
                    return ((FLSearchView$CollapsedItemList) item).key;
                }
                return null;
            }
        }
    }

    /**
     * Last tie-breaker, with higher values first. Headers get Float.MAX_VALUE so they lead,
     * results use their boost, and collapsed rows get -1 so they trail results with a non-negative
     * boost.
     */
    private static final float getTertiaryScore(ContentDrawerListItem item) {
        if (item.getItemType() == 14) {
            return Float.MAX_VALUE;
        } else {
            if (item.getItemType() == 7) {
                return ((SearchResult) item).boost;
            } else {
                if (item.getItemType() == 9) {
                    return -1.0F;
                }
                return 0.0F;
            }
        }
    }

    /**
     * Sorts by primary score descending, then secondary score descending, then sort key ascending,
     * then tertiary score descending. When primary scores are equal, a Top header comes first;
     * when secondary scores are equal, a Sub header comes first. For example, rows with scores 5
     * and 3 give -1, so the 5 comes first.
     */
    @Override
    public int compare(Object first, Object second) {
        ContentDrawerListItem firstItem = (ContentDrawerListItem) first;
        ContentDrawerListItem secondItem = (ContentDrawerListItem) second;

        float firstPrimaryScore = getPrimaryScore(firstItem);
        float secondPrimaryScore = getPrimaryScore(secondItem);
        if (secondPrimaryScore != firstPrimaryScore) {
            // Only the sign of the difference matters here; equal values were excluded just above,
            // so this line never returns 0.
            return (secondPrimaryScore - firstPrimaryScore > 0.0F) ? 1 : -1;
        } else if (firstItem instanceof SearchResultHeader) {
            if (((SearchResultHeader) firstItem).headerType == SearchResultHeader$HeaderType.Top)
                return -1;
            if (secondItem instanceof SearchResultHeader && ((SearchResultHeader) secondItem).headerType == SearchResultHeader$HeaderType.Top)
                return 1;
        } else if (secondItem instanceof SearchResultHeader) {
            if (((SearchResultHeader) secondItem).headerType == SearchResultHeader$HeaderType.Top)
                return 1;
            if (firstItem instanceof SearchResultHeader && ((SearchResultHeader) firstItem).headerType == SearchResultHeader$HeaderType.Top)
                return -1;
        }

        float firstSecondaryScore = getSecondaryScore(firstItem);
        float secondSecondaryScore = getSecondaryScore(secondItem);
        if (secondSecondaryScore != firstSecondaryScore) {
            return (secondSecondaryScore - firstSecondaryScore > 0.0F) ? 1 : -1;
        } else if (firstItem instanceof SearchResultHeader) {
            if (((SearchResultHeader) firstItem).headerType == SearchResultHeader$HeaderType.Sub)
                return -1;
        } else if (secondItem instanceof SearchResultHeader && ((SearchResultHeader) secondItem).headerType == SearchResultHeader$HeaderType.Sub)
            return 1;

        String firstKey = getSortKey(firstItem);
        String secondKey = getSortKey(secondItem);
        // The key decides only when the first key is set and differs from the second. Equal keys,
        // or a null first key, fall through to the tertiary score.
        if (firstKey != null && !firstKey.equals(secondKey)) {
            return firstKey.compareTo(secondKey);
        } else {
            float thirdFirstkey = getTertiaryScore(firstItem);
            float thirdSecondKey = getTertiaryScore(secondItem);
            // For example, boosts 2 and 1 give 1 - 2 < 0 and are unequal, so the result is -1 and
            // the higher boost sorts first.
            return (thirdSecondKey - thirdFirstkey > 0.0F) ? 1 : ((thirdSecondKey == thirdFirstkey) ? 0 : -1);
        }
    }

    /**
     * Wires up the child views after inflation: both adapters, the list and its listeners, the
     * fixed rows, the search field's listeners and, in the TOC style, the popular-searches panel
     * built from config.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Sets the field; the local variable declared next shadows it for the rest of the method.
        activity = (FlipboardActivity) getContext();
        FlipboardActivity activity = (FlipboardActivity) getContext();
        itemAdapter = new ContentDrawerListItemAdapter<ContentDrawerListItem>(activity);
        searchAdapter = new SearchListAdapter(activity);

        listView = (EditableListView) findViewById(R.id.content_drawer_search_list_view);
        listView.setEditing(false);
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(this);

        SharedPreferences preferences = activity.getSharedPreferences("flipboard_settings", 0);
        // The preferences are opened in mode 0, and the flag defaults to off.
        newSearchEnabled = preferences.getBoolean("enable_new_search", false);

        // Dragging the list hides the keyboard.
        listView.setOnScrollListener(new FLSearchView$3(this));

        viewFlipper = (ViewFlipper) findViewById(R.id.search_view_flipper);

        collapsedLists = new HashMap<String, FLSearchView$CollapsedItemList>();
        searchQueries = new ArrayList<String>();
        categoryNames = new HashSet<String>();
        Resources resources = getContext().getResources();
        // The header text is upper-cased here, once, and the same header object is reused for
        // every query.
        topHeader = new ContentDrawerListItemHeader(resources.getString(R.string.search_result_top_item_title).toUpperCase(), "search_top_text");
        searchAction = new FLSearchView$SearchResultAction(this);
        // Set to 0 explicitly as this row's secondary score in compare.
        searchAction.relevance = 0.0F;
        loadingItem = new FLSearchView$9(this);
        // Subtitle, icon label and service never change. TEXT_CHANGED fills in the per-query
        // title, search text and ids.
        queryItem = new SearchResult();
        queryItem.subtitle = getResources().getString(R.string.search_result_flipboard_title);
        queryItem.label = "search_result_fl_icon";
        queryItem.service = "flipsearch";

        searchField = (EditText) findViewById(R.id.content_drawer_search_field);
        // Cleared so the field does not hold focus after inflation; focus gained later goes
        // through onFocused.
        searchField.clearFocus();
        // Listeners are attached after the adapters and fixed rows exist, because processInput
        // uses them.
        searchField.setOnFocusChangeListener(new FLSearchView$4(this));
        searchField.setOnEditorActionListener(this);
        searchField.addTextChangedListener(this);

        // The popular-searches panel is built only in the TOC style.
        if (screenStyle == FlipboardManager$RootScreenStyle.TOC) {
            popularSearchesView = viewFlipper.findViewById(R.id.search_popular_view);

            FlipboardManager fm = FlipboardManager.instance;
            // An empty config object is created and stored when none is loaded, so the reads below
            // always have an object.
            if (fm.popularSearches == null) {
                fm.popularSearches = new ConfigPopularSearches();
            }
            ConfigPopularSearches popularSearches = fm.popularSearches;

            if (popularSearches.title != null) {
                FLTextIntf tvTitle = (FLTextIntf) popularSearchesView.findViewById(R.id.search_popular_view_title);
                tvTitle.setText(popularSearches.title);
            }

            LinearLayout categoriesLayout = (LinearLayout) popularSearchesView.findViewById(R.id.search_popular_view_categories);
            // Both layouts are emptied before they are filled from the config.
            categoriesLayout.removeAllViews();
            LinearLayout searchesLayout = (LinearLayout) popularSearchesView.findViewById(R.id.search_popular_view_searches);
            searchesLayout.removeAllViews();

            if (popularSearches.categories != null) {
                Resources r = getResources();
                // Each category adds one title label to the categories row and one column of term
                // labels to the searches row, so titles and columns stay paired by index.
                for (ConfigPopularSearches$Category category : popularSearches.categories) {
                    FLLabelTextView tvCategoryTitle = (FLLabelTextView) View.inflate(getContext(), R.layout.popular_search_category, null);
                    if (category.name != null) {
                        tvCategoryTitle.setText(category.name);
                    }
                    tvCategoryTitle.setTextColor(r.getColor(R.color.popular_search_category_label_text_color));
                    categoriesLayout.addView(tvCategoryTitle);
                    LinearLayout searchColumn = (LinearLayout) View.inflate(getContext(), R.layout.popular_search_category_searches, null);
                    if (category.searches != null) {
                        for (String searchTerm : category.searches) {
                            FLLabelTextView tvSearchTerm = (FLLabelTextView) View.inflate(getContext(), R.layout.popular_search_category, null);
                            // A null term still adds an unlabelled, unclickable label to the
                            // column.
                            if (searchTerm != null) {
                                tvSearchTerm.setText(searchTerm);
                                tvSearchTerm.setTextColor(r.getColor(R.color.popular_search_term_label_text_color));
                                tvSearchTerm.setOnClickListener(new FLSearchView$5(this));
                            }
                            searchColumn.addView(tvSearchTerm);
                        }
                    }
                    searchesLayout.addView(searchColumn);
                }
            }
        }
    }

    /**
     * Returns whether the back press was handled. An active search is cancelled: the keyboard is
     * hidden, the text cleared, popular searches shown and a cancel logged. When idle on panel 1,
     * the panel is hidden and the listener told to close, but only if a listener is set. When idle
     * on any other panel, popular searches are shown, which does nothing outside the TOC style.
     */
    public final boolean onBackPressed() {
        boolean consumed;
        if (state != FLSearchView$State.IDLE) {
            // Close soft keyboard
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);

            // Clearing the text runs TEXT_CHANGED through the text watcher, which moves the state
            // to IDLE and cancels the timer.
            searchField.setText("");
            searchField.clearFocus();

            showPopularSearches();

            // Logged as a cancel, with no item or position.
            logSearchExit(null, -1, false);

            consumed = true;
        } else if (viewFlipper.getDisplayedChild() == 1) {
            if (searchViewListener != null) {
                popularSearchesView.setVisibility(View.INVISIBLE);
                // reset to default content drawer screen
                searchViewListener.onCloseSearch();
                consumed = true;
            } else {
                consumed = false;
            }
        } else {
            showPopularSearches();
            consumed = true;
        }
        return consumed;
    }

    /**
     * Stops the editor-action and text listeners, so later edits no longer reach processInput. The
     * focus, click and scroll listeners stay attached.
     */
    public final void detachListeners() {
        if (searchField != null) {
            searchField.setOnEditorActionListener(null);
            searchField.removeTextChangedListener(FLSearchView.this);
        }
    }

    public void setActiveTimeInMills(long activeTimeInMills) {
        this.activeTimeInMills = activeTimeInMills;
    }

    public long getActiveTimeInMills() {
        return activeTimeInMills;
    }

    /**
     * Runs when the field gains focus. Only from IDLE does it show popular searches and request
     * focus again; during a search it does nothing.
     */
    public final void onFocused() {
        FlipboardManager.checkUiThread("FLSearchView:onSearchClicked");
        if (state == FLSearchView$State.IDLE) {
            showPopularSearches();
            if (searchField != null) searchField.requestFocus();
        }
    }

    /**
     * Setting the text runs afterTextChanged, so this starts the same debounced search as typing.
     */
    public void setSearchQuery(String query) {
        FlipboardManager.checkUiThread("FLSearchView:onSearchClicked");
        if (searchField != null) searchField.setText(query);
    }

    public void setSearchViewListener(final FLSearchView$FLSearchViewListener listener) {
        searchViewListener = listener;
    }

    public FLSearchView$FLSearchViewListener getSearchViewListener() {
        return searchViewListener;
    }

    private void showResultsList() {
        if (viewFlipper.getDisplayedChild() != 0) {
            viewFlipper.setDisplayedChild(0);
        }
    }

    /**
     * Does nothing outside the TOC style, where the popular panel is not built.
     */
    private void showPopularSearches() {
        if (screenStyle == FlipboardManager$RootScreenStyle.TOC) {
            if (viewFlipper.getDisplayedChild() != 1) {
                viewFlipper.setDisplayedChild(1);
            }

            if (popularSearchesView.getVisibility() != View.VISIBLE) {
                popularSearchesView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clearing and then appending fires two text changes. The empty one moves the state to IDLE
     * and cancels any timer; the second starts a fresh debounced search for the term.
     */
    public final void onPopularSearchClicked(View clickedView) {
        FLTextIntf textIntf = (FLTextIntf) clickedView;
        searchField.setText("");
        searchField.append(textIntf.getText());

        //close soft keyboard
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    /**
     * Wraps the input and arguments in FLSearchView$7 and hands them to
     * FlipboardManager.runOnMainThread. The observers and the timer use this path, while the text
     * watcher and editor action call processInput directly.
     */
    final void postInput(final FLSearchView$Input input, final Object... args) {
        FlipboardManager.instance.runOnMainThread(new FLSearchView$7(this, input, args));
    }

    /**
     * The central state machine. Each input updates the adapters, counters and state. Afterwards,
     * if the state changed, IDLE shows the default list or popular searches and any other state
     * shows the results list. Search callbacks carry their observer in args[0] and are ignored
     * unless it is the current observer and the state is SEARCHING.
     */
    final void processInput(FLSearchView$Input input, Object... args) {
        FLSearchView$State lastState = state;
        switch (input) {
            case TEXT_CHANGED:
                cancelDelayTimer();
                String query = searchField.getText().toString().trim();
                if (query.length() > 0) {
                    // Seconds, not milliseconds; logSearchExit compares this with
                    // activeTimeInMills / 1000.
                    lastTypedTime = System.currentTimeMillis() / 1000;
                }

                // A blank query ends the search without clearing rows here; the IDLE transition at
                // the end replaces or hides the list.
                if (!FLSearchManager.isNotBlank(query)) {
                    state = FLSearchView$State.IDLE;
                    break;
                }

                clearSearchResults();

                // Classic path, also used for @ and # queries. The list gets the top header, the
                // query row (skipped when isChinaRelease is set) and the loading row, and local
                // search starts. For example, typing cats yields rows topHeader, queryItem and
                // loadingItem with resultCount 2, so local results are inserted from index 2.
                if (!newSearchEnabled || query.charAt(0) == '@' || query.charAt(0) == '#') {
                    queryItem.setTitle(query);
                    queryItem.searchText = query;
                    // remoteId and sectionData get the same flipsearch/article/ path for the
                    // query.
                    queryItem.remoteId = queryItem.sectionData = "flipsearch/article/" + query;
                    itemAdapter.addItem(topHeader);
                    resultCount++;
                    if (!FlipboardManager.isChinaRelease) {
                        itemAdapter.addItem(queryItem);
                        resultCount++;
                    }
                    itemAdapter.addItem(loadingItem);
                    itemAdapter.notifyDataSetChanged();
                    showResultsList();

                    searchManager.searchLocal(query, localSearchObserver);
                }
                // Each non-blank edit restarts the 500 ms debounce and replaces any earlier timer.
                state = FLSearchView$State.DELAYING;
                cancelDelayTimer();

                delayTimer = new FLSearchView$8(this);

                FlipboardManager.instance.sharedTimer.schedule(delayTimer, 500);
                break;

            case DELAY_TIMER_FIRED:
                // Ignored unless the state is still DELAYING, so a timer that fires after Enter or
                // a blank edit starts nothing. The text is read again, so the search uses what is
                // in the field now.
                if (state == FLSearchView$State.DELAYING) {
                    query = searchField.getText().toString().trim();
                    if (!FLSearchManager.isNotBlank(query)) {
                        state = FLSearchView$State.IDLE;
                    } else {
                        state = FLSearchView$State.SEARCHING;
                        // New search is used only for queries not starting with @ or #, the same
                        // choice TEXT_CHANGED made for local search.
                        if (newSearchEnabled && query.charAt(0) != '@' && query.charAt(0) != '#') {
                            searchManager.searchMedium2(query, searchObserver);
                        } else {
                            searchManager.searchMedium(query, searchObserver);
                        }
                    }
                }
                break;

            case ENTER_PRESSED:
                // Close soft keyboard
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                cancelDelayTimer();

                // Enter acts only while DELAYING, and it has already cancelled the timer. When
                // offline, it shows a toast and the state stays DELAYING with no timer, so only
                // another edit or Enter tries again.
                if (state == FLSearchView$State.DELAYING) {
                    query = searchField.getText().toString().trim();
                    if (!FLSearchManager.isNotBlank(query)) {
                        state = FLSearchView$State.IDLE;
                    } else if (!NetworkManager.instance.isNetworkUsable()) {
                        FLToast.showFailureToast((FlipboardActivity) getContext(), getContext().getString(R.string.search_error_message));
                    } else {
                        state = FLSearchView$State.SEARCHING;
                        // Like the timer path, Enter checks newSearchEnabled here, and keeps the
                        // local results unless new search is used.
                        if (newSearchEnabled && query.charAt(0) != '@' && query.charAt(0) != '#') {
                            clearSearchResults();
                            searchManager.searchMedium2(query, searchObserver);
                        } else {
                            searchManager.searchMedium(query, searchObserver);
                        }
                    }
                }
                break;

            // Results whose author starts with medium: go straight into the list. Verified ones
            // are skipped, with a toast on non-tablets; those whose remoteId is in localResultIds
            // are dropped; and at most 4 are accepted. All other results go through
            // addSearchResult grouping.
            case SEARCH_ONE_RESULT:
                if (args[0] == searchObserver && state == FLSearchView$State.SEARCHING) {
                    SearchResult resultItem = (SearchResult) args[1];
                    if (resultItem.author.startsWith("medium:")) {
                        // medium search result
                        FlipboardManager.checkUiThread("FLSearchView:addMediumSearchResult");
                        boolean addMediumResult = true;

                        if (resultItem.verified) {
                            if (!FlipboardManager.instance.isTablet) {
                                FLToast.showToast((FlipboardActivity) getContext(), "Flipster enabled. You can disable it in Settings.");
                            }
                            addMediumResult = false;
                        }

                        if (addMediumResult && (resultItem.remoteId == null || !localResultIds.contains(resultItem.remoteId)) && mediumResultCount < 4) {
                            itemAdapter.addItem(resultItem);
                            // remoteId may be a String or an Integer, and its string form is added
                            // to localResultIds.
                            String id = (resultItem.remoteId instanceof String) ? (String) resultItem.remoteId : String.valueOf((Integer) resultItem.remoteId);
                            localResultIds.add(id);
                            // Re-sorts with this class's comparator after each accepted medium
                            // result, passing resultCount to sortItems.
                            itemAdapter.sortItems(FLSearchView.this, resultCount);
                            mediumResultCount++;
                        }
                    } else {
                        addSearchResult(resultItem);
                    }
                }
                break;

            case SEARCH_RESULTS:
                if (args[0] == searchObserver && state == FLSearchView$State.SEARCHING) {
                    // Categorized results from a Medium2 or MORE search. With a page index, the
                    // see-more row at that index is replaced in place by the category's items,
                    // followed by a new see-more row when the category has an id; for example,
                    // see-more at 4 with three items and an id gives items at 4 to 6 and see-more
                    // at 7. Without a page index, each category adds a header row, its items and
                    // an optional see-more row, and listView switches to searchAdapter.
                    ArrayList<SearchResultCategory> categories = (ArrayList<SearchResultCategory>) args[1];
                    List<SearchResultItem> list = new ArrayList<SearchResultItem>();
                    int pageIndex;
                    if (args.length > 2) {
                        pageIndex = (Integer) args[2];
                        SearchResultCategory category = categories.get(0);
                        searchAdapter.items.remove(pageIndex);
                        int index = pageIndex;
                        for (SearchResultItem item : category.items) {
                            searchAdapter.addItem(index, item);
                            index++;
                        }
                        if (category.id != null) {
                            SearchResultItem more = new SearchResultItem();
                            more.imageUrl = SearchResultItem.TYPE_SEE_MORE;
                            more.extra = category.id;
                            more.id = category.name;
                            searchAdapter.addItem(index, more);
                        }
                        searchAdapter.notifyDataSetChanged();
                    } else {
                        for (SearchResultCategory category : categories) {
                            SearchResultItem header = new SearchResultItem();
                            header.id = category.name;
                            header.imageUrl = SearchResultItem.TYPE_HEADER;
                            list.add(header);
                            list.addAll(category.items);
                            if (category.id != null) {
                                SearchResultItem more = new SearchResultItem();
                                more.imageUrl = SearchResultItem.TYPE_SEE_MORE;
                                more.extra = category.id;
                                more.id = category.name;
                                list.add(more);
                            }
                        }
                        searchAdapter.items.addAll(list);
                        searchAdapter.notifyDataSetChanged();
                        listView.setAdapter(searchAdapter);
                    }
                }
                // fall through to the completion handling

            case SEARCH_COMPLETE:
                // After a Medium search, the accepted count is added to resultCount. A full search
                // is then chained if fewer than 15 medium results were accepted, which puts the
                // state back to SEARCHING; otherwise the web-search row is appended once. Medium2
                // only removes the loading row. Any other type, such as a full search, stops at
                // DONE without refreshing the list.
                if (args[0] == searchObserver && state == FLSearchView$State.SEARCHING) {
                    state = FLSearchView$State.DONE;
                    if (searchManager.searchType == FLSearchManager$SearchType.Medium) {
                        resultCount += mediumResultCount;

                        if (mediumResultCount < 15) {
                            state = FLSearchView$State.SEARCHING;
                            String q = searchManager.query;
                            searchManager.searchFull(q, searchObserver);
                        } else if (!itemAdapter.containsItem(searchAction)) {
                            itemAdapter.addItem(searchAction);
                        }

                        itemAdapter.removeItem(loadingItem);
                    } else if (searchManager.searchType == FLSearchManager$SearchType.Medium2) {
                        itemAdapter.removeItem(loadingItem);
                    } else {
                        break;
                    }
                    itemAdapter.notifyDataSetChanged();
                }
                break;

            case LOCAL_SEARCH_COMPLETE:
                // Local results are inserted in order right after the fixed leading rows, and each
                // one advances resultCount. A different observer returns before the state-change
                // handling runs.
                if (args[0] == localSearchObserver) {
                    List<ContentDrawerListItem> results = (List<ContentDrawerListItem>) args[1];
                    localResultIds = (HashSet<String>) args[2];

                    for (ContentDrawerListItem item : results) {
                        itemAdapter.addItemAt(resultCount, item);
                        resultCount++;
                    }
                    itemAdapter.notifyDataSetChanged();
                } else {
                    return;
                }
                break;
        }

        // Runs only when the input changed the state. IDLE restores defaultItems under Feed_First
        // or TAB, or clears the list when there are none, and in other styles shows popular
        // searches. Every other state shows the results list.
        if (lastState != state) {
            if (state == FLSearchView$State.IDLE) {
                if (screenStyle == FlipboardManager$RootScreenStyle.Feed_First || screenStyle == FlipboardManager$RootScreenStyle.TAB) {
                    if (defaultItems != null) {
                        itemAdapter.setItems(defaultItems);
                        itemAdapter.notifyDataSetChanged();
                    } else {
                        itemAdapter.clearItems();
                    }
                } else {
                    showPopularSearches();
                }
            } else {
                showResultsList();
            }
        }
    }

    /**
     * TimerTask.cancel stops a pending run. If a run has already posted its input, processInput
     * still filters that input by state.
     */
    private void cancelDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Resets everything tied to the previous query: the groups, the seen categories, both adapters
     * and both counters. It also points listView back at itemAdapter.
     */
    private void clearSearchResults() {
        FlipboardManager.checkUiThread("FLSearchView:clearSearchResults");
        collapsedLists.clear();
        searchQueries.clear();
        categoryNames.clear();
        itemAdapter.clearItems();
        searchAdapter.items.clear();
        listView.setAdapter(itemAdapter);
        resultCount = 0;
        mediumResultCount = 0;
    }

    /**
     * Sends one search usage event. The exit path is cancel when the search was not completed.
     * Otherwise it is CS for position 1, where TEXT_CHANGED puts the query row, and FS at or past
     * resultCount. It is QS for local items, with count resultCount - mediumResultCount - 2, and
     * MS otherwise, with the medium count. For example, resultCount 7 with 2 medium results gives
     * a QS count of 3.
     */
    private void logSearchExit(SearchResult item, int position, boolean completedSearch) {
        UsageEvent eventLog = new UsageEvent("search");
        eventLog.tag = "query";
        eventLog.putAttribute("query", searchManager.query);

        String exitPath = null;
        String sectionId = null;
        int size = 0;
        String key = null;

        if (!completedSearch) {
            exitPath = "cancel";
        } else {
            Section section = Section.fromListItem(item);

            if (position == 1) {
                exitPath = "CS";
            } else if (position >= resultCount) {
                exitPath = "FS";
                sectionId = section.tocSection.remoteId;
            } else if (item instanceof FLSearchManager$LocalSearchableItem) {
                exitPath = "QS";
                sectionId = String.valueOf(queryItem.remoteId);
                key = "QSresultsCount";
                size = resultCount - mediumResultCount - 2;
            } else {
                exitPath = "MS";
                sectionId = section.tocSection.remoteId;
                key = "MSresultsCount";
                size = mediumResultCount;
            }
        }

        eventLog.putAttribute("exitPath", exitPath);
        if (sectionId != null) eventLog.putAttribute("exitSectionIdentifier", sectionId);
        if (key != null) eventLog.putAttribute(key, String.valueOf(size));

        // Duration in seconds, measured from the later of the last typing time and
        // activeTimeInMills. For example, active 1000000 ms (1000 s), last typed 1005 s and now
        // 1020 s gives 15. When both are 0, the duration is 0.
        long baseTime = (lastTypedTime > (activeTimeInMills / 1000)) ? lastTypedTime : (activeTimeInMills / 1000);
        eventLog.putAttribute("duration", (baseTime == 0) ? 0 : (System.currentTimeMillis() / 1000 - baseTime));
        eventLog.send();
    }

    /**
     * Only the IME search action is consumed, running ENTER_PRESSED synchronously. Other actions
     * return false and are left to default handling.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            processInput(FLSearchView$Input.ENTER_PRESSED);
            handled = true;
        }
        return handled;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Every edit, including a programmatic setText, runs TEXT_CHANGED synchronously on the calling
     * thread.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        processInput(FLSearchView$Input.TEXT_CHANGED);
    }

    /**
     * Adds a non-medium remote result unless its remoteId is already in localResultIds. The first
     * result from an author creates that author's group and a Sub header, plus a Top header the
     * first time its query category appears; the headers copy the result's relevance and score.
     * Always returns true.
     */
    private boolean addSearchResult(SearchResult item) {
        FlipboardManager.checkUiThread("FLSearchView:addSearchResult");

        boolean addResult = true;

        if (item.remoteId != null) {
            if (localResultIds.contains(item.remoteId)) {
                addResult = false;
            }
        }

        if (addResult) {
            FLSearchView$CollapsedItemList list2 = collapsedLists.get(item.author);
            if (list2 == null) {
                list2 = new FLSearchView$CollapsedItemList(this, item.author, item.relevance, item.score);
                collapsedLists.put(item.author, list2);

                SearchResultHeader subHeader = new SearchResultHeader(SearchResultHeader$HeaderType.Sub, item.query, item.link, item.link, item.author, item.service);
                subHeader.relevance = item.relevance;
                subHeader.score = item.score;
                if (item.query != null && !categoryNames.contains(item.query)) {
                    categoryNames.add(item.query);

                    SearchResultHeader topHeader = new SearchResultHeader(SearchResultHeader$HeaderType.Top, item.query, item.link, item.query, item.author, item.service);
                    topHeader.relevance = item.relevance;
                    topHeader.score = item.score;
                    itemAdapter.addItem(topHeader);
                }
                itemAdapter.addItem(subHeader);
            }

            itemAdapter.addItem(item);
            list2.visibleItems.add(item);
            // The adapter and the group's visible list are both re-sorted before any folding, so
            // the last entries are the lowest-ranked ones.
            itemAdapter.sortItems(FLSearchView.this, resultCount);
            Collections.sort(list2.visibleItems, FLSearchView.this);
            // Nothing is folded while the group is expanded or has at most 3 visible entries.
            if (!list2.collapsed || list2.visibleItems.size() <= 3) return true;

            // First overflow: when a group reaches 5 visible items, its last two are moved to
            // hiddenItems and the group row is added, leaving 3 items plus that row. At exactly 4
            // items nothing moves.
            if (list2.hiddenItems.isEmpty()) {
                if (list2.visibleItems.size() > 4) {
                    for (int i = 0; i < 2; i++) {
                        ContentDrawerListItem item2 = list2.visibleItems.remove(list2.visibleItems.size() - 1);
                        list2.hiddenItems.add(item2);
                        itemAdapter.removeItem(item2);
                    }
                    list2.visibleItems.add(list2);
                    itemAdapter.addItem(list2);
                }
            } else {
                // Later overflows: after the new item is sorted in, the second-to-last visible
                // entry is hidden, so the visible count stays at 4.
                ContentDrawerListItem item2 = list2.visibleItems.remove(list2.visibleItems.size() - 2);
                list2.hiddenItems.add(item2);
                itemAdapter.removeItem(item2);
            }
        }

        return true;
    }

    /**
     * Saves the state name, the query text and the list's editing flag into the bundle.
     */
    public final void saveState(Bundle outState) {
        outState.putString("state_state", state.name());
        outState.putString(SEARCH_TEXT_KEY, searchField.getText().toString());
        outState.putBoolean("state_search_editing", listView.editing);
    }

    /**
     * The state is restored before the text. setText then runs TEXT_CHANGED, so a non-blank saved
     * query starts a new debounced search, and the restored state is only the value it compares
     * against when choosing a panel.
     */
    public final void restoreState(Bundle inState) {
        if (inState.getString("state_state") != null) {
            state = FLSearchView$State.valueOf(inState.getString("state_state"));
        }

        String query = inState.getString(SEARCH_TEXT_KEY);
        if (query != null && query.length() != 0) {
            searchField.setText(query);
        }
    }

    public void setOriginSectionId(String originSectionId) {
        this.originSectionId = originSectionId;
    }

    /**
     * Kept for later IDLE transitions. It is shown immediately only when the adapter exists (after
     * onFinishInflate) and the state is IDLE, and the list then scrolls back to the top.
     */
    public void setDefaultSearchList(List<ContentDrawerListItem> items) {
        defaultItems = items;
        if (itemAdapter != null && state == FLSearchView$State.IDLE) {
            itemAdapter.setItems(items);
            itemAdapter.notifyDataSetChanged();
            listView.setSelectionAfterHeaderView();
        }
    }
}
