/*
 * Builds the maintenance alert for one activity when posted to the main thread. Its title, message
 * and two buttons are set from resource ids, and it is shown under the "maintenance" tag that
 * DialogHandler.showMaintenanceDialog checks to avoid showing duplicates.
 */
package flipboard.service;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;

/** Shows the service maintenance alert on the given activity. */
final class MaintenanceDialogRunnable
    implements Runnable
{

    final FlipboardActivity activity;

    MaintenanceDialogRunnable(FlipboardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // Nothing is shown if the activity paused before the runnable ran.
        if (activity.resumed)
        {
            FLAlertDialogFragment flalertdialogfragment = new FLAlertDialogFragment();
            flalertdialogfragment.setTitleRes(0x7f0c031e);
            flalertdialogfragment.setMessageRes(0x7f0c031d);
            flalertdialogfragment.setPositiveButtonRes(0x7f0c0221);
            flalertdialogfragment.setNeutralButtonRes(0x7f0c016b);
            flalertdialogfragment.response = new FLDialogAdapter() {

                @Override
                public final void onPositive(DialogFragment dialogfragment)
                {
                    // The positive button opens a status page in whatever app handles ACTION_VIEW.
                    // No handler is set for the neutral button.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://status.example")));
                }
            };
            if (activity.resumed)
            {
                flalertdialogfragment.showIfActive(activity.fragmentManager, "maintenance");
                return;
            }
        }
    }
}
