/*
 * Runs an offline sync of the given non-hidden sections. start2 shows a progress dialog, registers
 * a network observer and runs syncSections on a background thread. That method sends one update
 * request; as each section reports, onSectionReady queues image downloads and a commentary fetch.
 * The callbacks decrement the pending counters under the job's monitor and notify it. The thread
 * waits until every counter reaches zero or the job is finished, then reports success; fail and
 * dismiss can end it earlier. finish runs its cleanup once: it closes the dialog, removes the
 * network observer and releases the downloads.
 */
package flipboard.service;

import android.content.DialogInterface;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLProgressBarDialog;
import flipboard.io.Download;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.objs.FeedItem;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyncJob {
    static final Log log = Log.getLogger("sync");

    final FlipboardActivity activity;
    final User user;
    final List<Section> sections;
    final FLProgressBarDialog progressDialog;
    List<Download> downloads;
    /**
     * The pending and completed counters change only while holding this job's monitor, and the
     * callbacks notify after each decrement so the wait loop rechecks them.
     */
    int pendingDownloads;
    int completedDownloads;
    int pendingSections;
    int pendingCommentary;
    /**
     * Set once by finish; every ending path checks it, so exactly one outcome takes effect.
     */
    boolean finished;
    Observer<NetworkManager, Boolean, Boolean> networkObserver;
    /**
     * Captured at construction: a sync that starts on Wi-Fi fails if Wi-Fi is lost later, while
     * one that starts on mobile data is not held to Wi-Fi.
     */
    boolean wifiOnly;

    public SyncJob(FlipboardActivity activity, List<Section> sections) {
        this.activity = activity;
        user = FlipboardManager.instance.currentUser;
        // Copying lets hidden sections be removed without touching the caller's list.
        this.sections = new ArrayList<Section>(sections);
        if (this.sections.size() > 0) {
            for (Iterator<Section> it = this.sections.iterator(); it.hasNext(); ) {
                Section section = it.next();
                if (section.hidden) {
                    it.remove();
                }
            }
        }

        progressDialog = new FLProgressBarDialog(activity, activity.getString(R.string.offline_sync_dialog_title));
        progressDialog.setProgress(0);
        // Cancelling the dialog ends the job without showing a success or failure alert.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });
        downloads = new ArrayList<Download>();
        wifiOnly = NetworkManager.instance.isConnectedWifi();
    }

    public final void start2() {
        // When offline, only a toast is shown; no dialog, observer or thread is started.
        if (!NetworkManager.instance.isOnline()) {
            FLToast.showFailureToast(activity, activity.getString(R.string.notification_unable_to_sync));
        } else {
            UsageEvent event = new UsageEvent("event");
            event.putAttribute("id", "fetchForOffline");
            event.send();
            progressDialog.show();
            // Registered before the thread starts, so a network drop during the sync fails it;
            // finish removes the observer again.
            networkObserver = new SyncJob$2(this);
            NetworkManager.instance.addStatusObserver(networkObserver);
            new Thread("sync") {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        syncSections();
                    } catch (Exception ex) {
                        fail();
                    }
                }
            }.start();
        }
    }

    /**
     * A null url, or a url for which the manager returns no download, adds nothing to the counts.
     */
    private synchronized void addDownload(String url, int position) {
        if (url != null) {
            Download download = DownloadManager.instance.getDownload(url, false, false);
            if (download != null) {
                downloads.add(download);
                pendingDownloads++;
                download.addObserver(new SyncJob$4(this, Math.max(10, position)));
            }
        }
    }

    final synchronized void onSectionReady(Section section) {
        // The notify takes effect only after this synchronized method returns. By then this
        // section's downloads and its commentary fetch are counted, so the wait loop cannot see
        // all counters at zero in between.
        pendingSections--;
        notify();
        long now = System.currentTimeMillis();
        List<FeedItem> itemsNeedingCommentary = new ArrayList<FeedItem>();
        // Priority starts at 100 minus 5 per database id and drops by one per item, and
        // primary-item images go 10 lower. For example, with id 2 the first item gets 90 and its
        // primary image 80, and the next item gets 89.
        int position = 100 - section.databaseId * 5;
        if (section.items != null) {
            for (FeedItem item : section.items) {
                addDownload(item.getImageUrl(FlipboardApplication.instance.screenWidth, FlipboardApplication.instance.screenHeight), position);
                FeedItem primaryItem = item.getPrimaryItem();
                if (primaryItem != null && primaryItem.image != null) {
                    addDownload(primaryItem.image.getBestUrl(), position - 10);
                }
                position--;
                if (item.needsCommentary(now)) {
                    itemsNeedingCommentary.add(item);
                }
            }
        }
        // One commentary request is counted per section, even when no item needs commentary.
        pendingCommentary++;
        FlipboardManager.instance.fetchCommentary(itemsNeedingCommentary, new SyncJob$5(this));
    }

    /**
     * Sync everything in sections that needs to be and put it into downloads.
     */
    final synchronized void syncSections() throws InterruptedException {
        // Snapshot of the total byte counter, so the amount transferred during the sync can be
        // passed on when it ends.
        long initialBytes = NetworkManager.instance.totalBytes;
        SyncJob$6 sectionObserver = new SyncJob$6(this);

        Flap$UpdateRequest update = FlipboardManager.instance.getFlap().createUpdateRequest(user, false, false);
        for (Section section : sections) {
            // Only sections that are not already updating are requested and counted; the rest add
            // no downloads.
            if (!section.inProgress.get()) {
                pendingSections++;
                update.addSection(section, null, null);
                section.addObserver(sectionObserver);
            }
        }
        // The refresh time is saved before the update request starts.
        user.saveLastRefresh();
        update.start();
        // wait releases the monitor so the callbacks can run. The one-second timeout rechecks the
        // counters even without a notify, and the loop exits early once fail or dismiss has set
        // finished.
        while (!finished && (pendingSections > 0 || pendingDownloads > 0 || pendingCommentary > 0)) {
            wait(1000);
        }
        finishSuccessfully(NetworkManager.instance.totalBytes - initialBytes);
    }

    private synchronized void finishSuccessfully(final long bytes) {
        // Already failed or dismissed: no success alert is shown.
        if (!finished) {
            finish();
            FlipboardManager.instance.runOnMainThread(new SyncJob$7(this));
        }
    }

    final synchronized void fail() {
        if (!finished) {
            finish();
            FlipboardManager.instance.runOnMainThread(new SyncJob$8(this));
        }
    }

    final synchronized void dismiss() {
        if (!finished) {
            finish();
        }
    }

    /**
     * Releases every collected download, including ones still pending, which also covers early
     * ends through fail or dismiss.
     */
    final synchronized void finish() {
        if (!finished) {
            finished = true;
            activity.dismissDialogSafely((DialogInterface) progressDialog);
            NetworkManager.instance.removeStatusObserver(networkObserver);
            for (Download download : downloads) {
                download.release();
            }
        }
    }
}
