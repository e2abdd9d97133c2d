/*
 * Shows one read-later account's name and username from intent extras and offers to sign it out.
 * signOut asks for confirmation in a dialog. Confirming logs out the stored account id, sets
 * result code 10 and finishes, and cancelling only closes the dialog.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialog$Builder;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;

public class ReadLaterSignOutActivity extends FlipboardActivity {
    String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_details);

        FLActionBar actionBar = getFlActionBar();
        actionBar.createHomeButton(true, true);

        Bundle extras = getIntent().getExtras();
        ((FLLabelTextView) findViewById(R.id.account_details_service_name)).setText(extras.getString("account_name"));
        ((FLLabelTextView) findViewById(R.id.account_details_username)).setText(extras.getString("account_username"));
        // The service id passed by the adapter; signOut uses it both for the dialog title and for
        // logout.
        accountId = extras.getString("account_id");
    }

    /**
     * Takes a View so it can act as a click handler; it only builds and shows the confirmation
     * dialog.
     */
    public void signOut(View view) {
        // String.valueOf turns a missing id into the text "null" before the config lookup.
        String serviceName = FlipboardManager.instance.getConfigService(String.valueOf(accountId)).getDisplayTitle();
        AlertDialog.Builder builder = new FLAlertDialog$Builder(this)
                .setTitle(Format.format(getString(R.string.social_service_sign_out_warning_title_format), serviceName))
                .setMessage(Format.format(getString(R.string.social_service_sign_out_warning_format), serviceName));
        builder.setPositiveButton(R.string.social_service_sign_out, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialogSafely(dialog);
                flipboardManager.logout(accountId);
                // The caller refreshes on request code 2 for any result, so this code only marks
                // that a sign-out took place.
                setResult(10);
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel_button_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissDialogSafely(dialog);
            }
        });
        showAlertDialog(builder);
    }
}
