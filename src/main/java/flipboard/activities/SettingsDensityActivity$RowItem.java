/*
 * Holds the data for one row of the density settings list: either a header, or a regular row with
 * an optional subtitle, image and preference-backed checkbox.
 */
package flipboard.activities;

class SettingsDensityActivity$RowItem {
    final SettingsDensityActivity activity;
    String title;
    int id;
    String imageUrl;
    String subtitle;
    String prefKey;
    boolean showCheckbox;
    boolean defaultChecked;
    boolean isHeader;

    /**
     * The char and byte parameters only make the constructor signatures distinct; their values are
     * ignored.
     */
    private SettingsDensityActivity$RowItem(SettingsDensityActivity activity, String title, char dummy) {
        this.activity = activity;
        id = -1;
        imageUrl = null;
        this.title = title;
        subtitle = null;
        prefKey = null;
        showCheckbox = false;
        defaultChecked = false;
    }

    SettingsDensityActivity$RowItem(SettingsDensityActivity activity, String title) {
        this(activity, title, '\0');
    }

    // header row
    SettingsDensityActivity$RowItem(SettingsDensityActivity activity, String title, byte dummy) {
        this.activity = activity;
        id = -1;
        imageUrl = null;
        this.title = title;
        showCheckbox = false;
        isHeader = true;
    }

    String getSubtitle() {
        return subtitle;
    }

    /**
     * onItemClick calls this for the tapped row; the base row ignores the click.
     */
    void select() {
    }
}
