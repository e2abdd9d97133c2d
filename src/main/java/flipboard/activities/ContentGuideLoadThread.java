/*
 * Background thread that only starts watching the remote content guide file; the observer it
 * creates reads this thread's activity, progress dialog and finishAfter flag when results arrive.
 */
package flipboard.activities;

import flipboard.gui.dialog.FLProgressDialog;
import flipboard.service.FlipboardManager;

class ContentGuideLoadThread extends Thread {
    final SwitchContentGuideActivity activity;
    final boolean finishAfter;
    final FLProgressDialog progressDialog;

    ContentGuideLoadThread(SwitchContentGuideActivity activity, boolean finishAfter, FLProgressDialog progressDialog) {
        this.activity = activity;
        this.finishAfter = finishAfter;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        FlipboardManager.instance.watchRemoteFile("contentGuide.json", new ContentGuideLoadObserver(this));
    }
}
