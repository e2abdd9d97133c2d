/*
 * Lays out a row of ad buttons over a background view that fills the whole group, and draws a
 * colored rounded outline behind each button. bindButtons removes the previous buttons and
 * inflates one view per button entry, setting its icon, text color, click handler and
 * pressed-state fill. It also fills a parallel color list that dispatchDraw reads by the same
 * index. onMeasure gives each button an equal share of the padded width, then remeasures every
 * button at the largest size found, and onLayout centers the row horizontally. The click handlers
 * read videoInfo when tapped, so setVideoInfo may run after bindButtons.
 */
package flipboard.gui.item;

import flipboard.objs.Ad$Button;
import flipboard.objs.Ad$ButtonInfo;
import flipboard.objs.Ad$VideoInfo;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.objs.Ad;
import flipboard.service.FLAdManager;
import flipboard.service.Section;
import flipboard.util.VideoUtil;

import java.util.ArrayList;
import java.util.List;

public class AdButtonGroup extends ViewGroup {
    /**
     * Gap in pixels between adjacent buttons; measure and layout both subtract it once per gap,
     * which is buttonCount - 1 times.
     */
    private final int buttonSpacing;
    private final int cornerRadius;
    private final Paint paint;
    private final RectF rect;
    /**
     * Index i holds the outline color for buttonViews index i. Both lists are cleared and filled
     * together in bindButtons, and dispatchDraw depends on their sizes matching.
     */
    private final List<Integer> buttonColors = new ArrayList<>(2);
    private final List<View> buttonViews = new ArrayList<>(2);
    /**
     * Added as the first child, so it is drawn beneath the buttons added later; bindButtons never
     * removes it.
     */
    private final View backgroundView;
    /**
     * Read by the button click listeners at tap time rather than copied when the buttons are
     * bound.
     */
    Ad$VideoInfo videoInfo;

    public AdButtonGroup(Context context) {
        this(context, null);
    }

