/*
 * Names the two ways a flip can turn through the stack of pages.
 */
package flipboard.gui.flipping;

/**
 * The way a flip goes: NEXT turns the current page over to show the one after it, PREVIOUS turns
 * the page before it back.
 */
public enum FlipTransitionBase$Direction {
    NEXT,
    PREVIOUS
}
