/*
 * Shows a two-pane drawer: a left list of top-level categories and a right, editable list with the
 * children of the selected category. CategoriesAdapter fills the left list from
 * ContentDrawerHandler top-level updates, and its selectPosition drives the right pane.
 * selectPosition swaps the right list's items, switches between the grid and the list, and for the
 * notifications and discover categories starts loads whose callbacks refill the shared adapter.
 * pageFlipper can hold a second page for a fragment tagged "social_card", which back press removes
 * again. Observers registered by the adapter are detached in onDestroy, and the selection and
 * editing flag go through saved instance state.
 */
package flipboard.activities;

import flipboard.service.User$Message;
import flipboard.app.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.ContentDrawerView;
import flipboard.gui.EditableListView;
import flipboard.gui.EditableListView$DragListener;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLButton;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewFlipper;
import flipboard.objs.ConfigFolder;
import flipboard.objs.ConfigSection;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.objs.FeedItem;
import flipboard.objs.SectionListItem;
import flipboard.objs.SectionListResult;
import flipboard.service.Account;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.ContentDrawerHandler$ContentDrawerHandlerMessage;
import flipboard.service.Flap;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tablet content drawer: a list of categories beside the items of the selected category.
 */
public class ContentDrawerTabletActivity extends ContentDrawerActivity {
    ListView categoriesList;
    /**
     * Adapter of the right-hand list. selectPosition fills it with the selected category's
     * children, the notifications and discover loaders replace its items, and drag moves and
     * removals change it in place.
     */
    ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    /**
     * Both this and emptyText sit inside the right list's empty view, so they show only while the
     * adapter has no rows.
     */
    FLBusyView busyView;
    FLTextView emptyText;
    /**
     * Assigned by the CategoriesAdapter constructor, not by the activity, and removed again in
     * onDestroy.
     */
    Observer<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object> handlerObserver;
    CategoriesAdapter categoriesAdapter;
    EditableListView listView;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate runs, so any view lookups made there
        // already see this layout.
        setContentView(R.layout.content_drawer_activity);
        super.onCreate(savedInstanceState);
        
