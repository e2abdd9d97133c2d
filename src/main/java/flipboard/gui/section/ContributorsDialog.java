/*
 * Full-screen dialog that lists a section's owner and contributors and lets the section's owner
 * remove contributors. The section must be set before onCreate runs; if its commentary list is
 * null the dialog dismisses itself and onCreateView returns no view. The adapter built in
 * onCreateView is reached by the removal callbacks, which edit its rows and notify
 * changedListener.
 */
package flipboard.gui.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLDialogFragment;
import flipboard.service.Section;
import flipboard.util.Format;

public class ContributorsDialog extends FLDialogFragment {
	Section section;

	ContributorsDialog$ContributorChangedListener changedListener;
	ContributorsDialog$Adapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDialogStyle(R.style.Flipboard_Dialog_Fullscreen);
		if (section.commentary == null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dialog = null;
		// Guarded again because onCreateView can still run after dismiss was requested in
		// onCreate.
		if (section.commentary != null) {
			dialog = View.inflate(inflater.getContext(), R.layout.section_contributors, null);

			FLActionBar actionBar = (FLActionBar) dialog.findViewById(R.id.action_bar);
			actionBar.createHomeButton(true, false);
			actionBar.attach((FlipboardActivity) getActivity(), this);

			FLTextIntf headerTextView = (FLTextIntf) actionBar.findViewById(R.id.page_header_title);
			headerTextView.setText(Format.format(inflater.getContext().getResources().getString(R.string.contributors_list_header), section.getTitle()));

			ListView lv = (ListView) dialog.findViewById(R.id.contributors_list_items);
			adapter = new ContributorsDialog$Adapter(this);
			lv.setAdapter(adapter);
		}
		return dialog;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once the view is gone, a removal that finishes later still updates both lists but
		// notifies no one, since the removal callback checks this field for null.
		changedListener = null;
	}

	@Override
	public final boolean isCancelableOnBack() {
		dismiss();
		return true;
	}
}
