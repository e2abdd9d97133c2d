/*
 * A horizontal bar that places a page scrubber between two labels, with audio controls at the left
 * edge and a busy indicator and side view on the right, and turns seek bar drags into page
 * positions. onFinishInflate looks up every child by id, so it must run before measuring, layout
 * or any setter touches them. onMeasure sizes the track from pageCount and the free width, and
 * onLayout centers labels and track between equal margins. setPosition and onProgressChanged share
 * position and pageCount to convert between a page index and progress on a 0 to 10000 scale, and a
 * registered ScrubberListener hears user-driven changes.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLLabelTextView;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.FLAudioManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;

public class SectionScrubber extends ViewGroup implements SeekBar.OnSeekBarChangeListener {
    public FLLabelTextView leftLabel;
    public FLLabelTextView rightLabel;
    public SeekBar seekBar;
    /**
     * Page index last set by code or reached by dragging; only changes made by the user are
     * reported to the listener.
     */
    public int position;
    /**
     * Used both for the track width and to map progress to positions; with the default of 5,
     * positions run from 0 to 4.
     */
    int pageCount = 5;
    /**
     * Height of the tallest measured child, including the seek bar's layout height.
     */
    private int maxChildHeight;

    public View sideView;
    public View audioControls;
    private FLBusyView busyView;

    private SectionScrubber$ScrubberListener scrubberListener;
    Paint paint = new Paint();

    public SectionScrubber(Context context) {
        super(context);
    }

    public SectionScrubber(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public SectionScrubber(Context context, AttributeSet attributes, int defStyle) {
        super(context, attributes, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftLabel = (FLLabelTextView) findViewById(R.id.scrubber_left_text_view);
        rightLabel = (FLLabelTextView) findViewById(R.id.scrubber_right_text_view);
        seekBar = (SeekBar) findViewById(R.id.scrubber_seek_bar);
        seekBar.setOnSeekBarChangeListener(this);
        // This scale must stay equal to the 10000 hard-coded in onProgressChanged, while
        // setPosition reads it back through getMax.
        seekBar.setMax(10000);
        busyView = (FLBusyView) findViewById(R.id.scrubber_busy_view);
        sideView = findViewById(R.id.scrubber_side_view);
        audioControls = findViewById(R.id.audio_playback);
    }

    /**
     * Hides both labels so that no space is reserved for them.
     */
    public final void hideLabels() {
        if (leftLabel.getVisibility() != View.GONE) {
            leftLabel.setVisibility(View.GONE);
            rightLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        maxChildHeight = 0;

        // UNSPECIFIED lets the labels, side view and audio controls take their natural size.
        int childSpecAuto = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        if (leftLabel.getVisibility() != View.GONE) {
            leftLabel.measure(childSpecAuto, childSpecAuto);
            rightLabel.measure(childSpecAuto, childSpecAuto);
        }
        if (sideView.getVisibility() != View.GONE) {
            sideView.measure(childSpecAuto, childSpecAuto);
        }
        // The busy view is measured as a square whose side is the side view's measured height.
        int busySpec = View.MeasureSpec.makeMeasureSpec(sideView.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
        busyView.measure(busySpec, busySpec);

        // Combined width of the right-hand cluster; onLayout reserves the same width on each side.
        int sideViewWidth = sideView.getMeasuredWidth() + busyView.getMeasuredWidth();

        audioControls.measure(childSpecAuto, childSpecAuto);

        maxChildHeight = Math.max(busyView.getMeasuredHeight(), sideView.getMeasuredHeight());
        maxChildHeight = Math.max(maxChildHeight, audioControls.getMeasuredHeight());
        maxChildHeight = Math.max(maxChildHeight, rightLabel.getMeasuredHeight());

        int extraSpace = getResources().getDimensionPixelSize(R.dimen.sidebar_left_margin)*2 + sideViewWidth;
        // Width left for the track: full width minus both labels, the grid spacing and twice
        // extraSpace, which counts two margins plus the right cluster. For example, 1000 px wide,
        // labels of 60, margin 10, cluster 80 and spacing 20 give extraSpace 100 and 1000 - 120 -
        // 200 - 20 = 660.
        int availableWidth = measuredWidth - leftLabel.getMeasuredWidth() - rightLabel.getMeasuredWidth() -
                (extraSpace * 2) - getResources().getDimensionPixelSize(R.dimen.default_grid_spacing);

        int seekbarHeight = seekBar.getLayoutParams().height;
        maxChildHeight = Math.max(maxChildHeight, seekbarHeight);
        Drawable thumb = getResources().getDrawable(R.drawable.scrubber_seek_bar_thumb);
        // The track grows with the number of pages but never beyond the available width.
        int trackThumbWidth = thumb.getMinimumWidth() * pageCount;
        seekBar.measure(View.MeasureSpec.makeMeasureSpec(Math.min(trackThumbWidth, availableWidth), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(seekbarHeight, View.MeasureSpec.EXACTLY));

        // The scrubber takes the full size its parent offers instead of wrapping its children;
        // maxChildHeight is kept for getMeasuredChildHeight.
        setMeasuredDimension(measuredWidth, View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        // Height of the tallest child, the band in which every child is vertically centered.
        int maxHeight = 0;
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = getChildAt(i);
            maxHeight = Math.max(child.getMeasuredHeight(), maxHeight);
        }
        int rightLayoutMargin = sideView.getMeasuredWidth() + busyView.getMeasuredWidth();

        int l_, t_, r_, b_;
        int[] vl;

        vl = computeVerticalBounds(audioControls, maxHeight, height);
        t_ = vl[0];
        b_ = vl[1];
        l_ = 0;
        r_ = l_ + audioControls.getMeasuredWidth();
        audioControls.layout(l_, t_, r_, b_);

        // Moving past the audio controls by the right cluster's width reserves an equal margin on
        // the left; padding then centers labels and track in what remains, and goes negative if
        // the content is wider.
        l_ += rightLayoutMargin;
        int availableWidth = width - (rightLayoutMargin * 2);
        int contentWidth = leftLabel.getMeasuredWidth() + seekBar.getMeasuredWidth() + rightLabel.getMeasuredWidth() +
                2 * getResources().getDimensionPixelSize(R.dimen.sidebar_left_margin);
        // Center the scrubber content
        int padding = (availableWidth - contentWidth)/2;
        l_ += padding;

        if (leftLabel.getVisibility() != View.GONE) {
            vl = computeVerticalBounds(leftLabel, maxHeight, height);
            t_ = vl[0];
            b_ = vl[1];
            r_ = l_ + leftLabel.getMeasuredWidth();
            leftLabel.layout(l_, t_, r_, b_);
        }
        // The cursor moves past the left label and one margin; the track and right label follow
        // the same steps.
        l_ += leftLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.sidebar_left_margin);

        vl = computeVerticalBounds(seekBar, maxHeight, height);
        t_ = vl[0];
        b_ = vl[1];
        r_ = l_ + seekBar.getMeasuredWidth();
        seekBar.layout(l_, t_, r_, b_);
        l_ += seekBar.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.sidebar_left_margin);

        if (rightLabel.getVisibility() != View.GONE) {
            vl = computeVerticalBounds(rightLabel, maxHeight, height);
            t_ = vl[0];
            b_ = vl[1];
            r_ = l_ + rightLabel.getMeasuredWidth();
            rightLabel.layout(l_, t_, r_, b_);
        }
        // The busy indicator follows the right label after the grid spacing instead of being
        // pinned to the edge like the side view.
        l_ += rightLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.default_grid_spacing);

        vl = computeVerticalBounds(busyView, maxHeight, height);
        t_ = vl[0];
        b_ = vl[1];
        r_ = l_ + busyView.getMeasuredWidth();
        busyView.layout(l_, t_, r_, b_);

        if (sideView.getVisibility() != View.GONE) {
            vl = computeVerticalBounds(sideView, maxHeight, height);
            t_ = vl[0];
            b_ = vl[1];
            // The side view is pinned to the right edge regardless of the running cursor.
            r_ = width;
            l_ = r_ - sideView.getMeasuredWidth();
            sideView.layout(l_, t_, r_, b_);
        }
    }

    /**
     * Returns top and bottom that center v in a band of maxHeight at the bottom of the host: host
     * 100, band 40, child 20 gives bottom 100 - 10 = 90 and top 70.
     */
    private static int[] computeVerticalBounds(View v, int maxHeight, int hostHeight) {
        int b = hostHeight - (maxHeight - v.getMeasuredHeight()) / 2;
        int t = b - v.getMeasuredHeight();
        return new int[] { t, b };
    }

    @Override
    public boolean isOpaque() {
        // Reporting not opaque makes the framework draw whatever lies behind the scrubber.
        return false;
    }

    public void setNumberOfPages(int pageCount) {
        FlipboardManager.checkUiThread("SectionScrubber:setNumberOfPages");
        if (pageCount != this.pageCount) {
            this.pageCount = pageCount;
            // The track width depends on pageCount, so the seek bar is re-measured and the current
            // position re-applied so its progress fits the new scale.
            seekBar.requestLayout();
            setPosition(position);
        }
    }

    public final void setPosition(int position) {
        FlipboardManager.checkUiThread("SectionScrubber:setPosition");
        // Maps the page index onto the seek bar range: position 2 of 5 pages gives 2 / 4 * 10000 =
        // 5000.
        float progress = (1.f * position / (pageCount - 1) * seekBar.getMax());
        // Progress set here reaches onProgressChanged with fromUser false, so the listener is not
        // called back.
        seekBar.setProgress(Math.round(progress));
        this.position = position;
    }

    /**
     * Takes the badge of the side view (the partner's count, e.g. articles left) back to its empty
     * state: hidden until it is shown again.
     */
    public final void resetBadge() {
        if (sideView != null && sideView.getVisibility() != View.GONE) {
            sideView.setVisibility(View.GONE);
            requestLayout();
        }
    }

    public void setLoading(boolean loading) {
        FlipboardManager.checkUiThread("SectionScrubber:setLoading");
        // The busy view is always measured and laid out, so toggling only changes whether it
        // draws.
        if (loading) {
            busyView.setVisibility(View.VISIBLE);
        } else {
            busyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Inverse of setPosition, rounded to the nearest page: with 5 pages, progress 6300
            // gives 4 / 10000 * 6300 = 2.52, so position 3.
            int position = (int) (double) Math.round(1.0 * (pageCount - 1) / 10000.0 * progress);
            // The position is stored only when a listener is set and the page really changed, so
            // each page crossing is reported once.
            if (scrubberListener != null && position != this.position) {
                this.position = position;
                scrubberListener.onPositionChanged(this.position);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Tallest child from the last onMeasure, 0 before the first pass.
     */
    public int getMeasuredChildHeight() {
        return maxChildHeight;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (scrubberListener != null) {
            scrubberListener.onScrubStopped();
        }
    }

    public void setScrubberListener(SectionScrubber$ScrubberListener listener) {
        this.scrubberListener = listener;
    }

    /**
     * Shows the audio controls only while audio is playing.
     */
    public final void updateAudioControls() {
        if (FLAudioManager.instance != null) {
            Log log = FLAudioManager.log;
            Object[] args = {FLAudioManager.instance, FLAudioManager.instance.isPlaying()};
        }
        // The controls are hidden with INVISIBLE when there is no audio manager or nothing is
        // playing.
        if (FLAudioManager.instance != null && FLAudioManager.instance.isPlaying()) {
            AndroidUtil.setVisibilityIfChanged(audioControls, View.VISIBLE);
        } else {
            AndroidUtil.setVisibilityIfChanged(audioControls, View.INVISIBLE);
        }
    }
}
