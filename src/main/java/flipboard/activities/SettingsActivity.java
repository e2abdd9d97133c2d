/*
 * Hosts the settings screen as a single SettingsFragment in the container view and keeps a
 * reference to that fragment across recreation.
 */
package flipboard.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import flipboard.app.R;

public class SettingsActivity extends FlipboardActivity {
    SettingsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        if (savedInstanceState == null) {
            fragment = new SettingsFragment();
            // The fragment is added only on first creation; after a configuration change the restored one is reused.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        } else {
            fragment = (SettingsFragment) fragmentManager.findFragmentById(R.id.container);
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly, which skips the default back handling such as popping a fragment
        // back stack.
        finish();
    }

    @Override
    public final String getActivityUsageId() {
        return "settings";
    }
}
