/*
 * Row for one section's density override, holding the override and its Section. The subtitle is
 * formatted with the false flag, unlike the global row, and selecting the row hands both values to
 * the density dialog.
 */
package flipboard.activities;

import flipboard.service.Section;

/**
 * The row of one section's density override: shows the override (or "use global") and opens the
 * density dialog for that section.
 */
class SettingsDensityActivity$2 extends SettingsDensityActivity$RowItem {
    /**
     * The override is captured when the row is built and the field is final, so the subtitle does
     * not follow later changes until a new row is made.
     */
    final String densityOverride;
    final Section section;

    SettingsDensityActivity$2(SettingsDensityActivity activity, String title, String densityOverride, Section section) {
        super(activity, title);
        this.densityOverride = densityOverride;
        this.section = section;
    }

    @Override
    final String getSubtitle() {
        return SettingsDensityActivity.getDensityLabel(densityOverride, false);
    }

    @Override
    final void select() {
        activity.showDensityDialog(section, densityOverride);
    }
}
