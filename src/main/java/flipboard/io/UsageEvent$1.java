/*
 * Uploads one usage event as an AsyncTask so the network work runs off the UI thread. After adding
 * device info, it queues the event when the data-use dialog flag is set. Otherwise it writes the
 * event alone to a high-priority JSON file in the usage directory and posts that file at once. If
 * the post throws IOException, the event goes back on the queue, and the file is deleted either
 * way.
 */
package flipboard.io;

import android.os.AsyncTask;
import android.os.Looper;

import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Sends an event to the server asynchronously
 */
class UsageEvent$1 extends AsyncTask {
    final UsageEvent event;

    UsageEvent$1(UsageEvent evt) {
        super();
        event = evt;
    }

    @Override
    protected Object doInBackground(Object ... o) {
        return uploadEvent();
    }

    /**
     * Upload a single event
     */
    private Void uploadEvent() {
        UsageEvent event = this.event;
        event.addDeviceInfo();

        UsageManager$Uploader uploader = UsageManager.instance.uploader;
        // On the main thread a tablet build fails fast; other devices only log a warning and still
        // go on to do the network work.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (FlipboardManager.instance.isTablet) {
                throw new RuntimeException("Wrong thread. This method does network calls, so don't run it on the UI thread");
            } else {
                Log.mainLog.warn("Wrong thread. This method does network calls, so don't run it on the UI thread");
            }
        }

        if (FlipboardManager.instance.shouldShowDataUseDialog) {
            uploader.enqueue(event);
        } else {
            // Write the event to its own file and post it immediately instead of queueing it
            try {
                File f = new File(uploader.manager.usageDir, Format.format("highprio-%s.json", System.currentTimeMillis()));
                final RandomAccessFile dst = new RandomAccessFile(f, "rw");
                uploader.writeHeader(dst, uploader.manager.currentSessionId);
                UsageManager$Uploader.writeEscaped(dst, event.serialize());
                UsageManager$Uploader.writeFooter(dst);
                // The file is fully written and closed before uploadFile reads it.
                dst.close();

                try {
                    uploader.uploadFile(f);
                } catch (IOException e) {
                    uploader.enqueue(event);
                    Log.mainLog.warn("Failed to upload high priority usage right away, putting it on the normal schedule", e);
                } finally {
                    f.delete();
                }
            } catch (Exception e) {
                // A failure before the upload, such as while writing the file, is only logged; the
                // event is then neither posted nor queued.
                Log.mainLog.warnException(e);
            }

            // On this path the tag is recorded locally even when the upload fell back to the
            // queue.
            if (event.tag != null) {
                uploader.manager.logEventLocally(event.tag);
            }
        }
        return null;
    }
}
