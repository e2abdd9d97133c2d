/*
 * Observer for a watched remote file that resets one captured section when the file loads, and
 * only logs a warning when loading fails. Because it is also a Runnable, the same reset can be
 * handed to anything that runs Runnables.
 */
package flipboard.activities;

import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.service.Section;

/**
 * Watches the legacy cover stories switch for the settings screen: once the watched file is loaded,
 * the cover stories section is reset, so the refetch shows the chosen kind of cover stories. The
 * reset can also be posted to run later.
 */
class SettingsFragment$LegacyCoverStoriesObserver implements Runnable, RemoteWatchedFile$Observer {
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

    @Override
    public void onLoaded(String name, byte[] data, boolean freshlyDownloaded) {
        run();
    }

    @Override
    public void onError(String message) {
        // On failure the section is left as it is; only the message is logged.
        FlipboardActivity.activitiesLog.warn("legacy cover stories not switched: %s", message);
    }
}
