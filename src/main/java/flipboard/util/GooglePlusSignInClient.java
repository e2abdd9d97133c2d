/*
 * Drives a token fetch for the device's first Google account. signIn resets the one-time
 * add-account prompt and calls connect, which either queues fetchToken on a background task or
 * sends the user to the system add-account screen. fetchToken blocks on Google Play services, then
 * posts its outcome to the main thread, where the listener always hears onSignInEnded before
 * success or failure. A consent screen interrupts the flow when Play services asks for it, and the
 * hosting activity resumes it by matching the two request codes in its result handler. accountName
 * and accountRequested are the only state carried between these calls.
 */
package flipboard.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

/**
 * Signs the user in with the Google account on the device (Google Play services' auth) and hands
 * the OAuth token to the listener, which gives it to the server. authOptionType says what the
 * token is for: 1 signs in to (or creates) the app's own account, 2 links the Google+ service,
 * 3 links YouTube.
 *
 * Two steps may need a screen of their own, started for a result on the activity: with no Google
 * account on the device, adding one (REQUEST_CONNECT; on RESULT_OK the activity calls connect()
 * again), and the user's consent (REQUEST_AUTHORIZE; on RESULT_OK the activity calls fetchToken()
 * again, off the main thread).
 */
public class GooglePlusSignInClient {
    /**
     * The hosting activity's onActivityResult must tell these two codes apart to know whether to
     * call connect() or fetchToken() next.
     */
    public static final int REQUEST_CONNECT = 9000;
    public static final int REQUEST_AUTHORIZE = 7737;

    static final Log log = Log.getLogger("googleplus");

    final Activity activity;
    final int authOptionType;
    final GooglePlusSignInClient$GooglePlusSignInListener listener;
    /**
     * Set by connect() and read by fetchToken(), so connect() must have run first on this
     * instance.
     */
    String accountName;
    /**
     * Lets the add-account screen open at most once per signIn(): a second connect() that still
     * finds no account fails instead of looping back to the screen.
     */
    boolean accountRequested;

    public GooglePlusSignInClient(Activity activity, int authOptionType, GooglePlusSignInClient$GooglePlusSignInListener listener) {
        this.activity = activity;
        this.authOptionType = authOptionType;
        this.listener = listener;
    }

    public void signIn() {
        accountRequested = false;
        connect();
    }

    /** Picks the device's Google account and fetches its token in the background. */
    public void connect() {
        Account[] accounts = AccountManager.get(activity).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        if (accounts.length > 0) {
            // With several Google accounts the first one the account manager returns is used; no
            // picker is shown.
            accountName = accounts[0].name;
            // The token call blocks, so it is handed to the app's task executor instead of running
            // on the caller's thread.
            FlipboardManager.instance.executeTask("GooglePlusSignInClient:connect", new Runnable() {
                @Override
                public void run() {
                    fetchToken();
                }
            });
        } else if (!accountRequested) {
            accountRequested = true;
            Intent intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
            intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[] {GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE});
            activity.startActivityForResult(intent, REQUEST_CONNECT);
        } else {
            failed("no Google account on the device");
        }
    }

    /** Blocks: call it off the main thread. */
    public void fetchToken() {
        try {
            final String token = GoogleAuthUtil.getToken(activity, accountName, getScope());
            FlipboardManager.instance.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSignInEnded();
                    listener.onSignInSucceeded(authOptionType, token);
                }
            });
        } catch (final UserRecoverableAuthException e) {
            FlipboardManager.instance.postToMain(new Runnable() {
                @Override
                public void run() {
                    // No listener call here: the flow stays open until the activity gets the
                    // REQUEST_AUTHORIZE result and calls fetchToken() again.
                    activity.startActivityForResult(e.getIntent(), REQUEST_AUTHORIZE);
                }
            });
        } catch (GoogleAuthException e) {
            failed(e.getMessage());
        } catch (IOException e) {
            failed(e.getMessage());
        }
    }

    /** Call once the server has had the token: the next sign-in gets a fresh one. */
    public void clearToken(String token) {
        GoogleAuthUtil.invalidateToken(activity, token);
    }

    final String getScope() {
        // Only option 3 asks for the YouTube scope; 1, 2 and any other value get the Google+ login
        // scope.
        return authOptionType == 3 ? "oauth2:https://www.googleapis.com/auth/youtube" : "oauth2:https://www.googleapis.com/auth/plus.login";
    }

    final void failed(String reason) {
        // The listener never sees this reason; it gets the same localized message whatever went
        // wrong.
        log.warn("Google sign-in failed: %s", reason);
        FlipboardManager.instance.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onSignInEnded();
                listener.onSignInFailed(activity.getString(R.string.could_not_log_in));
            }
        });
    }
}
