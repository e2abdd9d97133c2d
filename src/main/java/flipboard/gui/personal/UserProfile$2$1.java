/*
 * Main-thread task that reloads the profile view from the current user's account.
 */
package flipboard.gui.personal;

class UserProfile$2$1 implements Runnable {
	final UserProfile$2 observer;
	
	UserProfile$2$1(UserProfile$2 observer) {
		this.observer = observer;
	}
	
	@Override
	public void run() {
		observer.profile.updateProfile();
	}
}
