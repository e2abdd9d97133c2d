/*
 * Enum choosing which of three root screens is shown first.
 */
package flipboard.service;

/**
 * The screen the app opens on: the table of contents, the tabbed home, or the home feed.
 */
public enum FlipboardManager$RootScreenStyle {
    TOC,
    TAB,
    Feed_First
}
