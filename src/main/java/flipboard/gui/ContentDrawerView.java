/*
 * Drives a side-drawer panel that shows content-guide rows in an EditableListView through a
 * ContentDrawerListItemAdapter. onFinishInflate wires up the list, the adapter and a drag listener
 * that reorders rows and then applies the same move to the user's magazines or sections. setTitles
 * picks extra loading by comparing the title with resource strings: the notifications title
 * attaches observers to the user's notifications section, and the extensions title fetches a
 * section list once. When both serviceId and pageKey are set, scrolling to the end fetches the
 * next page, and pageKey serves as both the paging cursor and an in-flight guard. Observers that
 * setTitles adds are removed in onDetachedFromWindow.
 */
package flipboard.gui;

import flipboard.service.User$Message;
import flipboard.app.R;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.UsageEvent;
import flipboard.objs.ConfigSection;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemBase;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.objs.FeedItem;
import flipboard.objs.Magazine;
import flipboard.objs.SectionListItem;
import flipboard.objs.SectionListResult;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.Flap;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

public class ContentDrawerView extends FLRelativeLayout implements AbsListView.OnScrollListener {

    public static Log log = Log.getLogger("contentdrawer");

    private FLTextIntf titleView;
    public EditableListView listView;
    public ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    public String title;
    public String subtitle;
    TextView emptyMessageView;
    FLBusyView busyView;
    public Button actionButton;
    /**
     * Only stored here; setHasContent is the sole writer shown in this class.
     */
    public boolean hasContent = true;
    public String serviceId;
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
    /**
     * Cursor for the next page of the section list. onScroll sets it to null while a request is in
     * flight, and the request's callbacks write it back on the main thread.
     */
    public volatile String pageKey;
    View searchButton;
    View composeButton;
    /**
     * Set only by showActionButton; showHints reads it to decide whether to show the edit hint on
     * the action button.
     */
    public boolean actionVisible;
    public boolean accountActionShown;


