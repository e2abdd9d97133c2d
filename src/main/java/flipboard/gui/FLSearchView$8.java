/*
 * Debounce timer task: when it runs, it posts DELAY_TIMER_FIRED back through the view's
 * main-thread input path.
 */
package flipboard.gui;

import java.util.TimerTask;

class FLSearchView$8 extends TimerTask {
	@Override
	public void run() {
		owner.postInput(FLSearchView$Input.DELAY_TIMER_FIRED);
	}
	
	FLSearchView$8(FLSearchView view) {
		super();
		this.owner = view;
	}
	
	final FLSearchView owner;
}
