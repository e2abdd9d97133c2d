/*
 * Feeds a section's items to a list view as rows. The constructor copies the section's items,
 * starts a fetch if there are none, filters the copy through updateItems, and then observes the
 * section, so each END_UPDATE message filters the section's items again. updateItems keeps only
 * the item types listed in SectionFragment.itemTypes and replaces groups with their children. It
 * posts the result to the main thread, where ListUpdateRunnable replaces items and notifies the
 * view. getView picks a layout by item type, binds tablet items to the section, and tags every row
 * with its item for the click listener.
 */
package flipboard.gui.section;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ProfilePage;
import flipboard.gui.item.AudioItemTablet;
import flipboard.gui.item.CoverSectionItemTablet;
import flipboard.gui.item.ListItemTablet;
import flipboard.gui.item.PostItemTabletEnumerated;
import flipboard.gui.item.SectionItemTablet;
import flipboard.gui.item.TabletItem;
import flipboard.gui.section.item.AlbumItem;
import flipboard.gui.section.item.ImageItem;
import flipboard.gui.section.item.PostItem;
import flipboard.gui.section.item.ProfileBioItem;
import flipboard.gui.section.item.ProfileSummaryItem;
import flipboard.gui.section.item.StatusItem;
import flipboard.gui.section.item.WebItem;
import flipboard.gui.toc.CoverPage;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.util.AndroidUtil;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;

public class SectionScrollingAdapter extends BaseAdapter implements Observer {
    private final Context context;
    /**
     * Set only by ListUpdateRunnable on the main thread, after updateItems posts it.
     */
    List<FeedItem> items;
    private View.OnClickListener clickListener;
    private final Section section;

    @Override
    public final void onUpdate(Object sender, Object event, Object data) {
        Section section = (Section) sender;
        // Only END_UPDATE reloads, and it reads the sender's items field rather than getItems() as
        // the constructor does.
        if (((Section$Message) event) == Section$Message.END_UPDATE) {
            updateItems(section.items);
        }
    }

    @Override
    public Object getItem(int position) {
        return getFeedItem(position);
    }

