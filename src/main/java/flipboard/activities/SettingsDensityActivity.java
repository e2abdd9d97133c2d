/*
 * Shows image density options in a single list category: a global default row and, when the
 * intent's section is found, that section's override row. Rows are rebuilt by buildCategories and
 * displayed through SettingsDensityActivity$SettingsAdapter, and tapping a row calls its select.
 * showDensityDialog offers the choices for a section or for the global default, and
 * SettingsDensityActivity$3 applies the pick and rebuilds. A result code of 10 from a launched
 * activity also triggers a rebuild.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.Format;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsDensityActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    SettingsDensityActivity$SettingsAdapter adapter;
    SharedPreferences prefs;
    ArrayList<SettingsDensityActivity$Category> categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.download_settings);

        ((FLActionBar) findViewById(R.id.action_bar)).createHomeButton(true, true);

        ((FLLabelTextView) findViewById(R.id.download_title)).setText(getText(R.string.show_images));

        ListView listView = (ListView) findViewById(R.id.content);
        // Mode 0 is private; the adapter reads checkbox states from this file and its row
        // listeners write them back here.
        prefs = getSharedPreferences("flipboard_settings", 0);

        // Categories must exist before the adapter is created, because getCount and getView read
        // them directly.
        buildCategories();
        adapter = new SettingsDensityActivity$SettingsAdapter(this, (byte) 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Maps a stored density value to its label. Null means no explicit choice: it reads as smart
     * for the global preference and as follow-global for a section. Any value other than high or
     * low, the smart value included, also gives the smart label.
     */
    public static String getDensityLabel(String densityPref, boolean globalPref) {
        Resources r = FlipboardApplication.instance.getResources();
        String densityHigh = r.getString(R.string.image_options_high);
        String densityLow = r.getString(R.string.image_options_low);
        String densitySmart = r.getString(R.string.image_options_smart);
        String densityGlobal = r.getString(R.string.image_options_global);

        String itemValue;
        if (densityPref == null) {
            itemValue = globalPref ? densitySmart : densityGlobal;
        } else if (densityPref.equals(Section.densityHigh)) {
            itemValue = densityHigh;
        } else if (densityPref.equals(Section.densityLow)) {
            itemValue = densityLow;
        } else {
            itemValue = densitySmart;
        }
        return itemValue;
    }

    /**
     * Replaces the category list with a new one instead of clearing it, so callers notify the
     * adapter afterwards, as SettingsDensityActivity$3 and onActivityResult do.
     */
    final void buildCategories() {
        categories = new ArrayList<SettingsDensityActivity$Category>();
        SettingsDensityActivity$Category cat1 = new SettingsDensityActivity$Category(this, getString(R.string.dialog_image_options_title));
        categories.add(cat1);

        // The user's sortOrder value is what gets passed as the global density of the first row.
        String defaultDensity = FlipboardManager.instance.currentUser.getUserState().data.sortOrder;
        cat1.items.add(new SettingsDensityActivity$1(this, FlipboardApplication.instance.getResources().getString(R.string.global_display_options), defaultDensity));

        // A missing sid falls back to a fixed default section id, but the extras bundle itself
        // must be non-null.
        String sid = getIntent().getExtras().getString("sid");
        if (sid == null) {
            sid = "auth/flipboard/coverstories";
        }
        Section currentSection = FlipboardManager.instance.currentUser.findSectionById(sid);
        // The section row is added only if the user has that section and the section carries the
        // toc entry that holds the override.
        if (currentSection != null && currentSection.tocSection != null) {
            String densityOverride = currentSection.tocSection.densityOverride;
            String displayOptionsForSection = Format.format(FlipboardApplication.instance.getResources().getString(R.string.display_options_for_section), currentSection.getTitle());
            cat1.items.add(new SettingsDensityActivity$2(this, displayOptionsForSection, densityOverride, currentSection));
        }
    }

    /**
     * Section dialogs offer four choices, with null meaning follow the global setting; the global
     * dialog offers three, with null meaning smart. index is the position of the current value in
     * options_value, so a section with no override gives 0, and a value not in the list gives -1,
     * which makes any pick count as a change in SettingsDensityActivity$3.
     */
    final void showDensityDialog(Section currentSection, String defaultDensity) {
        FLAlertDialogFragment dialog = new FLAlertDialogFragment();

        Resources r = FlipboardApplication.instance.getResources();
        String densityHigh = r.getString(R.string.image_options_high);
        String densityLow = r.getString(R.string.image_options_low);
        String densitySmart = r.getString(R.string.image_options_smart);
        String densityGlobal = r.getString(R.string.image_options_global);

        String[] options;
        List<String> options_value;
        if (currentSection != null) {
            options = new String[]{densityGlobal, densitySmart, densityHigh, densityLow};
            options_value = Arrays.asList(null, Section.densitySmart, Section.densityHigh, Section.densityLow);
        } else {
            options = new String[]{densitySmart, densityHigh, densityLow};
            options_value = Arrays.asList(null, Section.densityHigh, Section.densityLow);
        }
        int index = options_value.indexOf(defaultDensity);
        dialog.setSingleChoiceItems(options, index);
        dialog.title = FlipboardApplication.instance.getString(R.string.dialog_image_options_title);
        dialog.response = new SettingsDensityActivity$3(this, index, currentSection, options_value);
        dialog.showIfActive(this, "display_options");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        adapter.getItemAt(i).select();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 is the signal to rebuild the rows and refresh the list; any other result
        // leaves the screen as it is.
        if (resultCode == 10) {
            buildCategories();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final String getActivityUsageId() {
        return "settings_density";
    }
}
