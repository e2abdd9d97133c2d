package flipboard.service.audio;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;

import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.objs.FeedItem;
import flipboard.service.Section;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.Observable$Proxy;
import flipboard.util.Observer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A service thingy for playing Audio in the various sections.
 * The service handles audio focus, notifications and background play.
 */
public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, Observer {
    public static Log log = FLAudioManager.log;
    private final Timer timer;
    private boolean hasAudioFocus;
    private MediaPlayerServiceBinder binder;
    private WifiManager.WifiLock wifiLock;
    boolean stopPending;
    boolean preparing;
    public FLMediaPlayer mediaPlayer;
    FeedItem feedItem;
    public Song song;
    /** The song last handed to the player; song may since have been set without playing. */
    public Song currentMedia;
    ComponentName mediaButtonReceiver;
    private TimerTask idleTimeoutTask;
    private TimerTask notificationTask;
    public static MediaPlayerService instance;
    public static boolean running;
    Section section;
    public String startReason;
    public boolean persistent = true;
    /** Whether playback paused by sending the app to the background resumes when it returns. */
    public boolean resumeOnForeground;
    /** The start reason resume() reports. */
    public String playSource;
    private String stopReason;
    private UsageEvent listenEvent;
    private long playedMillis;
    private long playStartTime;
    RemoteControlClient remoteControlClient;
    AudioManager audioManager;
    Observable$Proxy<MediaPlayerService, MediaPlayerService$MediaPlayerMessage, Object> observable;
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Only one instance is expected. A second construction logs an error and asks itself to stop,
     * but it still replaces the static instance. Preparation runs on its own HandlerThread so that
     * setDataSource never blocks the caller's thread.
     */
    public MediaPlayerService() {
        if (instance != null) {
            Log.mainLog.error("More than one MediaPlayerService instance!");
            stopSelf();
        }
        instance = this;
        timer = new Timer("mediaplayer-timer");
        observable = new Observable$Proxy<>(this);
        handlerThread = new HandlerThread("mediaplayer-tasks");
        handlerThread.start();
        handler = new MediaPlayerService$1(this, handlerThread.getLooper());
    }

    /**
     * Observer callback from mediaPlayer.stateObservable. The sender must be the FLMediaPlayer and
     * the message an FLMediaPlayer$PlayerState, or the casts throw. Every change is forwarded to
     * the service's observers.
     */
    @Override
    public final void onUpdate(Object sender, Object message, Object data) {
        FLMediaPlayer player = (FLMediaPlayer) sender;
        FLMediaPlayer$PlayerState state = (FLMediaPlayer$PlayerState) message;
        log.debug("Player state changed to %s", state);
        observable.notifyObservers(MediaPlayerService$MediaPlayerMessage.PLAYERSTATE_CHANGED, state);
        // Codes 0, 0 match no case in the onError switch, so only the shared cleanup and the idle
        // timeout run.
        if (state == FLMediaPlayer$PlayerState.ERROR) {
            onError(player, 0, 0);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Registered here and unregistered in onDestroy, so it lasts as long as the service.
        mediaButtonReceiver = new ComponentName(this, MediaPlayerService$MusicIntentReceiver.class);
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

        // The Wi-Fi lock keeps streaming alive with the screen off. It is acquired in startSong
        // and released on pause or stop.
        WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, "mediaplayerservice-wifilock");
        }
    }

    /**
     * Notification buttons send "audio_action" codes 1001 to 1005, the values set in
     * MediaPlayerService$5. A missing key reads as 0 and matches no case. Actions are ignored
     * while no section is set, as for songs started through playSong. START_STICKY lets the system
     * restart the service with a null intent, which is handled.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        running = true;

        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                if (section != null) {
                    // Actions sent by the notification buttons
                    int action = extras.getInt("audio_action");
                    switch (action) {
                        case 1003:
                            log.debug("SKIP_BACK");
                            skip(false, false, "remoteSkipBackButton");
                            break;
                        case 1002:
                            log.debug("SKIP_FORWARD");
                            skip(true, false, "remoteSkipForwardButton");
                            break;
                        case 1001:
                            log.debug("PLAY_PAUSE");
                            if (isActive()) {
                                pause("remotePauseButton");
                            } else {
                                pauseWithNotification("remotePauseButton", false);
                            }
                            break;
                        case 1004:
                            resume("remotePlayButton");
                            break;
                        case 1005:
                            stopPlayer(false);
                            break;
                    }
                }
            }
        }

        return START_STICKY;
    }

    /**
     * A prepare in progress counts as active, so a toggle during buffering pauses instead of
     * starting again.
     */
    public final boolean isActive() {
        return mediaPlayer != null && (mediaPlayer.isStarted() || preparing);
    }

    /**
     * A null item is ignored. An earlier stopReason is kept, so the reason for ending the previous
     * listen event is not overwritten. The same item with an existing player restarts without
     * preparing again. A non-audio item is logged and leaves current playback untouched.
     */
    public final void play(FeedItem item, Section section, String startReason) {
        if (item == null) {
            return;
        }

        if (stopReason == null) {
            stopReason = startReason;
        }

        if (mediaPlayer != null && item.equals(feedItem)) {
            // The user is playing the same thing.
            startPlayback();
        } else if (FLAudioManager.isAudioItem(item)) {
            feedItem = item;
            this.section = section;
            Song song = toSong(item);
            startPlayer(song, startReason);
        } else {
            Log.mainLog.error("Item played in MediaPlayerService is not an audio item: %s", item);
        }
    }


    /**
     * Plays a bare URL. feedItem and section are left as they were.
     */
    public final void playSong(String url, String title, String artist, String startReason) {
        Song song = new Song(title, artist, url);
        startPlayer(song, startReason);
    }

    /**
     * The player is created once and the service registers for every callback. The partial wake
     * lock keeps the CPU running while playing with the screen off.
     */
    private void startPlayer(Song song, String startReason) {
        if (mediaPlayer == null) {
            log.debug("Constructing new MediaPlayer");
            mediaPlayer = new FLMediaPlayer();
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.stateObservable.addObserver(this);
            mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        }
        this.startReason = startReason;
        startSong(song);
        if (!persistent) {
            scheduleNotificationUpdate(false);
        }
    }

    /**
     * Returns false when audio focus is refused. Nothing is prepared and observers get
     * PLAYER_ERROR. Any pending idle timeout is cancelled first, so the service is not shut down
     * while a new song starts.
     */
    private boolean startSong(Song song) {
        log.debug("startSong(%s)", song.url);
        if (idleTimeoutTask != null) {
            idleTimeoutTask.cancel();
            idleTimeoutTask = null;
        }
        if (!hasAudioFocus) {
            int audioFocusResult = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (audioFocusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.mainLog.error("Did not receive audio focus, can't start playing. Result from focus request %s", audioFocusResult);
                observable.notifyObservers(MediaPlayerService$MediaPlayerMessage.PLAYER_ERROR, null);
                return false;
            }
            hasAudioFocus = true;
        }

        if (wifiLock != null && !wifiLock.isHeld()) {
            wifiLock.acquire();
        }
        // song, stopPending and preparing are shared with the prepare task and onPrepared, so they
        // change only under the service monitor.
        synchronized (this) {
            this.song = song;
            currentMedia = song;
            observable.notifyObservers(MediaPlayerService$MediaPlayerMessage.SONG_CHANGED, song);
            // A new song cancels any stop that was still pending.
            if (stopPending) {
                stopPending = false;
            }
            // While a prepare is in flight only song is swapped. onPrepared then sees the URL
            // mismatch and prepares again for this song.
            if (preparing) {
                log.debug("Already preparing, will prepare %s when current operation finishes", song.url);
            } else {
                log.debug("Preparing %s", song.url);
                preparing = true;
                prepareAsync();
            }
        }
        return true;
    }

    /**
     * A started or paused stream is simply continued. Otherwise the player is rebuilt from the
     * last song, for example after shutdown released it.
     */
    public final void resume(String startReason) {
        if (mediaPlayer != null && (mediaPlayer.isStarted() || mediaPlayer.isPaused())) {
            this.startReason = startReason;
            if (stopReason == null) {
                stopReason = startReason;
            }
            startPlayback();
        } else if (song != null) {
            log.debug("Resuming with new mediaplayer");
            startPlayer(song, startReason);
            endListenEvent();
            listenEvent = new UsageEvent("listen");
            listenEvent.putAttribute("startReason", startReason);
            if (feedItem != null) {
                listenEvent.putAttribute("sourceURL", feedItem.sourceURL);
                listenEvent.putAttribute("sectionIdentifier", (section != null) ? section.getSectionId() : feedItem.sectionId);
            }
        }
    }

    /** Resumes with playSource as the start reason. */
    public final void resume() {
        resume(playSource);
    }

    /**
     * Callers set preparing to true under the lock before posting, so at most one prepare is
     * queued at a time.
     */
    private void prepareAsync() {
        Runnable prepareTask = new MediaPlayerService$2(this);
        handler.post(prepareTask);
    }

    /**
     * Sets stopPending instead of stopping directly, so a prepare in flight is abandoned in
     * MediaPlayerService$2 or onPrepared. With no player, only stopReason is recorded.
     */
    public final void pause(String endReason) {
        log.debug("pause(%s)", endReason);
        stopReason = endReason;
        synchronized (this) {
            if (mediaPlayer == null) {
                return;
            }
            stopPending = true;
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }

        if (idleTimeoutTask != null) {
            idleTimeoutTask.cancel();
            idleTimeoutTask = null;
        }
        // 600000 ms is 10 minutes. The previous idle task is cancelled first, so timeouts replace
        // each other instead of stacking up.
        timer.schedule(idleTimeoutTask = new MediaPlayerService$3(this), 600000);
        mediaPlayer.setState(FLMediaPlayer$PlayerState.STOPPED, true);
        if (!persistent) {
            scheduleNotificationUpdate(false);
        }
    }

    /**
     * A player that is prepared but not started falls back to pause, which only flags stopPending.
     * Otherwise hideNotification true drops the foreground notification and false refreshes it.
     * The listen event is ended so paused time is not counted in its duration.
     */
    public final void pauseWithNotification(String endReason, boolean hideNotification) {
        this.stopReason = endReason;
        if (mediaPlayer != null) {
            if (mediaPlayer.state == FLMediaPlayer$PlayerState.PREPARED) {
                pause(endReason);
            } else {
                mediaPlayer.pause();
                if (hideNotification) {
                    stopForeground(true);
                } else {
                    scheduleNotificationUpdate(false);
                }
                endListenEvent();
                if (idleTimeoutTask != null) {
                    idleTimeoutTask.cancel();
                    idleTimeoutTask = null;
                }
                timer.schedule(idleTimeoutTask = new MediaPlayerService$4(this), 600000);
            }
        }
    }

    /**
     * Requires a non-null mediaPlayer. While still preparing it only clears stopPending and
     * returns, and onPrepared calls back here once the stream is ready.
     */
    public final void startPlayback() {
        if (idleTimeoutTask != null) {
            idleTimeoutTask.cancel();
            idleTimeoutTask = null;
        }

        synchronized (this) {
            if (stopPending) {
                stopPending = false;
            }
            if (preparing) {
                return;
            }
        }

        mediaPlayer.start();
        int currentPosition = mediaPlayer.getCurrentPosition();
        long now = System.currentTimeMillis();

        // Any open listen event is closed before a new run starts, so each event covers one
        // continuous play.
        if (listenEvent != null) {
            endListenEvent();
        }
        playStartTime = now;

        listenEvent = new UsageEvent("listen");
        if (feedItem != null) {
            listenEvent.putAttribute("sourceURL", feedItem.sourceURL);
            listenEvent.putAttribute("sectionIdentifier", (section != null) ? section.getSectionId() : feedItem.sectionId);
            listenEvent.putAttribute("startReason", startReason);

            // Positions of 300 ms or less are reported as 0. For example, 250 ms gives 0.0 and
            // 4500 ms gives 4.5 seconds.
            long elapsedPositionMillis = ((long) currentPosition);
            double elapsedSeconds =
                    (double) (elapsedPositionMillis > 300 ? Long.valueOf(elapsedPositionMillis) : 0) / 1000.0;
            listenEvent.putAttribute("startTime", elapsedSeconds);
            if (section != null) {
                // When the toc remote id equals the section id, the section is reported as
                // "service" and its remote id is sent as well.
                if (section.tocSection.remoteId.equals(section.getSectionId())) {
                    listenEvent.putAttribute("sectionType", "service");
                    listenEvent.putAttribute("twitter", section.tocSection.remoteId);
                } else {
                    listenEvent.putAttribute("sectionType", "feed");
                }
            }
        }
        if (!persistent) {
            scheduleNotificationUpdate(false);
        }
    }

    /**
     * Only one notification task is pending at a time, because an earlier one is cancelled. The
     * flag only sets the delay, 350 ms or 0. MediaPlayerService$5 is built without it.
     */
    public final void scheduleNotificationUpdate(boolean showTitle) {
        if (mediaPlayer != null) {
            if (notificationTask != null) {
                notificationTask.cancel();
                notificationTask = null;
            }
            timer.schedule(notificationTask = new MediaPlayerService$5(this), showTitle ? 350 : 0);
        }
    }

    /**
     * The player is stopped only when it holds a stream (state not EMPTY) and is playing.
     */
    private void stopPlayer(boolean calledFromOnPrepared) {
        log.debug("stopPlayer(%s)", calledFromOnPrepared);
        if (mediaPlayer != null && (mediaPlayer.state == FLMediaPlayer$PlayerState.EMPTY ? true : false) == false) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
        endListenEvent();
        if (wifiLock != null) {
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            wifiLock = null;
        }
        // A stop that arrives during a prepare keeps the service alive even when persistent is
        // false. The notification stays and the 10-minute idle timeout is armed. Other stops of a
        // non-persistent service shut it down at once.
        if (persistent || calledFromOnPrepared) {
            if (idleTimeoutTask != null) {
                idleTimeoutTask.cancel();
                idleTimeoutTask = null;
            }
            scheduleNotificationUpdate(false);
            timer.schedule(idleTimeoutTask = new MediaPlayerService$6(this), 600000);
        } else {
            shutdown();
        }
    }

    /**
     * onDestroy also calls this, and every step guards its own state, so a second run does no
     * harm. Observers get a "reset" item built from feedItem, or from song when only a URL was
     * played. The message is null if neither is set.
     */
    public final void shutdown() {
        log.debug("shutdown()");
        stopForeground(true);
        if (idleTimeoutTask != null) {
            idleTimeoutTask.cancel();
            idleTimeoutTask = null;
        }
        if (hasAudioFocus) {
            audioManager.abandonAudioFocus(this);
            hasAudioFocus = false;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stateObservable.removeObserver(this);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // No reset item is built when nobody is listening.
        if (observable.observers.length > 0) {
            FLAudioManager$AudioItem updateMessage = null;
            if (feedItem != null) {
                updateMessage = new FLAudioManager$AudioItem(feedItem, section, "reset");
            } else {
                if (song != null) {
                    updateMessage = new FLAudioManager$AudioItem(song.url, song.title, song.imageUrl, "reset");
                }
            }
            observable.notifyObservers(MediaPlayerService$MediaPlayerMessage.STOP_SERVICE, updateMessage);
        }
        stopSelf();
        running = false;
    }

    /**
     * Setting persistent makes MediaPlayerService$5 skip drawing, and it makes later stops keep
     * the service alive.
     */
    public final void hideNotification() {
        if (notificationTask != null) {
            notificationTask.cancel();
            notificationTask = null;
        }
        persistent = true;
        stopForeground(true);
    }

    /**
     * shutdown must run before observable is cleared, because it notifies observers. Queued
     * prepare tasks are removed before the looper quits, so none of them run against a released
     * player. Clearing binder.service stops bound clients from reaching this service.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onDestroy() {
        log.debug("onDestroy()");
        running = false;
        // A destroyed service no longer counts as the instance, so the media button receivers,
        // which act only while a service exists, leave it alone.
        if (instance == this) {
            instance = null;
        }
        shutdown();
        endListenEvent();
        if (notificationTask != null) {
            notificationTask.cancel();
            notificationTask = null;
        }
        if (binder != null) {
            binder.service = null;
            binder = null;
        }
        observable = null;
        handler.removeCallbacksAndMessages(null);
        handler.getLooper().quit();
        handlerThread.quit();
        handler = null;
        handlerThread = null;
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        if (remoteControlClient != null) {
            audioManager.unregisterRemoteControlClient(remoteControlClient);
        }
        super.onDestroy();
        log.debug("Player service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        log.debug("onBind(%s)", intent);
        if (binder == null) {
            binder = new MediaPlayerServiceBinder(this);
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        log.debug("onUnbind(%s)", intent);
        return super.onUnbind(intent);
    }

    /**
     * Sets the current item without starting playback. song becomes null when the item has no
     * audio URL.
     */
    public final void setItem(FeedItem item, Section section) {
        this.feedItem = item;
        this.section = section;
        song = toSong(item);
    }

    /**
     * Walks section.items from the current feedItem to find the next or previous playable audio
     * item. If the current item is not in the list, i ends at size(), the loop never runs, and
     * playback pauses with the notification hidden. Without a section the player is stopped with
     * "playbackFinished".
     */
    public final void skip(boolean next, boolean automatic, String stopReason) {
        FeedItem newItem = null;
        log.debug("skip(next=%s, automatic=%s, section=%s)", next, automatic, section != null ? section.databaseId : "null");
        if (song != null) {
            this.stopReason = stopReason;
        }
        if (section != null) {
            Section section = this.section;
            FeedItem feedItem = this.feedItem;
            List<FeedItem> items = section.items;
            if (feedItem != null && items != null) {
                int i = 0;
                for (i = 0; i < items.size(); i++) {
                    if (items.get(i).equals(feedItem)) {
                        break;
                    }
                }
                if (i >= 0) {
                    // Only skips that were not automatic wrap around the ends of the list
                    int index = i;
                    boolean justWrapped = false;
                    boolean done = false;
                    // With 5 items, a manual next from index 4 wraps to 0 and scans forward. On
                    // reaching 4 again, the current item is replayed if it is playable. An
                    // automatic next from index 4 moves to 5 and ends the search, so autoplay
                    // stops at the end of the list.
                    while (!done && index >= 0 && index < items.size()) {
                        if (!justWrapped && next && !automatic && index + 1 == items.size()) {
                            index = 0;
                            justWrapped = true;
                        } else if (!justWrapped && !next && !automatic && index == 0) {
                            index = items.size() - 1;
                            justWrapped = true;
                        } else {
                            if (justWrapped && index == i) {
                                // We've wrapped in the search and come back to the start.
                                if (items.get(index).itemType.equals("audio") && items.get(index).playable) {
                                    newItem = items.get(index);
                                } else if (items.get(index).childItems != null &&
                                        items.get(index).childItems.size() > 0 &&
                                        items.get(index).childItems.get(0).itemType.equals("audio") &&
                                        items.get(index).childItems.get(0).playable) {
                                    newItem = items.get(index);
                                }
                                break;
                            }
                            index = next ? index + 1 : index - 1;
                        }
                        if (index < 0 || index >= items.size()) {
                            break;
                        }
                        log.debug("Searching for %s audio item, current index %s item %s", (next ? "next" : "previous"), index, items.get(index));
                        if (items.get(index).itemType.equals("audio") && items.get(index).playable) {
                            newItem = items.get(index);
                            done = true;
                        } else if (items.get(index).childItems != null &&
                                items.get(index).childItems.size() > 0 &&
                                items.get(index).childItems.get(0).itemType.equals("audio") &&
                                items.get(index).playable) {
                            newItem = items.get(index);
                            done = true;
                        }
                    }
                }
            }
            log.debug("Found %s to play next", newItem);
            if (newItem != null) {
                endListenEvent();
                play(newItem, section, stopReason);
            } else {
                pauseWithNotification("playbackFinished", true);
            }
        } else {
            this.stopReason = "playbackFinished";
            stopPlayer(false);
        }
    }

    /**
     * Runs under the lock, and the order of checks matters. A pending stop wins, then a missing
     * URL stops, then a matching URL starts. A different URL means the song changed during the
     * prepare, so it is prepared again.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            log.debug("onPrepared(%s) on the player with url %s", song.url, mediaPlayer.url);
            preparing = false;
            if (stopPending) {
                stopPending = false;
                stopPlayer(true);
            } else if (mediaPlayer.url == null) {
                stopPlayer(false);
            } else if (mediaPlayer.url != null && song.url.equals(mediaPlayer.url)) {
                startPlayback();
            } else {
                preparing = true;
                prepareAsync();
            }
        }
    }

    /**
     * Returning true marks the error as handled. On false, MediaPlayer goes on to call
     * onCompletion, which skips to the next item. That is the result for
     * MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK and unlisted codes.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        int key = what; // Type of error
        int error = extra; // Underlying Android error

        stopReason = "reset";
        endListenEvent();
        boolean errorWasCaught = false;
        synchronized (this) {
            if (preparing) {
                preparing = false;
            }
        }

        observable.notifyObservers(MediaPlayerService$MediaPlayerMessage.PLAYER_ERROR, error);

        switch (key) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            // MediaPlayerService$2 reports this code when setDataSource or prepareAsync throws.
            case 8800001: // The data source could not be set
                errorWasCaught = true;
                log.debug("Media error %s, %s", key, error);
                // Unexpected error; clean up
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                errorWasCaught = true;
                log.debug("Server died %s, %s", key, error);
                stopPlayer(false);
                break;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                errorWasCaught = false;
                log.debug("Not valid stream %s, %s", key, error);
                break;
        }

        if (!persistent) {
            stopForeground(true);
        } else {
            scheduleNotificationUpdate(false);
        }

        if (idleTimeoutTask != null) {
            idleTimeoutTask.cancel();
            idleTimeoutTask = null;
        }
        // Every error arms the 10-minute idle timeout.
        timer.schedule(idleTimeoutTask = new MediaPlayerService$7(this), 600000);

        return errorWasCaught;
    }

    /**
     * Only logs. Returning false leaves the info unhandled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int key, int error) {
        switch (key) {
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                log.debug("MEDIA_INFO_BAD_INTERLEAVING %s %s", key, error);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                log.debug("MEDIA_INFO_BUFFERING_END %s %s", key, error);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                log.debug("MEDIA_INFO_BUFFERING_START %s %s", key, error);
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                log.debug("MEDIA_INFO_METADATA_UPDATE %s %s", key, error);
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                log.debug("MEDIA_INFO_NOT_SEEKABLE %s %s", key, error);
                break;
            case 703:
                log.debug("MEDIA_INFO_NETWORK_BANDWIDTH %s %s", key, error);
                break;
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
            default:
                log.debug("MEDIA_INFO_UNKNOWN %s %s", key, error);
        }
        return false;
    }

    /**
     * An automatic skip, so playback does not wrap past the end of the section.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        skip(true, true, "autoPlayAfterPlaybackFinished");
    }

    /**
     * An item without audio borrows its first child's audio URL. It returns null if neither has
     * one. The artist slot takes the author, falls back to a formatted source name, and otherwise
     * stays as the author value.
     */
    private Song toSong(FeedItem item) {
        Song result = null;
        if (item.audioURL == null) {
            if (item.childItems != null && item.childItems.size() > 0 && item.childItems.get(0).audioURL != null) {
                item = item.childItems.get(0);
            } else {
                return result;
            }
        }
        String title = item.author;
        if (title == null || title.length() == 0) {
            if (item.sourceName != null) {
                title = Format.format(getResources().getString(2131493422), item.sourceName);
            }
        }
        result = new Song(item.getTitle(), title, item.audioURL);
        result.description = item.description;
        result.imageUrl = item.image != null ? item.image.url : null;
        result.image = item.image;
        return result;
    }

    /**
     * Sends nothing unless UsageManager exists and an event is open. In that case playedMillis and
     * stopReason are kept. Durations add up across runs: 12000 ms already played plus an open run
     * started 3000 ms ago gives 15.0 seconds. stopReason is used once and then cleared.
     */
    private void endListenEvent() {
        if (UsageManager.instance != null && listenEvent != null) {
            if (playStartTime != 0L) {
                // Current playing run not yet added to total play duration
                playedMillis += (System.currentTimeMillis() - playStartTime);
                playStartTime = 0L;
            }

            if (stopReason != null) {
                listenEvent.putAttribute("stopReason", stopReason);
                stopReason = null;
            }
            double playedSeconds = (double) Long.valueOf(playedMillis) / 1000.0;
            listenEvent.putAttribute("duration", playedSeconds);
            playedMillis = 0L;
            listenEvent.send();
            listenEvent = null;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // After regaining focus a released player is rebuilt. An existing one gets full volume
            // back after ducking, and it resumes only if the focus loss had paused it.
            case AudioManager.AUDIOFOCUS_GAIN:
                log.debug("AUDIOFOCUS_GAIN");
                if (mediaPlayer == null && song != null) {
                    if (feedItem != null) {
                        play(feedItem, section, "audioFocusGain");
                    } else if (song != null) {
                        startPlayer(song, "audioFocusGain");
                    }
                } else if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    if (!mediaPlayer.isPlaying() && stopReason != null && stopReason.equals("audioFocusLost")) {
                        resume("audioFocusGain");
                    }
                } else {
                    stopPlayer(false);
                }
                break;

            // A permanent loss stops the player. A transient loss pauses it and keeps the
            // notification.
            case AudioManager.AUDIOFOCUS_LOSS:
                log.debug("AUDIOFOCUS_LOSS");
                stopReason = "audioFocusLost";
                stopPlayer(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                log.debug("AUDIOFOCUS_LOSS_TRANSIENT");
                if (mediaPlayer.isPlaying()) {
                    pauseWithNotification("audioFocusLost", false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                log.debug("AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (mediaPlayer.isPlaying()) {
                    // While ducking, the volume drops to 10 percent until focus returns.
                    mediaPlayer.setVolume(0.1f, 0.1f);
                }
                break;
        }
    }
}
