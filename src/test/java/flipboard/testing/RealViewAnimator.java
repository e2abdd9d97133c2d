package flipboard.testing;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The real page flippers, for every test (robolectric.properties): Robolectric's own ViewAnimator shadow
 * keeps a displayed index that the framework's removeViews does not see, so a page pushed after pages
 * were dropped never shows.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
