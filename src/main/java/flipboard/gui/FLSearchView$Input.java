/*
 * Event kinds fed to the search view's state machine, coming from typing, timers, Enter and search
 * replies.
 */
package flipboard.gui;

/**
 * The events that drive FLSearchView's search state (processInput).
 */
enum FLSearchView$Input {
    TEXT_CHANGED,
    DELAY_TIMER_FIRED,
    ENTER_PRESSED,
    SEARCH_ONE_RESULT,
    SEARCH_RESULTS,
    SEARCH_COMPLETE,
    LOCAL_SEARCH_COMPLETE
}
