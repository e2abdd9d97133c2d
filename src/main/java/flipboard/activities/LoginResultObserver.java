/*
 * Receives FlipboardManager's login messages for the email and password login and turns each one
 * into main-thread work. Success hands off to LoginSucceededRunnable, which dismisses the dialog
 * itself. Failure, switcharoo and cancel request the dismissal first and record a funnel event.
 * The email, password and request reference are kept so SwitcharooRunnable and RetryClickListener
 * can resend the same login and store the new request.
 */
package flipboard.activities;

import flipboard.service.FlipboardManager$LoginMessage;
import flipboard.io.FunnelUsageEvent;
import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.util.Observer;

import java.util.concurrent.atomic.AtomicReference;

class LoginResultObserver implements Observer {
    final String email;
    final String password;
    final AtomicReference requestRef;
    final FlipboardLoginClickListener outer;

    LoginResultObserver(FlipboardLoginClickListener outer, AtomicReference requestRef, String email, String password) {
        this.outer = outer;
        this.requestRef = requestRef;
        this.email = email;
        this.password = password;
    }

    @Override
    public final void onUpdate(Object o, Object arg1, Object arg2) {
        FlipboardManager$LoginMessage message;
        FlipboardManager flipboardManager = (FlipboardManager) o;
        message = (FlipboardManager$LoginMessage) arg1;
        // Any message not named by a case falls into default and is ignored.
        switch (message) {
            default:
                break;
            case SUCCEEDED: {
                // No dismissal is requested here; LoginSucceededRunnable does it after finishing
                // the activity.
                flipboardManager.runOnMainThread(new LoginSucceededRunnable(this, flipboardManager));
                break;
            }
            case FAILED: {
                // For FAILED, arg2 holds the error text, which is used both as the alert message
                // and as the errorMsg property.
                String errorMsg = (String) arg2;
                // The dismissal is requested before the alert, and it reads
                // activity.progressDialog at this moment.
                outer.activity.flipboardManager.runOnMainThread(new DismissProgressRunnable(outer.activity, outer.activity.progressDialog));
                flipboardManager.runOnMainThread(new LoginFailedRunnable(this, flipboardManager, errorMsg));

                FLObject object = new FLObject();
                object.put("service", "flipboard");
                object.put("errorMsg", errorMsg);
                FunnelUsageEvent.trackEventWithProperties("FlipLogin Failed", object);

                break;
            }
            case SWITCHAROO: {
                outer.activity.flipboardManager.runOnMainThread(new DismissProgressRunnable(outer.activity, outer.activity.progressDialog));
                flipboardManager.runOnMainThread(new SwitcharooRunnable(this, flipboardManager));

                FLObject object = new FLObject();
                object.put("service", "flipboard");
                // If arg2 is null, the event records "switcharoo" as the message.
                object.put("errorMsg", arg2 != null ? arg2.toString() : "switcharoo");
                FunnelUsageEvent.trackEventWithProperties("FlipLogin Failed", object);

                break;
            }
            case CANCELED: {
                // A cancel only dismisses the dialog and records the event; no alert is shown.
                outer.activity.flipboardManager.runOnMainThread(new DismissProgressRunnable(outer.activity, outer.activity.progressDialog));

                FLObject object = new FLObject();
                object.put("service", "flipboard");
                FunnelUsageEvent.trackEventWithProperties("FlipLogin Cancelled", object);

                break;
            }
        }
    }
}
