/*
 * Account observer that ShareActivity registers while a share from another app waits for the user
 * to get an account. Creating or logging into an account starts the share again with its original
 * intent. Creating TOC sections opens CreateAccountActivity. Other messages are ignored.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$SectionsAndAccountMessage;
import flipboard.util.Observer;

class ShareActivity$7 implements Observer {
    final ShareActivity activity;

    ShareActivity$7(ShareActivity activity) {
        this.activity = activity;
    }
    public final void onUpdate(Object source, Object message, Object data) {
        Intent intent;
        switch((FlipboardManager$SectionsAndAccountMessage)message) {
            case FLIPBOARD_ACCOUNT_CREATED:
            case FLIPBOARD_ACCOUNT_LOGGED_IN: {
                // Unregisters before starting the activity again, so later account messages do not
                // start it repeatedly.
                FlipboardManager.instance.removeObserver(this.activity.accountObserver);
                intent = this.activity.getIntent();
                intent.setFlags(4194304);
                // Starting again with its own intent reruns onCreate now that an account exists,
                // so the light box path is skipped.
                this.activity.startActivity(intent);
                break;
            }

            case TOC_SECTIONS_CREATED: {
                intent = new Intent(this.activity, CreateAccountActivity.class);
                intent.setFlags(4194304);
                this.activity.startActivity(intent);
                break;
            }
        }
    }
}
