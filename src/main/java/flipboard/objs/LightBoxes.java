package flipboard.objs;

import java.util.List;
import java.util.Map;

/**
 * Each device may reference a parent device, and lightBoxMap is keyed by string.
 */
public class LightBoxes extends Base {
	public Map<String, LightBox> lightBoxMap;

	public static class LightBox {
		public Device phoneDevice;
		public Device tabletDevice;
	}

	public static class Device {
		public List<Page> pages;
		public Device parentDevice;
	}

	public static class Page {
		public String pageTitle;
		public String pageDescription;
		public String pageImageUrl;
		public String pageType;
		public String pageId;
		public String pageLinkUrl;
	}
}
