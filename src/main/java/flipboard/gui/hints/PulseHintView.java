/*
 * Overlays the screen with a bubble centred on an anchor view and a tooltip card beside it.
 * setupWithHint needs the child views found in onFinishInflate; it fills the texts, hides both
 * children and posts the reveal and auto-dismiss tasks. onMeasure and onLayout place the bubble
 * over the anchor's padded content. They pin the tooltip to the left or right edge on the bubble's
 * side, below or above it depending on which half of the view the bubble sits in. Touches lead to
 * hide, which fades the bubble out and ends in dismiss, which removes the view and tells
 * hintManager whether the tooltip was showing.
 */
package flipboard.gui.hints;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.ConfigHints$Hint;
import flipboard.service.FlipboardManager;
import flipboard.service.HintManager;
import flipboard.util.AndroidUtil;

public class PulseHintView extends ViewGroup {

    public View anchorView;
    public View tooltipView;
    public View bubbleView;

    /**
     * Pixel distance between the bubble centre and the tooltip: hint.offset times density, e.g. 10
     * at density 2.0 gives 20.
     */
    public int offset;

    public ConfigHints$Hint hint;
    public HintManager hintManager;
    public FLStaticTextView titleText;
    public FLStaticTextView bodyText;
    /**
     * The constructor casts the context, so this view must be created with a FlipboardActivity.
     */
    final FlipboardActivity activity;

    public final float density;

    long shownTime;
    /**
     * Recomputed in onMeasure and onLayout, and read by PulseHintView$1 to choose the slide
     * direction.
     */
    boolean alignedLeft = true;
    boolean dismissed;