        listView = (EditableListView) findViewById(R.id.services_list);
        adapter = new ContentDrawerListItemAdapter<ContentDrawerListItem>(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        View emptyView = findViewById(R.id.section_empty_view);
        // Android shows the empty view whenever the adapter reports zero rows, which is how the
        // loading and "all caught up" states appear.
        listView.setEmptyView(emptyView);
        busyView = (FLBusyView) emptyView.findViewById(R.id.bigBusy);
        emptyText = (FLTextView) emptyView.findViewById(R.id.emptyTextView);
        
        categoriesList = (ListView) findViewById(R.id.categories_list);
        // Constructing the adapter also registers handlerObserver with the content drawer handler,
        // so category updates can start arriving from here on.
        categoriesAdapter = new CategoriesAdapter(this);
        categoriesList.setAdapter(categoriesAdapter);
        categoriesList.setOnItemClickListener(categoriesAdapter);
        pageFlipper = (FLViewFlipper) findViewById(R.id.content_drawer_container);
        // While a row is dragged its item is expanded, and it collapses on drop. invalidateViews
        // redraws the visible rows so the change shows at once.
        listView.setDragListener(new EditableListView$DragListener() {
            @Override
            public void onDragStart(Object item) {
                ((ContentDrawerListItem) item).setExpanded(true);
                listView.invalidateViews();
            }

            @Override
            public void onDragEnd(Object item) {
                ((ContentDrawerListItem) item).setExpanded(false);
                listView.invalidateViews();
            }

            @Override
            public void onItemMoved(int srcIndex, int destIndex) {
                // Moves onto the same index, or with an index at or past the count, are ignored.
                // Example with 5 rows, moving 1 to 3: the item at 1 is taken out, the rest shift
                // up, it is put back at 3, and the user's section order gets the same move. This
                // relies on adapter rows and user sections sharing indices.
                if (srcIndex != destIndex && srcIndex < adapter.getCount() && destIndex < adapter.getCount()) {
                    ContentDrawerListItem item = adapter.getItemAt(srcIndex);
                    adapter.removeItem(item);
                    adapter.addItemAt(destIndex, item);
                    FlipboardManager.instance.currentUser.moveSection(srcIndex, destIndex, true);
                }
            }
        });
        
        Fragment fragment = fragmentManager.findFragmentByTag("social_card");
        if (fragment != null) {
            // A social card fragment is present, so add its page and show it
            ViewGroup contentDrawerView = (ViewGroup) View.inflate(this, R.layout.content_drawer_fl_view, null);
            // Animations are cleared so the restored page appears directly rather than sliding in.
            pageFlipper.setInAnimation(null);
            pageFlipper.setOutAnimation(null);
            pageFlipper.addView(contentDrawerView);
            pageFlipper.showNext();
        }
        
        // When saved state exists, Android calls onRestoreInstanceState after onStart, which is
        // later than this. Its category selection then replaces the one handleIntent makes here.
        restorePendingState(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three keys are read back in onRestoreInstanceState.
        outState.putInt("state_selected_category", categoriesAdapter.selectedPosition);
        outState.putInt("state_selected_category_regular", categoriesAdapter.regularSelectedPosition);
        outState.putBoolean("state_editing", listView.editing);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key. selectCategory rebuilds the right pane for
        // the restored position after editing has been set.
        categoriesAdapter.regularSelectedPosition = savedInstanceState.getInt("state_selected_category_regular");
        listView.setEditing(savedInstanceState.getBoolean("state_editing"));
        categoriesAdapter.selectCategory(savedInstanceState.getInt("state_selected_category"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact request and result pair reloads the drawer. Any other result is left to
        // the superclass.
        if (requestCode == 12345 && resultCode == 1) {
            reloadContent();
        }
    }

    /**
     * Another content guide edition was chosen: the selected category shows its items again.
     */
    final void reloadContent() {
        // Selecting the current position again reruns selectPosition, which refills the right list
        // and restarts the notifications or discover load if that category is selected.
        categoriesAdapter.selectCategory(categoriesAdapter.selectedPosition);
    }

    @Override
    protected final void onBackPressedDone() {
        // Applies the slide-left transition to the close that the superclass performs.
        overridePendingTransition(R.anim.slide_in_left_short, R.anim.slide_out_left);
    }

    /**
     * Executed when somewhere outside the content drawer is clicked
     */
    public void onClickOutside(View view) {
        // prepareNavigation finishes the activity, so a tap outside the drawer closes it.
        prepareNavigation();
    }

    public void onEditClicked(View view) {
        FLButton button = (FLButton) view;
        toggleEditing(listView, button);
        // The same button toggles the main list and the list on the flipper's current page.
        // toggleEditing skips any list that is not visible.
        toggleEditing(((ContentDrawerView) pageFlipper.getCurrentView()).listView, button);
    }

    /**
     * Flips editing only on a visible list and sets the button text to match the new state: "done"
     * while editing, "edit" otherwise.
     */
    private static void toggleEditing(EditableListView listView, FLButton button) {
        if (listView.getVisibility() == View.VISIBLE) {
            if (listView.editing) {
                listView.setEditing(false);
                button.setText(R.string.selection_edit);
            } else {
                listView.setEditing(true);
                button.setText(R.string.selection_edit_done);
            }
        }
    }

    @Override
    public void onRemoveButtonClicked(View view) {
        super.onRemoveButtonClicked(view);
        // The row's view tag carries its item. After the superclass handling, the item is also
        // dropped from the right-hand adapter.
        ContentDrawerListItem item = (ContentDrawerListItem) view.getTag();
        adapter.removeItem(item);
    }

    @Override
    public final void prepareNavigation() {
        // The transition is set right after finish so that it applies to this close.
        finish();
        overridePendingTransition(R.anim.slide_in_left_short, R.anim.slide_out_left);
    }

    @Override
    protected final String getSelectionPathRoot() {
        // getTitleAt reads the category list directly, so this expects a category to exist at
        // selectedPosition.
        return categoriesAdapter.getTitleAt(categoriesAdapter.selectedPosition);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Without extras nothing changes. Flags are checked in order account, favorites,
     * notifications, and only the first that is true takes effect. With "favorites_position" n,
     * selectPosition later scrolls the right list to count minus n; for example, 10 rows and n = 2
     * selects row 8.
     */
    private void handleIntent(Intent intent) {
        Bundle args = intent.getExtras();
        if (args == null) {
            return;
        }
        if (args.getBoolean("open_in_account", false)) {
            categoriesAdapter.selectCategory(1);
        }  else if (args.getBoolean("open_in_favorites")) {
            if (args.containsKey("favorites_position")) {
                categoriesAdapter.selectPosition(1, args.getInt("favorites_position", 1));
            } else {
                categoriesAdapter.selectCategory(1);
            }
        } else if (args.getBoolean("open_in_notifications")) {
            // go to notifications
            categoriesAdapter.selectCategory(3);
        } 
    }

    @Override
    protected final boolean isAccountSelection() {
        // Category position 2 is the one treated as the account selection.
        return categoriesAdapter.selectedPosition == 2;
    }

    @Override
    public final void removeServiceView(String service) {
        super.removeServiceView(service);
        // Whatever category is selected, the right list is reset to the handler's services
        // children. The scroll to the top is posted so it runs after the list has taken the new
        // items.
        adapter.setItems(FlipboardManager.instance.getContentDrawerHandler().services.getChildren());
        listView.post(new Runnable() {
            public void run() {
                listView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the first page, back first leaves editing mode and only otherwise closes the drawer.
        // On a later page it removes the social card fragment and the extra pages, and the
        // activity stays open.
        boolean handled = true;
        if (pageFlipper.isOnFirstChild()) {
            if (listView.editing) {
                listView.setEditing(false);
            } else {
                handled = false;
            }
        } else {
            // leaving the social card page, drop its fragment
            Fragment fragment = fragmentManager.findFragmentByTag("social_card");
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
            pageFlipper.removeViewsAfterCurrent();
        }
        if (!handled) {
            prepareNavigation();
        }
    }

    /**
     * Adapter and click listener for the left category list. Its items are replaced on each
     * TOPLEVEL_INVALIDATED update, and each selection rebuilds the right pane. The two observer
     * fields live only while the notifications category is selected.
     */
    class CategoriesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        /**
         * Starts at 1, so the first non-empty top-level update selects row 1.
         */
        int selectedPosition = 1;
        int regularSelectedPosition;

        List<ContentDrawerListItem> items = new ArrayList<ContentDrawerListItem>();
        final ContentDrawerTabletActivity activity;
        /**
         * Each of these holds at most one observer. Both are removed and nulled at the start of
         * selectPosition and in detachObservers.
         */
        Observer<User, User$Message, Object> userObserver;
        Observer<Section, Section$Message, Object> sectionObserver;

        public CategoriesAdapter(final ContentDrawerTabletActivity activity) {
            this.activity = activity;
            // The observer is stored on the activity rather than on this adapter, so onDestroy can
            // remove it.
            activity.handlerObserver = new Observer<ContentDrawerHandler, ContentDrawerHandler$ContentDrawerHandlerMessage, Object>() {

                @Override
                public void onUpdate(ContentDrawerHandler source, ContentDrawerHandler$ContentDrawerHandlerMessage message, Object value) {
                    // This can arrive off the UI thread. Replacing items, notifyDataSetChanged
                    // and the reselect are all posted to the main thread.
                    // Reselecting refreshes the right-hand list for the current position, and it
                    // is skipped when the new list is empty.
                    if (message == ContentDrawerHandler$ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED) {
                        // A null value leaves the category list empty and skips reselection.
                        final List<ContentDrawerListItem> value1 = (List<ContentDrawerListItem>) value;
                        activity.flipboardManager.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                items.clear();
                                if (value1 != null) {
                                    items.addAll(value1);
                                }
                                notifyDataSetChanged();
                                if (items.size() > 0) {
                                    CategoriesAdapter.this.selectCategory(selectedPosition);
                                }
                            }
                        });
                    } else if (message == ContentDrawerHandler$ContentDrawerHandlerMessage.FLIPBOARD_ACCOUNT_UPDATED) {
                        activity.flipboardManager.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                CategoriesAdapter.this.notifyDataSetChanged();
                            }
                        });
                    }
                }
            };
            activity.flipboardManager.getContentDrawerHandler().observeTopLevel(activity.handlerObserver);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        private ContentDrawerListItem getItemAt(int position) {
            return items.get(position);
        }

        public final String getTitleAt(int position) {
            return this.getItemAt(position).getTitle();
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not stay with an item when the list is replaced.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Type 1 is used for header rows and type 0 for everything else, so recycled views
            // never cross between header and category layouts.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the end give type 0 instead of throwing. Types 3 and 6 also end at 0,
            // the same as the default.
            if (position >= items.size() || items.isEmpty()) {
                return 0;
            }
            int type = items.get(position).getItemType();

            // headers (type 1) get their own view type
            if (type == 3) {
                return 0;
            } else if (type == 6) {
                return 0;
            } else if (type == 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view built here must match the type from getItemViewType, because the recycled
            // convertView's tag is cast to the matching holder.
            ContentDrawerListItem item = items.get(position);
            
            // if introduction view header, show account name
            if (item.getItemType() == 1) {
                HeaderHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.content_drawer_header, null);
                    holder = new HeaderHolder();
                    holder.titleView = (FLTextIntf) convertView.findViewById(R.id.textview);
                    convertView.setTag(holder);
                } else {
                    holder = (HeaderHolder) convertView.getTag();
                }

                // set header title
                String summary = ((ContentDrawerListItemHeader) item).summary;
                // The summary is compared without case against the introduction string. Only such
                // a header shows the signed-in account name.
                if (summary != null && summary.equalsIgnoreCase(getResources().getString(R.string.service_order_introduction_view))) {
                   
                    // get account logged in
                    User user = FlipboardManager.instance.currentUser;
                    // The presence check guards getAccountByService. Without a Flipboard account
                    // the header title is hidden.
                    if (user.hasAccountForService("flipboard")) {
                        Account flipboardAccount = user.getAccountByService("flipboard");
                        
                        // get account title or get account name if no title
                        String accountTitle = flipboardAccount.service.displayName;
                        String headerText;
                        // An empty or null service title falls back to the username.
                        if (accountTitle == null || accountTitle.length() == 0) {
                            headerText = flipboardAccount.service.username;
                        } else {
                            headerText = accountTitle;
                        }
                        // Example: displayName "" with username "ann" gives the header text "ANN".
                        holder.titleView.setText(headerText.toUpperCase());
                    } else {
                        // hide header title
                        holder.titleView.setVisibility(View.GONE);
                    }
                } else {
                    holder.titleView.setText(((ContentDrawerListItemHeader) item).title.toUpperCase());
                }
            } else { // non-header item
                CatHolder holder;
                if (convertView == null) {
                    convertView = View.inflate(activity, R.layout.content_drawer_folder_list_item, null);
                    holder = new CatHolder();
                    holder.textView = (FLTextView) convertView.findViewById(R.id.category_title);
                    holder.line = convertView.findViewById(R.id.line);
                    holder.topEdge = convertView.findViewById(R.id.top_edge);
                    holder.bottomEdge = convertView.findViewById(R.id.bottom_edge);
                    convertView.setTag(holder);
                } else {
                    holder = (CatHolder) convertView.getTag();
                }

                // The selected row gets a gray background, white text, no line and no edges. The
                // row just above it (selectedPosition - 1) hides its edges. Example with
                // selectedPosition 4: row 3 hides its edges, row 4 is highlighted, and the other
                // rows show their edges.
                holder.textView.setText(getTitleAt(position));
                if (position != selectedPosition) {
                    holder.line.setVisibility(View.VISIBLE);
                    if (position == selectedPosition - 1) {
                        holder.topEdge.setVisibility(View.INVISIBLE);
                        holder.bottomEdge.setVisibility(View.INVISIBLE);
                    } else {
                        holder.topEdge.setVisibility(View.VISIBLE);
                        holder.bottomEdge.setVisibility(View.VISIBLE);
                    }
                    // The background is cleared because a recycled view may still carry the
                    // selected row's background.
                    convertView.setBackgroundDrawable(null);
                    holder.textView.setTextColor(getResources().getColor(R.color.gray_selected));
                    // Unselected rows get a faint white shadow 2 px below the text. The selected
                    // row gets a dark shadow 2 px above.
                    holder.textView.setShadowLayer(0.01f, 0.0f, 2.0f, Color.argb(0x66, 0xff, 0xff, 0xff));
                } else {
                    holder.line.setVisibility(View.GONE);
                    holder.topEdge.setVisibility(View.INVISIBLE);
                    holder.bottomEdge.setVisibility(View.INVISIBLE);
                    convertView.setBackgroundResource(R.drawable.gray_selected);
                    holder.textView.setTextColor(0xFFFFFFFF);
                    holder.textView.setShadowLayer(0.01f, 0.0f, -2.0f, Color.argb(0x66, 0x0, 0x0, 0x0));
                }
            }

            return convertView;
        }

        public final void selectCategory(int position) {
            // selectItem 0 means the posted step in selectPosition does not scroll the right list.
            selectPosition(position, 0);
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows (type 1) cannot be clicked or selected.
            return getItemAt(position).getItemType() != 1;
        }

        /**
         * Must run on the UI thread. It drops the previous selection's observers, stores the
         * position and redraws the left list. If the position exists, it fills the right list,
         * starts any title-specific load and lays out the right pane, then posts the scrolling.
         */
        public final void selectPosition(final int position, final int selectItem) {
            FlipboardManager.checkUiThread("ContentDrawerTabletActivity:setSelectedPosition");
            // Detach observers from the previous position
            User user = FlipboardManager.instance.currentUser;
            final Section notificationsSection = user.getNotificationsSection();
            if (notificationsSection != null && sectionObserver != null) {
                notificationsSection.removeObserver(sectionObserver);
                sectionObserver = null;
            }
            if (userObserver != null) {
                user.removeObserver(userObserver);
                userObserver = null;
            }
            selectedPosition = position;
            notifyDataSetChanged();
            // Before any categories have arrived, only the stored position changes. The
            // TOPLEVEL_INVALIDATED handler reselects it once the items exist.
            if (items.size() > position) {
                final ContentDrawerListItem item = items.get(position);

                activity.adapter.setItems(item.getChildren());
                String notificationString = activity.getString(R.string.notifications);
                String discoverString = activity.getString(R.string.section_discover);
                // Special categories are recognized by their localized title, not by position.
                // Notifications are loaded only when the user has a notifications section.
                if (item.getTitle().equals(notificationString)) {
                    if (notificationsSection != null) {
                        activity.busyView.setVisibility(View.VISIBLE);
                        activity.emptyText.setText(R.string.section_loading);
                        sectionObserver = new Observer<Section, Section$Message, Object>() {
                            public void onUpdate(Section source, Section$Message message, Object value) {
                                Section section = source;
                                Section$Message messageType = message;
                                List<FeedItem> items = section.getItems();
                                // An update counts as finished on END_UPDATE, EXCEPTION or
                                // RELOGIN. Results are written only while position 3 is still
                                // selected.
                                boolean endMessage = messageType == Section$Message.END_UPDATE
                                        || messageType == Section$Message.EXCEPTION
                                        || messageType == Section$Message.RELOGIN;
                                if (endMessage) {
                                    if (selectedPosition == 3) {
                                        ContentDrawerView.populateItems(getResources(), section, adapter, items);
                                        if (items != null && !items.isEmpty()) {
                                            // A non-empty result is marked read. An empty one
                                            // swaps the spinner for the "all caught up" text
                                            // through the main thread.
                                            FlipboardManager.markItemsRead(section, items);
                                        } else {
                                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                                public void run() {
                                                    busyView.setVisibility(View.GONE);
                                                    emptyText.setText(R.string.all_caught_up);
                                                }
                                            });
                                        }
                                    }
                                    // The observer removes itself only once the section is
                                    // finished. Until then it keeps handling later end messages.
                                    if (section.isFinished()) {
                                        section.removeObserver(this);
                                        sectionObserver = null;
                                    }
                                }
                            }
                        };
                        notificationsSection.addObserver(sectionObserver);
                        userObserver = new Observer<User, User$Message, Object>() {
                            public void onUpdate(User source, User$Message message, Object value) {
                                if (message == User$Message.MUTED_AUTHORS_CHANGED) {
                                    // When muted authors change, the notifications list is rebuilt
                                    // from the section's current items.
                                    ContentDrawerView.populateItems(getResources(), notificationsSection, adapter, notificationsSection.items);
                                }
                            }
                        };
                        user.addObserver(userObserver);
                        // The fetch starts only after both observers are attached, so its end
                        // messages are not missed.
                        notificationsSection.fetchNew2(true);
                    }
                } else if (item.getTitle().equals(discoverString)) {
                    activity.busyView.setVisibility(View.VISIBLE);
                    activity.emptyText.setText(R.string.section_loading);
                    // Only SectionListItem entries from the result become ConfigSection objects;
                    // other entries are dropped. An empty set shows "all caught up", and otherwise
                    // groupBricks groups the sections for the right list. The work is posted to
                    // the main thread.
                    FlipboardManager.instance.getFlap().fetchSections(FlipboardManager.instance.currentUser, new Flap$SectionListObserver() {
                        @Override
                        public void onResult(SectionListResult result) {
                            final SectionListResult r = (SectionListResult) result;
                            FlipboardManager.instance.runOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    List<ContentDrawerListItem> items = r.getContentItems();
                                    List<ContentDrawerListItem> sections = new ArrayList<ContentDrawerListItem>();
                                    for (ContentDrawerListItem section : items) {
                                        if (section instanceof SectionListItem) {
                                            ConfigSection newSection = new ConfigSection();
                                            newSection.applyListItem((SectionListItem) section);
                                            sections.add(newSection);
                                        }
                                    }
                                    if (sections.isEmpty()) {
                                        busyView.setVisibility(View.GONE);
                                        emptyText.setText(R.string.all_caught_up);
                                    } else {
                                        adapter.setItems(ContentDrawerHandler.groupBricks(sections));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(String message) {

                        }
                    });                    
                }
                // Position 1 shows the grid and drawer container instead of the list. Higher
                // non-header positions show the list under a title. A category titled as
                // unassigned services keeps the previous pane, and position 0 changes nothing
                // here.
                FLLabelTextView titleView = (FLLabelTextView) activity.findViewById(R.id.label_textview);
                if (position == 1) {
                    titleView.setText(activity.getResources().getString(R.string.service_order_drawer_title));
                    activity.listView.setVisibility(View.GONE);
                    activity.findViewById(R.id.grid_date_item).setVisibility(View.VISIBLE);
                    activity.listView.setClickable(false);
                    activity.populateGrid();
                    activity.drawerContainer.setVisibility(View.VISIBLE);
                    activity.updateAccountHeader();
                } else if ((position > 1) && item.getItemType() != 1) {
                    if (!activity.getString(R.string.unassigned_services).equals(item.getTitle())) {
                        String itemTag = null;
                        // folders may carry their own title
                        if (item.getItemType() == 3) {
                            // A folder (type 3) with a non-null url shows that url as the title
                            // instead of its category title.
                            itemTag = ((ConfigFolder) item).url;
                        }
                        titleView.setText(itemTag == null ? activity.categoriesAdapter.getTitleAt(position) : itemTag);
                        activity.findViewById(R.id.grid_date_item).setVisibility(View.GONE);
                        activity.listView.setVisibility(View.VISIBLE);
                        activity.listView.setClickable(true);
                        if (activity.drawerContainer != null) {
                            activity.drawerContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Posted so it runs after the lists have updated. The left list jumps only when the
            // selected row is off screen. A positive selectItem counts from the end of the right
            // list; for example, 12 rows and selectItem 3 selects row 9.
            activity.flipboardManager.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (activity.categoriesAdapter.selectedPosition < activity.categoriesList.getFirstVisiblePosition()
                            || activity.categoriesAdapter.selectedPosition > activity.categoriesList.getLastVisiblePosition()) {
                        activity.categoriesList.setSelection(activity.categoriesAdapter.selectedPosition);
                    }
                    if (selectItem > 0) {
                        activity.listView.setSelection(activity.listView.getCount() - selectItem);
                    }
                }
            });
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the selected row does nothing. Otherwise editing ends, the right list's
            // scroll reset is posted, and the new position is selected.
            if (position != selectedPosition) {
                activity.listView.setEditing(false);
                activity.listView.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.listView.setSelection(0);
                    }
                });
                selectPosition(position, 0);
            }
        }

        /**
         * The user observer and the notifications observer are both removed here.
         */
        void detachObservers() {
            // Repeats the observer removal from the start of selectPosition. onDestroy calls it.
            Section notificationsSection = FlipboardManager.instance.currentUser.getNotificationsSection();
            if (notificationsSection != null && sectionObserver != null) {
                notificationsSection.removeObserver(sectionObserver);
                sectionObserver = null;
            }
            if (userObserver != null) {
                FlipboardManager.instance.currentUser.removeObserver(userObserver);
                userObserver = null;
            }
        }
    }

    /**
     * View holders are stored in each row's tag, so reused rows skip the findViewById lookups.
     */
    static class HeaderHolder {
        public FLTextIntf titleView;
    }

    static class CatHolder {
        FLTextView textView;
        View line;
        View topEdge;
        View bottomEdge;
    }

    @Override
    protected void onDestroy() {
        // All observers this activity registered are removed before the superclass teardown, so
        // the handler, section and user stop calling into this activity.
        if (handlerObserver != null && flipboardManager.getContentDrawerHandler() != null) {
            flipboardManager.getContentDrawerHandler().removeObserver(handlerObserver);
        }
        if (categoriesAdapter != null) {
            categoriesAdapter.detachObservers();
        }
        super.onDestroy();
    }
}
