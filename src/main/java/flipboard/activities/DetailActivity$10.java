/*
 * Handles a tap on the like menu item. It toggles the captured item's like state through
 * SocialHelper, then sets menu item 1's checked state from the item's new isLiked value.
 */
package flipboard.activities;

import android.view.MenuItem;

import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.objs.FeedItem;
import flipboard.util.SocialHelper;

class DetailActivity$10 implements MenuItem.OnMenuItemClickListener {
	final DetailActivity activity;
	final FeedItem item;
	final FLActionBarMenu menu;
	DetailActivity$10(DetailActivity activity, FeedItem item, FLActionBarMenu menu) {
		this.activity = activity;
		this.item = item;
		this.menu = menu;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		SocialHelper.toggleLike(item, activity, activity.section);
		// Id 1 is the id setupActionBar gives the like item, so its icon follows the toggled
		// state.
		menu.findItemById(1).setCheckedState(item.isLiked);
		return true;
	}
}
