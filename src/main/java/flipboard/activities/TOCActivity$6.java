package flipboard.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import flipboard.app.FlipboardApplication;
import flipboard.gui.dialog.FLProgressDialog;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;

class TOCActivity$6 implements Runnable {
    final TOCActivity activity;
    final FLProgressDialog dialog;
    TOCActivity$6(TOCActivity activity, FLProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // pause the network
        NetworkManager.instance.pauseNetwork();

        // clear static network state
        NetworkManager.clearStatic();

        // clear disk cache, while network jobs aren't running
        DownloadManager.instance.clearCache(true);

        // dismiss the progress dialog
        activity.dismissDialogSafely((DialogInterface) dialog);

        // restart the activity shortly after the process exits
        FlipboardApplication application = FlipboardApplication.instance;
        AlarmManager mgr = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);

        // The alarm brings the same activity class back 200 ms later, since System.exit ends the
        // process before it can restart itself.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, PendingIntent.getActivity(activity,
                0, new Intent(application, activity.getClass()), 0));
        System.exit(2);
    }
}
