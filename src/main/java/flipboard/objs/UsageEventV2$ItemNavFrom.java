/*
 * Where an item was opened from: a detail button, a layout button or a layout item.
 */
package flipboard.objs;

public enum UsageEventV2$ItemNavFrom {
	detail_button,
	layout_button,
	layout_item,
}
