/*
 * A tablet tile for an audio item. The constructor builds the view tree in code: a full-size image
 * with a padded text column pinned to the bottom over a translucent black background. bind fills
 * the picture, title and artist from the item's primary item. updateAudioState shows a Playing or
 * Buffering line only when the manager's item is this one, matched by object or by audioURL, and
 * hides it otherwise.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.FeedItem;
import flipboard.service.Section;
import flipboard.service.audio.FLAudioManager$AudioState;

/**
 * An audio item (a podcast episode, a song): its picture, title and artist, and whether it is the
 * one playing or buffering.
 */
public class AudioItemTablet extends FrameLayout implements TabletItem {
    /**
     * Set by bind; null before the first bind, which keeps the state line hidden.
     */
    private FeedItem item;
    final FLImageView image;
    final FLStaticTextView title;
    final FLLabelTextView artist;
    final FLLabelTextView state;

    public AudioItemTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new FLImageView(context);
        addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // The padding is 12 density-independent pixels converted to pixels. For example, density
        // 2.0 gives 24 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        texts.setPadding(padding, padding, padding, padding);
        // The ARGB value has alpha 0x99 (about 60%) over black, so the image shows through behind
        // the text.
        texts.setBackgroundColor(0x99000000);
        title = new FLStaticTextView(context);
        texts.addView(title);
        artist = new FLLabelTextView(context);
        texts.addView(artist);
        state = new FLLabelTextView(context);
        // Hidden until updateAudioState finds this item playing or buffering.
        state.setVisibility(View.GONE);
        texts.addView(state);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // BOTTOM pins the wrap-content text column to the bottom edge of the image.
        textParams.gravity = android.view.Gravity.BOTTOM;
        addView(texts, textParams);
    }

    @Override
    public void bind(Section section, FeedItem item) {
        this.item = item;
        // Fields come from the primary item rather than the item itself, which is only stored.
        FeedItem primary = item.getPrimaryItem();
        if (primary.getImage() != null) {
            image.setImage(primary.getImage());
        }
        // A null title is shown as an empty string.
        String text = primary.getDisplayTitle();
        title.setText(text != null ? text : "");
        // The artist falls back to the author name, and to an empty string when both are null.
        String by = primary.artist != null ? primary.artist : primary.getAuthorName();
        artist.setText(by != null ? by : "");
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    /** The audio manager's state, shown only when the item playing is this one. */
    public final void updateAudioState(FLAudioManager$AudioState audioState, FeedItem audioItem) {
        // A match is either the same object or an equal non-null audioURL. A null item or audio
        // item never matches.
        boolean isThis = item != null && audioItem != null
                && (audioItem == item || (item.audioURL != null && item.audioURL.equals(audioItem.audioURL)));
        // Any state other than NOT_PLAYING shows the line; every state except PLAYING reads as
        // Buffering.
        if (!isThis || audioState == FLAudioManager$AudioState.NOT_PLAYING) {
            state.setVisibility(View.GONE);
        } else {
            state.setText(audioState == FLAudioManager$AudioState.PLAYING ? "Playing" : "Buffering\u2026");
            state.setVisibility(View.VISIBLE);
        }
    }
}
