/*
 * Kinds of change a User announces to its observers; every sync call ends with a SYNC_ message.
 */
package flipboard.service;

/**
 * Messages a User sends to its observers.
 */
public enum User$Message {
    SECTIONS_CHANGED,
    ACCOUNT_ADDED,
    ACCOUNT_REMOVED,
    MAGAZINES_CHANGED,
    FOLLOWING_CHANGED,
    MUTED_AUTHORS_CHANGED,
    UNREAD_NOTIFICATIONS_UPDATED,
    SYNC_STARTED,
    SYNC_SUCCEEDED,
    SYNC_FAILED
}
