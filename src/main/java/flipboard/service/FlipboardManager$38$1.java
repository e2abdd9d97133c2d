/*
 * Result handler for the create-issue request. On success it passes the new issue key to the
 * observer and starts the screenshot upload under that key; on failure it reports onIssueFailed.
 */
package flipboard.service;

import flipboard.json.FLObject;

class FlipboardManager$38$1 implements Flap$JSONResultObserver {
    final FlipboardManager$38 parent;

    FlipboardManager$38$1(FlipboardManager$38 parent) {
        super();
        this.parent = parent;
    }

    @Override
    public final void onResult(FLObject response) {
        String key = response.getString("key");
        this.parent.observer.onIssueIdAvailable(key);
        // The upload reuses the network type, log text, screen size and screenshot file captured
        // by the parent.
        new FlipboardManager$UploadScreenshotRequest(this.parent.manager, key, this.parent.networkType, this.parent.logText, this.parent.screenSize, this.parent.screenshotFile, this.parent.observer).start();
    }

    @Override
    public final void onError(String errorMessage) {
        this.parent.observer.onIssueFailed(errorMessage);
    }
}
