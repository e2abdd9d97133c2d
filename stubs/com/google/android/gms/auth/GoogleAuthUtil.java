// Stand-in for Google Play services (auth), which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hands out OAuth tokens for the device's Google accounts (account type "com.google"). Here the
 * token is made on the device from the account, always the same one for the same account: the
 * app's server stand-in takes any token and knows the Google user by it. An account the device
 * does not hold gets no token.
 */
public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /** Blocks (never call it on the main thread) and returns a token for the scope. */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        // No main-thread check is made; the library throws IllegalStateException when this is
        // called on the main thread.
        if (accountName == null || !hasAccount(context, accountName)) {
            throw new GoogleAuthException("BadUsername");
        }
        if (scope == null || !scope.startsWith("oauth2:")) {
            throw new GoogleAuthException("Unknown");
        }
        // The library gets the token from Google's servers and can throw
        // UserRecoverableAuthException for consent; this stub never does.
        return "ya29.standin." + hex(accountName);
    }

    /** Drops a cached token so that the next getToken asks again; nothing is cached here. */
    public static void invalidateToken(Context context, String token) {
    }

    private static boolean hasAccount(Context context, String accountName) {
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return true;
            }
        }
        return false;
    }

    private static String hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
