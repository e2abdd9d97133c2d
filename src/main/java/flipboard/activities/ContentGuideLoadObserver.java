/*
 * Receives the result of watching the remote content guide file. A parsed guide with editions is
 * applied on the main thread. A parse failure, load error or maintenance notice clears the
 * manager's refresh flag, and errors and maintenance also hide the loading indicator together with
 * the list.
 */
package flipboard.activities;

import flipboard.json.JSONParser;
import flipboard.objs.ConfigContentGuide;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.util.Log;

import java.io.IOException;

class ContentGuideLoadObserver implements RemoteWatchedFile$Observer {
    final ContentGuideLoadThread owner;

    ContentGuideLoadObserver(ContentGuideLoadThread owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoaded(String path, byte[] data, boolean freshlyDownloaded) throws IOException {
        try {
            JSONParser parser = new JSONParser(data);
            ConfigContentGuide contentGuide = parser.parseContentGuide();
            // This path posts nothing, so the busy view stays until the timeout task fires, if one
            // was scheduled.
            if (contentGuide == null || contentGuide.editions == null) {
                Log.mainLog.error("Failed to load valid content guide, it or its sections is null");
            } else {
                // Once set, later loadEditions calls skip the spinner and the timeout.
                FlipboardManager.instance.shouldRefreshFeeds = true;
                owner.activity.flipboardManager.runOnMainThread(new ApplyEditionsRunnable(this.owner.activity, contentGuide.editions, owner.progressDialog, owner.finishAfter));
            }
        } catch (IOException e) {
            Log.mainLog.error("failed to parse sections.json: %-E", e);
            FlipboardManager.instance.shouldRefreshFeeds = false;
            // Rethrown so the caller of onLoaded sees the failure; the busy view is left for the
            // timeout to hide.
            throw e;
        }
    }

    @Override
    public final void onError(String method) {
        FlipboardManager.instance.shouldRefreshFeeds = false;
        FlipboardActivity.activitiesLog.warn("fail loading sections.json: %s", method);
        FlipboardManager.instance.runOnMainThread(new HideLoadingRunnable(owner.activity, true));
    }

    @Override
    public final void onMaintenance(String message) {
        FlipboardManager.instance.shouldRefreshFeeds = false;
        FlipboardActivity.activitiesLog.warn("fail loading sections.json, maintenance: %s", message);
        FlipboardManager.instance.runOnMainThread(new HideLoadingRunnable(owner.activity, true));
    }
}