    public AdButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdButtonGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rect = new RectF();
        paint = new Paint();
        // Stroke style means the rounded rectangles in dispatchDraw are outlines only; the pressed
        // fill comes from each button's own background drawable.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.fl_view_ad_button_border));
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.fl_item_round_button_corner_radius);
        buttonSpacing = getResources().getDimensionPixelSize(R.dimen.fl_view_ad_button_spacing);

        backgroundView = new View(context);
        backgroundView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        backgroundView.setBackgroundResource(R.drawable.ad_background);
        addView(backgroundView);
    }

    public void setVideoInfo(Ad$VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        if (backgroundView.getVisibility() != GONE) {
            backgroundView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }

        int buttonCount = buttonViews.size();
        if (buttonCount > 0) {
            // Each button's share of the width after padding and gaps, for example 500 wide, 10
            // padding per side, 2 buttons and 20 spacing gives (500 - 20 - 20) / 2 = 230.
            int buttonWidth = (width - getPaddingLeft() - getPaddingRight() - (buttonCount - 1) * buttonSpacing) / buttonCount;
            int buttonHeight = height;

            // AT_MOST lets each button report its natural size, capped by its share.
            int widthSpec = MeasureSpec.makeMeasureSpec(buttonWidth, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.AT_MOST);

            int largestButtonHeight = 0;
            int largestButtonWidth = 0;
            for (View buttonView : buttonViews) {
                buttonView.measure(widthSpec, heightSpec);
                largestButtonWidth = Math.max(largestButtonWidth, buttonView.getMeasuredWidth());
                largestButtonHeight = Math.max(largestButtonHeight, buttonView.getMeasuredHeight());
            }

            // make all buttons in a group equal width and height
            widthSpec = MeasureSpec.makeMeasureSpec(largestButtonWidth, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(largestButtonHeight, MeasureSpec.EXACTLY);
            for (View buttonView : buttonViews) {
                buttonView.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (backgroundView.getVisibility() != GONE) {
            backgroundView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }

        int buttonCount = buttonViews.size();
        if (buttonCount > 0) {
            int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            // Leftover horizontal space once the gaps and the buttons' measured widths are taken
            // off; half of it goes before the first button so the row is centered.
            int buttonWidthTotal = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (buttonCount - 1) * buttonSpacing;
            for (View buttonView : buttonViews) {
                buttonWidthTotal -= buttonView.getMeasuredWidth();
            }
            // Example: width 500, padding 10 per side, two 200-wide buttons and spacing 20 leave
            // 500 - 20 - 20 - 400 = 60, so the first left is 30 + 10 = 40 and the second starts at
            // 40 + 200 + 20 = 260.
            int left = buttonWidthTotal / 2 + getPaddingLeft();
            for (View buttonView : buttonViews) {
                int buttonHeight = buttonView.getMeasuredHeight();
                // Centers each button vertically within the height that remains after top and
                // bottom padding.
                int top = (height - buttonHeight) / 2;
                int right = left + buttonView.getMeasuredWidth();
                int bottom = top + buttonHeight;
                buttonView.layout(left, top, right, bottom);
                left = right + buttonSpacing;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int count = buttonViews.size();
        for (int i = 0; i < count; ++i) {
            View buttonView = buttonViews.get(i);
            // setAlpha must come after setColor, because setColor replaces the alpha too. A
            // pressed button gets a full-strength outline and the others get half strength.
            paint.setColor(buttonColors.get(i));
            paint.setAlpha(buttonView.isPressed() ? 255 : 128);
            rect.set(buttonView.getLeft(), buttonView.getTop(), buttonView.getRight(), buttonView.getBottom());
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        // Outlines are drawn before the children so that the buttons paint on top of them.
        super.dispatchDraw(canvas);
    }

    public final synchronized void bindButtons(final Section section, final Ad$ButtonInfo buttons, final List<String> trackingUrls) {
        // Takes the previous buttons out of the hierarchy before the lists are cleared; the
        // background view stays attached.
        for (View v : buttonViews) {
            removeView(v);
        }
        buttonViews.clear();
        buttonColors.clear();

        boolean hideBackground;
        // With a null ButtonInfo or a null button list, no buttons are created and the background
        // is hidden.
        if (buttons != null && buttons.buttons != null) {
            for (final Ad$Button button : buttons.buttons) {
                // Create a custom button layout
                View buttonView = View.inflate(getContext(), R.layout.ad_button, null);
                FLImageView icon = (FLImageView) buttonView.findViewById(R.id.image);
                FLLabelTextView text = (FLLabelTextView) buttonView.findViewById(R.id.ad_button_text);
                if (button.iconUrl != null) {
                    icon.setImage(button.iconUrl);
                } else {
                    icon.setVisibility(View.GONE);
                }
                // button.color must be a string Color.parseColor accepts, or it throws and binding
                // stops partway through.
                int color = Color.parseColor(button.color);
                // Forces full opacity on the label, whatever alpha the color string carries.
                text.setTextColor(Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)));
                text.setText(button.text);
                buttonView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is reported first. The video branch is taken only when the
                        // button supports video and videoInfo is set. If its url is null, nothing
                        // plays and no link opens.
                        FLAdManager.sendClick(button.clickValue, trackingUrls);
                        if (button.videoSupported && videoInfo != null) {
                            if (videoInfo.url != null) {
                                VideoUtil.playVideoAd(getContext(), videoInfo);
                            }
                        } else {
                            FLAdManager.openAdLink(getContext(), section, button.clickUrl);
                        }
                    }
                });

                // Only the pressed state is given a drawable: a rounded fill of the button color
                // at alpha 50. Every other state has no background.
                StateListDrawable drawable = new StateListDrawable();
                ShapeDrawable pressed = new ShapeDrawable(new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null, null));
                pressed.getPaint().setColor(Color.argb(50, Color.red(color), Color.green(color), Color.blue(color)));
                pressed.getPaint().setStyle(Paint.Style.FILL);
                drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
                buttonView.setBackgroundDrawable(drawable);

                buttonViews.add(buttonView);
                // Stores the parsed color for the outline; dispatchDraw replaces its alpha on
                // every draw.
                buttonColors.add(Color.parseColor(button.color));
                addView(buttonView);
            }

            // disableGradient set to true hides the background view.
            hideBackground = buttons.disableGradient;
        } else {
            hideBackground = true;
        }

        backgroundView.setVisibility(hideBackground ? GONE : VISIBLE);
    }

}
