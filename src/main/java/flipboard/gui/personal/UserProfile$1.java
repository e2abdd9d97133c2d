/*
 * Handler for the edit button that opens the account update screen for a result, using the profile
 * view's context as the launching activity.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.UpdateAccountActivity;

class UserProfile$1 implements android.view.View.OnClickListener {
	final UserProfile profile;
	
	UserProfile$1(UserProfile userProfile) {
		profile = userProfile;
	}
	
	/**
	 * The view's context must be a FlipboardActivity. 7747 is the request code that the result
	 * comes back with.
	 */
	public void onClick(View view) {
		Intent intent = new Intent(view.getContext(), UpdateAccountActivity.class);
		((FlipboardActivity)profile.getContext()).startActivityForResult(intent, 7747);
	}
}
