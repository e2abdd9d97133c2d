/*
 * Exercises audio playback end to end under Robolectric. A Technology section is read from the
 * test server, its two audio items get durations in ShadowMediaPlayer, and the app's
 * MediaPlayerService is bound by hand before FLAudioManager plays. The tests press the player
 * screen's buttons and seek bar, tap an item in a section, send media-button events through
 * MediaButtonReceiver, and let short streams run out. They check the manager's state and the
 * service's foreground notification. The helpers set the shared fields, and the service is
 * destroyed after each test.
 */
package flipboard.activities;

import static flipboard.testing.Reading.itemView;
import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;
import flipboard.objs.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.MediaPlayerService;
import flipboard.testing.Reading;
import flipboard.testing.StandInTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Audio job: a section's audio item plays; pause, next, previous and seek from the screen; media keys; the notification. */
public class AudioPlayerActivityTest extends StandInTest {
    /**
     * Set by bindPlayerService; it stays null in a test that never binds, which stopService
     * checks.
     */
    ServiceController<MediaPlayerService> service;
    FLAudioManager audio;
    FeedItem one;
    FeedItem two;

    /** reads the Technology section and plays its first audio item; each stream lasts the given time */
    void playFirstAudioItem(int durationMs) throws Exception {
        Section tech = FlipboardManager.instance.currentUser.addSection(
                new Section("flipboard/topic%2Ftechnology", "Technology", "flipboard", null, false));
        // Items arrive asynchronously, so the section is polled until the second audio item is in
        // it.
        tech.fetchNew2(true);
        waitFor(() -> tech.findItem("tech-audio-2") != null);
        one = tech.findItem("tech-audio-1");
        two = tech.findItem("tech-audio-2");
        for (FeedItem item : new FeedItem[]{one, two}) {
            // ShadowMediaPlayer needs media info for each data source; each item gets the given
            // duration and a preparation delay of 10 ms.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item.audioURL), new ShadowMediaPlayer.MediaInfo(durationMs, 10));
        }
        bindPlayerService();
        audio.playItem(one, tech, "test");
        waitFor(() -> audio.isPlaying());
    }

    /** the system's part: the service the app binds to */
    void bindPlayerService() {
        service = Robolectric.buildService(MediaPlayerService.class).create();
        // Robolectric does not create the service on bindService, so the binder from onBind is
        // registered for the component, and the app's bind receives it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), service.get().onBind(null));
        audio = FlipboardManager.instance.getAudioManager();
    }

    /** the text the player's notification shows under the key, null while there is none */
    String notificationText(String key) {
        // Null while the service holds no foreground notification, as after playback has stopped.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // String.valueOf turns a missing extra into the text "null", not a Java null, so waits
        // compare against a string.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(key));
    }

    /** a media key event as the system hands it to the app's MediaButtonReceiver */
    void mediaKey(int action, int keyCode) {
        // The receiver is called directly, with the key event in EXTRA_KEY_EVENT, as a
        // media-button broadcast would carry it.
        new MediaButtonReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void playPauseSkipAndSeekFromTheScreen() throws Exception {
        playFirstAudioItem(60000);
        AudioPlayerActivity activity = Robolectric.buildActivity(AudioPlayerActivity.class).setup().get();
        FLTextIntf title = activity.findViewById(R.id.audio_song_title);
        assertEquals(one.title, title.getText().toString());
        waitFor(() -> one.title.equals(notificationText(Notification.EXTRA_TITLE)));
        assertEquals("Tech Talk", notificationText(Notification.EXTRA_TEXT));

        // The play button toggles, so a click while playing pauses.
        activity.findViewById(R.id.play_button).performClick();
        waitFor(() -> audio.isPaused());
        // Fast-forward moves to the next item and plays it; rewind below goes back to the first.
        activity.findViewById(R.id.fastforward_button).performClick();
        waitFor(() -> audio.getCurrentItem() == two && audio.isPlaying());
        assertEquals(two.title, title.getText().toString());
        activity.findViewById(R.id.rewind_button).performClick();
        waitFor(() -> audio.getCurrentItem() == one && audio.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        // On a 60000 ms stream the test expects progress 50 to reach at least 30000 ms, halfway.
        seekBar.setProgress(50);
        // Setting the progress alone does not seek; the seek happens when tracking stops.
        activity.onStopTrackingTouch(seekBar);
        waitFor(() -> audio.getCurrentPosition() >= 30000);
    }

    @Test
    public void audioItemTappedOnItsSectionPlaysAndPlayOpensThePlayer() throws Exception {
        Section tech = Reading.follow("flipboard/topic%2Ftechnology", "Technology");
        // The section's launch intent opens it in the tablet section screen, whose item views are
        // polled for.
        SectionTabletActivity screen = Robolectric.buildActivity(SectionTabletActivity.class, tech.getLaunchIntent(app, null)).setup().get();
        View root = screen.getWindow().getDecorView();
        waitFor(() -> itemView(root, "tech-audio-1") != null);
        one = tech.findItem("tech-audio-1");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(one.audioURL), new ShadowMediaPlayer.MediaInfo(60000, 10));
        bindPlayerService();
        // Tapping the item's view must start playback of that item.
        itemView(root, "tech-audio-1").performClick();
        waitFor(() -> audio.isPlaying() && audio.getCurrentItem() == one);

        // the pages' Play item, as the action bar hands it to the screen
        assertTrue(screen.onMenuItemSelected(-1, new RoboMenuItem(R.id.menu_play_audio)));
        assertEquals(AudioPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mediaKeysActOnKeyUp() throws Exception {
        playFirstAudioItem(60000);
        // Key down alone changes nothing; the manager acts on key up, so playback is still on
        // right after it.
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(audio.isPlaying());
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        waitFor(() -> audio.isPaused());
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        waitFor(() -> audio.isPlaying());

        // one press skips one item, and the notification follows
        mediaKey(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        mediaKey(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);
        waitFor(() -> audio.getCurrentItem() == two && audio.isPlaying());
        waitFor(() -> two.title.equals(notificationText(Notification.EXTRA_TITLE)));
    }

    @Test
    public void autoplayStopsAtTheEndOfTheSection() throws Exception {
        // With 1000 ms streams, both items end quickly, so the test sees autoplay move on and then
        // stop.
        playFirstAudioItem(1000);
        // the first ends and the next plays by itself; the last ends and nothing wraps around
        waitFor(() -> audio.getCurrentItem() == two && audio.isPlaying());
        waitFor(() -> !audio.isPlaying());
        assertEquals(two, audio.getCurrentItem());
        // The last item stays current and paused, and the service has left the foreground.
        assertTrue(audio.isPaused());
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }
}
