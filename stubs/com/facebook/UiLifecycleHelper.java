// Stand-in for the Facebook SDK for Android (3.x sessions), which no registry serves.
// Written for this project: not the vendor's code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ties the active Session to an activity's life: it makes (or restores) the active session, lets
 * the callback hear it while the activity is resumed, and hands sign-in results to it.
 */
public class UiLifecycleHelper {
    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session session = Session.restore(activity, savedInstanceState);
            Session.setActiveSession(session != null ? session : new Session(activity));
        }
    }

    public void onResume() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            // The SDK's helper also follows changes of the active session and moves the callback
            // to the new one. Here a session set while resumed never gets the callback.
            session.addCallback(callback);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onPause() {
        Session session = Session.getActiveSession();
        if (session != null && callback != null) {
            session.removeCallback(callback);
        }
    }

    /** Nothing is held past onPause, so there is nothing to release. */
    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
        Session.save(Session.getActiveSession(), outState);
    }
}
