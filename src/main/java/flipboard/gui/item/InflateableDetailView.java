/*
 * Base class for detail pages built from a layout. The subclass constructor calls inflateLayout,
 * which inflates getLayoutId into this view and then calls bindViews, so lookups happen only after
 * inflation. The item is fixed at construction and returned by getItem. shouldAnimate reads the
 * active flag of a FlippingContainer parent.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.gui.flipping.FlippingContainer;
import flipboard.objs.FeedItem;

/**
 * A detail page built from a layout: the subclass names it (getLayoutId) and looks up its views
 * in bindViews. The subclass calls inflateLayout from its constructor, once its own fields are
 * set, since getLayoutId may depend on them.
 */
public abstract class InflateableDetailView extends FrameLayout implements DetailView {

    /** The item shown; null for a page opened on a URL, an image or HTML. */
    protected final FeedItem item;

    public InflateableDetailView(Context context, FeedItem item) {
        super(context);
        // Final and set once, so getItem returns the same value for the life of the page.
        this.item = item;
    }

    protected abstract int getLayoutId();

    protected final void inflateLayout() {
        // Inflating with this as the parent attaches the layout's views directly under this frame.
        View.inflate(getContext(), getLayoutId(), this);
        bindViews();
    }

    /** Looks up the views of the inflated layout. */
    protected void bindViews() {
    }

    /**
     * Animations (such as fading the loading indicator) only run on the current page; a page that
     * is not in a flipping container is always on screen.
     */
    protected final boolean shouldAnimate() {
        // This is read at call time, so the result changes as the page becomes or stops being the
        // current one, and a page with no parent also animates.
        return !(getParent() instanceof FlippingContainer) || ((FlippingContainer) getParent()).active;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }
}
