/*
 * Base fragment that marks every activity it starts as launched from within the app and tracks
 * whether it is attached to an activity. Options menu preparation is routed to the custom action
 * bar's overflow menu.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;

import flipboard.gui.actionbar.FLActionBar;

public class FlipboardFragment extends Fragment {
    public boolean attached;
    Intent pendingIntent;
    int pendingRequestCode;

    public FlipboardFragment() {
        super();
    }

    public void startActivity(Intent intent) {
        // An extra that is already present, even one set to false, is kept rather than
        // overwritten.
        if(!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }

        super.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if(!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }

        super.startActivityForResult(intent, requestCode);
    }

    public void onAttach(Activity activity) {
        this.attached = true;
        super.onAttach(activity);
    }

    public void onDetach() {
        this.attached = false;
        super.onDetach();
    }

    public FLActionBar getActionBar() {
        View view = this.getView();
        // Returns null when the fragment has no view, which onPrepareOptionsMenu checks for.
        return (view == null ? null : (FLActionBar)view.findViewById(2131099803));
    }

    public void onPrepareOptionsMenu(Menu menu) {
        FLActionBar actionBar = this.getActionBar();
        if(actionBar != null) {
            actionBar.toggleOverflowMenu();
        }
    }
}
