// Stand-in for the Facebook SDK for Android (3.x sessions), which no registry serves.
// Written for this project: not the vendor's code.
package com.facebook;

/**
 * The states of a Session.
 */
public enum SessionState {
    /** Made, not yet asked to open. */
    CREATED,
    /** Asked to open; waiting for the sign-in result. */
    OPENING,
    /**
     * Lacks the SDK's CREATED_TOKEN_LOADED state.
     */
    OPENED,
    /** Open, with a new token or new permissions. */
    OPENED_TOKEN_UPDATED,
    /** Opening failed or was cancelled. */
    CLOSED_LOGIN_FAILED,
    CLOSED
}
