/*
 * Display hints for a sidebar group, with a helper that turns a hex color string into a color int.
 */
package flipboard.objs;

import android.graphics.Color;

import flipboard.util.Log;

public class SidebarGroup$RenderHints extends Base {
	public String type;
	public String layout;
	public int color;
	public Image image;
	public String backgroundColor;
	public boolean showHeader;
	public boolean showBorder;
	public String actionUrl;
	public String iconName;
	public String textStyle;
	public String detail;
	public String style;

	public static int parseColor(String s) {
		int color;
		try {
			// Prefixes "#" so callers pass only the hex digits; a string that Color.parseColor
			// rejects yields black and a logged warning.
			color = Color.parseColor("#" + s);
		} catch (IllegalArgumentException e) {
			color = Color.BLACK;
			Log.mainLog.warn("Bad color: " + s);
			Log.mainLog.warnException(e);
		}
		return color;
	}
}