    /**
     * The scroll listener is registered only when serviceId is already non-null, so setServiceId
     * must be called before this for paging to work. Passing null never unregisters a listener
     * that was added earlier.
     */
    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
        if (this.serviceId != null && pageKey != null) {
            this.listView.setOnScrollListener(this);
        }
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }
    
    public ContentDrawerView(Context context) {
        super(context);
    }

    public ContentDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout may use either of two ids for the list. Whichever is found must be an
        // EditableListView, or the cast fails.
        this.listView = (EditableListView) findViewById(R.id.menu_list_view);
        if (listView == null)
            listView = (EditableListView) findViewById(R.id.content_view_listview);
        this.listView.setEmptyView(findViewById(R.id.empty_container));
        this.emptyMessageView = (FLTextView) findViewById(R.id.empty_message_textview);
        this.busyView = (FLBusyView) findViewById(R.id.busy_view);
        // The adapter is built from the view's context, so this view may only be inflated inside a
        // FlipboardActivity.
        this.adapter = new ContentDrawerListItemAdapter<ContentDrawerListItem>((FlipboardActivity) this.getContext());
        this.listView.setAdapter(this.adapter);
        this.titleView = (FLTextIntf) findViewById(R.id.menu_title);
        this.actionButton = (Button) findViewById(R.id.menu_action);
        // The drag callbacks set the dragging flag on the row's item and call invalidateViews so
        // every visible row redraws with its new state.
        this.listView.setDragListener(new EditableListView$DragListener() {

            @Override
            public final void onDragStart(final Object obj) {
                ((ContentDrawerListItem) obj).setDragging(true);
                ContentDrawerView.this.listView.invalidateViews();
            }

            @Override
            public final void onDragEnd(final Object obj) {
                ((ContentDrawerListItem) obj).setDragging(false);
                ContentDrawerView.this.listView.invalidateViews();
            }

            @Override
            public final void onItemMoved(final int dragPosition, final int dropPosition) {
                // A move is applied only when the positions differ, both fall inside the adapter,
                // and the row at the target is visible. This keeps rows from being dropped onto
                // hidden entries or past the end.
                if (dragPosition != dropPosition && dragPosition < adapter.getCount() && dropPosition < adapter.getCount() && adapter.getItemAt(dropPosition).isVisible()) {
                    final ContentDrawerListItem movedItem = adapter.getItemAt(dragPosition);
                    // The adapter is reordered before the model, so the list shows the new order
                    // even when the magazine branch only reloads.
                    adapter.removeItem(movedItem);
                    adapter.addItemAt(dropPosition, movedItem);

                    User user = FlipboardManager.instance.currentUser;
                    // Rows whose item type is 4 are kept in user.magazines, and adapter positions
                    // are used directly as indices into that list. All other rows are moved
                    // through user.moveSection with the same two positions.
                    if (4 == movedItem.getItemType()) {
                        if (user.magazines == null || user.magazines.size() == 0) {
                            // With no magazines loaded there is nothing to reorder locally, so
                            // they are fetched again. The server move is skipped in this case.
                            user.loadMagazines();
                        } else {
                            // The server is told to place the magazine after the one that ends up at
                            // dropPosition - 1. For a drop at position 0 no predecessor is
                            // sent.
                            ShareHelper.moveMagazine(user.magazines.get(dragPosition).magazineId, (dropPosition > 0) ? (user.magazines.get(dropPosition > dragPosition ? dropPosition : dropPosition - 1).magazineId) : null);
                            // The lookup above reads the list before this removal. Example:
                            // dragging from 1 to 3 sends the magazine first at index 3 as the
                            // predecessor, which is where it sits after the move. Dragging from 3
                            // to 1 sends index 0.
                            Magazine temp = user.magazines.remove(dragPosition);
                            user.magazines.add(dropPosition, temp);
                            if (user.magazineChangeListener != null)
                                user.magazineChangeListener.onMagazinesChanged();
                        }
                    } else {
                        user.moveSection(dragPosition, dropPosition, true);
                    }
                }
            }
        });
        this.searchButton = this.findViewById(R.id.search_button);
        this.composeButton = this.findViewById(R.id.compose_button);
    }

    public ContentDrawerListItemAdapter<ContentDrawerListItem> getContentDrawerListItemAdapter() {
        return adapter;
    }

    /**
     * Every touch is reported as consumed, so touches on empty parts of the drawer never reach
     * views underneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }

    public ListView getMenuList() {
        return this.listView;
    }

    public void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        if (this.titleView != null)
            this.titleView.setText(title);

        // The special behaviour is chosen by comparing the title with a localized resource string,
        // so callers must pass exactly that string.
        if (getResources().getString(R.string.content_guide_notifications_title).equals(title)) {
            // The section == null guard means the observers are attached only once for each
            // attachment to a window, even if setTitles is called again.
            if (section == null) {
                User user = FlipboardManager.instance.currentUser;
                section = user.getNotificationsSection();
                if (section != null) {
                    // Each update rebuilds the drawer from the section's current items and marks
                    // non-empty item lists as read. Once an update ends in END_UPDATE, EXCEPTION
                    // or RELOGIN and the section is finished, the observer removes itself.
                    sectionObserver = new Observer<Section, Section$Message, Object>() {
                        @Override
                        public void onUpdate(Section updatedSection, Section$Message message, Object obj) {
                            List<FeedItem> updatedItems = updatedSection.getItems();
                            boolean finished = message == Section$Message.END_UPDATE ||
                                    message == Section$Message.EXCEPTION || message == Section$Message.RELOGIN;
                            if (finished && updatedSection.isFinished()) {
                                updatedSection.removeObserver(this);
                                sectionObserver = null;
                            }
                            setContentDrawerNotificationsItems(updatedItems);
                            if (updatedItems != null && !updatedItems.isEmpty()) {
                                FlipboardManager.markItemsRead(updatedSection, updatedItems);
                            }
                        }
                    };
                    // The observer is registered before fetchNew2, so the first update from the
                    // fetch cannot be missed.
                    section.addObserver(sectionObserver);
                    section.fetchNew2(true);
                    // When the muted-author list changes, the drawer is rebuilt from the section's
                    // stored items so that rows from muted authors disappear without a new fetch.
                    userObserver = new Observer<User, User$Message, Object>() {
                        @Override
                        public void onUpdate(User s, User$Message message, Object obj) {
                            switch (message) {
                                case MUTED_AUTHORS_CHANGED:
                                    if (section != null) {
                                        setContentDrawerNotificationsItems(section.items);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    user.addObserver(userObserver);
                }
            }
        }

        if (getResources().getString(R.string.content_guide_extensions_title).equals(title)) {
            // The request runs every time this title is set. Its result is handled on the main
            // thread because it changes the adapter and views. onError is empty, so a failed fetch
            // leaves the list as it was.
            FlipboardManager.instance.getFlap().fetchSections(FlipboardManager.instance.currentUser, new Flap$SectionListObserver() {
                @Override
                public void onResult(final SectionListResult result) {
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            List<ContentDrawerListItem> items = result.getContentItems();
                            List<ContentDrawerListItem> bricks = new ArrayList<ContentDrawerListItem>();
                            // Only SectionListItem entries are kept, each copied into a new
                            // ConfigSection. Other item kinds in the result are dropped before
                            // grouping.
                            for (ContentDrawerListItem listItem : items) {
                                if (listItem instanceof SectionListItem) {
                                    ConfigSection item = new ConfigSection();
                                    item.applyListItem((SectionListItem) listItem);
                                    bricks.add(item);
                                }
                            }
                            // If nothing is left after filtering, the empty message is shown and
                            // the adapter keeps its old items.
                            if (bricks.isEmpty()) {
                                Log log = ContentDrawerView.log;
                                ContentDrawerView.this.showEmptyMessage();
                            } else {
                                ContentDrawerView.this.adapter.setItems(ContentDrawerHandler.groupBricks(bricks));
                            }

                        }
                    });
                }

                @Override
                public void onError(String s) {
                }
            });
        }
    }

    Section section;
    Observer<Section, Section$Message, Object> sectionObserver;
    private Observer<User, User$Message, Object> userObserver;

    public void setItems(final List<ContentDrawerListItem> items) {
        adapter.setItems(items);
    }


    public void showActionButton() {
        Button actionButton = this.actionButton;
        actionButton.setVisibility(View.VISIBLE);
        // Only the label and the actionVisible flag change here; any click listener set earlier
        // stays on the button.
        actionButton.setText(R.string.customize);
        this.actionVisible = true;
    }

    public void showAccountButton() {
        this.accountActionShown = true;
        this.actionButton.setVisibility(View.VISIBLE);

        // serviceId must be non-null before this is called. The reconnect choice is captured once
        // here and is not re-read when the button is clicked later.
        final boolean showGoogleReader = this.serviceId.equals("googlereader") && FlipboardManager.instance.getConfigSetting().showGoogleReaderReconnect;
        if (showGoogleReader)
            this.actionButton.setText(getContext().getString(R.string.reconnect_account));
        else
            this.actionButton.setText(getContext().getString(R.string.sign_out));

        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive during a swipe gesture are ignored.
                if (!FlipboardManager.instance.isSwiping()) {
                    final String serviceName = FlipboardManager.instance.getConfigService(ContentDrawerView.this.serviceId).getTitle();
                    final ContentDrawerActivity activity = (ContentDrawerActivity) ContentDrawerView.this.getContext();
                    final FLAlertDialogFragment dialog = new FLAlertDialogFragment();
                    dialog.setNegativeButtonRes(R.string.cancel);

                    // There are three dialogs: reconnect for the one flagged service, a full
                    // sign-out for "flipboard", and a sign-out for any other service. Both the
                    // reconnect dialog and the plain sign-out dialog remove this service's view
                    // from the activity.
                    if (showGoogleReader) {
                        dialog.title = activity.getString(R.string.reconnect_account_title);
                        dialog.message = activity.getString(R.string.reconnect_account_message);
                        dialog.setPositiveButtonRes(R.string.reconnect_account);
                        dialog.response = new FLDialogAdapter() {
                            @Override
                            public void onPositive(DialogFragment frag) {
                                frag.dismiss();
                                activity.removeServiceView(ContentDrawerView.this.serviceId);
                            }
                        };
                    } else {

                        dialog.title = Format.format(activity.getString(R.string.sign_out_title_format), serviceName);
                        dialog.setPositiveButtonRes(R.string.sign_out);
                        // Signing out of "flipboard" logs a logout usage event and then resets the
                        // app to its first-run state instead of removing one service view.
                        if (ContentDrawerView.this.serviceId != null && ContentDrawerView.this.serviceId.equals("flipboard")) {
                            dialog.setMessageRes(R.string.sign_out_message_format_4);
                            dialog.response = new FLDialogAdapter() {
                                @Override
                                public void onPositive(DialogFragment frag) {
                                    frag.dismiss();
                                    UsageEvent.logConfigure("logout", null, 0L, "flipboard", null, null, null);
                                    activity.prepareNavigation();
                                    FlipboardManager.instance.resetToFirstRun((FlipboardActivity) ContentDrawerView.this.getContext());
                                }
                            };
                        } else {
                            dialog.message = Format.format(activity.getString(R.string.sign_out_message_format), serviceName);
                            dialog.response = new FLDialogAdapter() {
                                @Override
                                public void onPositive(DialogFragment frag) {
                                    frag.dismiss();
                                    activity.removeServiceView(ContentDrawerView.this.serviceId);
                                }
                            };
                        }
                    }
                    // The tag "sign_out" is used for all three variants, including reconnect.
                    dialog.showIfActive(activity.fragmentManager, "sign_out");
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only observers that are still attached are removed. Clearing section lets a later
        // setTitles attach fresh observers.
        if (this.section != null && sectionObserver != null) {
            this.section.removeObserver(sectionObserver);
            this.section = null;
            this.sectionObserver = null;
        }
        if (userObserver != null) {
            FlipboardManager.instance.currentUser.removeObserver(userObserver);
            userObserver = null;
        }
    }

    @Override
    public void onScroll(AbsListView s, final int firstVisible, final int visibleCount, final int totalCount) {
        // Fires once the last row is visible. Example: totalCount 20, firstVisible 12,
        // visibleCount 8 gives 12 + 8 = 20 ≥ 20, so it triggers. An empty list (totalCount 0)
        // never triggers.
        if (this.serviceId != null && this.pageKey != null && totalCount > 0 && firstVisible + visibleCount >= totalCount) {
            final String pageKey = this.pageKey;
            // Clearing pageKey before the request stops further scroll events from starting
            // duplicate fetches for the same page.
            this.pageKey = null;
            final ContentDrawerListItemAdapter<ContentDrawerListItem> adapter = this.adapter;
            // A temporary row is added while the page loads. Both the success path and the error
            // path call removeSectionItem on this same adapter.
            adapter.addSectionItem();
            FlipboardManager.instance.getFlap().fetchSectionList(FlipboardManager.instance.currentUser, FlipboardManager.instance.getConfigService(this.serviceId), pageKey, new Flap$SectionListObserver() {
                @Override
                public void onResult(final SectionListResult sections) {
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sections.getContentItems() != null) {
                                for (ContentDrawerListItem section : sections.getContentItems()) {
                                    adapter.addItem(section);
                                }
                                adapter.removeSectionItem();
                            }
                            // The next token from the response replaces the cursor. When the
                            // response carries no further token, paging stops.
                            ContentDrawerView.this.pageKey = sections.nextPageToken;
                        }
                    });
                }

                @Override
                public void onError(String s) {
                    FlipboardManager.instance.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the old cursor is put back, so scrolling to the end again
                            // retries the same page.
                            ContentDrawerView.this.pageKey = pageKey;
                            adapter.removeSectionItem();
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    public void showEmptyMessage() {
        // Delegates to setEmptyMessage, which does the UI work on the main thread.
        setEmptyMessage(getResources().getString(R.string.content_guide_empty_message, true, false));
    }

    public void setEmptyMessage(final String message) {
        // Posting to the main thread lets background callbacks call this. It hides the busy
        // spinner and shows the text in its place.
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ContentDrawerView.this.busyView.setVisibility(View.GONE);
                ContentDrawerView.this.emptyMessageView.setText(message);
                ContentDrawerView.this.emptyMessageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the notifications list only while a notifications section is attached. Once the
     * section has finished loading, the empty message is also shown.
     */
    final void setContentDrawerNotificationsItems(List<FeedItem> items) {
        if (this.section != null) {
            populateItems(this.getResources(), this.section, this.adapter, items);
            if (this.section == null || this.section.isFinished()) {
                this.showEmptyMessage();
            }
        }
    }

    /**
     * Splits the feed into two groups. Items whose notificationType is "sharedwith" go on top, and
     * all others go on the bottom. Items from authors the user has muted for this section are
     * skipped. In the full layout each group starts with a header.
     */
    public static void populateItems(Resources res, final Section section, final ContentDrawerListItemAdapter<ContentDrawerListItem> adapter, List<FeedItem> items) {
        List<ContentDrawerListItem> topList = new ArrayList<ContentDrawerListItem>();
        List<ContentDrawerListItem> bottomList = new ArrayList<ContentDrawerListItem>();
        if (!FlipboardManager.instance.getConfigSetting().simplifiedContentGuide) {
            topList.add(new ContentDrawerListItemHeader(res.getString(R.string.content_guide_shared_header), null));
            bottomList.add(new ContentDrawerListItemHeader(res.getString(R.string.content_guide_recent_title), null));
        }

        User user = FlipboardManager.instance.currentUser;
        if (items != null) {
            for (FeedItem item : items) {
                if (!user.isAuthorMuted(item, section.getSectionId())) {
                    if (item.notificationType.equals("sharedwith")) {
                        topList.add(item);
                    } else {
                        bottomList.add(item);
                    }
                }
            }
        }
        // A fixed "shared with you" entry always ends the top group. If the user has no section
        // with its remote id, a detached, non-fetchable Section is registered so the entry can be
        // opened.
        ConfigSection sharedWithYou = new ConfigSection();
        sharedWithYou.label = "content_guide_shared_with_you";
        String remoteId = "auth/flipboard/curator/magazine/sharedwithyou";
        sharedWithYou.sectionData = remoteId;
        sharedWithYou.setTitle(res.getString(R.string.content_guide_shared_with_you));
        if (FlipboardManager.instance.currentUser.findSectionById(remoteId) == null) {
            Section sharedWithYouFeed = new Section(remoteId, "", null, null, false);
            sharedWithYouFeed.fetchable = false;
            FlipboardManager.instance.currentUser.addDetachedSection(sharedWithYouFeed);
        }
        topList.add(sharedWithYou);

        // While the section has more to load, a trailing row of type 12 is added. Its getItemType
        // calls fetchMore2 whenever the adapter asks for the type and the section already has
        // items, so more items are requested as the row is laid out.
        if (!section.isFinished()) {
            // add a loading item
            bottomList.add(new ContentDrawerListItemBase() {
                @Override
                public int getItemType() {
                    if (section.hasItems()) {
                        section.fetchMore2(true, null, null);
                    }
                    return 12;
                }
            });
        }
        List<ContentDrawerListItem> list = new ArrayList<ContentDrawerListItem>(topList.size() + bottomList.size());
        // In the simplified layout the whole top group is left out, including shared items and the
        // shared-with-you entry. Example, full layout with one shared item and two others: [shared
        // header, shared item, shared-with-you, recent header, item, item].
        if (!FlipboardManager.instance.getConfigSetting().simplifiedContentGuide) {
            list.addAll(topList);
        }
        list.addAll(bottomList);

        // The list may be built off the main thread, so the adapter is changed on the main thread.
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(list);
            }
        });
    }

    public void showHints() {
        // The search and compose hints are posted with a 250 ms delay. The action-button hint
        // below is shown at once, and only after showActionButton has run.
        FlipboardManager.instance.postToHandlerDelayed(250, new Runnable() {
            @Override
            public void run() {
                HintManager.instance.showHintForTag(ContentDrawerView.this.searchButton, "CGSearch");
                HintManager.instance.showHintForTag(ContentDrawerView.this.composeButton, "nanoCGCompose");
            }
        });
        if (this.actionVisible) {
            HintManager.instance.showHintForTag(this.actionButton, "CGEditFlipboard");
        }
    }
}
