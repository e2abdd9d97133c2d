/*
 * Lays out a compact attribution line: a title text view with an optional date label beside it, in
 * one row. bind picks the title text, shows or hides the date label and makes the whole view open
 * the item's social card on click. onMeasure sizes the label first and gives the title whatever
 * width is left. onLayout places both children in a single row through layoutRow. setColor
 * switches the text colors between a selected and an unselected pair that initViews loads once.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.FLTextView;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$ItemNavFrom;
import flipboard.service.Section;
import flipboard.util.JavaUtil;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.getMode;
import static android.view.View.MeasureSpec.makeMeasureSpec;

public class AttributionSimple extends Attribution {

    private FLLabelTextView labelView;
    private FLTextView titleView;
    /**
     * Holds the title and then the label; onLayout passes this list to layoutRow, so the add order
     * in initViews decides the order of the row.
     */
    private List<View> childViews = new ArrayList<View>(3);
    private int selectedTitleColor;
    private int unselectedTitleColor;
    private int selectedLabelColor;
    private int unselectedLabelColor;

    public AttributionSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AttributionSimple(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Runs from both constructors right after super, so titleView, labelView and the four colors
     * exist before any bind, setColor or measure call uses them.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.attribution_simple, this);
        titleView = (FLTextView) findViewById(R.id.item_title_view);
        childViews.add(titleView);

        labelView = (FLLabelTextView) findViewById(R.id.item_label_view);
        childViews.add(labelView);

        Resources resources = getResources();
        selectedTitleColor = resources.getColor(R.color.text_attribution_name_inverted);
        unselectedTitleColor = resources.getColor(R.color.text_attribution_name);
        selectedLabelColor = resources.getColor(R.color.text_attribution_date_selected);
        unselectedLabelColor = resources.getColor(R.color.text_label_unselected);
    }

    @Override
    public final void bind(Section section, FeedItem item) {
        // The bound item is stored as this view's tag, so code holding only the view can get the
        // item back.
        this.setTag(item);

        final FeedItem primaryItem = item.getPrimaryItem();
        // The listener captures the primary item and section of this bind call; a later bind
        // replaces it with one for the new item.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialHelper.openSocialCard(primaryItem, section, (FlipboardActivity) getContext(),
                        UsageEventV2$ItemNavFrom.layout_button);
            }
        });

        // try to show the author first, otherwise the primary item's title
        FeedSectionLink socialLink = item.getAuthorLink();
        // The author is shown only when the item is its own primary item and has an author link; a
        // wrapped item, or one without an author link, falls back to the primary item's display
        // title.
        if (item == primaryItem && socialLink != null) {
            // show the author as the title
            titleView.setText(socialLink.title);
        } else {
            titleView.setText(primaryItem.getDisplayTitle());
        }
        if (item.hideTimelineDate) {
            labelView.setVisibility(View.GONE);
        } else {
            // dateCreated is treated as seconds and turned into milliseconds; the long literal
            // keeps the product from overflowing int, since 1,500,000,000 × 1000 is far past the
            // int range.
            String text = JavaUtil.formatSmartDate(getContext(), item.dateCreated * 1000L).toString();
            labelView.setText(text);
            labelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void refresh() {
        // do nothing
    }

    @Override
    public void setInverted(boolean inverted) {
        // do nothing
    }

    @Override
    public final boolean isAttributionShown() {
        return false;
    }

    /**
     * Only text colors change here; the four values come from resources loaded in initViews.
     */
    public void setColor(boolean selected) {
        titleView.setTextColor(selected ? selectedTitleColor : unselectedTitleColor);
        labelView.setTextColor(selected ? selectedLabelColor : unselectedLabelColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec's mode is ignored; its size only bounds the children, which are measured
        // UNSPECIFIED in height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxWidth = width;
        int measuredWidth = 0;
        int measuredHeight = 0;

        if (labelView.getVisibility() != GONE) {
            labelView.measure(makeMeasureSpec(maxWidth, AT_MOST), makeMeasureSpec(height, UNSPECIFIED));
            // The title gets the width the label leaves: with width 300, a label 80 wide and
            // spacing 10, the title is measured AT_MOST 210 and the running width is 90.
            maxWidth -= labelView.getMeasuredWidth() + spacing;
            measuredWidth += labelView.getMeasuredWidth() + spacing;
            measuredHeight = Math.max(measuredHeight, labelView.getMeasuredHeight());
        }
        titleView.measure(makeMeasureSpec(maxWidth, AT_MOST), makeMeasureSpec(height, UNSPECIFIED));
        measuredWidth += titleView.getMeasuredWidth();
        measuredHeight = Math.max(measuredHeight, titleView.getMeasuredHeight());
        // Under an EXACTLY spec the given width wins; otherwise the view is as wide as its visible
        // children plus spacing, while the height is the taller child.
        int resolvedWidth = getMode(widthMeasureSpec) == EXACTLY ? width : measuredWidth;
        setMeasuredDimension(resolvedWidth, measuredHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRow(0, 0, childViews);
    }
}
