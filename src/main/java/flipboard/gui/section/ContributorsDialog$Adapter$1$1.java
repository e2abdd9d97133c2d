/*
 * Confirmation response for removing one contributor: the positive button sends a remove request
 * for the contributor's author id in the section named by its table-of-contents token.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.service.Flap$RemoveContributorRequest;
import flipboard.service.FlipboardManager;

class ContributorsDialog$Adapter$1$1 extends FLDialogAdapter {

	ContributorsDialog$Adapter$1$1(ContributorsDialog$Adapter$1 listener, CommentaryResult$Item$Commentary commentary) {
		super();
		outer = listener;
		this.commentary = commentary;
	}

	@Override
	public final void onPositive(DialogFragment fragment)
	{
		String s = outer.adapter.dialog.section.tocSection.token;
		(new Flap$RemoveContributorRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser)).removeContributor(s, commentary.authorId, new ContributorsDialog$Adapter$1$1$1(this));
	}

	/**
	 * The row's entry, captured when the confirm dialog was built; the same object is later passed
	 * to remove on both the section's list and the adapter's rows.
	 */
	final CommentaryResult$Item$Commentary commentary;
	final ContributorsDialog$Adapter$1 outer;
}
