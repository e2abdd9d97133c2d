/*
 * Manager observer that reacts only to FLIPBOARD_ACCOUNT_UPDATED, posting a profile refresh to the
 * main thread. All other messages are ignored.
 */
package flipboard.gui.personal;

import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.util.Observer;

class UserProfile$2 implements Observer {
	final UserProfile profile;
	
	UserProfile$2(UserProfile userProfile) {
		profile = userProfile;
	}
	
	public final void onUpdate(Object instance, Object message, Object object) {
		// The second argument is cast to the manager's message enum before the comparison.
		if (((FlipboardManager$SectionsAndAccountMessage)message) == FlipboardManager$SectionsAndAccountMessage.FLIPBOARD_ACCOUNT_UPDATED) {
			FlipboardManager.instance.runOnMainThread(new UserProfile$2$1(this));
		}
	}
}
