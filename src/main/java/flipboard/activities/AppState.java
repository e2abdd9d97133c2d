/*
 * Static pass-throughs from the audio player screen to the FlipboardManager singleton, so that
 * screen gets audio, config services, commentary and thread helpers from one place. Each method
 * reads FlipboardManager.instance when it is called, so the instance must already exist.
 */
package flipboard.activities;

import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.FLAudioManager;

import java.util.List;

/**
 * The app-wide state the audio player screen reads, taken from FlipboardManager.
 */
class AppState {
    /**
     * Null while audio is disabled.
     */
    static FLAudioManager getAudioManager() {
        return FlipboardManager.instance.getAudioManager();
    }

    static ConfigService getConfigService(String serviceId) {
        // Returns whatever the manager holds for the id. No caching or check is added here.
        return FlipboardManager.instance.getConfigService(serviceId);
    }

    /**
     * Requests the social activity (likes, comments) of the items that need it.
     */
    static void loadCommentary(List<FeedItem> items) {
        FlipboardManager.instance.fetchCommentary(items);
    }

    static boolean isMainThread() {
        // Asks the manager, so the answer matches what runOnMainThread uses to decide between
        // running at once and posting.
        return FlipboardManager.instance.isOnMainThread();
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    static void runOnMainThread(Runnable runnable) {
        FlipboardManager.instance.runOnMainThread(runnable);
    }
}
