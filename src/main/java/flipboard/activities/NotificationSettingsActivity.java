/*
 * Edits notification preferences held in the current user's custom data. onCreate loads that data
 * and hands it to the adapter, which changes it in place when rows are clicked. onDestroy saves it
 * back only when something changed.
 */
package flipboard.activities;

import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;

public class NotificationSettingsActivity extends FlipboardActivity {

    private NotificationSettingsActivity$NotificationAdapter adapter;
    FLObject settings;
    boolean settingsChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.custom_list);
        settings = FlipboardManager.instance.currentUser.getCustomData();
        // A user without custom data gets a fresh empty object, so every toggle falls back to its
        // default until it is clicked.
        if (settings == null) {
            settings = new FLObject();
        }

        FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
        actionBar.createHomeButton(true, true);
        ((FLLabelTextView) findViewById(R.id.header_title)).setText(getText(R.string.notification_settings_title));

        ListView listView = (ListView) findViewById(R.id.list_view);
        adapter = new NotificationSettingsActivity$NotificationAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving is skipped when no row was clicked, so simply opening the screen writes nothing.
        if (settingsChanged) {
            FlipboardManager.instance.currentUser.setCustomData(settings);
        }
    }

}
