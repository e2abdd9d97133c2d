/*
 * Static helpers that show, replace and dismiss dialog fragments on a FlipboardActivity, each
 * dialog keyed by a fragment tag. Every public method returns at once when the activity is null.
 * Otherwise it posts its work through runOnMainThread, where it acts only if the activity is still
 * resumed, since the activity may pause between posting and running. Progress, login,
 * authenticating and maintenance dialogs are skipped when a fragment with their tag already
 * exists. The same tags are the keys for dismissDialog, so a caller closes a dialog by passing the
 * tag it was shown with.
 */
package flipboard.service;

import flipboard.app.R;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;

public class DialogHandler {

    public static void showAlertDialog(final FlipboardActivity activity, final String title, final String message, final boolean finishOnDismiss) {
        if (activity != null) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.resumed) {
                        // Any alert already shown under the "error" tag is dismissed first, so a
                        // new error replaces the old one. Unlike the other dialogs, an existing
                        // alert does not cause this call to be skipped.
                        DialogFragment dialog = (DialogFragment) activity.fragmentManager
                                .findFragmentByTag("error");
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        FLAlertDialogFragment alertDialogFragment = new FLAlertDialogFragment();
                        alertDialogFragment.title = title;
                        alertDialogFragment.message = message;
                        alertDialogFragment.setNeutralButtonRes(R.string.ok_button);
                        // With finishOnDismiss, dismissing the alert, including through the OK
                        // button, finishes the host activity. The host is read from the dialog at
                        // dismiss time, and nothing is finished if it is no longer attached.
                        alertDialogFragment.response = new FLDialogAdapter() {
                            @Override
                            public void onDismiss(DialogFragment dialog) {
                                super.onDismiss(dialog);
                                if (finishOnDismiss) {
                                    Activity hostActivity = dialog.getActivity();
                                    if (hostActivity != null) {
                                        hostActivity.finish();
                                    }
                                }
                            }
                        };


                        alertDialogFragment.showIfActive(activity.fragmentManager, "error");
                    }
                }
            });
        }
    }

    public static void showProgressDialog(final FlipboardActivity activity, final String title, final String tag) {
        // The tag comes from the caller, so dismissDialog with the same tag closes this dialog,
        // and different tags let several progress dialogs exist at once.
        if (activity != null && !isDialogShowing(activity, tag)) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    FLProgressDialogFragment dialog = new FLProgressDialogFragment();
                    if (activity.resumed) {
                        // The title argument is shown as the progress dialog's message text.
                        dialog.message = title;
                        dialog.showIfActive(activity.fragmentManager, tag);
                    }
                }
            });
        }
    }

    public static void showLoginDialog(final FlipboardActivity activity, final String service, final String loginType, final String eventName) {
        if (activity != null && !isDialogShowing(activity, "loading")) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    FLProgressDialogFragment dialog = new FLProgressDialogFragment();
                    if (activity.resumed) {
                        dialog.setMessageRes(R.string.loading_message);
                        // Cancelling the loading dialog logs eventName with the login type and
                        // service, then finishes the host activity and dismisses the dialog. If
                        // the fragment has no host, nothing is finished or dismissed.
                        dialog.response = new FLDialogAdapter() {
                            @Override
                            public void onCancel(DialogFragment dialog) {
                                FLObject usagePrefixes = new FLObject();
                                usagePrefixes.put("logintype", loginType);
                                usagePrefixes.put("service", service);
                                UsageEvent.logEvent(eventName, usagePrefixes);

                                Activity hostActivity = dialog.getActivity();
                                if (hostActivity != null) {
                                    hostActivity.finish();
                                    dialog.dismiss();
                                }
                            }
                        };
                        dialog.showIfActive(activity.fragmentManager, "loading");
                    }
                }
            });
        }
    }

    public static void showAuthenticatingDialog(final FlipboardActivity activity, final String loginType, final String service) {
        if (activity != null && !isDialogShowing(activity, "authenticating")) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    if (activity.resumed) {
                        FLProgressDialogFragment dialog = new FLProgressDialogFragment();
                        dialog.setMessageRes(R.string.authenticating_message);
                        // Cancelling here only logs a fixed "Login Cancelled" event. The activity
                        // keeps running, unlike with the loading dialog.
                        dialog.response = new FLDialogAdapter() {
                            @Override
                            public void onCancel(DialogFragment dialog) {
                                FLObject usagePrefixes = new FLObject();
                                usagePrefixes.put("logintype", loginType);
                                usagePrefixes.put("service", service);
                                UsageEvent.logEvent("Login Cancelled", usagePrefixes);
                            }
                        };
                        dialog.showIfActive(activity.fragmentManager, "authenticating");
                    }
                }
            });
        }
    }

    public static void showMaintenanceDialog(FlipboardActivity activity) {
        if (activity != null && !isDialogShowing(activity, "maintenance")) {
            // The runnable carries the activity and makes its own resumed check when it runs.
            FlipboardManager.instance.runOnMainThread(new MaintenanceDialogRunnable(activity));
        }
    }

    public static void dismissDialog(final FlipboardActivity activity, final String tag) {
        if (activity != null) {
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // If the activity is paused, the dialog is left in place.
                    if (activity.resumed) {
                        DialogFragment dialog = (DialogFragment) activity.fragmentManager.findFragmentByTag(tag);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * A non-resumed activity counts as showing nothing, so calls made while paused pass this
     * check, and the posted runnable then decides by the resumed flag at run time.
     */
    private static boolean isDialogShowing(FlipboardActivity activity, String tag) {
        return activity != null && activity.resumed && activity.fragmentManager
                .findFragmentByTag(tag) != null;
    }
}
