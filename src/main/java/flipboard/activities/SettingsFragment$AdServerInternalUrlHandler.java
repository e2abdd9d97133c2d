/*
 * Dialog callbacks for the internal ad server base URL, kept under adserver_internal_baseurl. Both
 * buttons update the text field, commit the preference and refresh the list adapter. OK then also
 * sends a delete-all request for the current user, and its outcome is shown by the observer class.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.Flap$AdDeleteAllRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

/**
 * Internal ad server URL dialog. Saving also clears the current user's frequency cap state on the
 * server.
 */
class SettingsFragment$AdServerInternalUrlHandler extends FLDialogAdapter {
   final SettingsFragment settingsFragment;
   final EditText urlInput;

   SettingsFragment$AdServerInternalUrlHandler(SettingsFragment fragment, EditText input) {
      this.settingsFragment = fragment;
      this.urlInput = input;
   }

   /**
    * Neutral resets only the URL and does not send the clear request.
    */
   @Override
   public final void onNeutral(DialogFragment dialog) {
      this.urlInput.setText("http://adserver-internal.example:35468");
      this.settingsFragment.settingsPrefs.edit().putString("adserver_internal_baseurl", "http://adserver-internal.example:35468").commit();
      this.settingsFragment.adapter.notifyDataSetChanged();
   }

   @Override
   public final void onPositive(DialogFragment dialog) {
      // Empty input falls back to the default URL.
      String url = this.urlInput.getText().toString().replace(" ", "");
      if(url.length() == 0) {
         url = "http://adserver-internal.example:35468";
      }

      // The field is updated to show the cleaned value that gets stored.
      this.urlInput.setText(url);
      // The URL is committed before the request is sent.
      this.settingsFragment.settingsPrefs.edit().putString("adserver_internal_baseurl", url).commit();
      this.settingsFragment.adapter.notifyDataSetChanged();
      // The manager and its current user are read when the button is pressed, so the request
      // applies to whoever is signed in at that moment.
      FlipboardManager manager = this.settingsFragment.flipboardManager;
      User user = this.settingsFragment.flipboardManager.currentUser;
      // The observer receives this handler so that it can reach the fragment's activity for its
      // toast.
      SettingsFragment$AdServerInternalUrlHandler$1 observer = new SettingsFragment$AdServerInternalUrlHandler$1(this);
      // Reset the user's frequency cap state on the ad server
      (new Flap$AdDeleteAllRequest(manager, user)).send(observer);
   }
}
