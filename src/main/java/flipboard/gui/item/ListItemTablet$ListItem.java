/*
 * A single row view with an image on the left, a title and a right-aligned meta line (time ago
 * plus activity counts) side by side, and body text below the title. bind stores the item,
 * registers this view as a commentary observer on the item's primary item and fills the child
 * views; onDetachedFromWindow removes that observer. When commentary changes, onCommentaryChanged
 * posts a meta refresh to the main thread. ListItemTablet sorts rows with compareTo and trims
 * their body text with setLineCount so the whole stack fits its height.
 */
package flipboard.gui.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.SocialFormatter;
import flipboard.objs.FeedItem;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.HasCommentaryItem$CommentaryChangedObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.JavaUtil;

public class ListItemTablet$ListItem extends ViewGroup implements TabletItem, HasCommentaryItem$CommentaryChangedObserver, Comparable {
    private FeedItem item;
    private FLImageView image;
    private FLLabelTextView title;
    private FLLabelTextView meta;
    FLStaticTextView body;
    /**
     * Looks up the four child views once after inflation; onMeasure, onLayout and bind all assume
     * they are set. The context is cast to Activity to register this row for a context menu, so
     * the row must be inflated with an Activity context.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) this.getContext()).registerForContextMenu(this);
        this.image = (FLImageView) this.findViewById(2131100094);
        this.title = (FLLabelTextView) this.findViewById(2131100095);
        this.meta = (FLLabelTextView) this.findViewById(2131100096);
        this.body = (FLStaticTextView) this.findViewById(2131100097);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int margin = this.getResources().getDimensionPixelSize(2131296373);
        availableWidth = availableWidth - this.getPaddingLeft() - this.getPaddingRight();
        availableHeight = availableHeight - this.getPaddingTop() - this.getPaddingBottom();
        // The image is measured at exactly the width and height in its layout params, so those
        // params must hold fixed pixel sizes.
        this.image.measure(View.MeasureSpec.makeMeasureSpec(this.image.getLayoutParams().width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(this.image.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        // Text gets the width to the right of the image and one margin, clamped at zero.
        int allowedTextWidth = Math.max(0, availableWidth - this.image.getMeasuredWidth() - margin);
        this.title.measure(View.MeasureSpec.makeMeasureSpec(allowedTextWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST));
        this.meta.measure(View.MeasureSpec.makeMeasureSpec(allowedTextWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST));
        // When title and meta do not fit side by side with a margin between them, the narrower one
        // keeps its width and the other gets the rest; if both are wider than half, each gets
        // half. Example: allowedTextWidth 410, margin 10, title 120, meta 350: 470 > 400, half is
        // 200, the title is narrower, so meta is remeasured at 410 - 120 - 10 = 280.
        if (this.title.getMeasuredWidth() + this.meta.getMeasuredWidth() > allowedTextWidth - margin) {
            int halfWidth = (allowedTextWidth - margin) / 2;
            if (this.title.getMeasuredWidth() < halfWidth) {
                this.meta.measure(View.MeasureSpec.makeMeasureSpec(allowedTextWidth - this.title.getMeasuredWidth() - margin, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST));
            } else if (this.meta.getMeasuredWidth() < halfWidth) {
                this.title.measure(View.MeasureSpec.makeMeasureSpec(allowedTextWidth - this.meta.getMeasuredWidth() - margin, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST));
            } else {
                this.title.measure(View.MeasureSpec.makeMeasureSpec(halfWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST));
                this.meta.measure(View.MeasureSpec.makeMeasureSpec(halfWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(availableHeight, View.MeasureSpec.AT_MOST));
            }
        }
        // The body gets only the height left below the title, clamped at zero.
        int bodySpace = Math.max(0, availableHeight - this.title.getMeasuredHeight());
        this.body.measure(View.MeasureSpec.makeMeasureSpec(allowedTextWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(bodySpace, View.MeasureSpec.AT_MOST));
        // Give back the vertical space the body text does not use
        int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec) - Math.max(0, bodySpace - this.body.getMeasuredHeight());
        // Example: height spec 200, no padding, title 30, so bodySpace is 170; a body measuring
        // 100 leaves 70 unused, giving a measured height of 130.
        this.setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The meta line sits on the title's row, flush against the right padding; the body starts
        // under the title at the title's x.
        int width = r - l;
        int margin = this.getResources().getDimensionPixelSize(2131296373);
        int x = this.getPaddingLeft();
        int y = this.getPaddingTop();
        this.image.layout(x, y, x + this.image.getMeasuredWidth(), y + this.image.getMeasuredHeight());
        x += this.image.getMeasuredWidth() + margin;
        this.title.layout(x, y, x + this.title.getMeasuredWidth(), y + this.title.getMeasuredHeight());
        this.meta.layout(width - this.getPaddingRight() - this.meta.getMeasuredWidth(), y, width - this.getPaddingRight(), y + this.meta.getMeasuredHeight());
        y += this.title.getMeasuredHeight();
        this.body.layout(x, y, x + this.body.getMeasuredWidth(), y + this.body.getMeasuredHeight());
    }
    @Override
    public final void bind(Section section, FeedItem item) {
        this.item = item;
        // Registers on the primary item, the same object that updateMeta reads counts from and
        // onDetachedFromWindow unregisters from.
        item.getPrimaryItem().addObserver(this);
        this.setTag(item);
        String text = item.getText();
        // Only a null text falls back to the secondary text; an empty string is kept as is.
        if (text == null) {
            text = item.getSecondaryText();
        }
        this.body.setText(text);
        this.image.setImage(item.image);
        this.title.setText(item.getDisplayTitle());
        this.updateMeta();
    }
    @Override
    public FeedItem getItem() {
        return this.item;
    }
    final void updateMeta() {
        // dateCreated is multiplied by 1000L, which makes the product a long.
        CharSequence timeAgo = JavaUtil.formatTimeAgo(this.getContext(), this.item.dateCreated * 1000L);
        String metaLine = timeAgo.toString();
        String activityCounts = SocialFormatter.formatActivityCounts(this.getContext(), this.item.getPrimaryItem());
        // The separator and counts are appended only when the formatter returns a non-empty
        // string; otherwise the line is just the time.
        if (activityCounts != null && activityCounts.length() > 0) {
            metaLine += " \u00b7 " + activityCounts;
        }
        this.meta.setText(metaLine);
    }
    @Override
    public final void onCommentaryChanged(HasCommentaryItem item) {
        // The refresh runs through a posted Runnable rather than inline, so the meta view is only
        // touched on the main thread.
        FlipboardManager.instance.postToMain(new ListItemTablet$ListItem$1(this));
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.item != null) {
            this.item.getPrimaryItem().removeObserver(this);
        }
    }
    @Override
    public int compareTo(Object o) {
        // Sorts in descending order of visible lines. Example: rows with 5 and 3 lines give 3 - 5
        // = -2, so the 5-line row comes first after Collections.sort.
        return ((ListItemTablet$ListItem) o).getLineCount() - this.getLineCount();
    }
    void setLineCount(int lines) {
        // Caps the body's max lines; getLineCount reads this cap back at once.
        this.body.setMaxLines(lines);
    }
    int getLineCount() {
        // Visible lines are the smaller of the cap and the lines the body actually has.
        return Math.min(this.body.getMaxLines(), this.body.getLineCount());
    }
    public ListItemTablet$ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
