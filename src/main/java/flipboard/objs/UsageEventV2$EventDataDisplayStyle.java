/*
 * Two display style values, display and hide, for usage event data.
 */
package flipboard.objs;

public enum UsageEventV2$EventDataDisplayStyle {
	display,
	hide;
}
