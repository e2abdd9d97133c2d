/*
 * Draws multi-line text itself instead of through TextView. buildLayout turns the text, the paint
 * and the flags into a StaticLayout for a given content width, and ensureLayout caches that layout
 * until the width or a text setting changes. Every setter that can move line breaks calls
 * textChanged, which drops the cache and requests a new measure; colour and shadow changes only
 * repaint. onMeasure sizes the view from the layout or from a fixed line count, and onDraw clips
 * to the padding and offsets the text by vertical gravity. onTouchEvent maps taps back through the
 * layout to ClickableSpans in the text.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import flipboard.app.R$styleable;
import flipboard.objs.FeedSectionLink;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.SocialHelper;
import flipboard.util.AndroidUtil;

import java.util.List;

/**
 * A multi-line text view that lays its text out once per width in a StaticLayout. Beyond plain
 * text it can indent the first line of each paragraph, justify, and keep a block in its top-right
 * corner free of text (setBlock).
 */
public class FLStaticTextView extends View implements FLTextIntf {
    /**
     * Shared by measuring, layout building and drawing. Size or typeface changes must go through a
     * setter that calls textChanged; edits made through getPaint do not rebuild the layout.
     */
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Never null, because setText maps null to an empty string, so length checks need no null
     * test.
     */
    private CharSequence text = "";
    /**
     * Passed to StaticLayout.Builder.setMaxLines; MAX_VALUE leaves the number of lines unlimited.
     */
    private int maxLines = Integer.MAX_VALUE;
    /** Exact number of lines the view is high, or -1 to follow the text. */
    private int lines = -1;
    /**
     * Takes effect only when maxLines cuts the text, and decides where the ellipsis goes.
     */
    private TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;
    private int gravity = Gravity.TOP | Gravity.START;
    private float lineSpacingMultiplier = 1.0f;
    /**
     * Null means the horizontal part of gravity decides (see resolveAlignment); it is set by the
     * textAlignment attribute or by setRtlAlignment.
     */
    private Layout.Alignment alignment;
    /**
     * Extra left margin in pixels on the first line of each paragraph; 0 turns the indent off.
     */
    private int paragraphIndent;
    /**
     * Inter-word justification, applied only on API 26 and later.
     */
    private boolean justification;

    private FLStaticTextView$BlockType blockType;
    /**
     * Width in pixels of the lines beside the block. Together with blockHeight it is used only
     * when blockType is TOP_RIGHT.
     */
    private int blockTextWidth;
    private int blockHeight;

    private StaticLayout layout;
    /**
     * -1 never matches a real width, which clamps to 0 or more, so after textChanged even a zero
     * width forces a rebuild.
     */
    private int layoutWidth = -1;

    public FLStaticTextView(Context context) {
        this(context, null, 0);
    }

