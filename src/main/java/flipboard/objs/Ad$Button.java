/*
 * Public fields of one ad button: its label, colour, icon and what a tap opens.
 */
package flipboard.objs;

/**
 * A button shown on an ad.
 */
public class Ad$Button extends Base {
    public String clickUrl;
    public String clickValue;
    public String color;
    public String iconUrl;
    public String text;
    public boolean videoSupported;
}
