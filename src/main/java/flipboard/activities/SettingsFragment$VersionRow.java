/*
 * A settings row whose summary is rebuilt on each call from the app's own package info, and whose
 * selection opens AboutActivity. The summary is a localized label from the fragment's resources,
 * then the version name and code. If the package lookup fails, the exception is logged and the
 * same format is filled with an empty name and code 0.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import flipboard.util.Format;

/**
 * Settings row for the about screen; the summary shows the app version name and code.
 */
class SettingsFragment$VersionRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$VersionRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    final String getSummary() {
        // These defaults fill the summary when the package lookup fails, so the row still shows
        // text.
        String versionName = "";
        int versionCode = 0;
        // Both return paths use the same format string, so the summary keeps one shape whether or
        // not the lookup worked.
        try {
            // The app looks up its own package, so the exception should not normally occur; it is
            // still logged rather than thrown.
            PackageInfo packageInfo = this.fragment.getActivity().getPackageManager().getPackageInfo(this.fragment.getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            // For example, a version name 2.1 with code 150 gives the label followed by "2.1,
            // 150".
            return Format.format("%s %s, %d", this.fragment.getString(2131493168), versionName, versionCode);
        }
        catch (PackageManager.NameNotFoundException e) {
            this.fragment.getActivity();
            FlipboardActivity.activitiesLog.errorException(e);
            return Format.format("%s %s, %d", this.fragment.getString(2131493168), versionName, versionCode);
        }
    }
    
    @Override
    public final void onSelected() {
        // Starts AboutActivity over the fragment's activity with no extras.
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), AboutActivity.class));
    }
}
