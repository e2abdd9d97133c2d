/*
 * A single-method callback; SectionFragment exposes a public field of this type for a host to set.
 */
package flipboard.gui.section;

/**
 * Told when an update of the fragment's section ended without bringing any item.
 */
public interface SectionFragment$UpdateCallback {
    void onUpdateEnded();
}
