/*
 * Holds an ad's list of buttons and whether the gradient is turned off.
 */
package flipboard.objs;

import java.util.List;

/**
 * The buttons an ad shows.
 */
public class Ad$ButtonInfo extends Base {
    public boolean disableGradient;
    public List<Ad$Button> buttons;
}
