/*
 * Runs on the main thread once a content guide has parsed. It rebuilds the edition list with a
 * system-default entry at row 0, followed by each downloaded edition, and refreshes the list view.
 * It then hands the downloaded editions to the manager, dismisses any progress dialog and, if
 * asked, closes the screen with result 1. It writes the activity adapter's editions field, which
 * onPause later reads.
 */
package flipboard.activities;

import flipboard.app.R;

import flipboard.gui.dialog.FLProgressDialog;
import flipboard.objs.ConfigEdition;
import flipboard.service.FlipboardManager;

import java.util.ArrayList;
import java.util.List;

class ApplyEditionsRunnable implements Runnable {
    final SwitchContentGuideActivity activity;
    final List editions;
    final FLProgressDialog progressDialog;
    final boolean finishAfter;

    ApplyEditionsRunnable(SwitchContentGuideActivity activity, List editions2, FLProgressDialog progressDialog, boolean finishAfter) {
        this.activity = activity;
        this.editions = editions2;
        this.progressDialog = progressDialog;
        this.finishAfter = finishAfter;
    }

    @Override
    public void run() {
        // Hides the busy indicator and cancels the pending timeout; false keeps the edition list
        // visible instead of swapping in the fallback view.
        FlipboardManager.instance.runOnMainThread(new HideLoadingRunnable(this.activity, false));

        EditionsAdapter editionsAdapter = this.activity.adapter;
        EditionsAdapter adapter2 = this.activity.adapter;
        List downloadedEditions = this.editions;

        List editions2 = new ArrayList(downloadedEditions.size());
        // Row 0 is a system-default choice; its imageUrl and title are what
        // setContentGuideLanguage later receives as its first and second arguments.
        ConfigEdition systemEdition = new ConfigEdition();
        systemEdition.editionId = adapter2.activity.getString(R.string.section_auto_translate_system_default_language);
        systemEdition.imageUrl = "language_system";
        systemEdition.title = "locale_system";
        adapter2.clear();
        editions2.add(new Edition(adapter2, systemEdition));
        adapter2.add(new Edition(adapter2, systemEdition));
        // The list and the adapter each get their own Edition wrapper for the same config; with 3
        // downloaded editions both end with 4 entries.
        for (int i1 = 0; i1 < downloadedEditions.size(); i1++) {
            ConfigEdition edition1 = (ConfigEdition) downloadedEditions.get(i1);
            editions2.add(new Edition(adapter2, edition1));
            adapter2.add(new Edition(adapter2, edition1));
        }

        editionsAdapter.editions = editions2;
        activity.adapter.notifyDataSetChanged();

        // Receives only the downloaded editions, without the system entry added above.
        FlipboardManager.instance.setCurrentEdition(this.editions);
        if (this.progressDialog != null) {
            this.activity.dismissDialogSafely(this.progressDialog);
        }

        if (this.finishAfter) {
            this.activity.setResult(1);
            this.activity.finish();
        }
    }
}
