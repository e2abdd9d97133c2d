// Stand-in for Google Play services (auth), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * A token needs the user first (a consent screen): start getIntent() for a result, then ask again.
 */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