    public PulseHintView(Context context, AttributeSet attrs) {
        super(context);
        this.activity = (FlipboardActivity) context;
        this.density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    /**
     * Points the hint at the anchor view and fills in its texts. Bubble and tooltip stay hidden
     * until PulseHintView$1 shows them, after the hint's presentation delay (in seconds); a hint
     * that dismisses itself goes away again after its duration.
     */
    public final void setupWithHint(View anchorView, ConfigHints$Hint hint, HintManager hintManager) {
        this.anchorView = anchorView;
        this.hint = hint;
        this.hintManager = hintManager;
        this.offset = (int) (hint.offset * density);
        titleText.setText(hint.getTitle());
        bodyText.setText(hint.getMessage());
        bubbleView.setVisibility(INVISIBLE);
        tooltipView.setVisibility(INVISIBLE);
        // Converts seconds to milliseconds: a 1.5 s delay and a 4 s duration post the reveal at
        // 1500 ms and the auto-dismiss at 5500 ms.
        long delay = (long) (hint.presentationDelay * 1000);
        FlipboardManager.instance.postToMainAfter(delay, new PulseHintView$1(this));
        // Auto-dismiss is scheduled only when it is enabled and the duration is positive.
        if (hint.autoDismiss && hint.duration > 0) {
            FlipboardManager.instance.postToMainAfter(delay + (long) (hint.duration * 1000), new PulseHintView$2(this));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bubbleView = findViewById(R.id.pulse_hint_bubble);
        tooltipView = findViewById(R.id.pulse_hint_tooltip);
        titleText = (FLStaticTextView) tooltipView.findViewById(R.id.pulse_hint_title);
        bodyText = (FLStaticTextView) tooltipView.findViewById(R.id.pulse_hint_body);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        measureChild(bubbleView, widthMeasureSpec, heightMeasureSpec);
        int[] location = AndroidUtil.getScreenLocation(anchorView);
        int anchorWidth = anchorView.getMeasuredWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight();

        // An anchor at x 100 with 10 px padding on each side and width 220 has a content width of
        // 200. A 60 px bubble then gives 100 + 10 + 100 - 30 = 180, which is left of centre on a
        // 1080 px view.
        int xpos = location[0] + anchorView.getPaddingLeft() + anchorWidth / 2 - bubbleView.getMeasuredWidth() / 2;
        alignedLeft = xpos < width / 2;
        tooltipView.setBackgroundResource(alignedLeft ? R.drawable.pulse_hint_gfx_tooltip_l : R.drawable.pulse_hint_gfx_tooltip_r);
        setMeasuredDimension(width, height);
        measureChild(bubbleView, widthMeasureSpec, heightMeasureSpec);
        // The card is measured at exactly the width in its layout params; its height follows this
        // view's spec.
        int cardWidth = tooltipView.getLayoutParams().width;
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(cardWidth, MeasureSpec.EXACTLY);

        measureChild(tooltipView, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        int[] location = AndroidUtil.getScreenLocation(anchorView);
        int anchorWidth = anchorView.getMeasuredWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight();
        int anchorHeight = anchorView.getMeasuredHeight() - anchorView.getPaddingTop() - anchorView.getPaddingBottom();

        int x = location[0] + anchorView.getPaddingLeft() + anchorWidth / 2 - bubbleView.getMeasuredWidth() / 2;
        int y = location[1] + anchorView.getPaddingTop() + anchorHeight / 2 - bubbleView.getMeasuredHeight() / 2;

        bubbleView.layout(x, y, x + bubbleView.getMeasuredWidth(), y + bubbleView.getMeasuredHeight());
        alignedLeft = x < w / 2;
        x = 0;
        if (!alignedLeft) {
            x = w - tooltipView.getMeasuredWidth();
        }
        // With the bubble in the top half, the tooltip's top sits offset below the bubble centre;
        // in the bottom half, the tooltip's bottom sits offset above it.
        y = y < (h / 2) ? (y + offset + bubbleView.getMeasuredHeight() / 2) : (y - offset - tooltipView.getMeasuredHeight() + bubbleView.getMeasuredHeight() / 2);
        tooltipView.layout(x, y, x + tooltipView.getMeasuredWidth(), y + tooltipView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissed) {
            return false;
        }
        // A lift always ends the hint; lifting inside the bubble also clicks the anchor.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dismissed = true;
            hide();
            if (isTouchInside(bubbleView, event)) {
                anchorView.performClick();
            }
            return true;
        }

        // A touch before the reveal removes the hint at once, without fading.
        if (tooltipView.getVisibility() == INVISIBLE) {
            dismiss();
            return true;
        }

        // Touches on a showOnce hint, and touches on the bubble, are consumed without hiding until
        // the finger lifts.
        if (hint.showOnce || isTouchInside(bubbleView, event)) {
            return true;
        }

        // Any other touch starts hiding the hint; it is consumed only if it lands on the tooltip.
        hide();
        return isTouchInside(tooltipView, event);
    }

    /**
     * Sets dismissed first so that later touches are ignored. A visible bubble switches to the
     * wash background and fades out, and PulseHintView$3 is posted for the end of the fade;
     * otherwise dismiss runs right away.
     */
    final void hide() {
        dismissed = true;
        if (bubbleView != null && bubbleView.getVisibility() == VISIBLE) {
            bubbleView.setBackgroundResource(R.drawable.pulse_hint_gfx_wash);
            bubbleView.getBackground().setAlpha((int) (255 * hint.alpha));
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out_anim);
            bubbleView.startAnimation(anim);
            FlipboardManager.instance.postToMainAfter(anim.getDuration(), new PulseHintView$3(this));
        } else {
            dismiss();
        }
    }

    final void dismiss() {
        FlipboardManager.instance.checkUiThread("PulseHintView:dismiss");
        ViewGroup container = (ViewGroup) getParent();
        // Removal and finishHint happen only while the view is attached, so calling dismiss again
        // after removal does nothing.
        if (container != null) {
            clearAnimation();
            container.removeView(this);
            hintManager.finishHint(hint, tooltipView != null && tooltipView.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Compares the event coordinates in this view with the child's bounds in the same space;
     * pixels exactly on an edge count as outside.
     */
    private static boolean isTouchInside(View v, MotionEvent event) {
        return event.getX() > v.getLeft() && event.getX() < v.getRight() && event.getY() > v.getTop() && event.getY() < v.getBottom();
    }
}
