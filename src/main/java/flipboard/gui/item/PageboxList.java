/*
 * A pagebox drawn as a vertical list under a header (an image or a title), with a footer placed
 * near the bottom. setPagebox applies the render hints' colors and image, then inflates one row
 * per item; the row that points to the current section is bold and has its click listener cleared.
 * bind must run first, because that check reads the section. onMeasure stacks rows until the
 * height runs out, collapses the first row that does not fit to zero size and records whether all
 * rows fit. onLayout stops at the first zero-height row and shows the footer when rows were cut
 * off or the hints ask for it.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLStaticTextView;
import flipboard.objs.FeedItem;
import flipboard.objs.SidebarGroup;
import flipboard.objs.SidebarGroup$RenderHints;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;

import java.util.ArrayList;
import java.util.List;

public class PageboxList extends ViewGroup implements PageboxView {

    /**
     * Distance from the view's bottom edge to the footer's bottom edge, used in onLayout.
     */
    private final int footerMargin;
    private View background;
    private View header;
    private FLLabelTextView titleView;
    private FLImageView imageView;
    private View divider;
    private View footer;
    private FLStaticTextView footerText;
    FeedItem item;
    private List<View> itemViews = new ArrayList<View>(10);
    private SidebarGroup$RenderHints renderHints;
    /**
     * Set by onMeasure and read by onLayout to decide whether the footer is placed.
     */
    private boolean allItemsShown;
    /**
     * Set by bind; setPagebox reads section.tocSection.remoteId, so bind must come before
     * setPagebox.
     */
    private Section section;

    public PageboxList(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerMargin = getResources().getDimensionPixelSize(2131296371);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        background = findViewById(2131100101);
        header = findViewById(2131099860);
        titleView = (FLLabelTextView) findViewById(2131099713);
        imageView = (FLImageView) findViewById(2131099728);
        divider = findViewById(2131099905);
        footer = findViewById(2131100102);
        footerText = (FLStaticTextView) footer.findViewById(2131099699);
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        this.item = item;
        this.section = section;
    }

    @Override
    public void setPagebox(SidebarGroup pagebox) {
        this.renderHints = pagebox.findRenderHints();

        if (renderHints.textStyle != null) {
            // The color parsed from the textStyle hint becomes the background color.
            background.setBackgroundColor(SidebarGroup$RenderHints.parseColor(renderHints.textStyle));
        }

        String imageUrl = null;
        if (renderHints.image != null) {
            imageUrl = renderHints.image.getBestUrl();
        }
        // An image header replaces the title, which is set to GONE; otherwise the title text is
        // shown and colored by the iconName hint when it is present.
        if (imageUrl != null) {
            imageView.setImage(imageUrl);
            imageView.setVisibility(View.VISIBLE);
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(pagebox.title);
            if (renderHints.iconName != null) {
                titleView.setTextColor(SidebarGroup$RenderHints.parseColor(renderHints.iconName));
            }
        }

        if (renderHints.backgroundColor != null) {
            // The backgroundColor hint colors the header divider and, below, every row divider.
            divider.setBackgroundColor(SidebarGroup$RenderHints.parseColor(renderHints.backgroundColor));
        }

        for (FeedItem pageboxItem : pagebox.items) {
            pageboxItem.sourceTag = "pageboxList";
            View item = inflate(getContext(), 2130903186, null);
            FLImageView itemImage = (FLImageView) item.findViewById(2131099733);
            String imageUrl2 = pageboxItem.getImageUrl();
            // A row image appears only when the item has an image URL and the showBorder hint is
            // true.
            if (imageUrl2 != null && renderHints.showBorder) {
                itemImage.setImage(imageUrl2);
                itemImage.setVisibility(VISIBLE);
            }
            FLStaticTextView itemTitle = (FLStaticTextView) item.findViewById(2131099713);
            itemTitle.setText(pageboxItem.title);
            if (renderHints.detail != null) {
                itemTitle.setTextColor(SidebarGroup$RenderHints.parseColor(renderHints.detail));
            }
            // Compares the item's remote id with the current section's, so the row for the section
            // already open is bold and its click listener is cleared.
            if (pageboxItem.remoteId != null && pageboxItem.remoteId.equals(section.tocSection.remoteId)) {
                // Item points to the current section
                itemTitle.setTypeface(FlipboardManager.instance.boldTypeface);
                item.setOnClickListener(null);
            }

            View itemDivider = item.findViewById(2131099905);
            if (renderHints.backgroundColor != null) {
                itemDivider.setBackgroundColor(SidebarGroup$RenderHints.parseColor(renderHints.backgroundColor));
            }
            item.setTag(pageboxItem);
            addView(item);
            itemViews.add(item);
        }

        if (renderHints.detail != null) {
            // The footer text uses the same detail color as the row titles.
            footerText.setTextColor(SidebarGroup$RenderHints.parseColor(renderHints.detail));
        }
    }

    @Override
    public FeedItem getItem() {
        return this.item;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The view always takes the full size of both specs.
        setMeasuredDimension(availableWidth, availableHeight); // we know the size already

        availableHeight = availableHeight - getPaddingBottom() - getPaddingTop();

        // An UNSPECIFIED spec of size 0, used as the height spec so the header, footer and rows
        // take their natural heights.
        int minusWidth = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        background.measure(widthMeasureSpec, heightMeasureSpec);
        // The background is measured with this view's own specs, and its width minus the
        // horizontal padding becomes the exact width for the header, footer and rows.
        int width = MeasureSpec.makeMeasureSpec(background.getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        header.measure(width, minusWidth);
        footer.measure(width, minusWidth);
        // The footer's height is reserved even if the footer is hidden later.
        availableHeight = availableHeight - header.getMeasuredHeight() - footer.getMeasuredHeight();

        allItemsShown = true;
        boolean done = false;
        // Example: 400 left after header and footer, rows of 120 each: three rows leave 40, the
        // fourth leaves -80, so it is measured to 0 x 0 and the loop ends; rows after it are not
        // measured in this pass.
        for (int i = 0; i < itemViews.size() && !done; i++) {
            View view = itemViews.get(i);
            view.measure(width, minusWidth);
            availableHeight = availableHeight - view.getMeasuredHeight();
            done = availableHeight < 0;
            if (done) {
                int zero = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
                view.measure(zero, zero);
                allItemsShown = false;
            }
        }

        // The footer is hidden only when every row fit and showHeader is false.
        if (allItemsShown && !renderHints.showHeader) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int startX = getPaddingLeft();
        int startY = getPaddingTop();
        int x = startX;
        int y = startY;

        // The background is placed at the padding origin, under the header and rows.
        background.layout(startX, startY, startX + background.getMeasuredWidth(), startY + background.getMeasuredHeight());

        header.layout(x, y, x + header.getMeasuredWidth(), y + header.getMeasuredHeight());
        y += header.getMeasuredHeight();

        for (View view : itemViews) {
            // The zero-height row is the one collapsed in onMeasure; it and every row after it are
            // left unplaced.
            if (view.getMeasuredHeight() <= 0)
                break;
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
            y += view.getMeasuredHeight();
        }

        if (!allItemsShown || renderHints.showHeader) {
            // The footer's bottom sits footerMargin above the view's bottom, ignoring the bottom
            // padding. Example: height 600 and footerMargin 16 put its bottom at 584.
            y = height - footerMargin;
            footer.layout(startX, y - footer.getMeasuredHeight(), startX + footer.getMeasuredWidth(), y);
        }
    }
}
