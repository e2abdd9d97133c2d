/*
 * Backs one list page of the subsection screen: it holds header and section rows, draws them with
 * two view types, pages in more rows on scroll and handles taps. Paging turns on nextPage:
 * onScroll takes the token and clears it so only one request runs, appends loadingItem and
 * fetches; the $1 callbacks then append rows, drop loadingItem and store the next token, or
 * restore the old one on failure. A tap shows an access alert, pushes a nested page onto the
 * activity's viewFlipper, or finishes the activity with the chosen section id.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLImageView$Align;
import flipboard.gui.FLTextIntf;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.FeedItem;
import flipboard.objs.SectionListItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

class SubsectionActivity$ListItemAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    final SubsectionActivity activity;
    /**
     * Rows in display order, also holding loadingItem while a page request runs; a null list
     * passed to the constructor is replaced by an empty one, so this is never null.
     */
    List<ContentDrawerListItem> items;
    private LayoutInflater inflater;
    /**
     * Lets getView resolve a row's label as a drawable resource name in the app's own package.
     */
    private final String packageName;
    /**
     * Token for the next page; null means there are no more pages or a request is in flight, and
     * onScroll does nothing while it is null.
     */
    String nextPage;
    /**
     * Placeholder row appended while a page loads; created once and reused, and isEnabled reports
     * it as not clickable.
     */
    SectionListItem loadingItem;

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int index) {
        return this.getItemAt(index);
    }

    private ContentDrawerListItem getItemAt(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are plain positions, which change as rows are inserted or removed, so hasStableIds
        // reports false.
        return index;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public SubsectionActivity$ListItemAdapter(SubsectionActivity activity, List<ContentDrawerListItem> items) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<ContentDrawerListItem>();
        }
        this.packageName = FlipboardManager.instance.context2.getPackageName();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long itemId) {
        // Taps on headers, the loading row or positions past the end are ignored.
        if (this.isEnabled(index)) {
            ContentDrawerListItem item = getItemAt(index);

            String itemTitle = null;
            String sectionId2 = null;
            String groupId = null;
            // A FeedItem gives its target id from sectionId, its page token from pageKey and a
            // group id; any other row is cast to SectionListItem and uses remoteId as the target
            // id, which stays null when remoteId is null.
            if (item instanceof FeedItem) {
                FeedItem tocSection = (FeedItem) item;
                itemTitle = tocSection.sectionId;
                sectionId2 = tocSection.pageKey;
                groupId = tocSection.groupId;
            } else {
                SectionListItem sectionListItem = (SectionListItem) item;
                if (sectionListItem.remoteId != null) {
                    itemTitle = sectionListItem.remoteId.toString();
                }
                sectionId2 = sectionListItem.pageKey;
            }
            // Collapsible rows are never opened; when they have a section title,
            // tryShowLimitedAccessAlert is called with it instead.
            if (item.isCollapsible()) {
                if (item.getSectionTitle() != null) {
                    FlipboardManager.instance.tryShowLimitedAccessAlert(this.activity, item.getSectionTitle(),
                            true, null);
                }
            } else {
                // Rows with children, or with no target id, open a nested page: a fresh list
                // layout with its own adapter over the children is added to viewFlipper and shown
                // with slide animations. The activity's onBackPressed later removes it again.
                if (item.hasChildren() || itemTitle == null) {
                    View nullSubsection = View.inflate(this.activity, 2130903077, null);
                    SubsectionActivity$ListItemAdapter adapter = new SubsectionActivity$ListItemAdapter(this.activity, item.getChildren());
                    ListView listView = (ListView) nullSubsection.findViewById(R.id.list_item_list);
                    listView.setAdapter(adapter);
                    listView.setEmptyView(nullSubsection.findViewById(R.id.lyt_progress));
                    listView.setOnItemClickListener(adapter);
                    listView.setOnScrollListener(adapter);
                    List<ContentDrawerListItem> subItems = item.getChildren();
                    // With no children, the nested list starts empty so its progress view shows,
                    // and loadSection fetches the rows using the row's pageKey as the page token.
                    if (subItems == null || subItems.isEmpty()) {

                        SubsectionActivity.access$2200(this.activity, adapter, sectionId2, nullSubsection.findViewById(R.id.lyt_progress));
                    }
                    this.activity.viewFlipper.addView(nullSubsection);
                    this.activity.viewFlipper.setInAnimation(this.activity, 2130968599);
                    this.activity.viewFlipper.setOutAnimation(this.activity, 2130968602);
                    this.activity.viewFlipper.showNext();
                    return;
                }
                // Leaf row: the target id goes back to the caller as the "sid" extra, with result
                // code -1, which is Activity.RESULT_OK.
                Intent data = new Intent();
                data.putExtra("sid", itemTitle);
                if (groupId != null) {
                    data.putExtra("extra_section_group_id", groupId);
                }
                // If the user has no section with that id, a detached Section is built from the
                // row's title and label and the activity's service name, and is added before the
                // result is returned.
                if (activity.flipboardManager.currentUser.findSectionById(itemTitle) == null) {
                    activity.flipboardManager.currentUser.addDetachedSection(new Section(itemTitle, item.getTitle(), activity.serviceName, item.getLabel(), false));
                }
                this.activity.setResult(-1, data);
                this.activity.finish();
                this.activity.overridePendingTransition(0, 2130968579);
            }
        }
    }

    @Override
    public boolean isEnabled(int index) {
        // The bounds check keeps a stale position from throwing; type 1 rows are the ones getView
        // draws as headers.
        if ((index < this.items.size()) && !this.items.isEmpty()) {
            ContentDrawerListItem item = this.items.get(index);
            return item != this.loadingItem && item.getItemType() != 1;
        }
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Header rows, item type 1, map to view type 0 and every other row to 1, so a recycled
     * convertView always matches the layout its row needs.
     */
    @Override
    public int getItemViewType(int index) {
        return this.getItemAt(index).getItemType() == 1 ? 0 : 1;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // Out-of-range positions return convertView unchanged, which may be null.
        if ((index < this.items.size()) && !this.items.isEmpty()) {
            ContentDrawerListItem item = this.items.get(index);

            if (item.getItemType() == 1) {
                FLTextIntf header;
                // The header's text view is kept as the view's tag, so recycled header views skip
                // findViewById.
                if (convertView == null) {
                    convertView = this.inflater.inflate(2130903110, null);
                    header = (FLTextIntf) convertView.findViewById(R.id.list_item_section_header_text);
                    convertView.setTag(header);
                } else {
                    header = (FLTextIntf) convertView.getTag();
                }
                header.setText(item.getDisplayTitle().toUpperCase());
            } else {
                SubsectionActivity$ListItemAdapter$ViewHolder viewHolder;
                // A recycled row reuses the ViewHolder stored in its tag, and its thumbnail is
                // reset before being bound to the new item.
                if (convertView != null) {
                    viewHolder = (SubsectionActivity$ListItemAdapter$ViewHolder) convertView.getTag();
                    viewHolder.thumbnail.reset();
                } else {
                    convertView = this.inflater.inflate(2130903108, null);
                    viewHolder = new SubsectionActivity$ListItemAdapter$ViewHolder(this, (byte) 0);
                    convertView.setTag(viewHolder);
                    viewHolder.title = (FLTextIntf) convertView.findViewById(R.id.list_item_section_title);
                    viewHolder.detail = (FLTextIntf) convertView.findViewById(R.id.list_item_section_detail);
                    viewHolder.subtitle = (FLTextIntf) convertView.findViewById(R.id.list_item_section_subtitle);
                    viewHolder.thumbnail = (FLImageView) convertView.findViewById(R.id.list_item_section_img);
                    viewHolder.number = (FLTextIntf) convertView.findViewById(R.id.list_item_section_number);
                }

                // Highlight item
                String itemTitle = null;
                if (item instanceof FeedItem) {
                    FeedItem tocSection = (FeedItem) item;
                    itemTitle = tocSection.sectionId;
                } else {
                    SectionListItem sectionListItem = (SectionListItem) item;
                    if (sectionListItem.remoteId != null) {
                        itemTitle = sectionListItem.remoteId.toString();
                    }
                }
                // The row whose target id equals the activity's sectionId gets the highlight
                // background. Other rows clear it, since a recycled view may still carry the
                // highlight.
                if (itemTitle != null && itemTitle.equals(activity.sectionId)) {
                    convertView.setBackgroundResource(2131230725);
                } else {
                    convertView.setBackgroundDrawable(null);
                }

                FLTextIntf title = viewHolder.title;
                FLTextIntf subtitle = viewHolder.subtitle;
                FLImageView thumbnail = viewHolder.thumbnail;

                thumbnail.setAlign(FLImageView$Align.FILL);
                if (title != null) {
                    title.setText(item.getDisplayTitle());
                    // The title color follows isCollapsible, the same test onItemClick uses to
                    // refuse opening a row.
                    title.setTextColor(activity.getResources().getColor(item.isCollapsible() ? 2131230751 : 2131230752));
                }
                if (subtitle != null) {
                    // The subtitle is hidden when it is null or empty.
                    if (item.getSubtitle() != null && !item.getSubtitle().equals("")) {
                        AndroidUtil.setTextVisibility(subtitle, View.VISIBLE);
                        subtitle.setText(item.getSubtitle());
                    } else {
                        AndroidUtil.setTextVisibility(subtitle, View.GONE);
                    }
                }

                // A thumbnail shows only for rows that have a label and are not dismissable.
                // getIdentifier returns 0 when no drawable has that name, and then the label
                // itself is passed to setImage.
                if (thumbnail != null && item.getLabel() != null && !item.isDismissable()) {
                    AndroidUtil.setVisibilityIfChanged(thumbnail, View.VISIBLE);
                    int resId = activity.getResources().getIdentifier(item.getLabel(), "drawable", this.packageName);
                    if (resId != 0) {
                        thumbnail.setBitmap(resId);
                    } else {
                        thumbnail.setImage(item.getLabel());
                    }

                    ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                    // Checked rows use a different thumbnail dimension; both branches set width
                    // and height to the same value, so the thumbnail stays square.
                    if (item.isChecked()) {
                        params.width = activity.getResources().getDimensionPixelSize(
                                2131296500);
                        params.height = activity.getResources().getDimensionPixelSize(
                                2131296500);
                    } else {
                        params.width = activity.getResources().getDimensionPixelSize(2131296423);
                        params.height = activity.getResources().getDimensionPixelSize(2131296423);
                    }
                } else {
                    AndroidUtil.setVisibilityIfChanged(thumbnail, View.GONE);
                }

                FLTextIntf detail = viewHolder.detail;
                if (detail != null) {
                    String detailStr = item.getDetail();
                    if (detailStr != null) {
                        detail.setText(detailStr);
                    } else {
                        // The detail text is cleared explicitly so a recycled row does not keep
                        // another item's detail.
                        detail.setText(null);
                    }
                }

                // The count badge is updated only for rows without children. Type 8 rows with a
                // positive count show the number, and exactly 1000 shows "999+": 42 shows "42",
                // 1000 shows "999+", 0 hides the badge.
                if (!item.hasChildren()) {
                    FLTextIntf number = viewHolder.number;
                    if (item.getItemType() == 8 && item.getCount() > 0) {
                        number.setText(item.getCount() == 1000 ? "999+" : Integer.toString(item.getCount()));
                        AndroidUtil.setTextVisibility(number, View.VISIBLE);
                    } else {
                        AndroidUtil.setTextVisibility(number, View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Appends without notifying, so callers call notifyDataSetChanged themselves; throws if it is
     * not on the main thread.
     */
    public final void addItems(List<ContentDrawerListItem> items2) {
        this.checkUiThread();
        this.items.addAll(items2);
    }

    /**
     * Throws a RuntimeException unless the current thread is the main looper's thread; the
     * activity also calls it before clearing items.
     */
    static void checkUiThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Only the UI thread is allowed to do this");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging needs a configService and a pending token.
        if (activity.configService != null) {
            if (nextPage != null) {
                // Fires once the last row is visible: with 10 rows, first visible 6 and 4 visible,
                // 6 + 4 >= 10 is true. An empty list, with a total of 0, never fires.
                boolean needToLoadItems = (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount);
                if (needToLoadItems) {
                    // The token is taken and nextPage cleared before the request, so further
                    // scroll events cannot start a duplicate fetch until a callback sets it again.
                    final String pageToken = nextPage;
                    nextPage = null;

                    // The placeholder is created once and reused for every later page.
                    if (loadingItem == null) {
                        loadingItem = new SectionListItem();
                        loadingItem.setTitle(activity.getString(2131493333));
                    }
                    items.add(loadingItem);
                    notifyDataSetChanged();
                    // The callback receives the requested token so that a failure can put it back.
                    FlipboardManager.instance.getFlap().fetchSectionList(FlipboardManager.instance.currentUser,
                            activity.configService, pageToken, new SubsectionActivity$ListItemAdapter$1(this, pageToken));
                }
            }
        }
    }
}
