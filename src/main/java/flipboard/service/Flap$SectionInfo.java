/*
 * Holds per-section update bookkeeping: the section, its key, extras and observer, plus the
 * mutable lastUpdated and retries values.
 */
package flipboard.service;

import android.os.Bundle;

class Flap$SectionInfo {
    final Section section;
    final Bundle extras;
    final String key;
    final Flap$UpdateObserver observer;
    final boolean enabled;
    long lastUpdated;
    int retries;

    Flap$SectionInfo(Section section, String key, Bundle extras, Flap$UpdateObserver observer) {
        this.section = section;
        this.key = key;
        this.observer = observer;
        this.extras = extras;
        // Fixed at construction from whether the section had items at that moment; later changes
        // to the section do not update it.
        this.enabled = section.hasItems();
    }

    @Override
    public String toString() {
        return this.section.getSectionId();
    }
}
