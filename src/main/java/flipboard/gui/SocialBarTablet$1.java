/*
 * Click handler for a section button added to the social bar. It opens the captured section with
 * the captured extras from the bar's context, which must be an Activity. It then sets a
 * slide-in-from-left transition and finishes the current activity, so the section replaces this
 * screen in the back stack.
 */
package flipboard.gui;

import flipboard.app.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.service.Section;

public class SocialBarTablet$1 implements View.OnClickListener {
	final SocialBarTablet tablet;
	final Bundle extras;
	final Section section;
	
	public SocialBarTablet$1(SocialBarTablet tablet, Section section, Bundle extras) {
		this.tablet = tablet;
		this.section = section;
		this.extras = extras;
	}
	
    @Override
    public void onClick(View v) {
        Activity currentActivity = (Activity)tablet.getContext();
        Intent intent =  section.getLaunchIntent(currentActivity, extras);
        intent.putExtra("launched_by_flipboard_activity", false);
        currentActivity.startActivity(intent);
        currentActivity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        currentActivity.finish();
    }
}
