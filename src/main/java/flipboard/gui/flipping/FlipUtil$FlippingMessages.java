package flipboard.gui.flipping;

/**
 * What FlipUtil tells its observers: a flip has begun somewhere, or every flip has come to rest.
 */
public enum FlipUtil$FlippingMessages {
    flipStarted,
    flipsIdle
}
