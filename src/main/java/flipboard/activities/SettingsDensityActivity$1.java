/*
 * Row for the global density setting. Its subtitle labels the stored default density, and
 * selecting it opens the density dialog with no section.
 */
package flipboard.activities;

/**
 * The global density row: shows the user's density preference and opens the density dialog for it.
 */
class SettingsDensityActivity$1 extends SettingsDensityActivity$RowItem {
    final String defaultDensity;

    SettingsDensityActivity$1(SettingsDensityActivity activity, String title, String defaultDensity) {
        super(activity, title);
        this.defaultDensity = defaultDensity;
    }

    @Override
    final String getSubtitle() {
        // The true flag is passed here; the per-section row passes false.
        return SettingsDensityActivity.getDensityLabel(defaultDensity, true);
    }

    @Override
    final void select() {
        // A null section is what sets this row apart from the per-section rows, which pass their
        // Section.
        activity.showDensityDialog(null, defaultDensity);
    }
}
