/*
 * Enum of the search view's four phases, from empty input through to finished results.
 */
package flipboard.gui;

/**
 * Where FLSearchView is in a search: nothing typed, waiting for typing to pause, a server search
 * running, or results complete. Saved by name with the view's state.
 */
enum FLSearchView$State {
    IDLE,
    DELAYING,
    SEARCHING,
    DONE
}