    public SectionScrollingAdapter(View.OnClickListener clickListener, Context context, Section section) {
        this.context = context;
        this.section = section;
        this.clickListener = clickListener;
        List<FeedItem> list = new ArrayList(section.getItems());
        // An empty section starts a fetch, so rows for it can come from a later END_UPDATE that
        // onUpdate handles.
        if (list.size() == 0) {
            section.fetchNew2(false);
        }
        updateItems(list);
        // The observer is added only after the first list has been posted.
        section.addObserver(this);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    private FeedItem getFeedItem(int position) {
        return (FeedItem) this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when items before it are added or removed.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item type's index in SectionFragment.itemTypes, and
        // getViewTypeCount is the size of that same list.
        return SectionFragment.itemTypes.indexOf(getFeedItem(position).itemType);
    }

    @Override
    public int getViewTypeCount() {
        return SectionFragment.itemTypes.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        FeedItem feedItem = getFeedItem(position);
        String itemType = getFeedItem(position).itemType;
        if (itemType.equals("status")) {
            itemView = (StatusItem) View.inflate(this.context, R.layout.status_item, null);
        } else if (itemType.equals("image")) {
            itemView = (ImageItem) View.inflate(this.context, R.layout.section_item_image, null);
        } else if (itemType.equals("post") || itemType.equals("promotedAction")) {
            // Posts and promoted actions are numbered by position when the section's TOC entry has
            // actionRefresh set. Otherwise they use a fixed-height PostItem, marked as a gallery
            // post when the item has more than one image.
            if (this.section.tocSection.actionRefresh) {
                PostItemTabletEnumerated enumeratedItem = (PostItemTabletEnumerated) View.inflate(this.context, R.layout.post_item_tablet_enumerated, null);
                enumeratedItem.setNumber(position);
                itemView = enumeratedItem;
            } else {
                PostItem postItem = (PostItem) View.inflate(this.context, R.layout.post_item, null);
                postItem.fixedHeight = true;
                postItem.setIsGalleryPost(feedItem.hasMultipleImages());
                if (feedItem.hasSponsoredAction) {
                    // The sponsored action button is tagged with the item, like the row itself.
                    postItem.getSponsoredActionButton().setTag(feedItem);
                }
                itemView = postItem;
            }
        } else if ("web".equals(itemType)) {
            itemView = new WebItem(this.context);
        } else if (feedItem.isAlbum()) {
            itemView = (AlbumItem) View.inflate(this.context, R.layout.section_item_album, null);
        } else if (itemType.equals("video")) {
            // Videos use the same image layout as image items.
            itemView = (ImageItem) View.inflate(this.context, R.layout.section_item_image, null);
        } else if (itemType.equals("audio")) {
            itemView = (AudioItemTablet) View.inflate(this.context, R.layout.audio_item_tablet, null);
        } else if (itemType.equals("list")) {
            itemView = (ListItemTablet) View.inflate(this.context, R.layout.list_item_tablet, null);
        } else if (itemType.equals("section")) {
            itemView = (SectionItemTablet) View.inflate(this.context, R.layout.section_item_tablet, null);
        } else if (itemType.equals("sectionCover")) {
            itemView = (CoverSectionItemTablet) View.inflate(this.context, R.layout.section_item_cover_section_tablet, null);
        } else if (itemType.equals("synthetic-client-app-cover")) {
            CoverPage coverPage = (CoverPage) View.inflate(this.context, R.layout.client_app_cover_item, null);
            coverPage.prepare();
            coverPage.setNeverShare(true);
            itemView = coverPage;
        } else if (itemType.equals("synthetic-client-profile-page")) {
            // In phone mode the full profile page is used; otherwise a bio item is used.
            if (FlipboardApplication.instance.isPhoneMode()) {
                itemView = (ProfilePage) View.inflate(this.context, R.layout.profile_htab, null);
            } else {
                itemView = (ProfileBioItem) View.inflate(this.context, R.layout.profile_bio_item, null);
            }
        } else if (itemType.equals("synthetic-client-profile-summary-item")) {
            itemView = (ProfileSummaryItem) View.inflate(this.context, R.layout.profile_summary_item, null);
        } else if (itemType.equals("synthetic-action-refresh")) {
            itemView = (ViewGroup) View.inflate(this.context, R.layout.action_refresh, null);
        } else {
            // Any type not listed above gets an empty View, so a row view is always returned.
            itemView = new View(this.context);
        }
        // Only TabletItem views are bound to the section and item and given flip state with index
        // 0; other views just get the listener and the tag.
        if (itemView instanceof TabletItem) {
            ((TabletItem) itemView).bind(this.section, feedItem);
            itemView.setTag(feedItem);
            AndroidUtil.applyFlipStateWithIndex(itemView, true, 0);
        }
        itemView.setOnClickListener(this.clickListener);
        // This tag is what the fragment's onClick reads back to find the tapped item.
        itemView.setTag(feedItem);
        return itemView;
    }

    private void updateItems(List<FeedItem> newItems) {
        // The capacity starts at the input size, and the list grows past it when groups are
        // expanded.
        ArrayList<FeedItem> orderedTransformedItems = new ArrayList(newItems != null ? newItems.size() : 10);
        for (FeedItem feedItem : newItems) {
            // An item is kept only when its lower-cased type appears in SectionFragment.itemTypes.
            if (SectionFragment.itemTypes.contains(feedItem.itemType.toLowerCase())) {
                if (feedItem.itemType.equals("group")) {
                    // A group adds its children in order in its own place, and the children are
                    // not filtered by type. For example, a group holding three stories gives three
                    // rows.
                    orderedTransformedItems.addAll(feedItem.items);
                } else {
                    orderedTransformedItems.add(feedItem);
                }
            }
        }
        // The items field changes only on the main thread, where notifyDataSetChanged follows
        // right after.
        FlipboardManager.instance.runOnMainThread(new ListUpdateRunnable(this, orderedTransformedItems));
    }
}
