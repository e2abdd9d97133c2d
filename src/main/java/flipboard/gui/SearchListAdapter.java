/*
 * Feeds search results to a list, choosing for each row one of five layouts by which type marker
 * appears in the item's imageUrl. getItemViewType and getView both classify rows by these
 * substring tests, and the list recycles rows by view type. Each layout's child views are found
 * once, kept in a holder object and stored as the row view's tag, so rebinding a recycled row only
 * sets text and images. Items enter only through addItem, which inserts and then refreshes the
 * list.
 */
package flipboard.gui;

import flipboard.app.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.activities.FlipboardActivity;
import flipboard.objs.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private FlipboardActivity activity;
    /**
     * Backing list; the constructor replaces it with an empty ArrayList, so the adapter starts
     * with no rows.
     */
    List<SearchResultItem> items = null;

    public SearchListAdapter(FlipboardActivity activity) {
        this.activity = activity;
        // Used to inflate every row layout except the see-all row, which is inflated through
        // View.inflate with the activity.
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = null;
        items = new ArrayList<SearchResultItem>();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the five values 0 to 4 that getItemViewType returns; every returned type must be
        // below this count.
        return 5;
    }
    @Override
    public int getItemViewType(int position) {
        // The type is read from the marker string inside imageUrl, not from a separate field, so
        // the test order decides the type when a URL contains more than one marker.
        SearchResultItem item = items.get(position);
        String imageUrl = item.imageUrl;
        if (imageUrl.contains(SearchResultItem.TYPE_TOPIC)) {
            return 0;
        }
        else if (imageUrl.contains(SearchResultItem.TYPE_MAGAZINE)) {
            return 1;
        }
        else if (imageUrl.contains(SearchResultItem.TYPE_SOURCE) || imageUrl.contains(SearchResultItem.TYPE_PROFILE)) {
            // Source and profile share type 2 because they use the same layout and holder class,
            // so a recycled row of either can be rebound as the other.
            return 2;
        }
        else if (imageUrl.contains(SearchResultItem.TYPE_SEE_MORE)) {
            return 3;
        }
        else if (imageUrl.contains(SearchResultItem.TYPE_HEADER)) {
            return 4;
        }
        // Items matching no marker are also counted as type 4.
        return 4;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift for every row after an index passed to
        // addItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultItem item = items.get(position);
        View v = null;
        // The getTag casts below rely on the list handing back only convertViews of the same view
        // type, each carrying the holder class its branch created.
        if (item.imageUrl.contains(SearchResultItem.TYPE_SEE_MORE)) {
            SearchListAdapter$ViewHolderSeeAll viewHolder;
            if (convertView != null) {
                viewHolder = (SearchListAdapter$ViewHolderSeeAll)convertView.getTag();
            }
            else {
                convertView = View.inflate(activity, R.layout.search_result_see_all, null);
                viewHolder = new SearchListAdapter$ViewHolderSeeAll();
                viewHolder.titleView = (FLLabelTextView)convertView.findViewById(R.id.search_result_see_all_title);
                convertView.setTag(viewHolder);
            }
            String format = activity.getString(R.string.search_view_all);
            // The localized see-all string is a format with item.id put into its placeholder.
            String text = String.format(format, item.id);
            viewHolder.titleView.setText(text);
            v = convertView;
        }
        else if (item.imageUrl.contains(SearchResultItem.TYPE_HEADER)) {
            SearchListAdapter$ViewHolderHeader viewHolder;
            if (convertView != null) {
                viewHolder = (SearchListAdapter$ViewHolderHeader)convertView.getTag();
            }
            else {
                convertView = inflater.inflate(R.layout.search_result_header, null);
                viewHolder = new SearchListAdapter$ViewHolderHeader();
                viewHolder.titleView = (FLTextIntf)convertView.findViewById(R.id.header);
                convertView.setTag(viewHolder);
            }
            // Header and topic titles are uppercased with the default locale.
            viewHolder.titleView.setText(item.id.toUpperCase());
            v = convertView;
        }
        else if (item.imageUrl.contains(SearchResultItem.TYPE_TOPIC)) {
            SearchListAdapter$ViewHolderTopic viewHolder;
            if (convertView != null) {
                viewHolder = (SearchListAdapter$ViewHolderTopic)convertView.getTag();
            }
            else {
                convertView = inflater.inflate(R.layout.search_result_topic_list_item, null);
                viewHolder = new SearchListAdapter$ViewHolderTopic();
                viewHolder.titleView = (FLLabelTextView)convertView.findViewById(R.id.search_result_topic_title);
                convertView.setTag(viewHolder);
            }
            viewHolder.titleView.setText(item.id.toUpperCase());
            v = convertView;
        }
        else if (item.imageUrl.contains(SearchResultItem.TYPE_SOURCE)) {
            SearchListAdapter$ViewHolderSource viewHolder;
            if (convertView != null) {
                viewHolder = (SearchListAdapter$ViewHolderSource)convertView.getTag();
            }
            else {
                convertView = inflater.inflate(R.layout.search_result_source_list_item, null);
                viewHolder = new SearchListAdapter$ViewHolderSource();
                viewHolder.imageView = (FLImageView)convertView.findViewById(R.id.search_result_source_thumbnail);
                viewHolder.titleView = (FLLabelTextView)convertView.findViewById(R.id.title);
                viewHolder.subtitleView = (FLLabelTextView)convertView.findViewById(R.id.search_result_source_txt2);
                convertView.setTag(viewHolder);
            }
            // Source rows take their image URL from subtitle, the title from id and the second
            // line from title.
            viewHolder.imageView.setImage(item.subtitle);
            viewHolder.titleView.setText(item.id);
            viewHolder.subtitleView.setText(item.title);
            v = convertView;
        }
        else if (item.imageUrl.contains(SearchResultItem.TYPE_PROFILE)) {
            SearchListAdapter$ViewHolderSource viewHolder;
            if (convertView != null) {
                viewHolder = (SearchListAdapter$ViewHolderSource)convertView.getTag();
            }
            else {
                convertView = inflater.inflate(R.layout.search_result_source_list_item, null);
                viewHolder = new SearchListAdapter$ViewHolderSource();
                viewHolder.imageView = (FLImageView)convertView.findViewById(R.id.search_result_source_thumbnail);
                viewHolder.titleView = (FLLabelTextView)convertView.findViewById(R.id.title);
                viewHolder.subtitleView = (FLLabelTextView)convertView.findViewById(R.id.search_result_source_txt2);
                convertView.setTag(viewHolder);
            }
            viewHolder.imageView.setImage(item.subtitle);
            viewHolder.titleView.setText(item.id);
            // Splits on the bullet character and keeps the last part containing "magazine"; if
            // none does, the subtitle is left empty.
            viewHolder.subtitleView.setText("");
            String[] words = item.title.split("\u2022");
            for (String word: words) {
                if (word.contains("magazine")) {
                    viewHolder.subtitleView.setText(word);
                }
            }
            v = convertView;
        }
        else if (item.imageUrl.contains(SearchResultItem.TYPE_MAGAZINE)) {
            SearchListAdapter$ViewHolderMagazine viewHolder;
            if (convertView != null) {
                viewHolder = (SearchListAdapter$ViewHolderMagazine)convertView.getTag();
            }
            else {
                convertView = inflater.inflate(R.layout.search_result_magazine_list_item, null);
                viewHolder = new SearchListAdapter$ViewHolderMagazine();
                viewHolder.imageView = (FLImageView)convertView.findViewById(R.id.imageView);
                viewHolder.headlineView = (FLLabelTextView)convertView.findViewById(R.id.headline);
                viewHolder.footerView = (FLLabelTextView)convertView.findViewById(R.id.footer);
                viewHolder.titleView = (FLLabelTextView)convertView.findViewById(R.id.title);
                viewHolder.dateView = (FLLabelTextView)convertView.findViewById(R.id.date);
                viewHolder.descriptionView = (FLTextView)convertView.findViewById(R.id.description);
                convertView.setTag(viewHolder);
            }
            // Magazine rows spread six item fields over the cached views: subtitle as image URL,
            // id, title, magazineId, url and sectionId.
            viewHolder.imageView.setImage(item.subtitle);
            viewHolder.titleView.setText(item.id);
            viewHolder.descriptionView.setText(item.title);
            viewHolder.dateView.setText(item.magazineId);
            viewHolder.headlineView.setText(item.url);
            viewHolder.footerView.setText(item.sectionId);
            v = convertView;
        }
        return v;
    }

    public final void addItem(int index, SearchResultItem item) {
        // index must lie between 0 and the current size, or the list throws
        // IndexOutOfBoundsException; notifyDataSetChanged makes the list re-query counts and
        // views.
        items.add(index, item);
        notifyDataSetChanged();
    }
}
