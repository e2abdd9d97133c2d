/*
 * Where a flip of an item was started from, for usage events.
 */
package flipboard.objs;

public enum UsageEventV2$FlipItemNavFrom {
	layout,
	detail,
	widget,
	other_app,
	link_mode,
	social_card,
	cover_page;

}
