/*
 * Holds one named metric for a sidebar group, as a value and its format string.
 */
package flipboard.objs;

public class SidebarGroup$Metrics extends Base {
	public String name;
	public String value;
	public String format;
}
