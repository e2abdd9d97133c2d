/*
 * Holds lightbox entries in a single map keyed by string.
 */
package flipboard.objs;

import java.util.Map;

public class LightBoxes extends Base {
	public Map<String, LightBoxes$LightBox> lightBoxMap;
}
