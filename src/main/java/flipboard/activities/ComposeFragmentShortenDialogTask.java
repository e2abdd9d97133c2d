/*
 * Shows the link-shortening progress dialog under the tag "shortening" and stores it in the
 * fragment's progressDialog field, where the shorten observer dismisses it as replies arrive.
 * ComposeFragment.shortenUrls runs this task before it submits any request, so the field is set in
 * time.
 */
package flipboard.activities;

import flipboard.app.R;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.service.Flap;
import flipboard.service.Flap$CancellableJSONResultObserver;

class ComposeFragmentShortenDialogTask implements Runnable {

    final ComposeFragment fragment;
    final Flap$CancellableJSONResultObserver finalObserver;

    ComposeFragmentShortenDialogTask(ComposeFragment fragment, Flap$CancellableJSONResultObserver finalObserver) {
        this.fragment = fragment;
        this.finalObserver = finalObserver;
    }

    @Override
    public void run() {
        fragment.progressDialog = new FLProgressDialogFragment();
        fragment.progressDialog.setMessageRes(R.string.message_shortenurls_uploading);
        fragment.progressDialog.response = new FLDialogAdapter() {
            @Override
            public final void onCancel(DialogFragment dialogfragment) {
                dialogfragment.dismiss();
                // Cancelling marks the observer cancelled, so replies that still arrive leave the
                // text and the counts unchanged.
                finalObserver.cancel();
            }
        };
        fragment.progressDialog.show(fragment.getFragmentManager(), "shortening");
    }
}
