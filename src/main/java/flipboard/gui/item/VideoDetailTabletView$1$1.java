/*
 * Main-thread step that paints the detail view's image with the image background color resource
 * after a loaded bitmap asks for a background.
 */
package flipboard.gui.item;

import flipboard.app.R;

class VideoDetailTabletView$1$1 implements Runnable {

	final VideoDetailTabletView$1 owner;

	VideoDetailTabletView$1$1(VideoDetailTabletView$1 videodetailtabletview_1) {
		owner = videodetailtabletview_1;
	}

	public void run() {
		owner.owner.image.setBackgroundColor(owner.owner.getContext().getResources().getColor(
				R.color.image_background));
	}

}
