/*
 * Wraps a flippable view so the flip view can track it. setVisible hides the view without giving
 * up its layout and notifies the listeners. A redraw of any descendant marks the screenshot stale
 * (needsTexture, textureTime) and asks a FlipTransitionViews parent to check textures.
 * dispatchDraw sets ready, and setVisible clears it when the container is shown again.
 * onPageOffsetChange decides whether this is the active page.
 */
package flipboard.gui.flipping;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import flipboard.gui.ContainerView;
import flipboard.gui.FLViewIntf;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one flippable view in a FlipTransitionViews, and keeps what the flip view needs to know
 * about it: its index, whether it is shown (visible) and is the current page (active), and when
 * its page screenshot has gone stale (needsTexture after a redraw of its content, needsRefresh
 * when asked to).
 */
public class FlippingContainer extends FrameLayout implements FLViewIntf {

    /** The flippable view held. */
    public final View view;
    /** Its index in the flip view. */
    public int index;
    /** Shown or hidden by setVisible. */
    public boolean visible = true;
    /** True while this is the current page of an active screen (told through onPageOffsetChange). */
    public boolean active;
    /** True once the container has drawn itself since it was last shown. */
    public boolean ready;
    /** True to keep its page screenshot taken even where pages are otherwise not. */
    public boolean locked;
    /** The page screenshot must be taken again: asked for by refresh(), at refreshTime. */
    public boolean needsRefresh;
    /**
     * Wall-clock time from System.currentTimeMillis, set by refresh(). It is not an uptime, so
     * compare it only with other wall-clock times such as textureTime.
     */
    public long refreshTime;
    /** The content was redrawn after its screenshot, last at textureTime. */
    public boolean needsTexture;
    /**
     * Set together with needsTexture on every descendant invalidation, so it holds the time of the
     * latest redraw, not the first.
     */
    public long textureTime;
    /** True for a page whose content runs edge to edge (a full-size first item). */
    public boolean fullBleed;
    /** True for the first page of its flip view, which has nothing before it to flip back to. */
    public boolean isFirstPage;

    /**
     * Copy-on-write lets setVisible iterate safely even if a listener is added while the listeners
     * are being told.
     */
    private final List<FLViewIntf> listeners = new CopyOnWriteArrayList<FLViewIntf>();

    public FlippingContainer(View view, int index) {
        super(view.getContext());
        this.view = view;
        this.index = index;
        // The view fills the container, so a screenshot of the container covers the whole page.
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The flippable view held. */
    public View getChild() {
        return view;
    }

    /**
     * Shows or hides the container (a hidden one keeps its size, so it can still be screenshot).
     * The listeners are told of the change with the page's offset from the current page.
     */
    public void setVisible(boolean visible) {
        // Compared before assigning, so listeners hear only real changes; setting the same value
        // twice updates the visibility but tells nobody.
        boolean changed = this.visible != visible;
        this.visible = visible;
        // INVISIBLE rather than GONE keeps the container laid out at full size, so it can still be
        // drawn into a screenshot while hidden.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (changed) {
            if (visible) {
                // Only a show clears ready. The next dispatchDraw sets it again, so ready stays
                // false until the newly shown page has actually drawn.
                ready = false;
            }
            // The offset is worked out once and the same value goes to every listener. The
            // visibility is passed as the flipUp argument.
            int offset = ContainerView.getPageOffset(this);
            for (FLViewIntf listener : listeners) {
                listener.onPageOffsetChange(visible, offset);
            }
        }
    }

    /** Adds a view to tell when this container is shown or hidden. */
    public void addListener(FLViewIntf listener) {
        // Duplicates are skipped by equals, so adding the same listener twice still gives one
        // notification per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Asks for the page screenshot to be taken again. */
    public void refresh() {
        needsRefresh = true;
        refreshTime = System.currentTimeMillis();
    }

    @Override
    public void onPageOffsetChange(boolean flipUp, int pageOffset) {
        // A page counts as active only at offset 0 with flipUp true. For example, (true, 0) makes
        // it active, while (true, 1) or (false, 0) makes it inactive.
        active = flipUp && pageOffset == 0;
    }

    /** Content redrawn: the screenshot is stale, and the flip view checks its textures soon. */
    @Override
    public void onDescendantInvalidated(View child, View target) {
        // The superclass call comes first so the invalidation still travels up the hierarchy; the
        // stale flags are set in addition to it.
        super.onDescendantInvalidated(child, target);
        needsTexture = true;
        textureTime = System.currentTimeMillis();
        ViewParent parent = getParent();
        // Only a FlipTransitionViews parent is asked for a texture check. Under any other parent,
        // only the flags record the staleness.
        if (parent instanceof FlipTransitionViews) {
            ((FlipTransitionViews) parent).scheduleTextureCheck();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // ready is set only after the children have drawn, so it means at least one full pass has
        // reached the canvas.
        super.dispatchDraw(canvas);
        ready = true;
    }
}
