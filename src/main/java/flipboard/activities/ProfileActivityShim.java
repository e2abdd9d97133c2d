/*
 * Routes a launch to the user's profile or to account creation, then closes at once. When the
 * current user has a flipboard account, it builds a profile section from it, registers that
 * section as detached, and starts it. Without such an account it opens CreateAccountActivity.
 * finish runs on every path, so this activity never stays on screen.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;

public class ProfileActivityShim extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = FlipboardManager.instance.currentUser;
        Account account = user.getAccountByService("flipboard");
        if (account != null) {
            FlipboardManager flipboardManager = FlipboardManager.instance;
            // While the widget hint should be shown, no profile is opened and the activity just
            // finishes.
            if (!FlipboardManager.shouldShowWidgetHint()) {
                Section profile = new Section(account);
                Bundle extras = new Bundle();
                extras.putString("source", "userSectionList");
                extras.putString("rootGroupIdentifier", "profile");
                // The section is registered with the user before its launch intent is built and
                // started.
                FlipboardManager.instance.currentUser.addDetachedSection(profile);

                Intent section = profile.getLaunchIntent(this, extras);
                startActivity(section);
            }
        } else {
            startActivity(new Intent(this, CreateAccountActivity.class));
        }

        // Runs on all branches, including when no activity was started.
        finish();
    }
}
