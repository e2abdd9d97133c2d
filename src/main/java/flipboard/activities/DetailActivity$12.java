/*
 * Dismisses the current item in the activity's flip views when the dismiss menu item is tapped.
 */
package flipboard.activities;

import android.view.MenuItem;

class DetailActivity$12 implements MenuItem.OnMenuItemClickListener {
	final DetailActivity activity;
	DetailActivity$12(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		activity.flipViews.dismissCurrentItem();
		return true;
	}
}
