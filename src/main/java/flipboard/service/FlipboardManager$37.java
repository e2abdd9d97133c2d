/*
 * Positive-button handler for the update dialog: it sends the user on to get the new version and
 * logs an update-clicked usage event.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.io.UsageEvent;

class FlipboardManager$37 extends FLDialogAdapter {
    final FlipboardManager manager;
    final Activity runningActivity;

    FlipboardManager$37(FlipboardManager manager, Activity runningActivity) {
        super();
        this.manager = manager;
        this.runningActivity = runningActivity;
    }

    @Override
    public final void onPositive(DialogFragment fragment) {
        super.onPositive(fragment);
        // The url comes from the shared FlipboardManager.instance, not from the manager passed in.
        String bnUrl = FlipboardManager.instance.getConfigSetting().url;
        // With no configured url nothing is launched, but the usage event below is still sent.
        if(bnUrl != null) {
            // When isBarnesDevice is set, a store-specific action with a fixed product extra is
            // launched instead of opening the url.
            if(FlipboardManager.isBarnesDevice) {
                Intent bnProductIntent = new Intent();
                bnProductIntent.setAction("com.bn.sdk.shop.details");
                bnProductIntent.putExtra("product_details_ean", "2940043906816");
                this.runningActivity.startActivity(bnProductIntent);
            }
            else {
                this.runningActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(bnUrl)));
            }
        }

        UsageEvent event = new UsageEvent("user-notification");
        event.putAttribute("reason", "update clicked");
        event.send();
    }
}
