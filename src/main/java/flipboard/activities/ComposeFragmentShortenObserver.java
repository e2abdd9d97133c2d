/*
 * Collects the replies to the link-shortening requests started by ComposeFragment.shortenUrls.
 * Each good reply swaps the long URL for the short one in the compose text. When the long URL
 * matches the fragment's shortUrl, the reference link row is updated too. Every reply or error
 * dismisses the progress dialog. Once replies and errors add up to the request count and any have
 * failed, a failure toast is shown.
 */
package flipboard.activities;

import flipboard.app.R;

import android.widget.TextView;

import flipboard.gui.FLToast;
import flipboard.json.FLObject;
import flipboard.service.Flap;
import flipboard.service.Flap$CancellableJSONResultObserver;

class ComposeFragmentShortenObserver implements Flap$CancellableJSONResultObserver {

    final ComposeFragment fragment;
    final TextView statusView;
    final int totalCount;
    private boolean cancelled;
    /**
     * shortenedCount counts every reply that arrives while not cancelled. failedCount counts
     * errors plus replies that lack a URL.
     */
    int shortenedCount;
    int failedCount;

    ComposeFragmentShortenObserver(ComposeFragment fragment, TextView statusView, int totalCount) {
        this.fragment = fragment;
        this.statusView = statusView;
        this.totalCount = totalCount;
        cancelled = false;
        shortenedCount = 0;
        failedCount = 0;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public final synchronized void onResult(FLObject flobject) {
        if (!cancelled) {
            // Counted as shortened before the null check, so a reply with no long or short URL
            // raises both counts.
            shortenedCount++;
            final String longUrl = flobject.getObject("meta").getStringOr("url", null);
            final String shortUrl = flobject.getStringOr("result", null);
            if (longUrl == null || shortUrl == null) {
                ComposeFragment.log.warn("Server gave us a null long or short url in the result, object: ", flobject);
                failedCount++;
                updateProgress();
            } else {
                fragment.flipboardManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The replace runs on the main thread against the text as it is then, so
                        // edits made in the meantime are kept.
                        String text = String.valueOf(statusView.getText()).replace(longUrl, shortUrl);
                        statusView.setText(text);
                    }
                });
                if (longUrl.equals(fragment.shortUrl)) {
                    fragment.shortUrl = shortUrl;
                    fragment.flipboardManager.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.updateReferenceView(fragment.getView());
                        }
                    });
                }
                updateProgress();
            }
        }
    }

    @Override
    public final synchronized void onError(String s) {
        if (!cancelled) {
            failedCount++;
            updateProgress();
        }
    }

    private void updateProgress() {
        fragment.flipboardManager.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                fragment.progressDialog.dismiss();
                // Example: with 3 URLs, 2 good replies and 1 error give 2 + 1 = 3 with a failure,
                // so the toast shows. With no failures no toast appears.
                if (shortenedCount + failedCount == totalCount && failedCount > 0) {
                    FlipboardActivity activity = (FlipboardActivity) fragment.getActivity();
                    if (activity != null) {
                        FLToast.showFailureToast(activity, activity.getString(R.string.shorten_urls_failed));
                    }
                }
            }
        });
    }
}
