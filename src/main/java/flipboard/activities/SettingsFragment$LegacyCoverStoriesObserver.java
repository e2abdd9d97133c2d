package flipboard.activities;

import flipboard.service.Section;

/**
 * Runnable that resets one section, so the reset can be posted to run later.
 */
class SettingsFragment$LegacyCoverStoriesObserver implements Runnable {
    final SettingsFragment fragment;
    final Section section;
    SettingsFragment$LegacyCoverStoriesObserver(final SettingsFragment fragment, final Section section) {
        this.fragment = fragment;
        this.section = section;
    }
    
    @Override
    public void run() {
        // Calls reset on the section captured at construction.
        this.section.reset();
    }
}
