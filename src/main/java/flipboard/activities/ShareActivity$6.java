/*
 * Click handler for the no-account light box in ShareActivity. It sends the user to set up an
 * account, then dismisses the light box.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;

import flipboard.gui.hints.LightBoxFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;

class ShareActivity$6 implements View.OnClickListener {
    final ShareActivity activity;

    ShareActivity$6(ShareActivity activity) {
        this.activity = activity;
    }
    public void onClick(View v) {
        // On a first launch it opens LaunchActivity with fixed flags. Otherwise it picks the
        // account screen by root screen style: CreateAccountActivity for Feed_First, the content
        // drawer's account page for any other.
        if(LaunchActivity.isFirstLaunch()) {
            Intent intent = new Intent(this.activity, LaunchActivity.class);
            intent.setFlags(805306368);
            this.activity.startActivity(intent);
        }else {
            if(FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First) {
                this.activity.startActivity(new Intent(this.activity, CreateAccountActivity.class));
            }else {
                ContentDrawerActivity.openAccount(this.activity);
            }
        }
        (((LightBoxFragment)this.activity.fragmentManager.findFragmentByTag("light_box"))).dismiss();
    }
}
