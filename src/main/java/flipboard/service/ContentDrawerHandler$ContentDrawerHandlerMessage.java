/*
 * Messages cover invalidation or reset of the top level, services and sections, failures to fetch
 * or parse them, and account changes.
 */
package flipboard.service;

/**
 * What the content drawer handler tells its observers.
 */
public enum ContentDrawerHandler$ContentDrawerHandlerMessage {
    TOPLEVEL_INVALIDATED,
    FAIL_PARSE_SECTIONS,
    FAIL_PARSE_SERVICES,
    FAIL_FETCH_SECTIONS,
    FAIL_FETCH_SERVICES,
    SERVICES_INVALIDATED,
    SECTIONS_INVALIDATED,
    SECTIONS_RESET,
    FLIPBOARD_ACCOUNT_UPDATED,
    FLIPBOARD_ACCOUNT_LOGGED_IN;
}
