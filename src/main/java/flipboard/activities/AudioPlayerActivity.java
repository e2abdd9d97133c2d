/*
 * Player screen for the audio manager's current song. It shows title, artist, art and social
 * details for the current item, wires play, skip and seek controls, and mirrors player state into
 * the play button, buffering spinner, seek bar and time labels. It observes the audio manager,
 * whose messages may arrive on background threads, so the song-change, state-change and stop
 * handlers repost themselves to the main thread. A Timer polls position while a song is loaded,
 * and songLoaded gates both that polling and the seek-bar label updates.
 */
package flipboard.activities;

import flipboard.app.R;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import flipboard.gui.FLBusyView;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLToast;
import flipboard.gui.FLToggleImageButton;
import flipboard.gui.SocialFormatter;
import flipboard.gui.flipping.FlippingBitmap;
import flipboard.io.NetworkManager;
import flipboard.io.UsageManager;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.service.audio.FLMediaPlayer$PlayerState;
import flipboard.service.audio.MediaPlayerService;
import flipboard.service.audio.Song;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class AudioPlayerActivity extends FlipboardActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, HasCommentaryItem$CommentaryChangedObserver,
		Observer {
	public static Log LOG = FLAudioManager.log;

	private FLStaticTextView titleView;
	private FLStaticTextView artistView;
	private FLImageView albumArt;
	/**
	 * Fields without private are read or written by the listener, timer and runnable classes in
	 * this package.
	 */
	FLToggleImageButton playButton;
	private ImageButton rewindButton;
	private ImageButton forwardButton;
	FLLabelTextView remainingTimeView;
	FLLabelTextView elapsedTimeView;
	FLBusyView bufferingView;
	/**
	 * Non-null only while a polling schedule is live; stopProgressTimer cancels and clears it.
	 */
	private Timer progressTimer;
	SeekBar seekBar;
	/**
	 * Taken at construction and may be null; onCreate then closes the screen, and onResume looks
	 * it up again.
	 */
	FLAudioManager audioManager = AppState.getAudioManager();
	/**
	 * Set when a song is shown or starts, cleared on stop. While it is false, the polling task
	 * stops itself and onProgressChanged leaves the labels alone.
	 */
	boolean songLoaded;

	// social
	FLToggleImageButton likeButton;
	private FLToggleImageButton commentButton;

	/**
	 * Primary item of the manager's current feed item, observed for commentary changes. showSong
	 * swaps it and onDestroy releases it.
	 */
	FeedItem currentItem2;

	/**
	 * Dispatches audio manager messages. vp carries the new player state only for
	 * PLAYERSTATE_CHANGED.
	 */
	@Override
	public final void onUpdate(Object observable, Object arg, Object vp) {
		FLAudioManager$AudioMessage message = (FLAudioManager$AudioMessage)arg;
		switch (message) {
			case SONG_CHANGED:
				onSongChanged();
				break;

			case PLAYERSTATE_CHANGED:
				onPlayerStateChanged((FLMediaPlayer$PlayerState) vp);
				break;

			// Re-syncs from the manager when audio becomes active; if the manager reports inactive
			// anyway, the screen closes.
			case AUDIO_BECAME_ACTIVE:
				if (this.audioManager.isActive()) {
					showSong(this.audioManager.getCurrentSong());
					updateUiFromState();
				} else {
					finish();
				}
				break;

			case PLAYER_ERROR:
				// Errors raise a toast only while the screen is resumed, and the text depends on
				// whether the network is usable.
				if (resumed) {
					if (!NetworkManager.instance.isNetworkUsable()) {
						FLToast.showFailureToast(AudioPlayerActivity.this,
								getString(R.string.audio_error_no_connection));
					} else {
						FLToast.showFailureToast(AudioPlayerActivity.this,
								getString(R.string.audio_error_loading));
					}
				}
				break;

			case MEDIAPLAYERSERVICE_UNREACHABLE:
			case AUDIO_BECAME_INACTIVE:
				onPlaybackStopped();
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an audio manager there is nothing to control, so the screen closes before any
		// view or observer is set up.
		if (audioManager == null) {
			finish();
			return;
		}

		swipeEnabled = false;

		setContentView(R.layout.audio_player);
		titleView = (FLStaticTextView) findViewById(R.id.audio_song_title);
		artistView = (FLStaticTextView) findViewById(R.id.audio_artist);
		albumArt = (FLImageView) findViewById(R.id.audio_player_album_art);
		playButton = (FLToggleImageButton) findViewById(R.id.play_button);
		rewindButton = (ImageButton) findViewById(R.id.rewind_button);
		forwardButton = (ImageButton) findViewById(R.id.fastforward_button);
		remainingTimeView = (FLLabelTextView) findViewById(R.id.remaining_duration_label);
		elapsedTimeView = (FLLabelTextView) findViewById(R.id.elapsed_duration_label);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		bufferingView = (FLBusyView) findViewById(R.id.buffering);
		commentButton = (FLToggleImageButton) findViewById(R.id.comment_button);
		likeButton = (FLToggleImageButton) findViewById(R.id.like_button);

		// The bar stays disabled until playback starts and startProgressTimer enables it.
		seekBar.setEnabled(false);
		seekBar.setOnSeekBarChangeListener(this);
		// From here on, manager messages reach onUpdate, possibly on background threads.
		audioManager.addObserver(this);

		playButton.setOnClickListener(new AudioPlayerActivity$1(this));
		forwardButton.setOnClickListener(new AudioPlayerActivity$2(this));
		rewindButton.setOnClickListener(new AudioPlayerActivity$3(this));

		// Hardware volume keys adjust the music stream while this screen is up.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Marks the song loaded and shows its art (or the default art), title and artist, then rebinds
	 * the social views to the manager's current feed item. The previous item's observer is removed
	 * before the new primary item is observed, so only one item calls back at a time.
	 */
	private void showSong(Song song) {
		songLoaded = true;
		if (song.image != null) {
			albumArt.setImage(song.image);
		} else {
			albumArt.setBitmap(R.drawable.default_album_art_fullsize);
		}

		titleView.setText(song.title);
		artistView.setText(song.artist);

		if (currentItem2 != null) {
			currentItem2.removeObserver(this);
		}
		currentItem2 = null;

		// social
		if (audioManager.getCurrentItem() != null) {
			FeedItem item = audioManager.getCurrentItem();
			currentItem2 = item.getPrimaryItem();
			ConfigService service =  null;
			if (currentItem2.serviceId != null) {
				service = AppState.getConfigService(currentItem2.serviceId);
			}

			// Reply availability comes from the first child when the item lacks a socialId and
			// that child has one; like state, author and time still come from the primary item.
			if (item.socialId == null && item.items != null && item.items.size() > 0 && item.items.get(0).socialId != null) {
				item = item.items.get(0);
			}

			String image = currentItem2.authorImage != null ? currentItem2.authorImage.getBestUrl() : null;
			String author = currentItem2.getAuthorName();
			String service_logo = service != null ? service.tagline : null;
			// dateCreated is scaled by 1000 into milliseconds before relative formatting.
			CharSequence time = JavaUtil.formatRelativeTime(this, ((long) currentItem2.dateCreated) * 1000L);

			FLImageView poperAuthorImage = (FLImageView) findViewById(R.id.audio_player_popup_author_image);
			poperAuthorImage.setImage(image);

			FLLabelTextView poperAuthorName = (FLLabelTextView) findViewById(R.id.audio_player_popup_author_name);
			poperAuthorName.setText(author);
			poperAuthorName.setTextColor(getResources().getColor(R.color.white_cnorex));
			poperAuthorName.setShadowLayer(0.01f, 0, 2, 0x66000000);

			FLImageView poperAuthorLogo = (FLImageView) findViewById(R.id.audio_player_popup_author_logo);
			poperAuthorLogo.setImage(service_logo);

			FLTextIntf popupAuthorRole =  ((FLTextIntf)findViewById(R.id.audio_player_popup_author_role));
			// An empty relative time hides the role line instead of showing a blank.
			if (time.length() > 0) {
				popupAuthorRole.setText(time.toString());
				popupAuthorRole.setTextColor(getResources().getColor(R.color.text_sub));
				popupAuthorRole.setShadowLayer(0.01f, 0, 2, 0x66000000);
			} else {
				popupAuthorRole.setVisibility(View.INVISIBLE);
			}

			// The like and comment buttons are each null-checked before use.
			if (likeButton != null) {
				if (currentItem2.canLike(service)) {
					likeButton.setBackgroundResource(AndroidUtil.getLikeIconId(service, true));
					updateLikeState();
					likeButton.setOnClickListener(this);
					likeButton.setVisibility(View.VISIBLE);
				} else {
					likeButton.setVisibility(View.GONE);
				}
			}

			if (commentButton != null) {
				if (item.canReply) {
					commentButton.setBackgroundResource(R.drawable.ic_comment_audio);
					commentButton.setOnClickListener(this);
					commentButton.setVisibility(View.VISIBLE);
				} else {
					commentButton.setVisibility(View.GONE);
				}
			}

			updateSocialText(currentItem2);
			currentItem2.addObserver(this);

			// When the item has no commentary yet, commentary is requested for the primary item of
			// every item in the manager's section.
			if (!currentItem2.hasCommentary() && audioManager.getSection() != null) {
				List<FeedItem> items = new ArrayList<FeedItem>();
				for (FeedItem it: audioManager.getSection().items) {
					items.add(it.getPrimaryItem());
				}
				AppState.loadCommentary(items);
			}
		}
	}

	/**
	 * Like taps toggle the like on currentItem2; comment taps open action choices for the
	 * manager's current item. The section passed along is null when there is no manager.
	 */
	@Override
	public void onClick(View v) {
		Section sidebarSection = null;
		if (audioManager != null) {
			sidebarSection = audioManager.getSection();
		}
		if (v == likeButton) {
			SocialHelper.toggleLike(currentItem2, this, sidebarSection);
		} else if (v == commentButton) {
			if (audioManager.getCurrentItem() != null) {
				SocialHelper.showActionChoices(audioManager.getCurrentItem(), sidebarSection, this, null);
			}
		}
	}

	/**
	 * Items are matched by title, not identity, so any update whose title equals the current
	 * item's title refreshes the like state and counts.
	 */
	@Override
	public final void onCommentaryChanged(HasCommentaryItem item) {
		FeedItem fi = null;
		if (item instanceof FeedItem) {
			fi = (FeedItem) item;
		}
		if (currentItem2 != null && fi != null && fi.title != null && fi.title.equals(currentItem2.title)) {
			updateLikeState();
			updateSocialText(fi);
		}
	}

	private void updateSocialText(FeedItem item) {
		FLTextIntf countsTextIntf = (FLTextIntf) findViewById(R.id.popup_text_counts);
		// Counts show only when commentary exists and the formatter returns non-empty text;
		// otherwise the line is hidden and its text cleared.
		if (item.hasCommentary()) {
			String counts = SocialFormatter.formatActivityCounts(this, item);
			if (counts != null && counts.length() > 0) {
				countsTextIntf.setText(counts);
				countsTextIntf.setVisibility(View.VISIBLE);
			} else {
				countsTextIntf.setVisibility(View.INVISIBLE);
				countsTextIntf.setText(null);
			}
		} else {
			countsTextIntf.setVisibility(View.INVISIBLE);
			countsTextIntf.setText(null);
		}
	}


	/**
	 * Opens the social card only when the manager, its current item and its section all exist.
	 */
	public void openSocialCard(View v) {
		if (audioManager != null && audioManager.getCurrentItem() != null && audioManager.getSection() != null) {
			SocialHelper.openSocialCard(audioManager.getCurrentItem(), audioManager.getSection(), this, null);
		}
	}

	/**
	 * Posts the like-state refresh to the main thread; without a current item, nothing is posted.
	 */
	private void updateLikeState() {
		if (currentItem2 != null) {
			FlipboardManager.instance.runOnMainThread(new AudioPlayerActivity$4(this));
		}
	}

	/**
	 * Enables the bar and stops any running schedule first, so at most one polling timer exists.
	 * Polling begins after 100 ms and repeats every 250 ms.
	 */
	private void startProgressTimer() {
		seekBar.setEnabled(true);
		stopProgressTimer();
		if (progressTimer == null) {
			progressTimer = new Timer("audio-progress-bar");
			progressTimer.schedule(new AudioPlayerActivity$5(this), 100, 250);
		}
	}

	/**
	 * Fires for drags and for the timer's setProgress calls alike, and rebuilds the labels from
	 * the bar. For example, progress 50 of 200000 ms shows 1:40 and -1:40.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (songLoaded) {
			int duration = audioManager.getDuration();
			int curr = AudioPlayerActivity$AudioPlayerUtility.toMillis(seekBar.getProgress(), duration);
			elapsedTimeView.setText(AudioPlayerActivity$AudioPlayerUtility.formatTime(curr));
			remainingTimeView.setText(Format.format("-%s", AudioPlayerActivity$AudioPlayerUtility.formatTime(duration - curr)));
		}
	}


	/**
	 * Stops polling so timer ticks do not move the thumb while the user drags.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		stopProgressTimer();
	}

	/**
	 * Seeks to the released position at whole-second resolution, then resumes polling.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		stopProgressTimer();
		int duration = audioManager.getDuration();
		int curr = AudioPlayerActivity$AudioPlayerUtility.toMillis(seekBar.getProgress(), duration);
		FLAudioManager manager = this.audioManager;
		// The seek happens only when the service is bound and holds a player; otherwise only the
		// labels changed.
		if (manager.isServiceBound()) {
			MediaPlayerService service = manager.mediaPlayerService;
			if (service.mediaPlayer != null) {
				service.mediaPlayer.seekTo(curr);
			}
		}
		startProgressTimer();
	}

	/**
	 * Once the timer is cleared, repeated calls do nothing.
	 */
	final void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	/**
	 * Zeroes the bar and shows 0:00 and -0:00.
	 */
	private void resetProgress() {
		seekBar.setProgress(0);
		elapsedTimeView.setText(AudioPlayerActivity$AudioPlayerUtility.formatTime(0));
		remainingTimeView.setText(Format.format("-%s", AudioPlayerActivity$AudioPlayerUtility.formatTime(0)));
	}

	/**
	 * On the main thread, it shows the new song with the spinner in place of the play button and
	 * the bar disabled, until a STARTED state restarts polling.
	 */
	final void onSongChanged() {
		// This came in on a background thread - move onto main thread
		if (!AppState.isMainThread()) {
			AppState.runOnMainThread(new AudioPlayerActivity$6(this));
			return;
		}
		stopProgressTimer();
		resetProgress();
		seekBar.setEnabled(false);
		showSong(audioManager.getCurrentSong());
		AndroidUtil.setVisibilityIfChanged(bufferingView, View.VISIBLE);
		AndroidUtil.setVisibilityIfChanged(playButton, View.GONE);
	}

	void onPlayerStateChanged(FLMediaPlayer$PlayerState state) {
		// This came in on a background thread - move onto main thread
		if (!AppState.isMainThread()) {
			AppState.runOnMainThread(new AudioPlayerActivity$7(this, state));
			return;
		}
		// PREPARED leaves the UI as it is; STOPPED, EMPTY and any unlisted state reset the screen
		// to stopped.
		switch (state) {
			case PREPARED:
				break;
			case STOPPED:
				onPlaybackStopped();
				break;
			case PAUSED:
				AndroidUtil.setVisibilityIfChanged(bufferingView, View.GONE);
				AndroidUtil.setVisibilityIfChanged(playButton, View.VISIBLE);
				playButton.setChecked(false);
				break;
			case STARTED:
				// songLoaded is set before the timer starts, because the polling task stops itself
				// while it is false.
				songLoaded = true;
				startProgressTimer();
				AndroidUtil.setVisibilityIfChanged(bufferingView, View.GONE);
				AndroidUtil.setVisibilityIfChanged(playButton, View.VISIBLE);
				playButton.setChecked(true);
				break;
			case EMPTY:
				onPlaybackStopped();
				break;
			default:
				onPlaybackStopped();
		}
	}

	public final void onPlaybackStopped() {
		// This came in on a background thread - move onto main thread
		if (!AppState.isMainThread()) {
			AppState.runOnMainThread(new AudioPlayerActivity$8(this));
			return;
		}
		// Clearing songLoaded also makes any polling tick still running cancel the timer.
		songLoaded = false;
		stopProgressTimer();
		resetProgress();
		playButton.setChecked(false);
		seekBar.setEnabled(false);
		AndroidUtil.setVisibilityIfChanged(bufferingView, View.GONE);
		AndroidUtil.setVisibilityIfChanged(playButton, View.VISIBLE);
	}

	/**
	 * Closes with a slide-down exit animation, the same one onBackPressedDone uses.
	 */
	public void clickedOutside(View view) {
		finish();
		overridePendingTransition(0, R.anim.avatar_push_down_out);
	}

	@Override
	protected final void onBackPressedDone() {
		overridePendingTransition(0, R.anim.avatar_push_down_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries the lookup when construction found no manager; if there is still none, the
		// screen closes.
		if (audioManager == null) {
			audioManager = AppState.getAudioManager();
			if (audioManager == null) {
				finish();
				return;
			}
		}
		// Only an active manager repopulates the screen; otherwise the views keep what they last
		// showed.
		if (audioManager.isActive()) {
			showSong(audioManager.getCurrentSong());
			updateUiFromState();
		}

		UsageManager.instance.logEventLocally("usedAudioControls");
	}

	private void updateUiFromState() {
		playButton.setChecked(audioManager.isPlaying());
		// The time display counts as stopped unless audio is playing or a bound service holds a
		// prepared player, so a paused but prepared song keeps the timer running.
		boolean ui_time_stopped = !audioManager.isPlaying()
				&& !(audioManager.isServiceBound()
						&& audioManager.mediaPlayerService.mediaPlayer != null
						&& audioManager.mediaPlayerService.mediaPlayer.isPrepared());
		if (ui_time_stopped) {
			if (this.audioManager.isActive()) {
				seekBar.setEnabled(false);
				AndroidUtil.setVisibilityIfChanged(bufferingView, View.GONE);
				AndroidUtil.setVisibilityIfChanged(playButton, View.VISIBLE);
				resetProgress();
				// Buffering overrides the reset: the spinner replaces the play button.
				if (this.audioManager.isBuffering()) {
					AndroidUtil.setVisibilityIfChanged(bufferingView, View.VISIBLE);
					AndroidUtil.setVisibilityIfChanged(playButton, View.GONE);
				}
			}
		} else {
			startProgressTimer();
			songLoaded = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops polling so the timer thread no longer posts updates for this screen.
		stopProgressTimer();
		// Null when onCreate closed the screen for want of an audio manager.
		if (audioManager != null) {
			audioManager.removeObserver(this);
		}
		// Releases the observed item so it no longer calls back into this screen.
		if (currentItem2 != null) {
			currentItem2.removeObserver(this);
		}
		currentItem2 = null;
	}

	@Override
	public final FlippingBitmap getFlippingBitmap() {
		return null;
	}

	/**
	 * Returns the total active time to the caller: the stored activeTime, plus the current resumed
	 * stretch when resumeTime is set. For example, 5000 stored and a resume 2000 ms ago give 7000.
	 */
	@Override
	public void finish() {
		Intent data = new Intent();
		long activeTime = this.activeTime;
		if (resumeTime > 0) {
			activeTime += System.currentTimeMillis() - resumeTime;
		}
		data.putExtra("extra_result_active_time", activeTime);
		setResult(RESULT_OK, data);
		super.finish();
	}

}
