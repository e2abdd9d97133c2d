/*
 * Full-screen roadblock page for the "nytimes" metered source, built from its ConfigService. It
 * shows a background image, a read-count message, about and subscribe links, a title, subtitle and
 * byline, a close button and a footer. onFinishInflate looks up every child once, and onMeasure
 * and onLayout place them by hand around the vertically centred title. The view marks itself
 * visible when it becomes the current page. On detach it logs a metering exit event with the path
 * last set through setExitPath, which starts as cancel.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.objs.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.util.Format;
import flipboard.util.MeterView;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$ExitPath;
import flipboard.util.MeteringHelper$MeteringViewUsageType;

public class Interstitial extends ViewGroup implements FLViewIntf, MeterView {

    public FLStaticTextView titleView;
    public FLStaticTextView sectionTitleView;
    public FLStaticTextView bylineView;
    /**
     * Set only when the roadblock status string exists; otherwise it stays 0.
     */
    public int itemsReadCount;
    private FLImageView backgroundImage;
    private View footerView;
    private View bottomView;
    private FLActionBar actionBar;
    private View buttonContainer;
    private View closeButton;
    private int margin;
    private View divider;
    private FLStaticTextView meteringText;
    /**
     * True once the page has been the current page; it decides whether detaching logs an exit.
     */
    private boolean visible;
    private MeteringHelper$ExitPath exitPath = MeteringHelper$ExitPath.cancel;
    private String meteringSource = "nytimes";

    public Interstitial(Context context) {
        super(context);
    }

    public Interstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Interstitial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every child looked up here is used without null checks by onMeasure and onLayout, so the
        // layout must contain them all.
        this.actionBar = (FLActionBar) findViewById(R.id.action_bar);
        actionBar.createHomeButton(true, true);
        actionBar.setSectionBarDefault(true, true);
        ConfigService nytimes = FlipboardManager.instance.getConfigService("nytimes");

        this.backgroundImage = (FLImageView) findViewById(R.id.interstitial_background);
        backgroundImage.setImage(nytimes.fallbackBackgroundUrl);

        this.meteringText = (FLStaticTextView) findViewById(R.id.metering_text);
        String fjsonString = MeteringHelper.getRoadblockStatus(nytimes);
        // The message is filled only when a roadblock status exists, using the items read this
        // period and the service's maxItems.
        if (fjsonString != null) {
            this.itemsReadCount = MeteringHelper.getItemsReadThisPeriod(getContext(), "nytimes");
            String text = Format.format(fjsonString, this.itemsReadCount, nytimes.maxItems);
            meteringText.setText(text);
        }
        FLTextView aboutLink = (FLTextView) findViewById(R.id.about_link);
        aboutLink.setPaintFlags(aboutLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        aboutLink.setTag(this);

        // This ID is looked up again for bottomView below, so the subscribe link and bottomView
        // are the same view.
        FLTextView subscribeLink = (FLTextView) findViewById(2131100219);
        subscribeLink.setPaintFlags(subscribeLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        subscribeLink.setTag(this);

        if (FlipboardManager.isKindleDevice) {
            subscribeLink.setText(R.string.log_in_or_subscribe);
        }
        this.sectionTitleView = (FLStaticTextView) findViewById(R.id.interstitial_subtitle);
        this.titleView = (FLStaticTextView) findViewById(R.id.article_title);
        this.bylineView = (FLStaticTextView) findViewById(R.id.interstitial_body);
        this.closeButton = findViewById(R.id.interstitial_close_button);
        this.buttonContainer = findViewById(R.id.interstitial_button_container);
        this.footerView = findViewById(R.id.interstitial_footer);
        this.bottomView = findViewById(2131100219);
        // Example: an interstitial_margin of 16 px gives a margin of 24 px, and the cast truncates
        // any fraction.
        this.margin = (int) (1.5 * getResources().getDimensionPixelSize(R.dimen.interstitial_margin));
        this.divider = findViewById(R.id.divider);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        // Example: a width of 720 and a margin of 24 give an inner width of 672, the bound most
        // children measure within.
        int innerWidth = width - margin * 2;

        int innerWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST);
        int heightAtMost = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        closeButton.measure(innerWidthSpec, heightAtMost);

        // The title also leaves room for one margin and the close button, and its height is capped
        // at half the view's height.
        int titleWidthSpec = MeasureSpec.makeMeasureSpec(innerWidth - margin * 1 - closeButton.getMeasuredWidth(), MeasureSpec.AT_MOST);
        int titleHeightSpec = MeasureSpec.makeMeasureSpec(height / 2, MeasureSpec.AT_MOST);
        titleView.measure(titleWidthSpec, titleHeightSpec);

        boolean showSubtitle = getResources().getBoolean(R.bool.show_interstitial_subtitle);
        if (showSubtitle) {
            sectionTitleView.measure(innerWidthSpec, heightAtMost);
        }
        bylineView.measure(innerWidthSpec, heightAtMost);
        buttonContainer.measure(innerWidthSpec, heightAtMost);

        int actionBarWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        actionBar.measure(actionBarWidthSpec, heightAtMost);

        footerView.measure(innerWidthSpec, heightAtMost);
        bottomView.measure(innerWidthSpec, heightAtMost);
        meteringText.measure(innerWidthSpec, heightAtMost);
        ViewGroup.LayoutParams dividerParams = divider.getLayoutParams();
        // The divider matches the metering text's width and takes its layout height as an exact
        // size, so that height must be a pixel value.
        divider.measure(MeasureSpec.makeMeasureSpec(meteringText.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dividerParams.height, MeasureSpec.EXACTLY));
        backgroundImage.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The view always takes the full sizes given, whatever the spec mode.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        backgroundImage.layout(0, 0, width, height);
        actionBar.layout(0, 0, actionBar.getMeasuredWidth(), actionBar.getMeasuredHeight());

        int closeButtonTop = height / 2 - closeButton.getMeasuredHeight() / 2;
        // The close button is centred vertically and sits flush with the right edge.
        closeButton.layout(width - closeButton.getMeasuredWidth(), closeButtonTop, width, closeButtonTop + closeButton.getMeasuredHeight());

        // Example: a height of 1280 and a 200 px title give titleTop 540 and titleBottom 740.
        int titleTop = height / 2 - titleView.getMeasuredHeight() / 2;
        int titleBottom = titleTop + titleView.getMeasuredHeight();
        titleView.layout(margin, titleTop, margin + titleView.getMeasuredWidth(), titleBottom);

        // From here, views stack upward from the title: section title, button container, divider, then
        // metering text, each one margin apart.
        int bottomEdge = titleTop - margin;
        // When the section title is hidden its height is still subtracted, so the buttons sit that far
        // above the title with no extra margin.
        int bottomEdge2 = bottomEdge - sectionTitleView.getMeasuredHeight();
        boolean showSubtitle = getResources().getBoolean(R.bool.show_interstitial_subtitle);
        int topEdge;
        if (showSubtitle) {
            // Continuing the example with a margin of 24 and a 40 px subtitle, the subtitle spans
            // 476 to 516 and the buttons end at 452.
            sectionTitleView.layout(margin, bottomEdge2, margin + sectionTitleView.getMeasuredWidth(), bottomEdge);
            bottomEdge = bottomEdge2 - margin;
            topEdge = bottomEdge - buttonContainer.getMeasuredHeight();

        } else {
            bottomEdge = bottomEdge2;
            topEdge = bottomEdge - buttonContainer.getMeasuredHeight();


        }

        buttonContainer.layout(margin, topEdge, margin + buttonContainer.getMeasuredWidth(), bottomEdge);
        topEdge = topEdge - margin;
        // Here the names swap: bottomEdge holds the divider's upper y and topEdge its lower y.
        // With 100 px buttons from 352 to 452 and a 2 px divider, the divider spans 326 to 328.
        bottomEdge = topEdge - divider.getMeasuredHeight();
        divider.layout(margin, bottomEdge, margin + divider.getMeasuredWidth(), topEdge);

        bottomEdge2 = bottomEdge - margin;
        // The metering text ends one margin above the divider, at 302 in the example.
        topEdge = bottomEdge2 - this.meteringText.getMeasuredHeight();
        meteringText.layout(margin, topEdge, margin + meteringText.getMeasuredWidth(), bottomEdge2);

        // The byline starts one margin below the title and grows downward.
        int bodyTopEdge = margin + titleBottom;
        bylineView.layout(margin, bodyTopEdge, margin + bylineView.getMeasuredWidth(), bodyTopEdge + bylineView.getMeasuredHeight());

        // The footer is centred horizontally and sits one margin above the bottom edge.
        int footerLeftEdge = (width - footerView.getMeasuredWidth()) / 2;
        bottomEdge = height - margin;
        topEdge = bottomEdge - footerView.getMeasuredHeight();
        footerView.layout(footerLeftEdge, topEdge, footerLeftEdge + footerView.getMeasuredWidth(), bottomEdge);

        footerLeftEdge = (width - bottomView.getMeasuredWidth()) / 2;
        // bottomView, which is the subscribe link, is centred one margin above the footer.
        bottomEdge = topEdge - margin;
        topEdge = bottomEdge - bottomView.getMeasuredHeight();
        bottomView.layout(footerLeftEdge, topEdge, footerLeftEdge + bottomView.getMeasuredWidth(), bottomEdge);
    }

    @Override
    public void setExitPath(MeteringHelper$ExitPath exitPath) {
        this.exitPath = exitPath;
    }

    @Override
    public MeteringHelper$MeteringViewUsageType getViewType() {
        return MeteringHelper$MeteringViewUsageType.interstitialPage;
    }

    public String getDebugString() {
        return "";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // An exit is logged only if the page was ever the current page.
        if (this.visible) {
            MeteringHelper.logExitEvent(this, meteringSource, exitPath);
        }
    }

    @Override
    public final void onPageOffsetChange(boolean visibilityShown, int pageOffset) {
        // Only being the current page (offset 0) marks the view shown; nothing later clears the
        // flag.
        if (visibilityShown && pageOffset == 0) {
            this.visible = true;
        }
    }

}
