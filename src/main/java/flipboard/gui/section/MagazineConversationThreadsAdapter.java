/*
 * Feeds a list view with magazine conversation threads, with an optional loading row at the end.
 * Positions below the comment count bind a reusable row that shows avatar, name, subject, reply
 * count and age. That row gets a ConversationThreadClickListener, which reads the comment list,
 * magazine id and activity fragment manager back from this adapter to open a thread. Rows whose
 * commentary allows deletion get a delete menu item. It confirms through a dialog and calls the
 * remove-reply service. On success it removes the comment from the shared list on the main thread
 * and refreshes.
 */
package flipboard.gui.section;

import flipboard.app.R;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;

import flipboard.activities.GenericFragmentActivity;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.json.FLObject;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.FeedItem;
import flipboard.service.Flap;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.SocialHelper;

import java.util.List;

public class MagazineConversationThreadsAdapter extends BaseAdapter {

	/**
	 * Shared with the caller and read by the click listener. A null list counts as empty.
	 */
	List<CommentaryResult$Item$Commentary> comments;
	GenericFragmentActivity activity;
	String magazineId;
	/**
	 * When true, one extra row past the last comment is shown as a loading indicator.
	 */
	public boolean showLoading = false;

	public MagazineConversationThreadsAdapter(GenericFragmentActivity activity, List<CommentaryResult$Item$Commentary> comments, String magazineId) {
		this.activity = activity;
		this.comments = comments;
		this.magazineId = magazineId;
	}

