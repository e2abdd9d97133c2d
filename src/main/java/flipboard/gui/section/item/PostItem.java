/*
 * Hosts one post and forwards binding, measurement, layout and page-offset changes to a
 * PostItem$ItemLayout chosen once in the constructor: PostItemTablet in tablet mode, PostItemPhone
 * otherwise. The view only sets its own measured size, optionally with a forced height, before the
 * layout measures its content.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import flipboard.app.FlipboardApplication;
import flipboard.gui.FLButton;
import flipboard.gui.FLViewIntf;
import flipboard.gui.item.TabletItem;
import flipboard.objs.FeedItem;
import flipboard.service.Section;

public class PostItem extends ViewGroup implements FLViewIntf, TabletItem {
    public PostItem$ItemLayout layout;
    /**
     * When true, onMeasure replaces the height spec with exactly 500dp, for example 1500px at
     * density 3.
     */
    public boolean fixedHeight;

    public PostItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Children may draw into this view's padding area.
        setClipToPadding(false);
        layout = FlipboardApplication.instance.tabletMode ? new PostItemTablet(context, this) : new PostItemPhone(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity) getContext()).registerForContextMenu(this);
        layout.initViews();
    }

    public void setIsFullBleed(boolean fullBleed) {
        layout.setFullBleed(fullBleed);
    }

    public void setIsGalleryPost(boolean isGalleryPost) {
        layout.setGalleryPost(isGalleryPost);
    }

    @Override
    public final void bind(Section parentSection, FeedItem feedItem) {
        layout.bindItem(parentSection, feedItem);
    }

    @Override
    public FeedItem getItem() {
        return layout.getItem();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (500 * getResources().getDisplayMetrics().density), MeasureSpec.EXACTLY);
        }
        // The own size is set first, and measureContent receives the same, possibly forced, height
        // spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        layout.measureContent(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds are passed on unchanged for the layout to use.
        layout.layoutContent(l, t, r, b);
    }

    @Override
    public final void onPageOffsetChange(boolean pageVisible, int pageOffset) {
        layout.setPageOffset(pageVisible, pageOffset);
    }

    public PostItem$ItemLayout getItemLayout() {
        return layout;
    }

    public FLButton getSponsoredActionButton() {
        return layout.getSponsoredActionButton();
    }
}
