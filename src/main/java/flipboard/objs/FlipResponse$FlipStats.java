/*
 * Carries only a version number.
 */
package flipboard.objs;

/**
 * Statistics the flip service sends with a result.
 */
public class FlipResponse$FlipStats extends Base {
    public int version;
}
