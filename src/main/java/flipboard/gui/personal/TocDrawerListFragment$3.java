/*
 * Handles clicks on a row's remove button. It takes the Section the adapter stored in the button's
 * tag and shows a confirmation dialog, whose positive response removes that section.
 */
package flipboard.gui.personal;

import android.view.View;

import flipboard.app.R;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.Section;
import flipboard.util.Format;

class TocDrawerListFragment$3 implements View.OnClickListener {
	final TocDrawerListFragment fragment;
	
	TocDrawerListFragment$3(TocDrawerListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onClick(View v) {
        // Precondition: the button's tag holds its row's Section. The adapter sets this tag on
        // each bind while editing.
        final Section section = (Section) v.getTag();

        FLAlertDialogFragment dialog = new FLAlertDialogFragment();
        dialog.title = fragment.getString(R.string.remove_section_dialog_title);
        // The dialog text is the resource format string with the section title inserted.
        dialog.message = Format.format(fragment.getString(R.string.remove_section_dialog_text), section.getTitle());
        dialog.setPositiveButtonRes(R.string.remove_section_dialog_title);
        dialog.setNegativeButtonRes(R.string.cancel);
        // The response object carries the section, so confirming removes exactly this one.
        dialog.response = new TocDrawerListFragment$3$1(this, section);
        // Shown in the child fragment manager under the "remove_section" tag.
        dialog.show(fragment.getChildFragmentManager(), "remove_section");
    }

}
