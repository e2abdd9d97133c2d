/*
 * Kinds of news the manager sends observers about the current user: sections reset, changed or due
 * for update, service accounts added or removed, magazines changed, own account events.
 */
package flipboard.service;

/**
 * What the manager tells its observers about the current user's sections and accounts.
 */
public enum FlipboardManager$SectionsAndAccountMessage {
    /** the current user changed; the argument is the new user's sections */
    RESET_SECTIONS,
    SECTIONS_CHANGED,
    /** the argument is true when the update must happen now */
    SOME_SECTIONS_NEED_UPDATING,
    TOC_SECTIONS_CREATED,
    ADD_ACCOUNT,
    REMOVE_ACCOUNT,
    MAGAZINES_CHANGED,
    FLIPBOARD_ACCOUNT_CREATED,
    FLIPBOARD_ACCOUNT_LOGGED_IN,
    FLIPBOARD_ACCOUNT_UPDATED
}
