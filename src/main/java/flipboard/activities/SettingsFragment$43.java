package flipboard.activities;

import flipboard.service.Section;

/**
 * Runnable that resets one section, so the reset can be posted to run later.
 */
class SettingsFragment$43 implements Runnable {
    final SettingsFragment fragment;
    final Section section;
    SettingsFragment$43(final SettingsFragment fragment, final Section section) {
        this.fragment = fragment;
        this.section = section;
    }
    
    @Override
    public void run() {
        // Calls reset on the section captured at construction.
        this.section.reset();
    }
}
