/*
 * Supplies the list's rows in a fixed order: a header, the section's owner, a second header, then
 * each contributor from the section's commentary list. Header rows use a one-text layout and are
 * disabled; every other row uses a contributor layout with avatar, name, subtitle and remove
 * button. Both click listeners are built once here and find their entry through view tags set in
 * getView; the removal callback later edits items directly and calls notifyDataSetChanged.
 */
package flipboard.gui.section;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.FlipboardApplication;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.List;

class ContributorsDialog$Adapter extends BaseAdapter {

	@Override
	public Object getItem(int i)
	{
		return getItemAt(i);
	}

	public ContributorsDialog$Adapter(ContributorsDialog contributorsDialog)
	{
		super();
		dialog = contributorsDialog;
		// Capacity is the contributor count plus the three fixed rows, so 5 contributors give 8
		// entries and no regrowth; commentary must not be null here.
		items = new ArrayList<>(contributorsDialog.section.commentary.size() + 3);
		CommentaryResult$Item$Commentary commentary = new CommentaryResult$Item$Commentary();
		commentary.type = "header";
		commentary.displayName = FlipboardApplication.instance.getString(2131493361);
		items.add(commentary);
		commentary = new CommentaryResult$Item$Commentary();
		commentary.type = "owner";
		commentary.displayName = dialog.section.tocSection.title;
		FeedItem feeditem = dialog.section.coverItem;
		if(feeditem != null && feeditem.getPrimaryItem() != null)
		{
			commentary.avatar = feeditem.getPrimaryItem().authorImage;
			commentary.description = feeditem.getPrimaryItem().subtitle;
		}
		items.add(commentary);
		headerItem = new CommentaryResult$Item$Commentary();
		headerItem.type = "header";
		headerItem.displayName = Format.format(FlipboardApplication.instance.getString(2131493346));
		items.add(headerItem);
		// Contributors start at index 3; items is a separate list holding the same entries, so a
		// removal must be applied to both lists.
		items.addAll(dialog.section.commentary);
		removeClickListener = new ContributorsDialog$Adapter$1(this, contributorsDialog);
		rowClickListener = new ContributorsDialog$Adapter$2(this, contributorsDialog);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	private CommentaryResult$Item$Commentary getItemAt(int i)
	{
		return items.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public int getViewTypeCount()
	{
		// Must match the two values getItemViewType returns, so a recycled view is only handed
		// back for a row of the same kind.
		return 2;
	}

	@Override
	public int getItemViewType(int i)
	{
		CommentaryResult$Item$Commentary commentary = getItemAt(i);
		// A null type counts as a contributor row; only entries typed exactly header get the
		// header layout.
		return commentary.type == null || !commentary.type.equals("header") ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int i)
	{
		CommentaryResult$Item$Commentary commentary = getItemAt(i);
		return commentary.type == null || !commentary.type.equals("header");
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		CommentaryResult$Item$Commentary commentary = getItemAt(i);
		View view1;
		ContributorsDialog$Holder holder;
		// A recycled view already carries its holder and was built for this row's view type, so
		// only the binding below runs.
		if(view == null)
		{
			holder = new ContributorsDialog$Holder(dialog, (byte) 0);
			if(getItemViewType(i) == 0)
			{
				view1 = View.inflate(viewgroup.getContext(), 2130903108, null);
				holder.removeButton = view1.findViewById(2131099900);
				holder.nameView = (FLTextIntf)view1.findViewById(2131099798);
				holder.subtitleView = (FLTextIntf)view1.findViewById(2131099801);
				holder.avatarView = (FLImageView)view1.findViewById(2131099796);
				int iconSize = viewgroup.getContext().getResources().getDimensionPixelSize(2131296423);
				ViewGroup.LayoutParams layoutParams = holder.avatarView.getLayoutParams();
				layoutParams.width = iconSize;
				layoutParams.height = iconSize;
				holder.avatarView.setVisibility(0);
				holder.avatarView.setPlaceholder(viewgroup.getContext().getResources().getDrawable(2130837647));
				view1.setOnClickListener(rowClickListener);
				holder.removeButton.setOnClickListener(removeClickListener);
				view1.findViewById(2131099905).setVisibility(4);
				ViewGroup rowGroup = (ViewGroup)view1;
				rowGroup.removeView(rowGroup.findViewById(2131099902));
			} else
			{
				view1 = View.inflate(viewgroup.getContext(), 2130903110, null);
				holder.nameView = (FLTextIntf)view1.findViewById(2131099713);
			}
			view1.setTag(holder);
		} else
		{
			holder = (ContributorsDialog$Holder)view.getTag();
			view1 = view;
		}
		// The row click listener reads the entry through the holder, so it is refreshed on every
		// bind, not only on creation.
		holder.item = commentary;
		holder.nameView.setText(commentary.displayName);
		if(holder.subtitleView != null)
			holder.subtitleView.setText(commentary.description);
		if(holder.avatarView != null)
		{
			// The view may be recycled from another entry, so the avatar is reset before the new
			// image is set.
			holder.avatarView.reset();
			holder.avatarView.setImage(commentary.avatar);
		}
		if(holder.removeButton != null)
		{
			holder.removeButton.setTag(commentary);
			// The owner row is never removable, and only the owner may remove contributors
			if(i == 1 || !dialog.section.isOwnedBy(FlipboardManager.instance.currentUser))
				holder.removeButton.setVisibility(8);
			else
				holder.removeButton.setVisibility(0);
		}
		return view1;
	}

	List<CommentaryResult$Item$Commentary> items;
	final ContributorsDialog dialog;
	private final CommentaryResult$Item$Commentary headerItem;
	private android.view.View.OnClickListener removeClickListener;
	private android.view.View.OnClickListener rowClickListener;
}
