/*
 * Receives the server reply to a share request and hands it to the main thread. The result string
 * and the meta object go to ShareResultRunnable, and an error goes to ShareErrorRunnable. Both
 * paths dismiss progressDialog.
 */
package flipboard.gui.section;

import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;

public class ShareResultObserver implements Flap$JSONResultObserver {
    /**
     * Selects email sharing or the action-choice menu once the result arrives.
     */
    final boolean shareAsEmail;
    final FLProgressDialogFragment progressDialog;
    final SectionFragment fragment;

    public ShareResultObserver(SectionFragment sectionFragment, FLProgressDialogFragment fLProgressDialogFragment, boolean z) {
        this.fragment = sectionFragment;
        this.progressDialog = fLProgressDialogFragment;
        this.shareAsEmail = z;
    }

    @Override
    public final void onResult(FLObject fLObject) {
        // A missing result entry gives null, and meta is passed on exactly as read.
        String stringOr = fLObject.getStringOr("result", null);
        FLObject object = fLObject.getObject("meta");
        this.fragment.flipboardManager.runOnMainThread(new ShareResultRunnable(this, object, stringOr));
    }

    @Override
    public final void onError(String str) {
        this.fragment.flipboardManager.runOnMainThread(new ShareErrorRunnable(this));
    }
}
