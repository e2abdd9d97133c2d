/*
 * Click handler shared by every remove button in the list: it reads which contributor was tapped,
 * then shows a confirm dialog whose message includes that contributor's name and whose positive
 * response starts the removal request.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.util.Format;

class ContributorsDialog$Adapter$1 implements android.view.View.OnClickListener {

	ContributorsDialog$Adapter$1(ContributorsDialog$Adapter adapter, ContributorsDialog contributorsDialog) {
		this.adapter = adapter;
		dialog = contributorsDialog;
	}

	@Override
	public void onClick(View v) {
		// The button's tag is the entry itself, set on each bind in getView, unlike the row's tag,
		// which is its holder.
		CommentaryResult$Item$Commentary commentary = (CommentaryResult$Item$Commentary)v.getTag();
		FLAlertDialogFragment f = new FLAlertDialogFragment();
		f.message = Format.format(FlipboardApplication.instance.getString(2131493055), commentary.displayName);
		f.setPositiveButtonRes(2131493454);
		f.setNegativeButtonRes(2131492935);
		f.response = new ContributorsDialog$Adapter$1$1(this, commentary);
		f.showIfActive(adapter.dialog.getFragmentManager(), "remove_contributor_confirm");
	}

	final ContributorsDialog$Adapter adapter;
	final ContributorsDialog dialog;
}
