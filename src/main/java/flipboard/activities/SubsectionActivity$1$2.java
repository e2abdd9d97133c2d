/*
 * Handles a failed section-list fetch on the main thread: it shows a toast with an icon and
 * message, then finishes the activity with its exit transition.
 */
package flipboard.activities;

class SubsectionActivity$1$2 implements Runnable {
	final SubsectionActivity$1 observer;

	SubsectionActivity$1$2(SubsectionActivity$1 observer) {
		this.observer = observer;
	}

	@Override
	public void run() {
		observer.activity.getToast().showWithIcon(2130838097,
		        observer.activity.getString(2131493684));
		observer.activity.finish();
		observer.activity.overridePendingTransition(0, 2130968579);
	}
}
