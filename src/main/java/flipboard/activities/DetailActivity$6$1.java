/*
 * Shows the item found after a section load. An album opens its referenced section and this
 * activity closes. Any other item gets a view from createItemView, then the orientation is updated
 * and showDetailView displays it.
 */
package flipboard.activities;

import android.view.View;

import flipboard.util.SocialHelper;

class DetailActivity$6$1 implements Runnable {
	final DetailActivity$6 observer;
	DetailActivity$6$1(DetailActivity$6 observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		if (observer.activity.currentItem3.isAlbum()) {
			SocialHelper.openReferencedSection(observer.activity.currentItem3, observer.activity, observer.activity.contentDiscoveryExtras);
			observer.activity.finish();
		} else {
			View sectionDetailView = observer.activity.createItemView(observer.activity.currentItem3);
			observer.activity.updateOrientation();
			observer.activity.showDetailView(sectionDetailView, observer.activity.currentItem3);
		}
	}
}