    public FLStaticTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param defStyle a style resource whose values apply where the attributes set none
     */
    public FLStaticTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        AndroidUtil.enableSmoothText(paint);
        paint.density = getResources().getDisplayMetrics().density;
        // Starts at 14sp; the attribute read below keeps this value when android:textSize is
        // absent.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        paint.setColor(Color.BLACK);
        // The theme's link colour tints the text of ClickableSpans, falling back to blue when the
        // theme defines none.
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.textColorLink});
        paint.linkColor = theme.getColor(0, Color.BLUE);
        theme.recycle();

        TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.FLStaticTextView, 0, defStyle);
        paint.setTextSize(a.getDimensionPixelSize(R$styleable.FLStaticTextView_android_textSize, (int) paint.getTextSize()));
        paint.setColor(a.getColor(R$styleable.FLStaticTextView_android_textColor, Color.BLACK));
        // android:ellipsize values 1 and 2 pick START and MIDDLE; any other value, including the
        // default 3, gives END.
        switch (a.getInt(R$styleable.FLStaticTextView_android_ellipsize, 3)) {
            case 1:
                ellipsize = TextUtils.TruncateAt.START;
                break;
            case 2:
                ellipsize = TextUtils.TruncateAt.MIDDLE;
                break;
            default:
                ellipsize = TextUtils.TruncateAt.END;
                break;
        }
        gravity = a.getInt(R$styleable.FLStaticTextView_android_gravity, gravity);
        CharSequence initialText = a.getText(R$styleable.FLStaticTextView_android_text);
        if (initialText != null) {
            text = initialText;
        }
        maxLines = a.getInt(R$styleable.FLStaticTextView_android_maxLines, maxLines);
        // A positive android:lines both fixes the height in onMeasure and caps maxLines. For
        // example, lines=2 makes the view two line heights tall and shows at most two lines.
        lines = a.getInt(R$styleable.FLStaticTextView_android_lines, -1);
        if (lines > 0) {
            maxLines = lines;
        }
        int shadowColor = a.getColor(R$styleable.FLStaticTextView_android_shadowColor, 0);
        // The shadow is set only for a non-zero colour, so a colour of 0 leaves the paint without
        // a shadow.
        if (shadowColor != 0) {
            paint.setShadowLayer(a.getFloat(R$styleable.FLStaticTextView_android_shadowRadius, 0),
                    a.getFloat(R$styleable.FLStaticTextView_android_shadowDx, 0),
                    a.getFloat(R$styleable.FLStaticTextView_android_shadowDy, 0), shadowColor);
        }
        lineSpacingMultiplier = a.getFloat(R$styleable.FLStaticTextView_android_lineSpacingMultiplier, 1.0f);
        // Accepted values are center, right or opposite, and left or normal; any other value
        // leaves alignment null, so gravity decides.
        String textAlignment = a.getString(R$styleable.FLStaticTextView_textAlignment);
        if ("center".equals(textAlignment)) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        } else if ("right".equals(textAlignment) || "opposite".equals(textAlignment)) {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        } else if ("left".equals(textAlignment) || "normal".equals(textAlignment)) {
            alignment = Layout.Alignment.ALIGN_NORMAL;
        }
        paragraphIndent = a.getDimensionPixelSize(R$styleable.FLStaticTextView_paragraphIndent, 0);
        justification = a.getBoolean(R$styleable.FLStaticTextView_justification, false);
        String fontWeight = a.getString(R$styleable.FLStaticTextView_fontweight);
        a.recycle();

        // Applied last, from the fontweight attribute, using normal when the attribute is absent.
        paint.setTypeface(FlipboardManager.instance.typefaceFor(fontWeight != null ? fontWeight : "normal"));
    }

    // Text

    @Override
    public void setText(CharSequence text) {
        CharSequence newText = text != null ? text : "";
        // TextUtils.equals compares characters, so text equal in content to the current text does
        // not trigger a re-measure.
        if (!TextUtils.equals(newText, this.text)) {
            this.text = newText;
            textChanged();
        }
    }

    /**
     * Sets the text with each link's title (or name) found in it made a link that opens the
     * link's section when tapped.
     */
    public void setTextWithLinks(String text, List<FeedSectionLink> links) {
        // Null text, a null list or an empty list falls back to plain setText.
        if (text == null || links == null || links.isEmpty()) {
            setText(text);
            return;
        }
        SpannableString spanned = new SpannableString(text);
        for (final FeedSectionLink link : links) {
            String linkText = link.title != null ? link.title : link.title;
            // Only the first occurrence of each link text gets a span; a link whose text is not
            // found is skipped.
            int start = linkText != null ? text.indexOf(linkText) : -1;
            if (start >= 0) {
                spanned.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Taps are ignored while the manager reports a swipe in progress.
                        if (!FlipboardManager.instance.isSwiping()) {
                            SocialHelper.openSection(new Section(link), widget.getContext(), null);
                        }
                    }
                }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(spanned);
    }

    /** Sets the text, led by a play icon when the item has a video. */
    public void setTextWithIcon(String text, boolean hasVideo) {
        if (text == null || !hasVideo) {
            setText(text);
            return;
        }
        // The icon is a square the size of the text in pixels; for example, 14sp at density 2
        // gives 28 pixels.
        Drawable icon = getResources().getDrawable(android.R.drawable.ic_media_play);
        int size = Math.round(paint.getTextSize());
        icon.setBounds(0, 0, size, size);
        // Two leading spaces: the image span replaces the first, and the second separates the icon
        // from the text.
        SpannableString spanned = new SpannableString("  " + text);
        spanned.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spanned);
    }

    public void setText(int resId) {
        setText(getResources().getText(resId));
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextColorResource(int colorResId) {
        setTextColor(getResources().getColor(colorResId));
    }

    @Override
    public void setTextSize(int unit, int size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        textChanged();
    }

    @Override
    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        textChanged();
    }

    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    public TextPaint getPaint() {
        return paint;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        textChanged();
    }

    public int getMaxLines() {
        return maxLines;
    }

    /** Lines of the current layout, after maxLines; 0 before the view is measured. */
    public int getLineCount() {
        return layout != null ? layout.getLineCount() : 0;
    }

    public int getLineHeight() {
        // getFontMetricsInt(null) returns the font's recommended line spacing, which is then
        // scaled by the multiplier. For example, 19 px × 1.2 rounds to 23.
        return Math.round(paint.getFontMetricsInt(null) * lineSpacingMultiplier);
    }

    /** Aligns the text to the right edge, for right-to-left text. */
    public void setRtlAlignment(boolean rtl) {
        alignment = rtl ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        textChanged();
    }

    /**
     * Keeps a corner free of text: the lines beside the block are at most textWidth wide, down to
     * blockHeight pixels below the top of the text.
     */
    public void setBlock(FLStaticTextView$BlockType type, int textWidth, int blockHeight) {
        // A null type removes the block at the next layout, since buildLayout checks only for
        // TOP_RIGHT.
        this.blockType = type;
        this.blockTextWidth = textWidth;
        this.blockHeight = blockHeight;
        textChanged();
    }

    /**
     * Drops the cached layout and requests a new measure and draw. A setter that changes line
     * breaks without calling this would leave the old layout on screen.
     */
    private void textChanged() {
        layout = null;
        layoutWidth = -1;
        requestLayout();
        invalidate();
    }

    /** A tap on a link of the text runs the link. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only spanned text can hold links, and without a layout there is nothing to hit-test
        // against.
        if (layout != null && text instanceof Spanned) {
            int action = event.getAction();
            // DOWN is claimed on a link so the matching UP is delivered here, and the link runs
            // only on UP; other actions and taps off a link go to View.
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                // Touch points are shifted by the padding into the layout's coordinates.
                int y = (int) event.getY() - getPaddingTop();
                int x = (int) event.getX() - getPaddingLeft();
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // A zero-length range returns the spans that touch the offset, and the first of
                // them is run.
                ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
                if (spans.length > 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(this);
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    // Layout

    private Layout.Alignment resolveAlignment() {
        // An explicit alignment always takes precedence over gravity.
        if (alignment != null) {
            return alignment;
        }
        // Gravity is made absolute first, so START and END resolve to LEFT or RIGHT for the
        // current layout direction before matching.
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            return Layout.Alignment.ALIGN_CENTER;
        } else if (horizontal == Gravity.RIGHT) {
            return Layout.Alignment.ALIGN_OPPOSITE;
        }
        return Layout.Alignment.ALIGN_NORMAL;
    }

    private CharSequence textToLayOut() {
        // Returns the text itself when no indent applies; otherwise it returns a spanned copy and
        // leaves text unchanged.
        if (paragraphIndent <= 0 || text.length() == 0) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = 0;
        while (start < builder.length()) {
            int end = TextUtils.indexOf(builder, '\n', start);
            // Each paragraph runs up to and including its newline, which SPAN_PARAGRAPH requires.
            // For example, "ab\ncd" gets spans 0–3 and 3–5.
            end = end < 0 ? builder.length() : end + 1;
            builder.setSpan(new LeadingMarginSpan.Standard(paragraphIndent, 0), start, end, Spanned.SPAN_PARAGRAPH);
            start = end;
        }
        return builder;
    }

    private StaticLayout buildLayout(int width) {
        CharSequence source = textToLayOut();
        // Line spacing uses only the multiplier, with no extra pixels, and includePad is off, so
        // the height is the sum of the line heights.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(source, 0, source.length(), paint, width)
                .setAlignment(resolveAlignment())
                .setLineSpacing(0, lineSpacingMultiplier)
                .setIncludePad(false)
                .setMaxLines(maxLines)
                .setEllipsize(ellipsize);
        if (justification && Build.VERSION.SDK_INT >= 26) {
            builder.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
        // The block is applied only when it actually narrows the lines, which needs blockTextWidth
        // to be less than width.
        if (blockType == FLStaticTextView$BlockType.TOP_RIGHT && blockHeight > 0 && blockTextWidth < width) {
            int lineHeight = Math.max(1, getLineHeight());
            // Counts the lines beside the block, rounding up. For example, blockHeight 50 with
            // 23-pixel lines gives (50 + 22) / 23 = 3.
            int blockedLines = (blockHeight + lineHeight - 1) / lineHeight;
            int[] rightIndents = new int[blockedLines + 1];
            for (int i = 0; i < blockedLines; i++) {
                // The right indent is the width the block takes: width 300 with blockTextWidth 200
                // indents 100 pixels. A negative textWidth counts as 0.
                rightIndents[i] = width - Math.max(0, blockTextWidth);
            }
            // The last entry applies to every later line, which runs the full width.
            rightIndents[blockedLines] = 0;
            builder.setIndents(null, rightIndents);
        }
        return builder.build();
    }

    private void ensureLayout(int width) {
        // A negative width, from padding wider than the view, clamps to 0. The layout is rebuilt
        // only when it is missing or was built for another width, so repeated measures at one
        // width reuse it.
        width = Math.max(0, width);
        if (layout == null || layoutWidth != width) {
            layout = buildLayout(width);
            layoutWidth = width;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // Without an exact width, the view wants its widest unwrapped paragraph plus indent
            // and padding. AT_MOST caps that: text 500 wide under AT_MOST 320 gets 320 and wraps.
            int desired = (int) Math.ceil(Layout.getDesiredWidth(textToLayOut(), paint)) + paragraphIndent + horizontalPadding;
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(desired, widthSize) : desired;
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        // The layout is built here at the content width, so the height branch below can read it.
        ensureLayout(width - horizontalPadding);

        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // A fixed line count gives lines × line height whatever the text is (3 lines of 23 px
            // = 69); otherwise the laid-out text height is used.
            int textHeight = lines > 0 ? lines * getLineHeight() : layout.getHeight();
            int desired = textHeight + verticalPadding;
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(desired, heightSize) : desired;
        }
        setMeasuredDimension(width, Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilds the layout if the final width differs from the measured one.
        ensureLayout(getWidth() - getPaddingLeft() - getPaddingRight());
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int top = getPaddingTop();
        // Only vertical gravity moves the text here; horizontal placement comes from the alignment
        // inside the layout. Text taller than the area stays at the top, because of the max(0, …).
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.CENTER_VERTICAL) {
            top += Math.max(0, (contentHeight - layout.getHeight()) / 2);
        } else if (vertical == Gravity.BOTTOM) {
            top += Math.max(0, contentHeight - layout.getHeight());
        }
        canvas.save();
        // Clips to the padded content area, so lines past a fixed height are not drawn over the
        // padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        layout.draw(canvas);
        canvas.restore();
    }
}
