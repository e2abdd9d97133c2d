/*
 * Receives the outcome of a fetch started by loadSection, and holds the activity, the page's
 * progress view and the adapter to fill. Each step is posted to the main thread: onResult posts
 * $1$1 and onError posts $1$2. updateAdapter, called from $1$1, posts $1$3, because the adapter's
 * addItems throws anywhere but the UI thread.
 */
package flipboard.activities;

import android.view.View;

import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.SectionListResult;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.FlipboardManager;

import java.util.List;

class SubsectionActivity$1 implements Flap$SectionListObserver
{
	final SubsectionActivity activity;
	final View view;
	final SubsectionActivity$ListItemAdapter adapter;

	SubsectionActivity$1(SubsectionActivity activity, View view,
	        SubsectionActivity$ListItemAdapter adapter) {
	    this.activity = activity;
	    this.view = view;
	    this.adapter = adapter;
	}

	@Override
	public final void onResult(SectionListResult result2) {
		final SectionListResult result = (SectionListResult) result2;
		FlipboardManager.instance.runOnMainThread(new SubsectionActivity$1$1(this, result));
	}

	@Override
	public final void onError(String s) {
		activity.flipboardManager.runOnMainThread(new SubsectionActivity$1$2(this));
	}

	final void updateAdapter(final List<ContentDrawerListItem> items,
	        final String page) {
		FlipboardManager.instance.runOnMainThread(new SubsectionActivity$1$3(this, page, items));
	}
}
