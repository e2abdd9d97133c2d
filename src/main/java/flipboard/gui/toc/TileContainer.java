/*
 * Renders one Section as a table-of-contents cell holding two TileView children. currentTile is
 * the shown tile, and nextTile is built invisibly when the section's TOC item changes and swapped
 * in once it reports ready. When a TOCPage ancestor exists at attach time, the cell observes the
 * section and posts its IN_PROGRESS, END_UPDATE and NEW_TOC_ITEM work to the main thread. A ready
 * next tile is either handed over directly or marked pendingFlip, and tryStartFlip posts the flip
 * only when the TOC is idle. The cell also joins the grid's edit and drag states by showing a
 * delete badge, scaling itself and cloning itself for dragging.
 */
package flipboard.gui.toc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.gui.ContainerView;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLViewIntf;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.objs.FeedItem;
import flipboard.samsung.spen.OnSamsungViewListener;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.FLAnimation$Scale;
import flipboard.util.FLAnimation$Scaleable;
import flipboard.util.Format;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class TileContainer extends ContainerView implements View.OnClickListener, FLViewIntf, DynamicGridLayout$DragCandidate, FLAnimation$Scaleable,
        Observer<Section, Section$Message, Object> {
    protected ImageView deleteImage;
    protected Section section;
    protected TileView nextTile; // null after flip
    protected TileView currentTile;
    protected FeedItem currentItem;
    protected boolean attached;
    protected FLBusyView busyView;

    /**
     * One listener instance serves every container; it holds no per-tile state and receives the
     * pressed view as its argument.
     */
    private static View.OnLongClickListener longClickListener = new TileContainer$1();
    boolean noTocPage;
    TOCView tocView;
    private boolean drawingScaled;
    /**
     * Used by cloneForDrag. Field initializers have already run, so these assignments override
     * gridColumn/gridRow before initViews builds the copy's first tile from them. currentItem is
     * taken from the source, so initViews keeps it instead of re-reading the section. setState
     * applies the source's state without animation and does nothing when that state is normal.
     */
    private TileContainer(Context context, TileContainer clone) {
        super(context);
        section = clone.section;
        gridColumn = clone.currentTile.gradientIndex;
        gridRow = clone.currentTile.backgroundResource;
        currentItem = clone.currentTile.feedItem;
        initViews();
        setState(clone.state, false);
    }

    /**
     * pageOffset is still Integer.MIN_VALUE during construction, so the updateBusyView call inside
     * initViews leaves the spinner invisible.
     */
    public TileContainer(Context context, final Section sec) {
        super(context);
        this.section = sec;
        initViews();
    }

    static User getUser() {
        return FlipboardManager.instance.currentUser;
    }

    public Section getSection() {
        return section;
    }

    protected final TOCPage findTocPage() {
        return AndroidUtil.findAncestorOfType(this, TOCPage.class);
    }

    /**
     * The first TOCView ancestor found is cached; while none is found, each call searches again.
     */
    protected final TOCView findTocView() {
        if (tocView == null) {
            tocView = AndroidUtil.findAncestorOfType(this, TOCView.class);
        }
        return tocView;
    }

    public View getDeleteImage() {
        return deleteImage;
    }

    protected boolean isFlippable() {
        return true;
    }

    public TileView getCurrentTile() {
        return currentTile;
    }

    private DynamicGridLayout$State state = DynamicGridLayout$State.normal;

    /**
     * A value of -1 means no explicit value. setNextTile resets gridColumn to -1 after every tile
     * it creates, while gridRow keeps its value.
     */
    private int gridColumn = -1;
    private int gridRow = -1;

    private float scale = 1;

    @Override
    public float getScale() {
        return scale;
    }

    /**
     * Invalidates a parent area scaled around the tile's center, extended left by the badge width
     * and up by the badge height. Example: a 200x100 tile at (0,0), scale 1.1 and a 40x40 badge
     * give sizes 220x110 and center (100,50), so the rect is (-50,-45,210,105). The parent is
     * skipped while dragging unless it is the TOCView.
     */
    @Override
    public void setScale(float scale) {
        this.scale = scale;
        View parent = (View) getParent();
        if (parent != null && (state != DynamicGridLayout$State.dragging || parent instanceof TOCView)) {
            final int w = getWidth();
            final int h = getHeight();
            final int cx = getLeft() + w/2;
            final int cy = getTop() + h/2;
            final int invalidateWidth = (int) (w * this.scale + 0.5);
            final int invalidateHeight = (int) (h * this.scale + 0.5);
            final int extra = deleteImage.getWidth();
            parent.invalidate(
                    cx - invalidateWidth/2 - extra,
                    cy - invalidateHeight/2 - deleteImage.getHeight(),
                    cx + invalidateWidth/2,
                    cy + invalidateHeight/2);
        }
        invalidate();
    }

    /**
     * drawingScaled is set by drawScaled, which has already scaled the canvas, so the scale is not
     * applied a second time here.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (scale != 1 && !drawingScaled) {
            canvas.scale(scale, scale, getWidth()/2, getHeight()/2);
        }
        super.onDraw(canvas);
    }

    /**
     * Draws the container into a foreign canvas, scaled about half the badge size and shifted
     * right by half the scaled badge width and down by half its height. The finally block clears
     * the flag even if draw throws.
     */
    public final void drawScaled(Canvas canvas) {
        drawingScaled = true;
        try {
            canvas.scale(scale, scale, deleteImage.getWidth()/2, deleteImage.getHeight()/2);
            canvas.translate(deleteImage.getWidth()*scale/2, deleteImage.getHeight()/2);
            draw(canvas);
        } finally {
            drawingScaled = false;
        }
    }

    private static Log debugLog = TOCPage.tileLog;
    /**
     * Set by onTileReady when a ready next tile must wait for a flip, and cleared by tryStartFlip
     * when the flip is posted. compareAndSet on both sides allows one flip per pending tile.
     */
    private AtomicBoolean pendingFlip = new AtomicBoolean();

    @Override
    public String toString() {
        return Format.format("%s[%s: state=%s, scale=%s, pendingFlip=%s]", getClass().getName(), section.getTitle(), state, scale, pendingFlip.get());
    }

    /**
     * With andSetEmpty false, the copy's tap and badge click listeners are removed so the dragged
     * copy can neither open nor delete the section; its long-click listener stays.
     */
    @Override
    public final View cloneForDrag(boolean andSetEmpty) {
        TileContainer cloned = new TileContainer(getContext(), this);

        if (!andSetEmpty) {
            cloned.setOnClickListener(null);
            cloned.deleteImage.setOnClickListener(null);
        }

        return cloned;
    }

    @Override
    public boolean hasDeleteImage() {
        return true;
    }

    /**
     * A dragged tile may take the cell of any section tile.
     */
    @Override
    public boolean canReorder() {
        return true;
    }

    @Override
    public final void setState(DynamicGridLayout$State newState, boolean animated) {
        if (state != newState) {
            state = newState;

            int duration = animated ? 350 : 0;
            state = newState;
            switch (state) {
                case editing:
                    deleteImage.setVisibility(View.VISIBLE);
                    deleteImage.bringToFront();
                    new FLAnimation$Scale(this, 0.97f, duration);
                    break;
                case dragging:
                    deleteImage.setVisibility(View.VISIBLE);
                    deleteImage.bringToFront();
                    new FLAnimation$Scale(this, 1.1f, duration);
                    break;
                case normal:
                default:
                    new FLAnimation$Scale(this, 1, duration);
                    deleteImage.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The spinner shows only at page offset 0 while a next tile is pending or the section is in
     * progress. Integer.MIN_VALUE, set when hidden or detached, keeps it invisible. Visibility is
     * set only when it changes.
     */
    final void updateBusyView() {
        int vis = busyView.getVisibility();
        int newVis = pageOffset == 0 && (nextTile != null || section.inProgress.get()) ? View.VISIBLE : View.INVISIBLE;
        if (vis != newVis) {
            busyView.setVisibility(newVis);
        }
    }

    /**
     * The first tile is added before the badge and the spinner, so both are drawn above it; later
     * tiles are pushed under them by setNextTile's bringToFront calls.
     */
    private void initViews() {
        setClipChildren(false);
        setWillNotDraw(false);

        if (currentItem == null) {
            getCurrentTOCItem();
        }

        busyView = new FLBusyView(getContext());
        busyView.setVisibility(INVISIBLE);
        setNextTile();

        if (hasDeleteImage()) {
            setOnLongClickListener(longClickListener);
            deleteImage = new ImageView(getContext());
            // The outset pads the badge's right and bottom edges; onMeasure adds the same
            // dimension to the drawable size, so the image keeps its intrinsic size inside.
            int deleteImageOutset = getContext().getResources().getDimensionPixelSize(2131296383);
            deleteImage.setPadding(deleteImage.getPaddingLeft(), deleteImage.getPaddingTop(), deleteImageOutset, deleteImageOutset);
            deleteImage.setImageResource(2130838111);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(deleteImage.getDrawable().getIntrinsicWidth(), deleteImage.getDrawable().getIntrinsicHeight());
            deleteImage.setLayoutParams(params);
            deleteImage.setOnClickListener(new TileContainer$2(this));
            deleteImage.setVisibility(View.GONE);
            addView(deleteImage);
        }

        addView(busyView);

        setOnClickListener(this);
    }

    void getCurrentTOCItem() {
        currentItem = section.currentTocItem;
    }

    /**
     * Holds the last event dispatched to this view, so onClick can tell whether a tap fell on the
     * badge area.
     */
    MotionEvent lastTouchEvent;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastTouchEvent = ev;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * In edit mode, a tap within the badge's width and height from the top-left is forwarded to
     * the badge, and any other tap ends editing. Example: with a 40x40 badge, a tap at (30,10)
     * deletes and a tap at (50,10) stops editing. Outside edit mode a tap opens the section unless
     * a swipe is under way.
     */
    @Override
    public void onClick(View v) {
        final TOCView twoPageTocView = findTocView();
        if (twoPageTocView != null) {
            if (twoPageTocView.isEditing()) {
                int x = (int) lastTouchEvent.getX();
                int y = (int) lastTouchEvent.getY();
                if (deleteImage != null && x < deleteImage.getWidth() && y < deleteImage.getHeight()) {
                    deleteImage.performClick();
                    return;
                }

                twoPageTocView.stopEditing();
            } else if (!FlipboardManager.instance.isSwiping()) {
                openTocActivity();
            }
        }
    }

    /**
     * Reads the tocView field directly, so findTocView must have run first; both callers look it
     * up before calling. The launch arguments carry "toc" as source and the TOCView's current view
     * index as pageIndex.
     */
    final void openTocActivity() {
        Context context = getContext();
        Intent tocIntent;
        Bundle args = new Bundle();
        args.putString("source", "toc");
        args.putInt("pageIndex", tocView.getCurrentViewIndex());
        tocIntent = section.getLaunchIntent(context, args);
        context.startActivity(tocIntent);
        if (hoverListener != null) {
            OnSamsungViewListener listener = hoverListener;
        }
    }

    /**
     * Both tiles get the container's own specs. The badge is measured exactly at its drawable size
     * plus the outset, and the spinner as a fixed square. The container takes the spec sizes
     * whatever their mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentTile != null) {
            currentTile.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (nextTile != null) {
            nextTile.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (deleteImage != null) {
            Drawable dr = deleteImage.getDrawable();
            int delta = getContext().getResources().getDimensionPixelSize(2131296383);
            int width = dr.getIntrinsicWidth() + delta;
            int height = dr.getIntrinsicHeight() + delta;
            deleteImage.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (busyView != null) {
            int size = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(2131296536), MeasureSpec.EXACTLY);
            busyView.measure(size, size);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Tiles fill the container. The badge is pulled up and left by about 1.5% of the container
     * size: a 200x100 container gives offsets (int)2.99=2 and (int)1.49=1, so a 40x40 badge spans
     * (-2,-1) to (38,39). The spinner sits 10 px in from the bottom-right corner.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentTile != null) {
            currentTile.layout(0, 0, right-left, bottom-top);
        }
        if (nextTile != null) {
            nextTile.layout(0, 0, right-left, bottom-top);
        }
        if (deleteImage != null) {
            int width = deleteImage.getMeasuredWidth();
            int height = deleteImage.getMeasuredHeight();
            int offsetWidth = (int) (getMeasuredWidth() * 0.029999971f / 2);
            int offsetHeight = (int) (getMeasuredHeight() * 0.029999971f / 2);
            deleteImage.layout(
                    -offsetWidth,
                    -offsetHeight,
                    width - offsetWidth,
                    height - offsetHeight);
        }
        if (busyView != null) {
            int width = busyView.getMeasuredWidth();
            int height = busyView.getMeasuredHeight();
            final int halftile = 10;
            final int left2 = right - left - width - halftile;
            final int top2 = bottom - top - height - halftile;
            busyView.layout(left2, top2, left2 + width, top2 + height);
        }
    }

    /**
     * setNextTile passes true whenever a current tile already exists, that is, for every tile
     * after the first.
     */
    protected TileView createTile(boolean hasChanged) {
        return new TileView(this, gridColumn, gridRow, hasChanged);
    }

    /**
     * Integer.MIN_VALUE marks the container as not visible or detached; only offset 0 lets the
     * spinner show.
     */
    int pageOffset = Integer.MIN_VALUE;

    @Override
    public final void onPageOffsetChange(boolean visible, int pageOffset) {
        this.pageOffset = visible ? pageOffset : Integer.MIN_VALUE;
        updateBusyView();
    }

    private static Log hoverLog = TOCPage.sectionPreviewLog;
    /**
     * Forwards hover enter and exit to the listener set by setSPenHoverListener, and only once a
     * current tile exists.
     */
    @Override
    public void onHoverChanged(boolean flag) {
        Log log = hoverLog;
        new StringBuilder(" Tile Container send hover Changed event at Section - ").append(section.getTitle());

        if (getCurrentTile() != null) {
            if (flag) {
                /* Handles the hovering condition */
                if (hoverListener != null) {
                    Log enterLog = hoverLog;
                    new StringBuilder(" Tile Container send hover ENTER event at Section - ").append(section.getTitle());
                    hoverListener.onHoverEnter(this);
                }
            } else {
                /* Handles the hover exit condition */
                if (hoverListener != null) {
                    Log exitLog = hoverLog;
                    new StringBuilder(" Tile Container send hover exit event at Section ").append(section.getTitle());
                    hoverListener.onHoverExit(this);
                }
            }
        }
    }

    private OnSamsungViewListener hoverListener;
    public void setSPenHoverListener (OnSamsungViewListener mHoverListener) {  hoverListener = mHoverListener; }

    /**
     * Each handled message's work is posted to the main thread regardless of the calling thread;
     * any other message is ignored.
     */
    @Override
    public void onUpdate(Section section, Section$Message message, Object obj) {
        switch (message) {
            case IN_PROGRESS:
                FlipboardManager.instance.runOnMainThread(new TileContainer$3(this));
                break;
            case END_UPDATE:
                FlipboardManager.instance.runOnMainThread(new TileContainer$5(this));
                break;
            case NEW_TOC_ITEM:
                FlipboardManager.instance.runOnMainThread(new TileContainer$4(this));
                break;
        }
    }

    /**
     * Re-reads the section's TOC item. With no item, the current tile reloads. With a different
     * object, compared by reference, a new next tile is built. With the same object, nothing
     * happens.
     */
    final void refreshTocItem() {
        FeedItem ci = currentItem;
        getCurrentTOCItem();
        if (currentItem == null) {
            currentTile.loadItem();
        } else if (ci != currentItem) {
            setNextTile();
        }
    }

    /**
     * The section is observed only when a TOCPage ancestor exists. noTocPage is kept so that
     * detach removes the observer only when it was added.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        pageOffset = getPageOffset();
        noTocPage = findTocPage() == null;
        if (!noTocPage) {
            section.addObserver(this);
            refreshTocItem();
            updateBusyView();
        }
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!noTocPage) {
            section.removeObserver(this);
        }
        attached = false;
        pageOffset = Integer.MIN_VALUE;
    }

    /**
     * Tiles other than nextTile are ignored. Without a current tile holding an item, or when the
     * page has a latest section preview, the tile goes to a main-thread task with no flip.
     * Otherwise pendingFlip is set only if clear, and tryStartFlip tries to animate.
     */
    public final void onTileReady(TileView tile) {
        if (tile == nextTile) {
            boolean hasPreview = findTocPage() != null && findTocPage().getLatestSectionPreview() != null;
            if (!(currentTile != null && currentTile.feedItem != null) || hasPreview) {
                FlipboardManager.instance.runOnMainThread(new TileContainer$6(this, tile));
            } else {
                if (pendingFlip.compareAndSet(false, true)) {
                    tryStartFlip();
                }
            }
        }
    }

    /**
     * When a flip is pending and the TOC is not editing, a task is posted to the main thread to
     * run after a 350 delay.
     */
    final void finishPendingFlip() {
        boolean pendingFlip = this.pendingFlip.get();
        if (pendingFlip && !findTocView().isEditing()) {
            if (debugLog.enabled) {
                TOCPage p = findTocPage();
                Log log = debugLog;
                Object[] args = {pendingFlip, p.pageNumber, FlipTransitionViews.isInsideFlippingContainer(p)};
            }
            FlipboardManager.instance.postToMainAfter(350, new TileContainer$7(this));
        }
    }

    /**
     * Flips the next tile in when a flip is pending and the TOC is idle.
     */
    final void tryStartFlip() {
        TileView newTile;
        TileView oldTile;
        boolean doFlip = false;
        TOCPage tocPage = findTocPage();
        // A flip needs the tile inside a flipping container, a TOCView that is not editing, and no
        // running flips. If any check fails, the short-circuit skips compareAndSet and pendingFlip
        // stays set for a later attempt.
        if (tocPage != null && FlipTransitionViews.isInsideFlippingContainer(tocPage)) {
            final TOCView twoPageTocView = findTocView();
            doFlip = (twoPageTocView != null && !twoPageTocView.isEditing() && twoPageTocView.getRunningFlips() <= 0);

        }
        if (doFlip && pendingFlip.compareAndSet(true, false)) {
            oldTile = currentTile;
            newTile = nextTile;
            if (newTile != null) {
                FlipboardManager.instance.runOnMainThread(new TileContainer$8(this, newTile, oldTile));
            }
        }
    }

    /**
     * Must run on the UI thread. The new tile is added invisibly, the spinner and badge are raised
     * above it, and any earlier next tile is removed and replaced. When no current tile with an
     * item exists, the tile is reported ready at once, so the first content shows without waiting.
     */
    private void setNextTile() {
        FlipboardManager.checkUiThread("TileContainer:setNextTile");
        TileView tile = createTile(currentTile != null);
        gridColumn = -1;
        tile.setVisibility(View.INVISIBLE);
        addView(tile);
        if (busyView != null) {
            busyView.bringToFront();
        }
        if (deleteImage != null) {
            deleteImage.bringToFront();
        }
        if (nextTile != null) {
            removeView(nextTile);
        }
        nextTile = tile;
        updateBusyView();

        if (currentTile == null || (currentTile != null && currentTile.feedItem == null)) {
            // Set the first tile
            onTileReady(tile);
        }
    }
}
