/*
 * Image listener for the video detail view that reacts only to finished bitmap loads. When the
 * loaded handle reports that it needs a background, the color change runs on the main thread;
 * status changes are ignored.
 */
package flipboard.gui.item;

import flipboard.gui.FLImageView$Listener;
import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download$Status;
import flipboard.service.FlipboardManager;

class VideoDetailTabletView$1 implements FLImageView$Listener {

	final VideoDetailTabletView owner;

	VideoDetailTabletView$1(VideoDetailTabletView videodetailtabletview) {
		owner = videodetailtabletview;
	}

	@Override
	public final void onBitmapLoaded(BitmapManager$Handle handle) {
		if (handle != null && handle.needsBackground()) {
			FlipboardManager.instance.runOnMainThread(new VideoDetailTabletView$1$1(this));
		}
	}

	@Override
	public final void onStatusChanged(Download$Status status) {
	}

}
