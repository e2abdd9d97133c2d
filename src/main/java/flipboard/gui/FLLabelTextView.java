/*
 * Draws a single line of text itself through one TextPaint, without a TextView layout. The
 * constructor loads size, color, gravity, text, shadow and weight from attributes. Setters change
 * the paint and request layout whenever the width may change, onMeasure sizes the view to the
 * text, and onDraw fits, aligns and draws it.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import flipboard.app.R$styleable;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

/**
 * A one-line label. Text too wide for the view is ellipsized at the end, or, with
 * hideWhenEllipsizing, not drawn at all.
 */
public class FLLabelTextView extends View implements FLTextIntf {
    /**
     * Carries size, color, typeface and shadow; all measuring and drawing goes through it.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Never null: setText maps null to an empty string, and onMeasure and onDraw rely on that.
     */
    private CharSequence text = "";
    /**
     * START is resolved against the layout direction in onDraw, so right-to-left turns it into
     * right alignment.
     */
    private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    private boolean hideWhenEllipsizing;

    public FLLabelTextView(Context context) {
        // With null attributes every value falls back to its default: 14sp, black, no shadow.
        this(context, null);
    }

    public FLLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AndroidUtil.enableSmoothText(paint);
        paint.density = getResources().getDisplayMetrics().density;
        // 14sp in pixels; at a scaled density of 2 that is 28.
        float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.FLLabelTextView);
        paint.setTextSize(a.getDimensionPixelSize(R$styleable.FLLabelTextView_android_textSize, (int) defaultSize));
        paint.setColor(a.getColor(R$styleable.FLLabelTextView_android_textColor, Color.BLACK));
        gravity = a.getInt(R$styleable.FLLabelTextView_android_gravity, gravity);
        CharSequence initialText = a.getText(R$styleable.FLLabelTextView_android_text);
        if (initialText != null) {
            text = initialText;
        }
        // A color of 0 (fully transparent) means no shadow, so the radius and offsets are never
        // read.
        int shadowColor = a.getColor(R$styleable.FLLabelTextView_android_shadowColor, 0);
        if (shadowColor != 0) {
            paint.setShadowLayer(a.getFloat(R$styleable.FLLabelTextView_android_shadowRadius, 0),
                    a.getFloat(R$styleable.FLLabelTextView_android_shadowDx, 0),
                    a.getFloat(R$styleable.FLLabelTextView_android_shadowDy, 0), shadowColor);
        }
        hideWhenEllipsizing = a.getBoolean(R$styleable.FLLabelTextView_hideWhenEllipsizing, false);
        String fontWeight = a.getString(R$styleable.FLLabelTextView_fontweight);
        a.recycle();

        paint.setTypeface(FlipboardManager.instance.typefaceFor(fontWeight != null ? fontWeight : "normal"));
    }

    @Override
    public void setText(CharSequence text) {
        CharSequence newText = text != null ? text : "";
        // Skips the layout pass when the text is unchanged; otherwise the width may change, so
        // layout is requested.
        if (!TextUtils.equals(newText, this.text)) {
            this.text = newText;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public void setTextColor(int color) {
        // Only redraws, because color does not change the measured size.
        paint.setColor(color);
        invalidate();
    }

    @Override
    public void setTextSize(int unit, int size) {
        // Converts from the given unit, so a COMPLEX_UNIT_PX size is used as given.
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /** Size in scaled pixels (sp), as TextView.setTextSize. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    @Override
    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    /**
     * Changes made directly to the returned paint neither request layout nor redraw.
     */
    public TextPaint getPaint() {
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Width is the text's width rounded up, plus padding. Height is descent minus the negative
        // ascent, plus padding, so ascent -22 and descent 6 give 28 before padding.
        int desiredWidth = (int) Math.ceil(paint.measureText(text, 0, text.length())) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = metrics.descent - metrics.ascent + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY spec win and an AT_MOST spec cap the size.
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // With no room or no text, nothing is drawn.
        if (available <= 0 || text.length() == 0) {
            return;
        }
        CharSequence shown = text;
        float textWidth = paint.measureText(text, 0, text.length());
        // Text that is too wide is either skipped entirely or cut with a trailing ellipsis. The
        // result is then re-measured so alignment uses the shorter width.
        if (textWidth > available) {
            if (hideWhenEllipsizing) {
                return;
            }
            shown = TextUtils.ellipsize(text, paint, available, TextUtils.TruncateAt.END);
            textWidth = paint.measureText(shown, 0, shown.length());
        }

        float x;
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            // Centered: with left padding 10, 200 pixels available and text 150 wide, x is 35.
            x = getPaddingLeft() + (available - textWidth) / 2;
        } else if (horizontal == Gravity.RIGHT) {
            x = getWidth() - getPaddingRight() - textWidth;
        } else {
            // LEFT, and the absence of any horizontal gravity, both start at the left padding.
            x = getPaddingLeft();
        }

        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int textHeight = metrics.descent - metrics.ascent;
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int top;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            top = getPaddingTop();
        } else if (vertical == Gravity.BOTTOM) {
            top = getHeight() - getPaddingBottom() - textHeight;
        } else {
            // CENTER_VERTICAL, and the absence of any vertical gravity, both center in the content
            // height.
            top = getPaddingTop() + (contentHeight - textHeight) / 2;
        }
        // The baseline sits at top minus ascent: a top of 10 and an ascent of -22 put it at 32.
        canvas.drawText(shown, 0, shown.length(), x, top - metrics.ascent, paint);
    }
}
