/*
 * Shows the current user's notifications section as a list and opens what the user taps.
 * onCreateView asks the section for new items, builds a first list and registers as the section's
 * observer. Each later section message rebuilds the list and marks the section's items read. The
 * observer is dropped once an update ends on a finished section, or in onDestroy, with the
 * listening flag making sure only one of those paths unregisters. loadItems puts "shared with"
 * items in one group and other activity in another, then hands the combined list to the adapter on
 * the main thread. Taps open a section screen or push a social card.
 */
package flipboard.gui.personal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.GenericFragmentActivity;
import flipboard.activities.SocialCardFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.objs.ConfigSection;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NotificationsDrawerFragment extends Fragment implements AdapterView.OnItemClickListener, Observer {
    /**
     * Set only when the user has a notifications section; otherwise it stays null and the list
     * view gets no adapter.
     */
    ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    /**
     * True while this fragment is registered on the notifications section; null if there was no
     * section to observe.
     */
    private AtomicBoolean listening;

    /**
     * The observed object is always the notifications section registered in onCreateView, so the
     * casts hold. The list is rebuilt for every message, including the last one before
     * unregistering.
     */
    @Override
    public final void onUpdate(Object observed, Object message, Object arg) {
        Section section = (Section) observed;
        Section$Message msg = (Section$Message) message;
        List<FeedItem> items = section.getItems();
        // An update counts as over when it ended normally, with an exception or with a relogin
        // request. The observer is only removed if the section also reports that it has no more to
        // fetch.
        boolean finished = msg == Section$Message.END_UPDATE || msg == Section$Message.EXCEPTION || msg == Section$Message.RELOGIN;
        if (finished && section.isFinished()) {
            section.removeObserver(this);
            this.listening.set(false);
        }
        loadItems(section);
        // Items are marked read only when the section actually holds some.
        if (items != null && !items.isEmpty()) {
            FlipboardManager.instance.markItemsRead(section, items);
        }
    }

    /**
     * If the user has no notifications section, this returns the bare list view with no adapter,
     * observer or click handling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) View.inflate(inflater.getContext(), R.layout.right_drawer_fragment, null);
        Section notifsSection = FlipboardManager.instance.currentUser.getNotificationsSection();
        if (notifsSection != null) {
            this.adapter = new ContentDrawerListItemAdapter((FlipboardActivity) getActivity());
            // The fetch is requested and the first list is built from the items the section holds
            // now, before the observer is added. Later changes reach the list through onUpdate.
            notifsSection.fetchNew2(true);
            loadItems(notifsSection);
            this.listening = new AtomicBoolean(true);
            notifsSection.addObserver(this);
            listView.setAdapter(this.adapter);
            listView.setOnItemClickListener(this);
        }
        return listView;
    }

    /**
     * Builds the whole drawer list from the section. Example with showSectionHeader false: a
     * "sharedwith" item A, a "follow" item B and an item C by a muted author give [shared header,
     * A, shared-with-you entry, activities header, B], plus a load-more row if the section is not
     * finished.
     */
    private void loadItems(Section notificationsSection) {
        Resources resources = FlipboardApplication.instance.getResources();
        List<FeedItem> allItems = notificationsSection.items;
        List<ContentDrawerListItem> shareItems = new ArrayList<>();
        List<ContentDrawerListItem> itemsToAdd = new ArrayList<>();
        // The two group headers are added only when section headers are turned off in the config.
        if (!FlipboardManager.instance.getConfigSetting().showSectionHeader) {
            shareItems.add(new ContentDrawerListItemHeader(resources.getString(R.string.ean_tab_shared), null));
            itemsToAdd.add(new ContentDrawerListItemHeader(resources.getString(R.string.pager_activities), null));
        }
        User user = FlipboardManager.instance.currentUser;
        if (allItems != null) {
            for (FeedItem item : allItems) {
                // Items whose author the user has muted for this section are left out of both
                // groups.
                if (!user.isAuthorMuted(item, notificationsSection.getSectionId())) {
                    if (item.actionType.equals("sharedwith")) {
                        shareItems.add(item);
                    } else {
                        itemsToAdd.add(item);
                    }
                }
            }
        }
        // Fixed entry that opens the shared-with-you magazine; onItemClick handles it as a
        // ConfigSection, through the type 4 branch.
        ConfigSection configSection = new ConfigSection();
        configSection.label = "content_guide_shared_with_you";
        configSection.sectionData = "auth/flipboard/curator/magazine/sharedwithyou";
        configSection.setTitle(resources.getString(R.string.content_guide_shared_with_you_title));
        // Registers a detached, non-fetchable section for that id once, so later calls find it and
        // skip this.
        if (FlipboardManager.instance.currentUser.findSectionById("auth/flipboard/curator/magazine/sharedwithyou") == null) {
            Section newSection = new Section("auth/flipboard/curator/magazine/sharedwithyou", "", null, null, false);
            newSection.fetchable = false;
            FlipboardManager.instance.currentUser.addDetachedSection(newSection);
        }
        shareItems.add(configSection);
        // The load-more row is added only while the section can still fetch more.
        if (!notificationsSection.isFinished()) {
            itemsToAdd.add(new NotificationsDrawerFragment$1(this, notificationsSection));
        }
        final List<ContentDrawerListItem> items = new ArrayList<>(shareItems.size() + itemsToAdd.size());
        // When showSectionHeader is true, the whole shared group is dropped, both the "sharedwith"
        // items and the shared-with-you entry, and only the other activity is shown.
        if (!FlipboardManager.instance.getConfigSetting().showSectionHeader) {
            items.addAll(shareItems);
        }
        items.addAll(itemsToAdd);
        FlipboardManager.instance.runOnMainThread(new NotificationsDrawerFragment$2(this, items));
    }

    /**
     * Calling getItemType on the load-more row also starts a fetch when more can be fetched.
     * Collapsible items and items of type 1 or 12 are then ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentDrawerListItem item = (ContentDrawerListItem) parent.getAdapter().getItem(position);
        int type = item.getItemType();
        if (!item.isCollapsible() && type != 1 && type != 12) {
            // Type 4 is cast to ConfigSection here. The new section is registered and launched
            // only while the fragment is attached to an activity.
            if (type == 4) {
                Section section = new Section((ConfigSection) item);
                FlipboardManager.instance.currentUser.addDetachedSection(section);
                FragmentActivity parent2 = getActivity();
                if (parent2 != null) {
                    Bundle args = new Bundle();
                    args.putString("source", "userSectionList");
                    startActivity(section.getLaunchIntent(parent2, args));
                    return;
                }
                return;
            }
            FeedItem feedItem = (FeedItem) item;
            // Follow notifications, and items with no related items, open their first section
            // link; if there are no links, the tap does nothing.
            if (feedItem.actionType.equals("follow") || feedItem.relatedItems == null || feedItem.relatedItems.isEmpty()) {
                if (feedItem.sectionLinks != null && !feedItem.sectionLinks.isEmpty()) {
                    Section section2 = new Section(feedItem.sectionLinks.get(0));
                    FlipboardManager.instance.currentUser.addDetachedSection(section2);
                    Bundle args2 = new Bundle();
                    args2.putString("source", "contentGuide");
                    args2.putString("rootGroupIdentifier", "notifications");
                    startActivity(section2.getLaunchIntent(getActivity(), args2));
                    return;
                }
                return;
            }
            // Any other item shows its first related item in a social card for the first section
            // link, pushed onto the back stack as "social_card". This path assumes sectionLinks is
            // not empty.
            FeedSectionLink link = feedItem.sectionLinks.get(0);
            FeedItem socialItem = feedItem.relatedItems.get(0);
            Section section3 = new Section(link);
            SocialCardFragment fragment = new SocialCardFragment();
            fragment.setItem(socialItem);
            fragment.section = section3;
            fragment.showMainItem = true;
            fragment.setDialogStyle(2131558423);
            // The card shows an action bar only when the root screen uses the tab style.
            if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.TAB) {
                fragment.showActionBar = true;
            } else {
                fragment.showActionBar = false;
            }
            getFragmentManager().beginTransaction().add(R.id.browser_container, fragment).addToBackStack("social_card").commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // compareAndSet unregisters only if onUpdate has not already done so. A null flag means
        // onCreateView never registered.
        if (this.listening != null && this.listening.compareAndSet(true, false)) {
            FlipboardManager.instance.currentUser.getNotificationsSection().removeObserver(this);
        }
    }

    /**
     * Opens the notifications screen in a generic fragment activity. It clears the unread count
     * and notifies user observers only if the count was not already zero, so no extra update is
     * sent.
     */
    public static void showNotifications(Activity context) {
        Intent intent = new Intent(context, GenericFragmentActivity.class);
        intent.putExtra("fragment_type", 1);
        intent.putExtra("fragment_title", context.getString(R.string.ean_tab_notifications));
        context.startActivity(intent);
        User currentUser = FlipboardManager.instance.currentUser;
        if (currentUser.unreadNotificationCount != 0) {
            currentUser.unreadNotificationCount = 0;
            currentUser.notifyObservers(User$Message.UNREAD_NOTIFICATIONS_UPDATED, null);
        }
    }
}
