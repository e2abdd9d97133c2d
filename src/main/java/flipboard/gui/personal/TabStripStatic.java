/*
 * Horizontal tab strip for a ViewPager, with one equal-width tab per pager page, shown as text or
 * as a tinted icon. setupTabs has to run before the strip is drawn or scrolled, because it sets
 * the adapter, the pager and the tab views that the other methods read. As the pager scrolls,
 * onPageScrolled stores the selected tab's position and the drag offset and redraws. onDraw then
 * draws a sliding indicator under that tab, a full-width underline and optional dividers between
 * tabs. Icon tabs are re-tinted on each scroll so that only the pager's current item has the
 * selected color.
 */
package flipboard.gui.personal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.app.R$styleable;
import flipboard.gui.FLTextView;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class TabStripStatic extends LinearLayout implements ViewPager.OnPageChangeListener {
    TabStripStatic$ImageFragmentPagerAdapter pagerAdapter;
    int selectedColor = getResources().getColor(R.color.banner_btn_normal);
    /**
     * Left edge, width and drag offset of the tab under the indicator, all in pixels, written by
     * onPageScrolled and read by onDraw.
     */
    private int selectedLeft;
    private int selectedOffset;
    private int selectedWidth;
    List<View> tabViews;
    private int tabPadding;
    int unselectedColor = getResources().getColor(R.color.text_grey_drawer_normal);
    ViewPager viewPager;
    private Paint underlinePaint;
    private Paint indicatorPaint;
    private Paint dividerPaint;
    /**
     * Distance kept clear at the top and bottom of each divider line.
     */
    private float dividerMargin;
    /**
     * Styled attributes kept for later reads: index 4 is the tabs' bottom padding and index 5 is
     * the indicator inset.
     */
    TypedArray styleAttrs;

    public TabStripStatic(Context context) {
        this(context, null);
    }

    /**
     * Index 0 is the indicator color, 1 the underline color, 2 whether dividers are drawn (default
     * yes) and 3 the underline thickness (default 1dp). With dividers off, dividerPaint stays null
     * and onDraw skips them.
     */
    public TabStripStatic(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(0);
        setWillNotDraw(false);
        this.styleAttrs = context.obtainStyledAttributes(attributeSet, R$styleable.TabStripStatic);
        this.indicatorPaint = new Paint();
        this.indicatorPaint.setStrokeWidth(5.0f * getResources().getDisplayMetrics().density);
        this.indicatorPaint.setColor(this.styleAttrs.getColor(0, getResources().getColor(R.color.gray_medium)));
        this.indicatorPaint.setStyle(Paint.Style.STROKE);
        this.tabPadding = getResources().getDimensionPixelSize(R.dimen.padding_normal);
        this.underlinePaint = new Paint();
        this.underlinePaint.setStrokeWidth(this.styleAttrs.getDimension(3, getResources().getDisplayMetrics().density));
        this.underlinePaint.setColor(this.styleAttrs.getColor(1, getResources().getColor(R.color.gray_medium)));
        this.underlinePaint.setStyle(Paint.Style.STROKE);
        if (this.styleAttrs.getBoolean(2, true)) {
            this.dividerPaint = new Paint();
            this.dividerPaint.setStrokeWidth(1.0f * getResources().getDisplayMetrics().density);
            this.dividerMargin = 8.0f * getResources().getDisplayMetrics().density;
            this.dividerPaint.setColor(-7829368);
            this.dividerPaint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * The style attribute is not applied; the strip is set up from the attributes alone, as the
     * two-argument constructor does.
     */
    public TabStripStatic(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet);
    }

    /**
     * Rebuilds every tab from the adapter, replacing any tabs already in the strip. Pages with
     * icon resource 0 get a text tab showing the page title, and the others get an image tab.
     */
    public final void setupTabs(TabStripStatic$ImageFragmentPagerAdapter adapter, ViewPager viewPager) {
        this.pagerAdapter = adapter;
        this.viewPager = viewPager;
        removeAllViews();
        this.tabViews = new ArrayList<>();
        int tabMargin = getResources().getDimensionPixelSize(R.dimen.padding_normal);
        int count = this.pagerAdapter.getCount();
        int textSize = getContext().getResources().getDimensionPixelSize(R.dimen.text_size_large);
        // More than two tabs use the small text size; one or two tabs use the large size.
        if (count > 2) {
            textSize = getContext().getResources().getDimensionPixelSize(R.dimen.text_size_small);
        }
        for (int i = 0; i < count; i++) {
            View tabView;
            int resId = this.pagerAdapter.getIconResource(i);
            if (resId == 0) {
                CharSequence title = this.pagerAdapter.getPageTitle(i);
                FLTextView textView = new FLTextView(getContext());
                textView.setTypeface(FlipboardManager.instance.mediumTypeface);
                textView.setGravity(17);
                textView.setText(title);
                textView.setTextSize(0, textSize);
                tabView = textView;
            } else {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageBitmap(loadTabIcon(i));
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                tabView = imageView;
            }
            // Bottom padding comes from style index 4 and falls back to the normal padding used on
            // the other sides.
            tabView.setPadding(tabMargin, tabMargin, tabMargin, this.styleAttrs.getDimensionPixelOffset(4, tabMargin));
            tabView.setOnClickListener(new TabStripStatic$1(this, i));
            this.tabViews.add(tabView);
            // Zero width with weight 1 gives every tab the same share of the strip's width.
            LayoutParams layoutParams = new LayoutParams(0, -2);
            layoutParams.weight = 1.0f;
            addView(tabView, layoutParams);
        }
    }

    @Override
    public final void onPageSelected(int i) {
    }

    /**
     * Example: tab 1 with left 200, width 200 and offset 0.25 gives selectedOffset 50, so the
     * indicator runs from 250 to 450, less the inset at each end.
     */
    @Override
    public final void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        View currentTabView = this.tabViews.get(position);
        this.selectedLeft = currentTabView.getLeft();
        this.selectedWidth = currentTabView.getWidth();
        this.selectedOffset = (int) (((float) this.tabViews.get(position).getWidth()) * offset);
        invalidate();
        // loadTabIcon returns a bitmap only for icon tabs, so the ImageView cast is applied only
        // to tabs that setupTabs built as images.
        for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
            Bitmap newImage = loadTabIcon(i);
            if (newImage != null) {
                ((ImageView) this.tabViews.get(i)).setImageBitmap(newImage);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    /**
     * Each line is drawn half its stroke width above the bottom edge, so the stroke stays inside
     * the view. For example, a 10px indicator on a 100px strip is centered at 95.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = ((float) getHeight()) - (this.indicatorPaint.getStrokeWidth() / 2.0f);
        float indicatorMargin = this.styleAttrs.getDimension(5, (float) this.tabPadding);
        // With a single page there is no indicator, only the underline.
        if (this.pagerAdapter.getCount() > 1) {
            canvas.drawLine(((float) (this.selectedLeft + this.selectedOffset)) + indicatorMargin, y, ((float) ((this.selectedLeft + this.selectedWidth) + this.selectedOffset)) - indicatorMargin, y, this.indicatorPaint);
        }
        float underlineY = ((float) getHeight()) - (this.underlinePaint.getStrokeWidth() / 2.0f);
        canvas.drawLine(0.0f, underlineY, (float) getWidth(), underlineY, this.underlinePaint);
        if (this.dividerPaint != null) {
            int tabCount = this.tabViews.size();
            // A divider goes at the right edge of every tab except the last.
            for (int i = 0; i < tabCount - 1; i++) {
                int tabRight = this.tabViews.get(i).getRight();
                canvas.drawLine((float) tabRight, this.dividerMargin, (float) tabRight, ((float) getHeight()) - this.dividerMargin, this.dividerPaint);
            }
        }
    }

    /**
     * Returns null for text tabs. Icon tabs are masked with the selected color when their index is
     * the pager's current item, and with the unselected color otherwise.
     */
    private Bitmap loadTabIcon(int index) {
        int tabType = this.pagerAdapter.getIconResource(index);
        if (tabType != 0) {
            if (index == this.viewPager.getCurrentItem()) {
                return AndroidUtil.createMaskedBitmap(tabType, this.selectedColor);
            }
            return AndroidUtil.createMaskedBitmap(tabType, this.unselectedColor);
        }
        return null;
    }
}
