/*
 * Gesture listener object created by DetailActivity, holding a reference to that activity.
 */
package flipboard.activities;

import com.amazon.motiongestures.GestureListener;

class DetailActivity$1 implements GestureListener {
	final DetailActivity activity;
	DetailActivity$1(DetailActivity activity) {
		this.activity = activity;
	}
}
