/*
 * Runs on whatever thread the audio manager notifies from. The state mapping and the page updates
 * happen inline, while scrubber resets are posted to the main thread. A player error raises a
 * failure toast whose text depends on whether the network is usable. Becoming active or inactive
 * also switches the activity's volume control stream.
 */
package flipboard.gui.section;

import android.content.Context;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.FLToast;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.io.NetworkManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.service.audio.FLAudioManager$AudioState;
import flipboard.service.audio.FLMediaPlayer$PlayerState;
import flipboard.util.Observer;

/**
 * Maps audio messages to one AudioState and pushes it, with the current item, to every flippable
 * page.
 */
public class AudioMessageObserver implements Observer {
    final SectionFragment fragment;

    public AudioMessageObserver(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public final void onUpdate(Object obj, Object obj2, Object obj3) {
        FLAudioManager$AudioMessage fLAudioManager$AudioMessage = (FLAudioManager$AudioMessage) obj2;
        Context activity = this.fragment.getActivity();
        // NOT_PLAYING is the fallback, so player errors, an unreachable service, inactivity and
        // unlisted messages all push NOT_PLAYING to the pages.
        FLAudioManager$AudioState fLAudioManager$AudioState = FLAudioManager$AudioState.NOT_PLAYING;
        switch (fLAudioManager$AudioMessage) {
            case SONG_CHANGED:
                // A new song is reported as buffering until a player state message arrives.
                fLAudioManager$AudioState = FLAudioManager$AudioState.BUFFERING;
                break;
            case PLAYERSTATE_CHANGED:
                // For this message the third argument carries the player state.
                FLMediaPlayer$PlayerState fLMediaPlayer$PlayerState = (FLMediaPlayer$PlayerState) obj3;
                switch (fLMediaPlayer$PlayerState) {
                    case STARTED:
                        fLAudioManager$AudioState = FLAudioManager$AudioState.PLAYING;
                        break;
                    // PREPARED still counts as buffering; only STARTED reports playing, and any
                    // other player state reports not playing.
                    case PREPARED:
                        fLAudioManager$AudioState = FLAudioManager$AudioState.BUFFERING;
                        break;
                    default:
                        fLAudioManager$AudioState = FLAudioManager$AudioState.NOT_PLAYING;
                        break;
                }
                break;
            case PLAYER_ERROR:
                // The toast is shown only to a resumed FlipboardActivity; otherwise the error
                // reaches the pages only as NOT_PLAYING.
                if (activity instanceof FlipboardActivity) {
                    FlipboardActivity flipboardActivity = (FlipboardActivity) activity;
                    if (flipboardActivity.resumed) {
                        // The toast text differs by network usability, so connection trouble and
                        // other player failures get separate messages.
                        if (!NetworkManager.instance.isNetworkUsable()) {
                            FLToast.showFailureToast(flipboardActivity, activity.getString(2131492926));
                            break;
                        } else {
                            FLToast.showFailureToast(flipboardActivity, activity.getString(2131492927));
                            break;
                        }
                    }
                }
                break;
            case MEDIAPLAYERSERVICE_UNREACHABLE:
                break;
            case AUDIO_BECAME_ACTIVE:
                ((FlipboardActivity) activity).setVolumeControlStream(3);
                // Becoming active reports buffering only while the manager is both active and
                // still preparing; otherwise NOT_PLAYING is pushed.
                if (this.fragment.audioManager.isActive() && this.fragment.audioManager.isPreparing()) {
                    fLAudioManager$AudioState = FLAudioManager$AudioState.BUFFERING;
                }
                this.fragment.flipboardManager.runOnMainThread(new AudioActiveRunnable(this));
                break;
            case AUDIO_BECAME_INACTIVE:
                ((FlipboardActivity) activity).setVolumeControlStream(Integer.MIN_VALUE);
                this.fragment.flipboardManager.runOnMainThread(new AudioInactiveRunnable(this));
                break;
            default:
                break;
        }
        // When flipViews is null the state is pushed nowhere, and only the side effects above take
        // place.
        if (this.fragment.flipViews != null) {
            // Every flippable child is cast to SectionPage, so each container must hold one.
            for (FlippingContainer child : this.fragment.flipViews.getFlippableViews()) {
                ((SectionPage) child.getChild()).updateAudioState(fLAudioManager$AudioState, this.fragment.audioManager.getCurrentItem());
            }
        }
    }
}
