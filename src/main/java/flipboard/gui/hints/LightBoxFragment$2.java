/*
 * Default handler for a lightbox page's button. It opens account creation, either directly or
 * through the content drawer, and then closes the dialog.
 */
package flipboard.gui.hints;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.CreateAccountActivity;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$RootScreenStyle;

class LightBoxFragment$2 implements View.OnClickListener {
    final LightBoxFragment fragment;

    LightBoxFragment$2(LightBoxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = this.fragment.getActivity();
        // A detached fragment has no activity; navigation is skipped but the dialog is still
        // dismissed.
        if (activity != null) {
            // The root screen style decides the route: Feed_First starts CreateAccountActivity
            // itself.
            if (FlipboardManager.instance.getRootScreenStyle() == FlipboardManager$RootScreenStyle.Feed_First) {
                // In feed first, go straight to create account.
                this.fragment.startActivity(new Intent(activity, CreateAccountActivity.class));
            }
            else {
                ContentDrawerActivity.openContentDrawerOnAccount(activity);
            }
        }

        this.fragment.dismiss();
    }
}
