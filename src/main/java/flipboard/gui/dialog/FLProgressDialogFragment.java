/*
 * Wraps FLProgressDialog in a fragment, using the inherited message as its text. The close button
 * is shown only when showCloseButton is true, and pressing it cancels the dialog, so the inherited
 * onCancel reports to response.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

public class FLProgressDialogFragment extends FLDialogFragment {
    public boolean showCloseButton;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final FLProgressDialog dialog = new FLProgressDialog(getActivity(), message);
        if (showCloseButton) {
            dialog.closeButton.setVisibility(View.VISIBLE);
            dialog.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        // The dialog does not set this rule itself, so the inherited flag is applied here.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }
}
