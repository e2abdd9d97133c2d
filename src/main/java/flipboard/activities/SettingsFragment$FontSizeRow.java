/*
 * Settings row whose summary maps the fragment's computed font size index onto the matching label,
 * and whose tap opens dialog 105.
 */
package flipboard.activities;

/**
 * Settings row for font size; the summary shows the label of the stored size.
 */
class SettingsFragment$FontSizeRow extends SettingsFragment$RowItem {
    final SettingsFragment fragment;
    SettingsFragment$FontSizeRow(final SettingsFragment fragment, final String title) {
        super(fragment, title);
        this.fragment = fragment;
    }
    
    @Override
    final String getSummary() {
        // fontSizeIndex and fontSizeLabels are expected to share positions, so index 1 shows
        // fontSizeLabels[1].
        final int fontSizeIndex = this.fragment.fontSizeIndex();
        // A negative index means the stored value matches no known size, so the summary is left
        // blank instead of indexing out of range.
        return (fontSizeIndex >= 0) ? this.fragment.fontSizeLabels[fontSizeIndex] : "";
    }
    
    @Override
    public final void onSelected() {
        this.fragment.showSettingDialog(105);
    }
}