	@Override
	public int getCount() {
		// With 5 comments and showLoading set, this gives 6, and position 5 is the loading row.
		int count = comments == null ? 0 : comments.size();
		if (showLoading) {
			count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return getComment(position);
	}

	private CommentaryResult$Item$Commentary getComment(int position) {
		// Returns null for the loading row's position instead of reading past the list.
		if (comments == null || position >= comments.size()) {
			return null;
        } else {
            return comments.get(position);
        }
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only comment rows are clickable, and the loading row is disabled.
		return comments != null && position < comments.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is a comment row and type 1 the loading row. ListView hands back only views of
		// the matching type, so a recycled type-0 view carries a Holder tag.
		return comments != null && position < comments.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			// A listener is built on every call but attached only when a row is first inflated. It
			// keeps no row state, so the first one goes on working after the row is recycled.
			final ConversationThreadClickListener clickListener = new ConversationThreadClickListener(this);
			MagazineConversationThreadsAdapter$Holder holder;
			if (view == null) {
				view = View.inflate(parent.getContext(), R.layout.conversation_list_item, null);
				holder = new MagazineConversationThreadsAdapter$Holder();
				holder.avatarView = (FLImageView) view.findViewById(R.id.profile_photo);
				holder.usernameView = (FLTextIntf) view.findViewById(R.id.username);
				holder.subjectView = (FLTextIntf) view.findViewById(R.id.item_commentary_text);
				holder.repliesView = (FLTextIntf) view.findViewById(R.id.item_reply_count);
				holder.timeView = (FLTextIntf) view.findViewById(R.id.timestamp);
				view.setTag(holder);
				view.setOnClickListener(clickListener);
			} else {
				holder = (MagazineConversationThreadsAdapter$Holder) view.getTag();
				// Clears the recycled avatar so the previous row's image is not left showing while
				// the new one loads.
				holder.avatarView.reset();
			}
			final CommentaryResult$Item$Commentary commentary = getComment(position);
			if (commentary != null) {
				// The click listener reads this position at tap time, so it must be updated on
				// every bind.
				holder.position = position;
				holder.usernameView.setText(commentary.username);
				holder.avatarView.setImage(commentary.avatar);
				holder.subjectView.setText(commentary.subject);
				((TextView) holder.subjectView).setTag(holder);
				// The reply count comes from likeCount. 0 gives "Start the conversation!", 1 gives
				// "1 reply" and 3 gives "3 replies".
				int replyCount = commentary.likeCount;
				String replies = "";
				if (replyCount == 0) {
					replies = "Start the conversation!";
				} else if (replyCount == 1) {
					replies = "1 reply";
				} else {
					replies = String.format("%d replies", replyCount);
				}
				holder.repliesView.setText(replies);
				// createdAt is treated as seconds, so 1000 becomes 1,000,000 ms before formatting.
				long time = commentary.createdAt * 1000L;
				CharSequence timeAgo = JavaUtil.formatTimeAgo(this.activity, time);
				holder.timeView.setText(timeAgo + " ago");
				// The subject is capped at 1500 characters before it is linkified with the row's
				// click listener.
				String limitedSubject = JavaUtil.ellipsize(commentary.subject, 1500);
				Bundle args = new Bundle();
				SocialHelper.linkifyTextWithListener((TextView) holder.subjectView, limitedSubject, commentary.sections, clickListener, args);

				// The bar is reconfigured and given a fresh menu on every bind. The horizontal
				// padding is also used for the right and bottom sides.
				final FLActionBarMenu menu = new FLActionBarMenu(this.activity);
				FLActionBar bar = (FLActionBar) view.findViewById(R.id.comment_action_bar);
				bar.createHomeButton(false, false);
				bar.setSectionBarDefault(false, false);
				bar.setOverflowButtonStyle(FLActionBar$FLActionBarButtonStyle.SMALL_GRAY);
				int iconPaddingHorz = this.activity.getResources().getDimensionPixelSize(R.dimen.action_bar_button_padding_horz);
				int iconPaddingTop = this.activity.getResources().getDimensionPixelSize(R.dimen.action_bar_button_padding_top);
				int iconPaddingRight = iconPaddingHorz;
				int iconPaddingBottom = iconPaddingHorz;
				bar.setOverflowPadding(iconPaddingHorz, iconPaddingTop, iconPaddingRight, iconPaddingBottom);
				bar.attach(this.activity, null);
				// A delete action is added to this row's bar only when the server lets this user
				// delete the comment.
				if (commentary.canDelete) {
					bar.setVisibility(View.VISIBLE);
					FLActionBarMenuItem deleteItem = menu.addItemFromResId(2131492887);
					deleteItem.clickListener = new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem menuItem) {
							FLAlertDialogFragment deleteFragment = new FLAlertDialogFragment();
							deleteFragment.setTitleRes(R.string.dialog_title_delete_comment);
							deleteFragment.setMessageRes(R.string.dialog_message_destructive_comment);
							deleteFragment.setPositiveButtonRes(R.string.delete_comment);
							deleteFragment.setNegativeButtonRes(R.string.cancel);
							deleteFragment.response = new FLDialogAdapter() {
								@Override
								public final void onPositive(DialogFragment dialog) {
									// The FeedItem is filled in only with the magazine id and
									// passed to removeReply along with the comment's id.
									FeedItem feedItem = new FeedItem();
									feedItem.magazineId = MagazineConversationThreadsAdapter.this.magazineId;
									FlipboardManager.instance.removeReply(feedItem, commentary.id, new Flap$JSONResultObserver() {
										@Override
										public final void onResult(FLObject result) {
											// The list change and notifyDataSetChanged are posted
											// to the main thread, since an adapter's data must
											// change on the UI thread.
											FlipboardManager.instance.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													// comments is the list given to the constructor, so
													// the caller's list loses the comment too.
													comments.remove(commentary);
													MagazineConversationThreadsAdapter.this.notifyDataSetChanged();
													if (MagazineConversationThreadsAdapter.this.activity != null) {
														MagazineConversationThreadsAdapter.this.activity.getToast().showWithIcon(R.drawable.toast_confirm, "Comment deleted successfully!");
													}
												}
											});
										}

										@Override
										public final void onError(final String msg) {
											FlipboardManager.instance.runOnMainThread(new Runnable() {
												@Override
												public void run() {
													// On failure, a warning toast shows the
													// lecture_deleted text formatted with the
													// delete_comment label.
													String lectureMessage = MagazineConversationThreadsAdapter.this.activity.getString(R.string.lecture_deleted);
													String deleteComment = MagazineConversationThreadsAdapter.this.activity.getString(R.string.delete_comment);
													if (MagazineConversationThreadsAdapter.this.activity != null) {
														MagazineConversationThreadsAdapter.this.activity.getToast().showWithIcon(R.drawable.toast_warning, Format.format(lectureMessage, deleteComment));
													}
												}
											});
										}
									});
								}
							};
							// The confirmation dialog is shown under the tag remove_comment.
							// Returning true marks the menu click as handled.
							deleteFragment.showIfActive(MagazineConversationThreadsAdapter.this.activity.fragmentManager, "remove_comment");
							return true;
						}

					};
					deleteItem.enabled = true;
					// A show-as-action value of 0 keeps delete in the overflow menu rather than as
					// a bar button.
					deleteItem.setShowAsAction(0);
				}
				bar.setMenu(menu);
			}
		} else {
			// Trailing row shown while more threads are loading
			if (view == null && showLoading) {
				view = View.inflate(parent.getContext(), R.layout.list_item_loading, null);
				view.findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
				view.setTag("loading");
			}
		}
		return view;
	}
}
