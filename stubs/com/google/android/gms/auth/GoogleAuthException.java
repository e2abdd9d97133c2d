// Stand-in for Google Play services (auth), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.auth;

/**
 * A Google sign-in token could not be had.
 */
public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
