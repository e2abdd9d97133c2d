/*
 * Saves the detail image to the device. It wraps detailImageUrl in a new FeedItem whose image has
 * only the medium URL set, because ImageSave takes an item rather than a URL.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.util.ImageSave;

class DetailActivity$9 implements MenuItem.OnMenuItemClickListener {
	final DetailActivity activity;
	DetailActivity$9(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		FeedItem bogus = new FeedItem();
		bogus.image = new Image();
		bogus.image.mediumUrl = activity.detailImageUrl;
		ImageSave.saveImageToDevice(activity, bogus, activity.section);
		return true;
	}
}
