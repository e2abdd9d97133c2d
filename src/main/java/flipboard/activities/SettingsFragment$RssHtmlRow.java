/*
 * Settings row whose summary shows the effective RSS HTML template source, resolved from the
 * stored override, then the config, then a local default; a tap opens dialog 110.
 */
package flipboard.activities;

/**
 * Settings row for the RSS HTML template override, edited through dialog 110.
 */
class SettingsFragment$RssHtmlRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$RssHtmlRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(110);
    }
    
    @Override
    final String getSummary() {
        String string;
        // The config's template URL is used as the fallback when present; otherwise a local
        // default is used.
        if (this.fragment.flipboardManager.getConfigSetting().feedTemplateHTMLURLString != null) {
            // The config setting is read twice, once to test and once to use, and both reads go
            // through getConfigSetting.
            string = this.fragment.flipboardManager.getConfigSetting().feedTemplateHTMLURLString;
        }
        else {
            string = "http://localhost/template.html";
        }
        // A stored override always takes precedence over either fallback.
        return this.fragment.settingsPrefs.getString("override_rss_html", string);
    }
}
