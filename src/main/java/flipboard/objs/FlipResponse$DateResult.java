/*
 * Keeps the date as a raw string, unparsed.
 */
package flipboard.objs;

/**
 * A date as the flip service sends it.
 */
public class FlipResponse$DateResult extends Base {
    public String date;
}
