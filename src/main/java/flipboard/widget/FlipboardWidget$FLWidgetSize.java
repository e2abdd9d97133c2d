/*
 * Four size classes, largest first; the enum carries no data or logic.
 */
package flipboard.widget;

/**
 * The size class of a placed widget, from its reported minimum width and height
 * (FlipboardWidget.getWidgetSize).
 */
public enum FlipboardWidget$FLWidgetSize {
	Large,
	MedLarge,
	Medium,
	Small
}
