/*
 * Runs on the main thread after the first content drawer message of a featured switch. Every
 * message value leads to the same steps: dismiss the progress dialog, set result 1 and finish the
 * activity.
 */
package flipboard.activities;

import flipboard.service.ContentDrawerHandler$ContentDrawerHandlerMessage;

class EditionProgressRunnable implements Runnable {
    final EditionProgressObserver outer;
    final ContentDrawerHandler$ContentDrawerHandlerMessage message;

    EditionProgressRunnable(EditionProgressObserver o, final ContentDrawerHandler$ContentDrawerHandlerMessage message) {
        this.outer = o;
        this.message = message;
    }


    @Override
    public void run() {
        // Switching on an enum dereferences it, so a null message throws here.
        switch (message) {
            case TOPLEVEL_INVALIDATED:
                outer.adapter.activity.dismissDialogSafely(outer.progressDialog);
                outer.adapter.activity.setResult(1);
                outer.adapter.activity.finish();
                return;

            default:
                outer.adapter.activity.dismissDialogSafely(outer.progressDialog);
                outer.adapter.activity.setResult(1);
                outer.adapter.activity.finish();
                return;

        }
    }
}
