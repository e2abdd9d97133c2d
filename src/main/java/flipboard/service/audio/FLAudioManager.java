/*
 * Fronts MediaPlayerService for the rest of the app. playItem and play put a request in
 * pendingRequest and call startService, which binds if needed; the request runs at once if a
 * service is already held, otherwise in onServiceConnected. The manager observes the bound
 * service, relays its song, state and error messages, and on STOP_SERVICE unbinds and keeps the
 * returned item for a later restart. Every query and control reads mediaPlayerService into a local
 * and does nothing, or returns false, null or 0, while it is null. The constructor stores itself
 * in the static instance, so the most recently built manager is the one reachable there.
 */
package flipboard.service.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import flipboard.io.UsageEvent;
import flipboard.objs.FeedItem;
import flipboard.service.Section;
import flipboard.util.Log;
import flipboard.util.Observable;
import flipboard.util.Observer;

import java.util.List;

/**
 * The app's audio state over the bound MediaPlayerService. Requests made while the service is not
 * bound wait in pendingRequest and run once it is. The service's messages are passed on to this
 * manager's observers as FLAudioManager$AudioMessages. Audio focus, the media buttons and the
 * lock-screen controls are handled by the service itself.
 */
public class FLAudioManager extends Observable<FLAudioManager, FLAudioManager$AudioMessage, Object>
        implements ServiceConnection, Observer<MediaPlayerService, MediaPlayerService$MediaPlayerMessage, Object> {
    public static final Log log = Log.getLogger("audio");
    /**
     * Set by the constructor to the most recently created manager; nothing in this class clears
     * it.
     */
    public static FLAudioManager instance;

    private final Context context;
    /**
     * Non-null from onServiceConnected until onServiceDisconnected or STOP_SERVICE; every accessor
     * treats null as no audio.
     */
    public MediaPlayerService mediaPlayerService;
    /**
     * At most one request waits: a newer playItem or play replaces an older one that has not run,
     * and runPendingRequest clears it before dispatching.
     */
    public FLAudioManager$AudioItem pendingRequest;
    /**
     * Set when bindService succeeds and cleared only on STOP_SERVICE, so startService does not
     * bind again while a connection is pending or the service is temporarily disconnected.
     */
    private boolean bound;
    /**
     * Kept so a service that connects after startService returns still gets the latest value.
     */
    private boolean persistent = true;

    public FLAudioManager(Context context) {
        this.context = context;
        instance = this;
    }

    /**
     * Whether MediaPlayerService can play the item: an audio item with a stream url, or an item
     * whose first child is one (the service then plays the child's audio).
     */
    public static boolean isAudioItem(FeedItem item) {
        if (item == null) {
            return false;
        }
        // An audio-typed item without audioURL falls through to the child check rather than
        // failing here.
        if ("audio".equals(item.itemType) && item.audioURL != null) {
            return true;
        }
        // Only the first child counts: an item whose childItems[0] is audio with a url is
        // accepted, while audio found only in childItems[1] is not.
        if (item.childItems != null && item.childItems.size() > 0) {
            FeedItem child = item.childItems.get(0);
            return child != null && "audio".equals(child.itemType) && child.audioURL != null;
        }
        return false;
    }

    /**
     * Counts a use of the audio controls, e.g. "play", "pause", "forward" or "backward".
     */
    public static void trackUsage(String action) {
        // The event id is the action prefixed with "audio ", e.g. "pause" is logged as "audio
        // pause".
        UsageEvent.logEventId("audio " + action);
    }

    /**
     * Marks the section's items that MediaPlayerService may skip to: those isAudioItem accepts,
     * and the audio child of a wrapping item.
     */
    private static void markPlayable(Section section) {
        if (section == null || section.items == null) {
            return;
        }
        List<FeedItem> items = section.items;
        for (int i = 0; i < items.size(); i++) {
            FeedItem item = items.get(i);
            // Overwrites the flag both ways, so items that no longer qualify are unmarked as well.
            item.playable = isAudioItem(item);
            // The first child gets its own test, so a wrapping item and its audio child both end
            // up true.
            if (item.childItems != null && item.childItems.size() > 0 && item.childItems.get(0) != null) {
                item.childItems.get(0).playable = isAudioItem(item.childItems.get(0));
            }
        }
    }

    /**
     * Starts MediaPlayerService and binds to it; once bound, the pending request runs. persistent
     * is handed to the service: false shows the player notification and lets a stop end the
     * service, true keeps the notification hidden and the service alive.
     */
    public final void startService(boolean persistent) {
        // Stored first so onServiceConnected can apply it if the bind completes after this call
        // returns.
        this.persistent = persistent;
        Intent intent = new Intent(context, MediaPlayerService.class);
        // Starting as well as binding keeps the service running after unbindService, under
        // Android's rules for started services.
        context.startService(intent);
        MediaPlayerService service = mediaPlayerService;
        // A service already held just takes the new flag and runs the request at once; no bind is
        // needed.
        if (service != null) {
            service.persistent = persistent;
            runPendingRequest();
        } else if (!bound) {
            // A false result leaves bound false, so a later startService tries to bind again.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
            if (!bound) {
                log.error("Could not bind to MediaPlayerService");
                notifyObservers(FLAudioManager$AudioMessage.MEDIAPLAYERSERVICE_UNREACHABLE, null);
            }
        }
    }

    /**
     * The pending request runs before observers hear AUDIO_BECAME_ACTIVE, so they find its song
     * loaded.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        log.debug("onServiceConnected(%s)", name);
        // A binder of any other type leaves service null and is reported as unreachable without
        // being kept.
        MediaPlayerService service = binder instanceof MediaPlayerServiceBinder ? ((MediaPlayerServiceBinder) binder).service : null;
        if (service == null) {
            notifyObservers(FLAudioManager$AudioMessage.MEDIAPLAYERSERVICE_UNREACHABLE, null);
            return;
        }
        mediaPlayerService = service;
        service.persistent = persistent;
        // Registered so onUpdate relays this service's messages; STOP_SERVICE removes the
        // registration again.
        service.observable.addObserver(this);
        runPendingRequest();
        notifyObservers(FLAudioManager$AudioMessage.AUDIO_BECAME_ACTIVE, null);
    }

    /**
     * The binding stays; the system connects again when the service comes back.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        log.debug("onServiceDisconnected(%s)", name);
        // bound stays true so startService will not bind twice, and pendingRequest stays queued
        // for the reconnect.
        mediaPlayerService = null;
        notifyObservers(FLAudioManager$AudioMessage.MEDIAPLAYERSERVICE_UNREACHABLE, null);
    }

    /**
     * Messages from the bound service. On STOP_SERVICE the manager lets go of the service, so it
     * can stop, and keeps the item it was playing as the pending request to restart with.
     */
    @Override
    public void onUpdate(MediaPlayerService service, MediaPlayerService$MediaPlayerMessage message, Object arg) {
        switch (message) {
            case SONG_CHANGED:
                notifyObservers(FLAudioManager$AudioMessage.SONG_CHANGED, arg);
                break;
            case PLAYERSTATE_CHANGED:
                notifyObservers(FLAudioManager$AudioMessage.PLAYERSTATE_CHANGED, arg);
                break;
            case PLAYER_ERROR:
                notifyObservers(FLAudioManager$AudioMessage.PLAYER_ERROR, arg);
                break;
            case STOP_SERVICE:
                // Unregistered first so nothing more from this service is relayed to observers.
                service.observable.removeObserver(this);
                // arg must be an FLAudioManager$AudioItem or null, otherwise the cast throws
                // ClassCastException; it also overwrites any request queued since the service
                // connected.
                pendingRequest = (FLAudioManager$AudioItem) arg;
                mediaPlayerService = null;
                // Unbinds only while holding a binding, since Android throws
                // IllegalArgumentException when unbinding a connection that is not registered.
                if (bound) {
                    bound = false;
                    context.unbindService(this);
                }
                notifyObservers(FLAudioManager$AudioMessage.AUDIO_BECAME_INACTIVE, null);
                break;
        }
    }

    /**
     * A "play" request starts playback; any other hands the item to the service without playing.
     */
    private void runPendingRequest() {
        FLAudioManager$AudioItem request = pendingRequest;
        MediaPlayerService service = mediaPlayerService;
        // With no bound service the request stays queued and runs on the next connect.
        if (request == null || service == null) {
            return;
        }
        // Cleared before dispatch so the same request cannot run twice.
        pendingRequest = null;
        // Only the exact string "play" plays; any other action, null included, takes the no-play
        // branch, e.g. "reset" loads the item silently.
        boolean play = "play".equals(request.action);
        // A feed item takes precedence over a url; a request with neither is dropped without
        // notice.
        if (request.feedItem != null) {
            if (play) {
                service.play(request.feedItem, request.section, request.startReason);
            } else {
                service.setItem(request.feedItem, request.section);
            }
        } else if (request.url != null) {
            if (play) {
                service.playSong(request.url, request.title, request.artist, request.startReason);
            } else {
                // Without a feed item the no-play case builds the Song here and stores it straight
                // in the service, with no call into the player.
                Song song = new Song(request.title, request.artist, request.url);
                song.imageUrl = request.imageUrl;
                service.song = song;
            }
        }
    }

    /**
     * Plays a feed item of the section; next and previous then move through the section's audio
     * items.
     */
    public final void playItem(FeedItem item, Section section, String startReason) {
        // Done before queuing so the section's playable flags are current when the service
        // receives it.
        markPlayable(section);
        FLAudioManager$AudioItem request = new FLAudioManager$AudioItem(item, section, "play");
        request.startReason = startReason;
        pendingRequest = request;
        // false: shows the player notification and lets a stop end the service, as startService
        // describes.
        startService(false);
    }

    /**
     * Plays a bare stream url.
     */
    public final void play(String url, String title, String artist, String startReason) {
        // Requests made here carry no image url.
        FLAudioManager$AudioItem request = new FLAudioManager$AudioItem(url, title, null, "play");
        request.artist = artist;
        request.startReason = startReason;
        pendingRequest = request;
        startService(false);
    }

    /**
     * A playing song is paused where it is; one still loading is flagged to stop once prepared.
     */
    public final void pause(String reason) {
        MediaPlayerService service = mediaPlayerService;
        // Without a bound service or player the call does nothing.
        if (service == null || service.mediaPlayer == null) {
            return;
        }
        FLMediaPlayer player = service.mediaPlayer;
        // Any other player state, such as idle or already paused, is left alone.
        if (player.isStarted()) {
            service.pauseWithNotification(reason, false);
        } else if (service.preparing || player.state == FLMediaPlayer$PlayerState.PREPARED) {
            service.pause(reason);
        }
    }

    /**
     * Stops playback, abandoning a prepare in flight.
     */
    public final void stop(String reason) {
        MediaPlayerService service = mediaPlayerService;
        if (service != null) {
            // Calls the same service.pause as a prepare-stage pause, whatever the player state;
            // the binding is kept.
            service.pause(reason);
        }
    }

    public final void stop() {
        stop("stop");
    }

    public final void next() {
        MediaPlayerService service = mediaPlayerService;
        if (service != null) {
            // Re-marks the section in case its items changed since playback began, so the skip
            // works on current flags.
            markPlayable(service.section);
            // true moves forward and previous passes false; the second flag is false in both, and
            // the string is the reason passed along.
            service.skip(true, false, "inAppSkipForwardButton");
        }
    }

    public final void previous() {
        MediaPlayerService service = mediaPlayerService;
        if (service != null) {
            markPlayable(service.section);
            service.skip(false, false, "inAppSkipBackButton");
        }
    }

    public final boolean isServiceBound() {
        // Reflects a live connection, not the bound flag: while disconnected with the binding
        // still held this returns false.
        return mediaPlayerService != null;
    }

    public final boolean hasPlayer() {
        MediaPlayerService service = mediaPlayerService;
        return service != null && service.mediaPlayer != null;
    }

    /**
     * Whether the bound service holds a song, playing or not.
     */
    public final boolean isActive() {
        MediaPlayerService service = mediaPlayerService;
        return service != null && service.song != null;
    }

    public final boolean isPlaying() {
        MediaPlayerService service = mediaPlayerService;
        FLMediaPlayer player = service != null ? service.mediaPlayer : null;
        return player != null && player.isStarted();
    }

    public final boolean isPaused() {
        MediaPlayerService service = mediaPlayerService;
        FLMediaPlayer player = service != null ? service.mediaPlayer : null;
        return player != null && player.isPaused();
    }

    public final boolean isPreparing() {
        MediaPlayerService service = mediaPlayerService;
        return service != null && service.preparing;
    }

    /**
     * Loading a song that is not being stopped, or prepared and about to start.
     */
    public final boolean isBuffering() {
        MediaPlayerService service = mediaPlayerService;
        if (service == null) {
            return false;
        }
        FLMediaPlayer player = service.mediaPlayer;
        // E.g. preparing with stopPending set gives false, while a player in PREPARED gives true
        // whatever stopPending says.
        return (service.preparing && !service.stopPending) || (player != null && player.state == FLMediaPlayer$PlayerState.PREPARED);
    }

    public final FeedItem getCurrentItem() {
        MediaPlayerService service = mediaPlayerService;
        return service != null ? service.feedItem : null;
    }

    public final Song getCurrentSong() {
        MediaPlayerService service = mediaPlayerService;
        return service != null ? service.song : null;
    }

    /**
     * The song last handed to the player.
     */
    public final Song getCurrentAudio() {
        MediaPlayerService service = mediaPlayerService;
        // Read from service.currentMedia, so it can differ from getCurrentSong, which returns
        // service.song.
        return service != null ? service.currentMedia : null;
    }

    public final Section getSection() {
        MediaPlayerService service = mediaPlayerService;
        return service != null ? service.section : null;
    }

    /**
     * In milliseconds; 0 while no prepared stream is loaded.
     */
    public final int getCurrentPosition() {
        MediaPlayerService service = mediaPlayerService;
        FLMediaPlayer player = service != null ? service.mediaPlayer : null;
        // Checks isPrepared before reading, so this method never asks a player without a loaded
        // stream for its position.
        return player != null && player.isPrepared() ? player.getCurrentPosition() : 0;
    }

    /**
     * In milliseconds; 0 while no prepared stream is loaded.
     */
    public final int getDuration() {
        MediaPlayerService service = mediaPlayerService;
        FLMediaPlayer player = service != null ? service.mediaPlayer : null;
        // Uses the same prepared check as getCurrentPosition, so the two agree on when both report
        // 0.
        return player != null && player.isPrepared() ? player.getDuration() : 0;
    }
}
