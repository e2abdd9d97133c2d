/*
 * Base for the app's dialog fragments: it holds the shared message, response listener and
 * touch-outside flag, and guards showing and dismissing against a host activity that is not in a
 * usable state. show and dismiss check for the UI thread, and dismiss calls are dropped unless the
 * host activity is resumed. The dialog's cancel and dismiss events are passed on to response, and
 * every activity started from the fragment gets a marker extra. Subclasses build the dialog itself
 * and read message and cancelOnTouchOutside while doing so.
 */
package flipboard.gui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.service.FlipboardManager;

import net.hockeyapp.android.ExceptionHandler;

public abstract class FLDialogFragment extends DialogFragment {
    public String message;
    /**
     * Gets cancel and dismiss events here, and button and item events from subclasses. It may stay
     * null, and then events are dropped.
     */
    public FLDialogResponse response;
    /**
     * Whether touching outside of the dialog cancels it.
     */
    public boolean cancelOnTouchOutside = true;

    /**
     * True from onAttach until onDetach, so callers can test whether the fragment has a host
     * activity.
     */
    public boolean attached;

    public FLDialogFragment() {
        // A retained instance keeps its fields across configuration changes; subclasses may turn
        // this off.
        setRetainInstance(true);
    }

    public final void setMessageRes(int resId) {
        message = FlipboardApplication.instance.getString(resId);
    }

    public final void showIfActive(FlipboardActivity activity, String tag) {
        // Shows the dialog only while the activity is resumed, and otherwise does nothing.
        if (activity != null && activity.resumed) {
            show(activity.fragmentManager, tag);
        }
    }

    /**
     * Shows the dialog unless the manager's activity has saved its state or is destroyed, when a
     * fragment transaction would fail; then the dialog is silently not shown.
     */
    public final void showIfActive(FragmentManager fragmentManager, String tag) {
        if (fragmentManager != null && !fragmentManager.isStateSaved() && !fragmentManager.isDestroyed()) {
            show(fragmentManager, tag);
        }
    }

    /**
     * Shows the dialog without a title, in the given theme. Call before the dialog is created.
     */
    public final void setDialogStyle(int themeResId) {
        setStyle(STYLE_NO_TITLE, themeResId);
    }

    /**
     * Default for subclasses to override; nothing in this class reads it.
     */
    public boolean isCancelableOnBack() { return false; }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        FlipboardManager.checkUiThread("FLDialogFragment:show");
        try {
            super.show(fragmentManager, tag);
        } catch (RuntimeException ex) {
            // On tablets a failure to show is rethrown. On other devices it goes to
            // ExceptionHandler.saveException and the dialog is not shown.
            if (FlipboardManager.instance.isTablet) {
                throw ex;
            }

            ExceptionHandler.saveException(ex, null);
        }
    }

    @Override
    public final void dismiss() {
        FlipboardManager.checkUiThread("FLDialogFragment:dismiss");

        FlipboardActivity activity = (FlipboardActivity) getActivity();
        // When the activity is missing or not resumed, the call is ignored and the dialog stays
        // open. The cast requires the host to be a FlipboardActivity.
        if (activity != null && activity.resumed) {
            super.dismiss();
        }
    }

    @Override
    public final void dismissAllowingStateLoss() {
        FlipboardManager.checkUiThread("FLDialogFragment:dismissAllowingStateLoss");

        FlipboardActivity activity = (FlipboardActivity) getActivity();
        // Applies the same resumed check as dismiss, so even the state-loss variant does nothing
        // while the activity is not resumed.
        if (activity != null && activity.resumed) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (response != null) {
            response.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (response != null) {
            response.onDismiss(this);
        }
    }

    /**
     * Detaches the dismiss listener from a retained dialog before the view goes away.
     */
    @Override
    public void onDestroyView() {
        // Detaching the listener stops the dialog, closed as the view goes away, from reaching
        // onDismiss and reporting a dismissal to response.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }
    
    @Override
    public void startActivity(Intent intent) {
    	// Each activity started from the fragment gets this boolean extra set to true;
    	// startActivityForResult does the same.
    	intent.putExtra("launched_by_flipboard_activity", true);
    	super.startActivity(intent);
    }
    
    @Override
    public void startActivityForResult(Intent intent, int request) {
    	intent.putExtra("launched_by_flipboard_activity", true);
    	super.startActivityForResult(intent, request);
    }

    @Override
    public void onAttach(Activity activity) {
        attached = true;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        attached = false;
        super.onDetach();
    }

    /**
     * Lets the action bar of this fragment's view handle the options menu.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Does not call the superclass. If the fragment has no view or no action bar view, the
        // menu request has no effect.
        FLActionBar action_bar = null;
        View root = getView();
        if (root != null) {
            action_bar = (FLActionBar) root.findViewById(R.id.action_bar);
        }

        if (action_bar != null) {
            action_bar.toggleOverflowMenu();
        }
    }
}
