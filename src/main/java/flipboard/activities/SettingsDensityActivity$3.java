/*
 * Responds to a choice in the image density dialog. When the picked index differs from the
 * preselected one, it stores the matching density value either as the section's override, which is
 * marked updated and saved, or, when there is no section, as the user's default through a state
 * change. In every case the activity then rebuilds its rows and refreshes the list.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.service.User$44;

import java.util.List;

class SettingsDensityActivity$3 extends FLDialogAdapter {
    final SettingsDensityActivity outer;
    final int index;
    final List options_value;
    final Section section;

    SettingsDensityActivity$3(SettingsDensityActivity settingsDensityActivity, int i, Section section, List list) {
        this.outer = settingsDensityActivity;
        this.index = i;
        this.section = section;
        this.options_value = list;
    }

    @Override
    public final void onItemSelected(DialogFragment dialogFragment, int i) {
        super.onItemSelected(dialogFragment, i);
        if (i != index) {
            if (section != null) {
                Section section = this.section;
                // For sections, index 0 of options_value is null, so picking the first option
                // stores null, which getDensityLabel shows as the follow-global label.
                section.tocSection.densityOverride = (String) options_value.get(i);
                section.markUpdated(true);
                section.saveChanges();
            } else {
                User user = FlipboardManager.instance.currentUser;
                String str = (String) options_value.get(i);
                user.changeState(new User$44(user, str));
            }
        }
        outer.buildCategories();
        outer.adapter.notifyDataSetChanged();
    }
}
