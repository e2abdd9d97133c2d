/*
 * A ProgressBar whose only addition is setting progress from a fraction rather than a count.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's loading spinner; when not indeterminate it shows how much of a download is done.
 */
public class FLBusyView extends ProgressBar {

    public FLBusyView(Context context) {
        super(context);
    }

    public FLBusyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param defStyle a style resource, e.g. android.R.style.Widget_Holo_Light_ProgressBar_Large
     */
    public FLBusyView(Context context, AttributeSet attrs, int defStyle) {
        // Passes 0 as defStyleAttr, so only the defStyle resource supplies defaults.
        super(context, attrs, 0, defStyle);
    }

    /**
     * @param fraction the part done, from 0 to 1 (Download.progress)
     */
    public void setProgressPercent(float fraction) {
        // The fraction is clamped to 0..1, then scaled and rounded: 0.375 with a max of 100 gives
        // 38, and NaN gives 0.
        setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * getMax()));
    }
}
