/*
 * Listens to the ad manager. On AD_RECEIVED it hands insertAdPage to the main thread, because that
 * method checks that it runs on the UI thread; every other message is ignored.
 */
package flipboard.activities;

import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$Message;
import flipboard.service.FlipboardManager;
import flipboard.util.Observer;

class DetailActivity$16 implements Observer<FLAdManager, FLAdManager$Message, Object> {
	final DetailActivity activity;
	DetailActivity$16(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onUpdate(FLAdManager source, FLAdManager$Message message, Object given) {
		switch (message) {
			case AD_RECEIVED:
				FlipboardManager.instance.runOnMainThread(new DetailActivity$16$1(this));
				break;
		}
	}
}
