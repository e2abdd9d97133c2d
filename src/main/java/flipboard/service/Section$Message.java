/*
 * Message kinds a section sends its observers: IN_PROGRESS, END_UPDATE and EXCEPTION follow the
 * course of an update, and the others announce section data such as a new cover or sidebar.
 */
package flipboard.service;

/**
 * What a section tells its observers. The value sent with each:
 * IN_PROGRESS: Boolean, true when an update starts and false when it ends;
 * END_UPDATE: FLObject {changes, refresh, EOF, strategy};
 * EXCEPTION: the Exception that ended the update;
 * RELOGIN: the metadata record asking the user to sign in again to the section's service;
 * NEW_TOC_ITEM: null; NEW_COVER_ITEM: the new cover FeedItem; NEW_SIDEBAR_DATA: the sidebar
 * groups; ACCEPT_INVITE: the Invite to contribute.
 */
public enum Section$Message {
    IN_PROGRESS,
    END_UPDATE,
    EXCEPTION,
    RELOGIN,
    NEW_TOC_ITEM,
    NEW_COVER_ITEM,
    NEW_SIDEBAR_DATA,
    ACCEPT_INVITE
}
