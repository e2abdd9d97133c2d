/*
 * Top-level categories a usage event is filed under, paired with an action.
 */
package flipboard.objs;

public enum UsageEventV2$EventCategory {
	section,
	firstlaunch,
	app,
	alert,
	magazine,
	item,
	general;
}
