/*
 * Builds the profile form in code on top of the avatar chooser it extends, then saves in three
 * stages. save checks the name on the main thread and shows a progress dialog; a background task
 * sends the profile and, on success, refreshes the user; finishSave returns to the main thread to
 * close the dialog and either finish with RESULT_OK or show an error. sendProfile reports through
 * its return value: null means success and an empty string means an unknown failure. The picture
 * URL comes from the avatars array shared with the superclass.
 */
package flipboard.activities;

import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.json.FLObject;
import flipboard.service.Account;
import flipboard.service.DialogHandler;
import flipboard.service.Flap$FLObjectInputStream;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

/**
 * Edits the signed-in user's profile: name, bio and picture. The picture is chosen and uploaded as
 * in ChooseAvatarActivity; Done sends the name, the bio and the picture's URL to the server
 * (/v1/flipboard/updateAccountProfile: realName, description, image), fetches the user's info
 * again and finishes with RESULT_OK. Callers start it for request 7747.
 */
public class UpdateAccountActivity extends ChooseAvatarActivity {
    static final Log log = Log.getLogger("update account");

    /**
     * Read only in save; their text is trimmed there, so spaces at either end are never sent.
     */
    EditText nameField;
    EditText bioField;
    /**
     * Created anew by each save and dismissed in finishSave; null until the first save.
     */
    FLProgressDialogFragment progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops here when the superclass has already chosen to finish, so no views are built for a
        // closing screen.
        if (isFinishing()) {
            return;
        }
        setTitle(R.string.profile_edit);

        // 16 dp converted to pixels for this screen, for example 32 px at density 2.0.
        int padding = dp(16);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        FLImageView avatar = new FLImageView(this);
        avatar.setId(R.id.avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the tapped view to the inherited choosePicture.
                choosePicture(v);
            }
        });
        content.addView(avatar, new LinearLayout.LayoutParams(dp(96), dp(96)));

        // Null when the user has no account for the "flipboard" service; the fields then start
        // empty.
        Account account = flipboardManager.currentUser.getAccountByService("flipboard");
        nameField = new EditText(this);
        nameField.setHint(R.string.name);
        nameField.setSingleLine(true);
        // CAP_WORDS capitalises each word as typed, which suits a first and last name.
        nameField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        content.addView(nameField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        bioField = new EditText(this);
        bioField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // At least three lines tall; the multi-line flag lets the bio wrap and take newlines.
        bioField.setMinLines(3);
        content.addView(bioField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // After a rotation the fields restore what the user typed themselves.
        if (savedInstanceState == null && account != null) {
            nameField.setText(account.service.displayName);
            bioField.setText(account.service.description);
        }

        Button done = new Button(this);
        done.setText(R.string.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        content.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ScrollView root = new ScrollView(this);
        // Wrapped in a scroll view so the whole form can still be reached when the keyboard or a
        // small screen leaves too little room.
        root.addView(content);
        setContentView(root);
    }

    private int dp(int value) {
        // applyDimension returns a float and the cast drops the fraction: for example 96 dp at
        // density 1.33 is 127.68, which gives 127.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The same name rules as account creation: required, and at most 64 characters. */
    final void save() {
        // Trimmed first, so a name of only spaces counts as empty and the length limit applies to
        // the visible text.
        final String name = nameField.getText().toString().trim();
        if (name.length() == 0) {
            nameField.setError(getString(R.string.required_field));
            return;
        }
        // A 64-character name passes; 65 characters set the too-long error.
        if (name.length() > 64) {
            nameField.setError(getString(R.string.name_too_long));
            return;
        }
        // The bio may be empty; it is sent trimmed, with no further checks.
        final String bio = bioField.getText().toString().trim();
        // avatars[0] is null when no picture was ever set, and "" for the default picture.
        final String image = avatars[0];

        progressDialog = new FLProgressDialogFragment();
        progressDialog.setMessageRes(R.string.loading_message);
        progressDialog.showIfActive(fragmentManager, "progress");
        // The network work runs off the main thread through the manager's executor; the runnable
        // uses the final name, bio and image captured here.
        flipboardManager.executeTask("UpdateAccountActivity:save", new Runnable() {
            @Override
            public void run() {
                String error = sendProfile(name, bio, image);
                if (error == null) {
                    // refreshUser runs only after a success, on this background thread, before
                    // finishSave.
                    flipboardManager.refreshUser();
                }
                // Reached on both the success and the failure path, so the progress dialog is
                // closed either way.
                finishSave(error);
            }
        });
    }

    /** Returns null when the server took the profile, otherwise what went wrong. */
    final String sendProfile(String name, String bio, String image) {
        // buildUrl is given the path, the current user and three name/value pairs; image may be
        // null or empty, as noted in save.
        String url = flipboardManager.buildUrl("/v1/flipboard/updateAccountProfile", flipboardManager.currentUser,
                "realName", name, "description", bio, "image", image);
        Flap$FLObjectInputStream in = null;
        try {
            HttpResponse response = flipboardManager.execute(new HttpGet(url));
            // Any status but 200 returns an error that includes the status line, for example for a
            // 500 response.
            if (response.getStatusLine().getStatusCode() != 200) {
                return "Unexpected response from flap: " + response.getStatusLine();
            }
            in = new Flap$FLObjectInputStream(response.getEntity().getContent());
            FLObject result = in.readNext();
            if (result == null) {
                return "Unexpected null response for: " + url;
            }
            // A true success flag gives null; otherwise the server's errormessage, or an empty
            // string when it is absent, which finishSave shows as an unknown error.
            return result.getBoolean("success") ? null : result.getStringOr("errormessage", "");
        } catch (Exception e) {
            // Any exception, from the request or from parsing, is logged and becomes the empty
            // string, the unknown-error case.
            log.warn("profile not saved: %s", e);
            return "";
        } finally {
            if (in != null) {
                // Closed without blocking this thread; in stays null if the request failed before
                // the stream was made, and then nothing is closed.
                in.closeAsynchronously();
            }
        }
    }

    final void finishSave(final String error) {
        // Posted to the main thread because the dialog, the result and finish are handled there.
        flipboardManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (error == null) {
                    setResult(RESULT_OK);
                    finish();
                } else if (resumed) {
                    // An empty error is shown as the generic unknown-error text.
                    String message = error.length() > 0 ? error : getString(R.string.there_was_an_unknown_error);
                    DialogHandler.showAlertDialog(UpdateAccountActivity.this, getString(R.string.account_error_title), message, true);
                }
            }
        });
    }

    @Override
    public final String getActivityUsageId() {
        return "update_account";
    }
}
