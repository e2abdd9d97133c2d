/*
 * Caches one row's child views and its current entry; header rows fill only nameView, so the other
 * view fields stay null and getView checks them before use.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.gui.FLImageView;
import flipboard.gui.FLTextIntf;
import flipboard.objs.CommentaryResult$Item$Commentary;

class ContributorsDialog$Holder {

	public FLTextIntf nameView;
	public FLTextIntf subtitleView;
	public FLImageView avatarView;
	public View removeButton;
	public CommentaryResult$Item$Commentary item;
	final ContributorsDialog dialog;

	private ContributorsDialog$Holder(ContributorsDialog dialog)
	{
		this.dialog = dialog;
	}

	ContributorsDialog$Holder(ContributorsDialog dialog, byte accessMarker)
	{
		this(dialog);
	}
}
