/*
 * Lays out a section title in one row. The row holds either the primary title or, when that is not
 * visible, a fallback title, followed by a favorite badge, mirrored in right-to-left locales.
 * Measuring gives the title the width left after the badge and padding. It shrinks the primary
 * text size to fit, but never below a minimum dimension. onFinishInflate must find all three
 * children by id before the first measure, because onMeasure and onLayout use them without null
 * checks.
 */
package flipboard.gui;

import flipboard.app.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.util.AndroidUtil;

public class SectionTitleView extends ViewGroup {
    /**
     * Lower bound, in pixels, for the shrunk primary title text size.
     */
    private final int minTextSize;
    private View primaryView;
    private View fallbackView;
    private View badgeView;

    public SectionTitleView(Context context) {
        this(context, null);
    }

    public SectionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        minTextSize = getResources().getDimensionPixelSize(R.dimen.min_section_title_size);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        primaryView = findViewById(R.id.section_title);
        fallbackView = findViewById(R.id.fallback_title);
        badgeView = findViewById(R.id.favorite_badge);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width;

        int measuredWidth = 0;
        int measuredHeight = 0;

        // A GONE badge is skipped here, but its last measured size (zero if it was never measured)
        // still enters the sums below.
        if (badgeView.getVisibility() != View.GONE) {
            badgeView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // After this, innerWidth is the room left for the title: the available width minus the
        // badge width and both horizontal paddings.
        measuredWidth += badgeView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        measuredHeight += badgeView.getMeasuredHeight();
        innerWidth -= measuredWidth;

        if (primaryView.getVisibility() == View.VISIBLE) {
            // Get the natural size of the primary text
            primaryView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
            // Text scales by the overflow ratio: with 30px text, a natural width of 600 and
            // innerWidth 400, the new size is 30 * 400 / 600 = 20px, unless minTextSize is larger.
            if (primaryView.getMeasuredWidth() > innerWidth) {
                FLTextIntf textView = (FLTextIntf)primaryView;
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the computed size is applied in raw
                // pixels, matching the pixel value getTextSize returns.
                textView.setTextSize(0, Math.max((int)((double) textView.getTextSize() * innerWidth / primaryView.getMeasuredWidth()), minTextSize));
                // The re-measure is capped at innerWidth with AT_MOST, so the title cannot exceed
                // the room even when the minimum size keeps the text too wide.
                primaryView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            }

            measuredWidth += primaryView.getMeasuredWidth();
            measuredHeight = Math.max(measuredHeight, primaryView.getMeasuredHeight());
        } else {
            // The fallback title is never shrunk, only capped at the width left beside the badge.
            fallbackView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
            measuredWidth += fallbackView.getMeasuredWidth();
            measuredHeight = Math.max(measuredHeight, fallbackView.getMeasuredHeight());
        }

        // An exact spec overrides the summed width, and likewise for height; otherwise height is
        // the taller of the badge and the title.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredWidth = width;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredHeight = height;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int paddingStart = getPaddingLeft();
        int paddingEnd = getPaddingRight();
        int leftOffset = paddingStart;
        int rightOffset = right - left - paddingEnd;

        // Despite its name, width holds this view's height; titles are centered against it, e.g.
        // height 48 and title height 30 give y = 9.
        int width = bottom - top;
        int y;
        if (primaryView.getVisibility() == VISIBLE) {
            y = (width - primaryView.getMeasuredHeight()) / 2;
            // In right-to-left locales, children are placed from the right padding edge inward, so
            // the title sits rightmost with the badge to its left.
            if (AndroidUtil.isRtlLocale()) {
                primaryView.layout(
                        rightOffset - primaryView.getMeasuredWidth(),
                        y,
                        rightOffset,
                        y + primaryView.getMeasuredHeight());
                rightOffset -= primaryView.getMeasuredWidth();
            } else {
                primaryView.layout(
                        leftOffset,
                        y,
                        leftOffset + primaryView.getMeasuredWidth(),
                        y + primaryView.getMeasuredHeight());
                leftOffset += primaryView.getMeasuredWidth();
            }
        } else {
            y = (width - fallbackView.getMeasuredHeight()) / 2;
            if (AndroidUtil.isRtlLocale()) {
                fallbackView.layout(
                        rightOffset - fallbackView.getMeasuredWidth(),
                        y,
                        rightOffset,
                        y + fallbackView.getMeasuredHeight());
                rightOffset -= fallbackView.getMeasuredWidth();
            } else {
                fallbackView.layout(
                        leftOffset,
                        y,
                        leftOffset + fallbackView.getMeasuredWidth(),
                        y + fallbackView.getMeasuredHeight());
                leftOffset += fallbackView.getMeasuredWidth();
            }
        }

        // The badge is bottom-aligned to the view's bottom edge rather than centered, and it
        // starts right after the title.
        if (badgeView.getVisibility() != View.GONE) {
            if (AndroidUtil.isRtlLocale()) {
                badgeView.layout(
                        rightOffset - badgeView.getMeasuredWidth(),
                        width - badgeView.getMeasuredHeight(),
                        rightOffset,
                        width);
            } else {
                badgeView.layout(
                        leftOffset,
                        width - badgeView.getMeasuredHeight(),
                        leftOffset + badgeView.getMeasuredWidth(),
                        width);
            }
        }
    }
}
