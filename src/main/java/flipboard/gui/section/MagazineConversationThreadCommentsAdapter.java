/*
 * Feeds a list view with the comments of a magazine conversation thread, plus one trailing loading
 * row while hasFooter is set. Comment rows are view type 0 and the footer is type 1. Each comment
 * row gets a small action bar whose overflow menu offers removal for deletable comments. That
 * removal goes through MagazineConversationThreadCommentsAdapter$1 and the classes it leads to,
 * which edit the same comments list this adapter reads.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import flipboard.activities.GenericFragmentActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.util.JavaUtil;
import flipboard.util.SocialHelper;

import java.util.List;

public class MagazineConversationThreadCommentsAdapter extends BaseAdapter {
	/**
	 * May be null, in which case the readers here treat it as empty. The removal callbacks delete
	 * from this same list.
	 */
	List<CommentaryResult$Item$Commentary> comments;
	GenericFragmentActivity activity;

	/**
	 * Becomes the itemId of the FeedItem sent when a comment is removed.
	 */
	String magazineItemId;
	
	public boolean hasFooter = false;

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	public MagazineConversationThreadCommentsAdapter(GenericFragmentActivity activity, List<CommentaryResult$Item$Commentary> comments, String magazineItemId) {
		this.activity = activity;
		this.comments = comments;
		this.magazineItemId = magazineItemId;
	}
	
	@Override
	public int getCount() {
		// With 5 comments and hasFooter set this gives 6. With null comments and a footer it gives
		// 1, and that single row is the loading cell.
		int count = comments != null ? comments.size() : 0;
		return count + (hasFooter ? 1 : 0);
	}

	private CommentaryResult$Item$Commentary getComment(int position) {
		CommentaryResult$Item$Commentary result = null;
		// Footer or out-of-range positions yield null instead of an exception.
		if(comments != null && position < comments.size()) {
			result = comments.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
    public boolean isEnabled(int position) {
	    // Only comment rows are enabled, so the footer cannot be clicked.
	    return comments != null && position < comments.size();
    }
	
	//Base + loading footer
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		return comments != null && position < comments.size() ? 0 : 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ListView recycles views per view type, so a type-0 convertView carries a Holder tag
		// here.
		if (getItemViewType(position) == 0) {
			CommentaryResult$Item$Commentary comment = getComment(position);
			MagazineConversationThreadCommentsAdapter$Holder holder;
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.magazine_comments_row, null);
				holder = new MagazineConversationThreadCommentsAdapter$Holder(this, (byte) 0);
				holder.avatar = (FLImageView) convertView.findViewById(R.id.comment_avatar);
				holder.authorName = (FLTextIntf) convertView.findViewById(R.id.comment_username);
				holder.commentText = (FLTextIntf) convertView.findViewById(R.id.comment_text);
				holder.hiddenLabel = (FLTextIntf) convertView.findViewById(R.id.comment_hidden_comment_info);
				holder.timestamp = (FLTextIntf) convertView.findViewById(R.id.comment_timestamp);
				convertView.setTag(holder);
			} else {
				holder = (MagazineConversationThreadCommentsAdapter$Holder) convertView.getTag();
				holder.avatar.reset();		
			}

			if (comment != null) {
				holder.position = position;
				holder.authorName.setText(comment.displayName);
				holder.avatar.setImage(comment.avatar);
				holder.commentText.setText(comment.text);
				((TextView) holder.commentText).setTag(holder);
				holder.hiddenLabel.setVisibility(View.GONE);
				
				// createdAt is in seconds. Casting before the multiply keeps the math in long, so
				// 1,400,000,000 s becomes 1,400,000,000,000 ms without int overflow.
				long createdAt = 1000 * (long) comment.createdAt;// in seconds
				CharSequence tte = JavaUtil.formatRelativeTime(activity, createdAt);
	
				holder.timestamp.setText(tte + " ago");
	
				String text = comment.text;
				Bundle extras = new Bundle();
				SocialHelper.linkifyText((TextView) holder.commentText, text, comment.sections, extras);
				
				// A fresh menu is built on each bind, so a recycled row's bar gets at most this
				// comment's remove item.
				FLActionBarMenu menu = new FLActionBarMenu(activity);
				
				FLActionBar actionBar = (FLActionBar) convertView.findViewById(R.id.actions); 
				actionBar.createHomeButton(false, false);
				actionBar.setSectionBarDefault(false, false);
				actionBar.setOverflowButtonStyle(FLActionBar$FLActionBarButtonStyle.SMALL_GRAY);
				int padding = activity.getResources().getDimensionPixelSize(R.dimen.flactionbar_overflow_small_padding);
				actionBar.setOverflowPadding(padding, activity.getResources().getDimensionPixelSize(R.dimen.flactionbar_overflow_small_padding_top), padding, padding);
				actionBar.attach(activity, null);
					
				if (comment.canDelete) {
					actionBar.setVisibility(View.VISIBLE);
					
					FLActionBarMenuItem item = menu.addItemFromResId(R.string.remove_commentary);
					// The listener captures this comment object, so a later click acts on it and
					// not on whatever position the row shows by then.
					item.clickListener = new MagazineConversationThreadCommentsAdapter$1(this, comment);
					item.inOverflow = true;
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
				}
				actionBar.setMenu(menu);
			}
		} else {
			// Loading cell
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.loading_cell, null);
				convertView.findViewById(R.id.loading_spinner).setVisibility(View.GONE);
				convertView.setTag("loading");
			}
		}
		return convertView;
	}
}
