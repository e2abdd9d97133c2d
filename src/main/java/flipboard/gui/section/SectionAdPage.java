/*
 * A section page holding one ad. It has no action bar, counts as an image page and shows no hints.
 */
package flipboard.gui.section;

import android.content.Context;

import flipboard.objs.Ad;

public class SectionAdPage extends SectionPage {
	private Ad ad;

	public SectionAdPage(Context context, Group group, Ad ad, boolean isDarkTheme) {
		super(context, group, isDarkTheme);
		this.ad = ad;
		this.actionBar = null;
		setIsImagePage(true);
	}

	@Override
	public final void showHints() {
	}

	public Ad getAd() {
		return this.ad;
	}
}
