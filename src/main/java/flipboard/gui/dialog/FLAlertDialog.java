/*
 * An AlertDialog that shows a view built beforehand, without the platform title bar, and logs any
 * exception from show or dismiss as a warning instead of throwing it.
 */
package flipboard.gui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import flipboard.util.Log;

public class FLAlertDialog extends AlertDialog {
    View contentView;

    FLAlertDialog(Context context, View contentView) {
        super(context, 2131558400);

        this.contentView = contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is added, so this call comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(this.contentView);
        setCancelable(true);

        // Clearing these window flags lets views in the content take focus and bring up the soft
        // keyboard.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void show() {
        // Any exception from showing is logged and swallowed, so the caller carries on with the
        // dialog unshown; dismiss below does the same.
        try {
            super.show();
        } catch (Exception ex) {
            Log.mainLog.warnException(ex);
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ex) {
            Log.mainLog.warnException(ex);
        }
    }

    public FLAlertDialog(Context context) { super(context); }
}
