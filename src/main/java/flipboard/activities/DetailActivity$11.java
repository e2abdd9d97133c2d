/*
 * Opens the social card for the captured item when the social menu item is tapped, and tags the
 * navigation as coming from the detail button. Returning true marks the click as handled.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.util.SocialHelper;

class DetailActivity$11 implements MenuItem.OnMenuItemClickListener {
	final DetailActivity activity;
	final FeedItem item;
	DetailActivity$11(DetailActivity activity, FeedItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		SocialHelper.openSocialCard(item, activity.section, activity, UsageEventV2$ItemNavFrom.detail_button);
		return true;
	}
}
