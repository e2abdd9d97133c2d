package flipboard.gui.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FollowButton;
import flipboard.objs.FeedSectionLink;

/**
 * The rows of a UserListFragment.
 */
class UserListFragment$Adapter extends BaseAdapter {
    final UserListFragment fragment;

    UserListFragment$Adapter(UserListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.users.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : UserListFragment.createRow(parent.getContext());
        FeedSectionLink link = fragment.users.get(position);
        FLImageView avatar = (FLImageView) row.findViewById(R.id.profile_photo);
        if (link.image != null) {
            avatar.setImage(link.image);
        } else {
            avatar.setImage(link.imageUrl);
        }
        ((FLLabelTextView) row.findViewById(R.id.username)).setText(link.title != null ? link.title : "");
        String description = link.description != null ? link.description : link.subtitle;
        ((FLStaticTextView) row.findViewById(R.id.item_commentary_text)).setText(description != null ? description : "");
        ((FollowButton) row.findViewById(R.id.follow_button)).setSectionLink(link);
        return row;
    }
}
