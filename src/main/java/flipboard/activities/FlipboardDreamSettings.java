/*
 * Settings screen for the daydream: a two-row list whose second row opens a single-choice dialog
 * of update types. onCreate loads the current type from settings into updateType. The dialog
 * response writes the new choice back and asks the adapter to redraw. The activity, adapter and
 * response therefore share updateType, updateTypeLabelIds and adapter.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.gui.FLTextIntf;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.objs.UsageEventV2$AppEnterNavFrom;
import flipboard.service.FlipboardManager;

public class FlipboardDreamSettings extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds one label resource per update type, indexed by enum ordinal; only the first entry
     * differs for the China release.
     */
    final int[] updateTypeLabelIds;
    FlipboardDreamSettings$Adapter adapter;
    FlipboardDreamSettings$UpdateType updateType;

    public FlipboardDreamSettings() {
        super();
        this.updateTypeLabelIds = (FlipboardManager.isChinaRelease ? new int[]{2131493537, 2131493534, 2131493535} : new int[]{2131493536, 2131493534, 2131493535});
    }

    /**
     * Falls back to WIFI_ONLY when nothing is stored; valueOf requires the stored string to be an
     * exact constant name.
     */
    public static FlipboardDreamSettings$UpdateType loadUpdateType() {
        return FlipboardDreamSettings$UpdateType.valueOf(FlipboardManager.instance.settings.getString("daydream_fetch_items", FlipboardDreamSettings$UpdateType.WIFI_ONLY.name()));
    }

    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.updateType = FlipboardDreamSettings.loadUpdateType();
        this.setContentView(2130903265);
        ((FLActionBar)this.findViewById(2131099803)).createHomeButton(true, true);
        ((FLTextIntf)this.findViewById(2131100315)).setText(this.getText(2131493532));
        ListView listView = (ListView)this.findViewById(2131099931);
        this.adapter = new FlipboardDreamSettings$Adapter(this);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(this);
        if(!this.launchedByFlipboard) {
            FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.system_settings;
        }
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Clicks made during a swipe, and clicks on the header row (view type 0), are ignored.
        if(!this.flipboardManager.isSwiping() && this.adapter.getItemViewType(position) != 0) {
            FLAlertDialogFragment alertDialog = new FLAlertDialogFragment();
            String[] updateLabels = new String[this.updateTypeLabelIds.length];
            int i = 0;
            while(i < updateLabels.length) {
                updateLabels[i] = this.getResources().getString(this.updateTypeLabelIds[i]);
                ++i;
            }

            // Preselects the current type, since dialog index and enum ordinal line up.
            alertDialog.setSingleChoiceItems(updateLabels, this.updateType.ordinal());
            alertDialog.response = new FlipboardDreamSettings$1(this);
            alertDialog.showIfActive(this.fragmentManager, "daydream_update");
        }
    }
}
