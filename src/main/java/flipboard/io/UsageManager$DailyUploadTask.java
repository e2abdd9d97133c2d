/*
 * A TimerTask that calls uploadPending(false) on the usage manager it was given, each time the
 * timer fires it.
 */
package flipboard.io;

import java.util.TimerTask;

/**
 * Once a day, closes the current usage file and uploads everything pending.
 */
public class UsageManager$DailyUploadTask extends TimerTask {
    final UsageManager manager;

    public UsageManager$DailyUploadTask(UsageManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.uploadPending(false);
    }
}
