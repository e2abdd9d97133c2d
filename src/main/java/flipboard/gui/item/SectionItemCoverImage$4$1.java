/*
 * Main-thread step that shows a fetched recent image in the cover, choosing the URL variant that
 * suits the cover's measured width.
 */
package flipboard.gui.item;

import flipboard.objs.RecentImage;

class SectionItemCoverImage$4$1 implements Runnable {

	final SectionItemCoverImage$4 owner;
	final RecentImage image;

	SectionItemCoverImage$4$1(SectionItemCoverImage$4 imageResultObserver, RecentImage recentImage) {
		owner = imageResultObserver;
		image = recentImage;
	}

	public void run() {
		owner.cover.image.setImage(image.pickImageUrl(owner.cover.getMeasuredWidth()));
	}

}
