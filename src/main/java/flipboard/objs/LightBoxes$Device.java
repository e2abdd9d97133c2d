/*
 * Holds a device's pages and a link to a parent device entry.
 */
package flipboard.objs;

import java.util.List;

/**
 * The pages a light box shows on one kind of device.
 */
public class LightBoxes$Device {
	public List<LightBoxes$Page> pages;
	public LightBoxes$Device parentDevice;
}
