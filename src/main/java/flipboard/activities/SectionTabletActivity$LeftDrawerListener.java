/*
 * Callbacks for the left drawer's content, driven by the section screen's drawer events.
 */
package flipboard.activities;

/**
 * The content of a section screen's left drawer (the user's sections), told when the drawer opens
 * and when a section was shown anew.
 */
public interface SectionTabletActivity$LeftDrawerListener {
    void onDrawerOpened();

    /** The section with the id was updated with items while it was shown. */
    void onSectionSelected(String sectionId);
}
