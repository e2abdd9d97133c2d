/*
 * Settings row that lists the application's matching layouts by name in an alert dialog fragment.
 * It reports the choice through a response adapter that sets the fragment's static template field.
 * The list and the response share one layout, a leading not forced entry followed by the layouts
 * in iteration order, so position p means layout p - 1.
 */
package flipboard.activities;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.objs.SectionPageTemplate;

import java.util.Iterator;

/**
 * Debug settings row that forces one section page template for all pages.
 */
class SettingsFragment$SectionTemplateRow extends SettingsFragment$RowItem {
	final SettingsFragment fragment;

	SettingsFragment$SectionTemplateRow(final SettingsFragment fragment, final String title) {
		super(fragment, title);

		this.fragment = fragment;
	}

	@Override
	public final void onSelected() {
		final FLAlertDialogFragment alertDialogFragment = new FLAlertDialogFragment();
		// One extra slot is added for the leading "Not forced" entry, so the list holds n + 1
		// items.
		final String[] listItems = new String[FlipboardApplication.instance.matchingLayouts.size() + 1];
		listItems[0] = "Not forced";
		final Iterator<SectionPageTemplate> iterator = FlipboardApplication.instance.matchingLayouts.iterator();
		// Filling starts at index 1, which keeps the layouts offset by one to match the response
		// handler.
		int n = 1;
		while (iterator.hasNext()) {
			listItems[n] = iterator.next().name;
			++n;
		}
		alertDialogFragment.listItems = listItems;
		alertDialogFragment.response = new SettingsFragment$SectionTemplateRow$1(this);

		// The hosting activity is cast to FlipboardActivity to reach its fragment manager.
		alertDialogFragment.showIfActive(((FlipboardActivity) this.fragment.getActivity()).fragmentManager, "pick_layout_force");
	}

	/**
	 * Reads the same static field that the response writes.
	 */
	@Override
	final String getSummary() {
		// The forced template is static and stays set while the process lives.
		return (SettingsFragment.sectionPageTemplate == null) ? "Not forced" : SettingsFragment.sectionPageTemplate.name;
	}
}
