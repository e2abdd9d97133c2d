/*
 * Where the user navigated into a section from, for usage events.
 */
package flipboard.objs;

public enum UsageEventV2$SectionNavFrom {
	user_section_list,
	search,
	section_item,
	startup,

	simple_content_guide,
	back_to_home_feed,
	fast_section_switcher,
	content_guide,
	content_guide_brick,
	layout,
}
