/*
 * Shows a list of views as flippable pages, wrapping each view in a FlippingContainer that is kept
 * index for index beside a SinglePage in the renderer, whose page list holds a start bookend, the
 * single pages, then an end bookend. Adding, removing, swapping and flipping keep currentIndex,
 * container indices, page indices and page angles in step, with renderer edits wrapped in
 * beginUpdate/endUpdate. After flips, checkTextures screenshots containers into page bitmaps
 * around the current index within a 12 ms slice, reposts itself while work remains and flags pages
 * outside a direction-dependent budget for unloading. Observers receive flip lifecycle messages.
 * On tablets a pinch lays out up to nine neighbouring pages in a 3x3 grid, and scheduleHop briefly
 * lifts the current page.
 */
package flipboard.gui.flipping;

import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.amazon.motiongestures.Gesture;
import com.amazon.motiongestures.GestureListener;
import com.amazon.motiongestures.GestureManager;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardActivity$OnBackPressedListener;
import flipboard.app.FlipboardApplication;
import flipboard.gui.item.FlipmagDetailViewTablet;
import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Observable;
import flipboard.util.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Flips between a list of views. Each view is wrapped in a FlippingContainer and backed by an OpenGL page
 * whose texture is a screenshot of the view; this class keeps the textures around the current index up to date.
 */
public class FlipTransitionViews extends FlipTransitionBase implements ScaleGestureDetector.OnScaleGestureListener, FlipboardActivity$OnBackPressedListener {

    /**
     * Messages sent through observable to registered observers, alongside the flip direction or
     * null.
     */
    public static enum Message {
        FLIP_STARTED, FLIP_NEXT_TO_LOAD_MORE, FLIP_WILL_COMPLETE, FLIP_FINISHED, FLIPS_IDLE,
        /** The first page was flipped back onto the refresh page: the content should be refreshed. */
        FLIP_PREVIOUS_TO_REFRESH
    }

    /**
     * Strong deceleration shared by every 700 ms grid animation in settleZoomedOut and onScaleEnd.
     */
    private static final TimeInterpolator flipInterpolator = new DecelerateInterpolator(3.0f);

    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; textureCheckTask only checks
     * textures while it is true.
     */
    boolean attached;

    /**
     * Fixed at construction: when false, scaleDetector is null and dispatchTouchEvent never
     * touches it.
     */
    private final boolean useScaleGesture = FlipboardManager.instance.isTablet;
    final ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Tag for placeholder pages pushed by beginFlip; beginFlip compares tags with ==, which
     * matches because the same String instance is set and read.
     */
    private final String fakeTag = "fake";
    /**
     * Wall-clock start of the last hop; scheduleHop refuses a new hop until hopTime ms have passed
     * since it.
     */
    private long lastHopTime;
    /**
     * 1 means full-size pages and 0 means the complete grid; onScale keeps it within 0..1 and
     * settleZoomedOut resets it to 1.
     */
    private float zoomScale = 1.0f;
    /**
     * Last pinch step, amplified; positive while pinching in. onScaleEnd reads it to decide
     * between the grid and settling back.
     */
    private float scaleDelta;
    boolean zoomedOut;
    /**
     * Direction of the flip before the last one; onFlipFinished compares against it to tune
     * textureBudget.
     */
    private FlipTransitionBase$Direction lastDirection;
    private GestureListener gestureListenerOne = new GestureListener() {
    };
    private GestureListener gestureListenerTwo = new GestureListener() {
    };
    private final ScaleGestureDetector scaleDetector;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private Observable<Object, Message, FlipTransitionBase$Direction> observable = new Observable<Object, Message, FlipTransitionBase$Direction>();
    /**
     * Textures kept behind currentIndex; desiredTextures minus this are kept ahead. onFlipFinished
     * keeps it between 1 and desiredTextures - 1.
     */
    private int textureBudget = 1;
    /**
     * Count of texture-check requests since the last completed check. postTextureCheck posts the
     * task only on the 0 to 1 step, so requests in between merge into one run.
     */
    final AtomicInteger pendingChecks = new AtomicInteger();
    /**
     * Runs checkTextures on the main thread, or drops all outstanding requests when detached,
     * released or zoomed out, so the next postTextureCheck posts again.
     */
    final Runnable textureCheckTask = new Runnable() {
        @Override
        public void run() {
            if (attached && !released && !zoomedOut) {
                checkTextures();
            } else {
                pendingChecks.set(0);
            }
        }
    };
    /**
     * Scratch counters for one checkTextures pass; a single instance is reused and reset at the
     * start of each pass.
     */
    private final static class TextureStats {
        int updatedPages;
        int newPages;
        int unloaded;
        int skipped;
        int deferred;
        int deferredBack;
        boolean timedOut;
        long startTime;
        long deadline;
    }
    private final TextureStats textureStats = new TextureStats();
    private GestureManager gestureManager;
    public final ArrayList<FlippingContainer> flippingViews = new ArrayList<FlippingContainer>();

    /**
     * 6 or 4, fixed at construction; the sum of textures kept behind and ahead of the current
     * page.
     */
    private final int desiredTextures;

    /**
     * Clears renderer.renderPending once the current container is ready, or when there are no
     * views; posted from the pre-draw listener before every draw.
     */
    Runnable drawTask;

    public FlipTransitionViews(Context context) {
        super(context);

        // Called from the constructor, so an override must not rely on subclass fields, which are
        // not yet set.
        desiredTextures = getDesiredNumberOfTextures();

        if (useScaleGesture) {
            // This view is the listener, so onScaleBegin, onScale and onScaleEnd receive the pinch
            // callbacks.
            scaleDetector = new ScaleGestureDetector(context, this);
        } else {
            scaleDetector = null;
        }

        // Without this, Android ignores getChildDrawingOrder and draws children in plain index
        // order.
        setChildrenDrawingOrderEnabled(true);
        // The context must be an Activity, or this cast throws.
        gestureManager = FlipboardManager.gestureManagerFor((Activity) context);

        drawTask = new Runnable() {
            @Override
            public void run() {
                if (flippingViews.isEmpty() || flippingViews.get(currentIndex).ready) {
                    renderer.renderPending = false;
                }
            }
        };
    }

    public final void addObserver(Observer<Object, Message, FlipTransitionBase$Direction> observer) {
        observable.addObserver(observer);
    }

    public final void removeObserver(Observer<Object, Message, FlipTransitionBase$Direction> observer) {
        observable.removeObserver(observer);
    }

    /**
     * Returns how many page textures this device can afford.
     */
    protected int getDesiredNumberOfTextures() {
        // 6 textures on a device with at least 512 MiB (536870912 bytes) of total memory running
        // Jelly Bean or later; 4 otherwise.
        return ((FlipboardApplication) FlipboardManager.instance.context).getTotalMemory() >= (512L * 1024L * 1024L) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? 6 : 4;
    }

    public List<FlippingContainer> getFlippableViews() {
        return flippingViews;
    }

    public FlippingContainer getCurrentView() {
        return flippingViews.get(currentIndex);
    }

    @Override
    protected FlippingContainer getNextView() {
        // Null on the last view, including when the list is empty (currentIndex 0 >= -1).
        if (currentIndex >= flippingViews.size() - 1) {
            return null;
        } else {
            return flippingViews.get(currentIndex + 1);
        }
    }

    @Override
    protected FlippingContainer getPreviousView() {
        if (currentIndex == 0) {
            return null;
        } else {
            return flippingViews.get(currentIndex - 1);
        }
    }

    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected final boolean shouldRenderPage(SinglePage pageAction, int index) {
        // Out-of-range indices are never rendered. A page with no bitmap yet (isNew) always is.
        if (index < 0 || index >= getNumberOfPages()) {
            return false;
        } else if (pageAction.isNew) {
            return true;
        } else {
            FlippingContainer container = flippingViews.get(index);
            // With paging disabled, only locked containers get a new render.
            if (!isPagingEnabled() && !container.locked) {
                return false;
            } else {
                if (index < 0 || index >= flippingViews.size()) {
                    return false;
                } else {
                    // An existing page is re-rendered only when its container asked for a refresh
                    // or is locked.
                    return container.needsRefresh || container.locked;
                }
            }
        }
    }

    @Override
    public final FlippingBitmap getPageBitmap(int index) {
        if (index >= 0 && index < flippingViews.size()) {
            // Takes a fresh screenshot of the container each call; out-of-range indices give null
            // rather than throwing.
            return ViewScreenshotCreator.instance.createBitmap(flippingViews.get(index));
        } else {
            return null;
        }
    }

    @Override
    public int getNumberOfPages() {
        return flippingViews.size();
    }

    /**
     * Animate to the given view.
     *
     * @param index
     */
    @Override
    public final void flipToView(final int index, final boolean animate) {
        // Both containers are captured before the superclass moves currentIndex, so outgoing is
        // the page that was shown.
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final FlippingContainer outgoing = getCurrentView();
                final FlippingContainer incoming = flippingViews.get(index);
                FlipTransitionViews.super.flipToView(index, animate);
                // An animated flip changes visibility through the flip lifecycle; a jump swaps the
                // two containers on the GL thread and asks for a render.
                if (!animate) {
                    renderer.runOnGlThread(new Runnable() {
                        @Override
                        public void run() {
                            outgoing.setVisible(false);
                            incoming.setVisible(true);
                            renderer.renderPending = true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Add a view to this FlippingContainer's set. If index < 0 or index > size(), it is added at the end.
     *
     * Returns the FlippingContainer added. Must only be called from the UI thread.
     *
     * @param index - Index in child Views.
     * @param view  - view to add.
     */
    public final synchronized FlippingContainer addFlippableView(int index, View view) {
        // Only logs when called off the UI thread; the method still proceeds.
        assertOnUiThread("addFlippableView");

        // Inserting at or before the shown page shifts it up one place. With current 3 and index
        // 2, current becomes 4. This runs before clamping, so a negative (append) index never
        // bumps it.
        if (index >= 0 && index <= currentIndex && !flippingViews.isEmpty()) {
            currentIndex++;
        }

        if (index < 0 || index > flippingViews.size()) {
            index = flippingViews.size();
        }

        // Appending needs no renumbering of later containers.
        boolean atEnd = (index == flippingViews.size());

        FlippingContainer container = new FlippingContainer(view, index);
        // Only the very first container starts visible; later ones are shown by flips or
        // applyFlipStateWithIndex.
        container.setVisible(flippingViews.isEmpty());

        // track and update the indices of the views and pages
        flippingViews.add(index, container);
        addView(container, index, matchParams);

        if (!atEnd) {
            // Each later container's index moves up one to match its new list position.
            for (int i = index + 1; i < flippingViews.size(); i++) {
                FlippingContainer v = flippingViews.get(i);
                v.index = i;
            }
        }

        boolean hostActive = AndroidUtil.isHostActivityActive(this);

        // Flip state takes the offset from the shown page (i - currentIndex): negative before it,
        // 0 for it, positive after it.
        if (index <= currentIndex) {
            // update index and visibility for views <= index
            for (int i = 0; i <= index; i++) {
                AndroidUtil.applyFlipStateWithIndex(flippingViews.get(i), hostActive, i - currentIndex);
            }
        } else {
            // only update views > index
            for (int i = index; i < flippingViews.size(); i++) {
                AndroidUtil.applyFlipStateWithIndex(flippingViews.get(i), hostActive, i - currentIndex);
            }
        }

        // lazy-load bookend pages
        if (renderer.singlePages.size() == 0) {
            final TextPageRefresh startPage = new TextPageRefresh(this, renderer);
            startPage.setAngle(refreshRotation);
            // The second call leaves the refresh page resting at angle 0, like the pages before
            // the current one.
            startPage.setAngle(0);

            renderer.beginUpdate("setStartBookEndPage");
            try {
                if (renderer.startPage != null) {
                    renderer.pages.remove(renderer.startPage);
                }
                renderer.startPage = startPage;
                // The start bookend sits at pages[0] with index -1, so single page i lives at
                // pages[i + 1].
                startPage.index = -1;
                renderer.pages.add(0, startPage);
                startPage.bookend = true;
            } finally {
                renderer.endUpdate();
            }

            // The end bookend is appended after every single page and rests at PI like the pages
            // ahead of the current one.
            final TextPageLoadMore endPage = new TextPageLoadMore(this, renderer);
            boolean isMobile = NetworkManager.instance.isOnDemandMobile();
            endPage.setOnMobileNetwork(isMobile);
            endPage.setAngle((float) Math.PI);

            renderer.beginUpdate("setEndBookEndPage");
            try {
                if (renderer.endPage != null) {
                    renderer.pages.remove(renderer.endPage);
                }
                renderer.endPage = endPage;
                renderer.pages.add(endPage);
                endPage.bookend = true;
            } finally {
                renderer.endUpdate();
            }
        }

        // Each container gets a SinglePage at the same index in renderer.singlePages.
        SinglePage page = new SinglePage(this, renderer);

        // pages before the current one rest at angle 0, the others at PI
        if (index < currentIndex) {
            page.setAngle(0);
        } else {
            page.setAngle((float) Math.PI);
        }

        // Before the first layout the width is 0, so dimensions are left for onLayout to set.
        if (getWidth() > 0) {
            // set the new view's dimensions correctly
            page.setDimensions(pageRadius, getWidth(), getHeight(), getWidth(), getHeight(), 0, 0);
        }

        renderer.beginUpdate("addPage");
        try {
            if (renderer.startPage == null || renderer.endPage == null) {
                throw new RuntimeException("Set start and end bookend pages before adding regular pages");
            }
            // Runs before the insert: every page from pages[index + 1] to the end bookend moves up
            // one index to make room.
            for (int i = index + 1; i < renderer.pages.size(); i++) {
                renderer.pages.get(i).index++;
            }
            page.index = index;
            renderer.singlePages.add(index, page);
            // The + 1 skips the start bookend in the combined page list.
            renderer.pages.add(index + 1, page);
        } finally {
            renderer.endUpdate();
        }
        return container;
    }

    /**
     * Puts the view in place of the first one (swapFlippableView), and has the first page's
     * screenshot taken again.
     */
    public final void replaceFirstView(View view) {
        // Only container 0 is swapped, so the view passed always replaces the first page, not the
        // current one.
        swapFlippableView(view);
        if (!flippingViews.isEmpty()) {
            // Dropping the bitmap makes page 0 new again, so the next texture check screenshots
            // the new view at once (delay 0).
            renderer.getPage(0).setBitmap(null);
            flippingViews.get(0).refresh();
            postTextureCheck(0);
        }
    }

    /**
     * The flippable view at the index (as added, not its container), or null outside the list.
     */
    public final View getFlippableView(int index) {
        // Returns the wrapped view, not the FlippingContainer that holds it.
        return index >= 0 && index < flippingViews.size() ? flippingViews.get(index).view : null;
    }

    /**
     * Removes the current page; the one after it (or else before it) is shown.
     */
    public final void dismissCurrentItem() {
        if (!flippingViews.isEmpty()) {
            removeFlippableViewAt(currentIndex);
            // removeFlippableViewAt only updates flip state from the removed index onward; this
            // reapplies it to every container.
            updateViewVisibility();
        }
    }

    /**
     * Gets the difference of the indexes of two views.
     *
     * @return 0 if view is in the current view. +1 for the next view. -1 for the previous. The superclass's result if view is not on the container.
     */
    public final int getRelativeIndex(View view) {
        // Looks up the containers list, so it only matches when the argument is a
        // FlippingContainer itself; a wrapped view falls through to the superclass.
        int i = flippingViews.indexOf(view);
        return (i >= 0) ? (i - getCurrentViewIndex()) : super.getRelativeIndex(view);
    }

    /**
     * Remove a view from this FlippingContainer.  Must only be called from the UI thread.
     * Note: this decrements the index of all of the pages with index > "index"
     */
    public final synchronized void removeFlippableView(View view) {
        // Searches from the end and compares by identity, so if a view were added twice the last
        // copy would be removed.
        int i = flippingViews.size() - 1;
        boolean success = false;
        while (i >= 0 && !success) {
            FlippingContainer container = flippingViews.get(i);
            if (container.view == view) {
                success = true;
            } else {
                i--;
            }
        }

        if (i >= 0) {
            removeFlippableViewAt(i);
        } else {
            // An unknown view only logs; nothing is removed.
            log.warn("Can't find view %s in Flipping container while trying to remove it", view);
        }
    }

    public final synchronized void removeFlippableViewAt(int index) {
        FlippingContainer nextContainer = null;
        assertOnUiThread("removeFlippableView");

        FlippingContainer container = flippingViews.get(index);
        // The container shown next is made visible before the removed one goes away.
        if (index == currentIndex) {
            // pick the container that becomes visible in place of the removed one
            if (flippingViews.size() > currentIndex + 2) {
                nextContainer = flippingViews.get(currentIndex + 1);
            } else if (currentIndex > 0) {
                currentIndex--;
                nextContainer = flippingViews.get(currentIndex);
                renderer.getPage(currentIndex).setAngle((float) Math.PI);
            }

            if (nextContainer != null) {
                nextContainer.setVisible(true);
            } else {
                // With nothing left to show, currentIndex stays as it was.
                log.warn("We're removing the only flippable view, that could be bad");
            }
        } else if (index < currentIndex) {
            // Removing a page before the shown one shifts the shown page down one place.
            currentIndex--;
        }

        flippingViews.remove(container);
        removeView(container);
        // Detaching the wrapped view lets it be re-added to another parent.
        container.removeAllViews();

        OpenGLTransitionRenderer pageRenderer = renderer;
        pageRenderer.beginUpdate("removePage");
        try {
            SinglePage removePage = pageRenderer.singlePages.remove(index);
            // The page's GL resources are handed back to the renderer while the update lock is
            // held.
            pageRenderer.releasePage(null, removePage, true);

            // pages[index + 1] is the same page, because of the start bookend at pages[0]; every
            // later page, including the end bookend, moves down one index.
            pageRenderer.pages.remove(index + 1);
            for (int i = index + 1; i < pageRenderer.pages.size(); i++) {
                Page p = pageRenderer.pages.get(i);
                p.index--;
            }
        } finally {
            pageRenderer.endUpdate();
        }

        // Container indices are renumbered to match their new positions.
        for (int i = index; i < flippingViews.size(); i++) {
            FlippingContainer c = flippingViews.get(i);
            c.index = i;
        }

        boolean hostActive = AndroidUtil.isHostActivityActive(this);
        for (int i = index; i < flippingViews.size(); i++) {
            AndroidUtil.applyFlipStateWithIndex(flippingViews.get(i), hostActive, i - currentIndex);
        }
    }

    public final void swapFlippableView(View view) {
        assertOnUiThread("swapFlippableView");

        // Only index 0 can be swapped; with an empty list the method just logs.
        int index = 0;
        if (flippingViews.size() > index) {
            FlippingContainer newContainer = new FlippingContainer(view, index);

            FlippingContainer container = flippingViews.get(0);
            // The new container takes over the old one's visibility, so swapping a shown page
            // keeps it shown.
            newContainer.setVisible(container.visible);

            flippingViews.remove(index);
            flippingViews.add(index, newContainer);

            removeView(container);
            container.removeAllViews();

            // Added without an index, so it is appended as the last child; renderer pages are left
            // untouched.
            addView(newContainer);
        } else {
            log.warn("Invalid index (%s) to swap for child (%s)", index, view.getClass());
        }
    }

    /**
     * Prepare the FlippingContainer for the flip completing animation.
     */
    public final void flipWillComplete(final FlipTransitionBase$Direction direction) {
        // check bounds
        if (direction == FlipTransitionBase$Direction.NEXT && currentIndex >= flippingViews.size() - 1 ||
                direction == FlipTransitionBase$Direction.PREVIOUS && currentIndex == 0) {
            // Out-of-range flips are ignored without notifying observers.
            log.error("flipWillComplete was called when we were already at the beginning or end. Ignoring");
        } else {
            // grab the containers and check for page flips in the "from" container
            final FlippingContainer fromContainer = flippingViews.get(currentIndex);

            // For a tablet magazine view, the flip may turn a page inside the magazine instead of
            // moving to the next container.
            int pageIndex = 0;
            int pageCount = 0;
            boolean isTabletPageFlip = false;

            renderer.beginUpdate("flipWillComplete");
            try {
                if (fromContainer.view instanceof FlipmagDetailViewTablet) {
                    FlipmagDetailViewTablet pageView = (FlipmagDetailViewTablet) fromContainer.view;
                    pageIndex = pageView.getCurrentViewIndex();
                    pageCount = pageView.getNumberOfPages();
                    isTabletPageFlip = true;

                    // NEXT on the last magazine page, or PREVIOUS on the first, falls back to a
                    // normal container flip.
                    if (direction == FlipTransitionBase$Direction.NEXT && pageIndex < pageCount - 1) {
                        pageIndex++;
                        isTabletPageFlip = true;
                    } else if (direction == FlipTransitionBase$Direction.PREVIOUS && pageIndex > 0) {
                        pageIndex--;
                        isTabletPageFlip = true;
                    } else {
                        isTabletPageFlip = false;
                    }
                }

                // a tablet page flip keeps the current index
                if (!isTabletPageFlip) {
                    // Only a container flip moves currentIndex; a page turn inside the magazine
                    // keeps it.
                    currentIndex += (direction == FlipTransitionBase$Direction.NEXT ? 1 : -1);
                }
            } finally {
                renderer.endUpdate();
            }

            // After a magazine page turn this is the same container as fromContainer.
            final FlippingContainer toContainer = flippingViews.get(currentIndex);
            FlipmagDetailViewTablet toPageView = null;
            if (isTabletPageFlip) {
                toPageView = ((FlipmagDetailViewTablet) fromContainer.view);
                // The magazine is told its next page now; its current page changes later on the GL
                // thread.
                toPageView.setNextViewIndex(pageIndex);
            }

            final boolean isTabletPageFlipFinal = isTabletPageFlip;
            final FlipmagDetailViewTablet toPageViewFinal = toPageView;
            final int pageIndexFinal = pageIndex;

            // Visibility and the magazine's current page change on the GL thread, so they happen
            // in step with the rendered flip.
            renderer.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    if (isTabletPageFlipFinal) {
                        toPageViewFinal.setCurrentViewIndex(pageIndexFinal);
                    } else {
                        fromContainer.setVisible(false);
                        toContainer.setVisible(true);
                        toContainer.requestFocus();
                    }

                    renderer.renderPending = true;
                }
            });
            glView.requestRender();
            // Set after queuing the render; observers are notified last, with currentIndex already
            // moved.
            flipInProgress = true;

            observable.notifyObservers(Message.FLIP_WILL_COMPLETE, direction);
        }
    }

    @Override
    protected void onFlipsIdle() {
        super.onFlipsIdle();
        observable.notifyObservers(Message.FLIPS_IDLE, null);
    }

    @Override
    protected final void onNextToLoadMore() {
        super.onNextToLoadMore();
        observable.notifyObservers(Message.FLIP_NEXT_TO_LOAD_MORE, null);
    }

    @Override
    protected final void onPreviousToRefresh() {
        super.onPreviousToRefresh();
        observable.notifyObservers(Message.FLIP_PREVIOUS_TO_REFRESH, FlipTransitionBase$Direction.PREVIOUS);
    }

    /** A first page (FlippingContainer.isFirstPage) has no refresh page before it. */
    @Override
    protected boolean canFlipToRefresh() {
        // A first page (isFirstPage) never allows flipping back to the refresh bookend.
        return super.canFlipToRefresh() && (flippingViews.isEmpty() || !flippingViews.get(0).isFirstPage);
    }

    @Override
    public void onFlipFinished(final FlipTransitionBase$Direction direction) {
        // Counts every finished flip; maxVisitedIndex holds one more than the furthest index
        // reached.
        flipCount++;
        maxVisitedIndex = Math.max(maxVisitedIndex, currentIndex + 1);

        // Computed on the calling thread; only the flip state updates are posted to the main
        // thread.
        boolean hostActive = AndroidUtil.isHostActivityActive(this);
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (int i = flippingViews.size() - 1; i >= 0; i--) {
                    AndroidUtil.applyFlipStateWithIndex(flippingViews.get(i), hostActive, i - currentIndex);
                }
            }
        });

        // A change of direction moves the budget one step. From 1 with desiredTextures 6, a NEXT
        // flip gives min(5, 2) = 2: 2 textures behind and 4 ahead.
        if (lastDirection != direction) {
            switch (direction) {
                case NEXT:
                    textureBudget = Math.min(desiredTextures - 1, textureBudget + 1);
                    break;

                case PREVIOUS:
                    textureBudget = Math.max(1, textureBudget - 1);
                    break;
            }

            this.lastDirection = direction;
        } else {
            // same direction as the last flip: shift the texture budget further towards it
            if (direction == FlipTransitionBase$Direction.NEXT) {
                textureBudget = Math.max(2, textureBudget - 3);
            } else {
                textureBudget = Math.min(desiredTextures - 2, textureBudget + 3);
            }
        }

        observable.notifyObservers(Message.FLIP_FINISHED, direction);
    }

    /**
     * Returns the first child of the container at the given index, or null if the index is out of range.
     *
     * @param index
     * @return
     */
    public final View getChildAtIndex(int index) {
        // The first child of the container, which for containers built here is the wrapped view.
        return index >= 0 && index < flippingViews.size() ? flippingViews.get(index).getChildAt(0) : null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before anything else, so a texture check already queued finds it false and drops
        // its requests.
        attached = false;

        super.onDetachedFromWindow();

        renderer.beginUpdate("clearTextures");
        try {
            // Every single page is flagged pendingUpdate, the same flag checkTextures uses to mark
            // textures for unloading.
            for (int i = 0; i < flippingViews.size(); i++) {
                Page p = renderer.getPage(i);
                p.pendingUpdate = true;
            }

            renderer.glSurface.requestRender();
        } finally {
            renderer.endUpdate();
        }

        // Gesture handling is only touched when a gesture manager was found for the activity.
        if (gestureManager != null) {
            GestureManager.c();
            GestureManager.c();
        }

        // The listener is removed here and recreated on the next attach, so at most one is
        // registered.
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        attached = true;
        super.onAttachedToWindow();

        // Flipping setup runs on every attach, after attached is set.
        initFlipping();

        if (gestureManager != null) {
            Gesture.a();
            GestureManager.b();
            GestureManager.b();
        }

        // Each frame about to be drawn posts drawTask to the main thread, outside the draw pass
        // itself.
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                FlipboardManager.instance.postToMain(drawTask);
                return true;
            }
        };
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    public final void scheduleTextureCheck() {
        if (!released) {
            // Waits until 350 ms after the last flip, but never less than 100 ms. 100 ms after a
            // flip gives 250; 300 ms after gives 100.
            long elapsed = System.currentTimeMillis() - lastFlipMillis;
            postTextureCheck((int) Math.max(350 - elapsed, 100));
        }
    }

    public final void postTextureCheck(int delay) {
        // Only the first request after a reset posts the task; later ones just raise the count,
        // and checkTextures reposts when the count has moved on.
        if (pendingChecks.getAndIncrement() == 0) {
            FlipboardManager.instance.postToMainAfter(delay, textureCheckTask);
        }
    }

    private void checkPageTexture(int i, TextureStats stats) {
        if (i >= 0 && i < flippingViews.size()) {
            SinglePage page = renderer.getPage(i);
            FlippingContainer container = flippingViews.get(i);

            // pages further from the current index wait longer after a refresh or texture request
            int distance = i > currentIndex ? i - currentIndex : currentIndex - i;
            // Further pages wait longer before a new screenshot. At distance 2 a refresh request
            // less than 160 ms old, or a texture request less than 310 ms old, counts as recent.
            int textureTimeout = 100 + (30 * distance);

            // Despite the name, true while the texture request is still recent, i.e. less than 250
            // + 30 * distance ms before this pass started.
            boolean needsTextureTimedOut = container.needsTexture && stats.startTime - container.textureTime < 250 + (30 * distance);
            boolean refreshTimedOut = container.needsRefresh && stats.startTime - container.refreshTime < textureTimeout;

            // Any page checked here is taken out of the unload marking set by checkTextures.
            page.pendingUpdate = false;
            if (page.isNew) {
                // don't create bitmaps for other pages if there are recent refresh requests
                if (distance > 0 && (refreshTimedOut || !container.needsRefresh && needsTextureTimedOut)) {
                    // A new page away from the current index waits while its container has a
                    // recent refresh request, or a recent texture request with no refresh pending.
                    stats.skipped++;
                    return;
                } else if (stats.timedOut) {
                    // bail out if we've eaten this critical rendering thread for too long
                    stats.skipped++;
                    // Once the 12 ms slice is spent, remaining pages are skipped and counted so
                    // checkTextures reposts itself.
                    return;
                } else {
                    stats.newPages++;
                }
            } else if (!container.needsTexture) {
                // the container has no pending work; move on
                return;
            } else if (needsTextureTimedOut) {
                // An existing texture whose request is still recent is deferred; deferredBack also
                // counts a recent refresh request.
                stats.deferred++;
                if (refreshTimedOut) {
                    stats.deferredBack++;
                }
                return;
            } else if (stats.timedOut) {
                stats.skipped++;
                return;
            } else {
                stats.updatedPages++;
            }

            // Screenshots must be taken on the UI thread.
            FlipboardManager.checkUiThread("FlipTransitionViews:checkPageTexture");

            // only take a screenshot when nothing is loading
            if (pendingLoads.get() == 0 && FlipUtil.countActive() == 0) {
                // A screenshot is only taken when no loads or flip animations are active;
                // otherwise the page counts as skipped and is retried later.
                FlippingBitmap bitmap = ViewScreenshotCreator.instance.createBitmap(container);

                if (bitmap != null) {
                    page.setBitmap(bitmap);
                    // Both flags clear only on success, so a failed screenshot is tried again.
                    container.needsRefresh = false;
                    container.needsTexture = false;
                } else {
                    stats.skipped++;
                }
            } else {
                stats.skipped++;
            }

            // The deadline is checked after each page, so the slice can run over by one
            // screenshot.
            if (!stats.timedOut) {
                stats.timedOut = System.currentTimeMillis() > stats.deadline;
            }
        }
    }

    /**
     * Updates the page textures around the current index and marks pages outside the texture budget for unloading.
     */
    @Override
    protected void checkTextures() {
        // Without a screenshot creator, or after release, nothing is checked.
        if (ViewScreenshotCreator.instance == null || released) {
            return;
        }

        final long startTime = System.currentTimeMillis();
        TextureStats stats = textureStats;
        stats.startTime = startTime;
        // Each pass gets 12 ms for screenshots.
        stats.deadline = startTime + 12;
        stats.unloaded = 0;
        stats.skipped = 0;
        stats.deferred = 0;
        stats.deferredBack = 0;
        stats.updatedPages = 0;
        stats.newPages = 0;

        // Snapshot of the request count, compared later to detect requests that arrived during
        // this pass.
        int pendingCount = pendingChecks.get();
        stats.timedOut = false;
        int size = flippingViews.size();
        // While busy nothing is done and nothing is reposted; pendingChecks stays nonzero until
        // something resets it.
        if (!isBusy()) {
            int texturesEachSide = textureBudget;

            // mark pages too far behind the current index for unloading
            for (int i = currentIndex - texturesEachSide - 1; i >= 0 ; i--) {
                // Pages more than textureBudget behind the current one that have a texture get
                // flagged. With current 5 and budget 2, pages 2, 1 and 0 are flagged.
                SinglePage page = renderer.getPage(i);
                if (!page.isNew && !page.pendingUpdate) {
                    page.pendingUpdate = true;
                    stats.unloaded++;
                }
            }

            // mark pages too far ahead of the current index for unloading
            int trailingTextures = desiredTextures - texturesEachSide;
            // Pages more than desiredTextures - textureBudget ahead are flagged the same way. With
            // 6 desired, budget 2 and current 5, pages 10 and later are flagged.
            for (int i = currentIndex + trailingTextures + 1; i < size; i++) {
                SinglePage page = renderer.getPage(i);
                if (!page.isNew && !page.pendingUpdate) {
                    page.pendingUpdate = true;
                    stats.unloaded++;
                }
            }

            // With loads in flight the unload marking still happens, but no screenshots are taken
            // and no repost is made.
            if (pendingLoads.get() <= 0) {
                boolean pendingTextures = ViewScreenshotCreator.instance.queue.peek() != null;
                // If the renderer's update lock is busy, or the screenshot queue is empty, the
                // check is retried in 50 ms.
                if (pendingTextures && renderer.tryBeginUpdate("checkTextures")) {
                    try {
                        // check the current page first
                        checkPageTexture(currentIndex, stats);

                        // The current page goes first, then pages alternately ahead and behind,
                        // nearest first, each side stopping at its own limit, so the most urgent
                        // pages are done before the 12 ms slice runs out.
                        int max = Math.max(texturesEachSide, trailingTextures);
                        for (int i = 1; i <= max; i++) {
                            // check the content around the current index
                            if (i <= trailingTextures) {
                                checkPageTexture(currentIndex + i, stats);
                            }
                            if (i <= texturesEachSide) {
                                checkPageTexture(currentIndex - i, stats);
                            }
                        }

                        // Pages skipped or deferred this pass mean the work is unfinished.
                        boolean belated = stats.skipped + stats.deferred + stats.deferredBack > 0;
                        // compareAndSet clears the count only if no new request arrived during the
                        // pass; otherwise, or when work is unfinished, another pass runs in 50 ms.
                        if (pendingLoads.get() == 0 && (belated || !pendingChecks.compareAndSet(pendingCount, 0))) {
                            // textures are still outstanding or another check was requested meanwhile
                            FlipboardManager.instance.postToMainAfter(50, textureCheckTask);
                        }
                    } finally {
                        renderer.endUpdate();
                    }
                } else {
                    FlipboardManager.instance.postToMainAfter(50, textureCheckTask);
                }
            }
        }
    }

    @Override
    protected final void onPageInvalidated(int index) {
        // Clears the container's flags so the invalidated page is not also screenshotted by the
        // texture check.
        FlippingContainer container = flippingViews.get(index);
        container.needsRefresh = false;
        container.needsTexture = false;
        super.onPageInvalidated(index);
    }

    /**
     * Set the current page index.
     */
    public synchronized void setCurrentViewIndex(int index) {
        assertOnUiThread("setCurrentViewIndex");

        // Out-of-range indices are clamped into 0..size-1 and logged, not rejected.
        int newIndex = JavaUtil.clamp(index, 0, flippingViews.size() - 1);
        if (newIndex != index) {
            log.warn("Invalid index set in SetCurrentViewIndex (%s). Valid range = 0 - %s. Clamped to %s", index, flippingViews.size() - 1, newIndex);
        }

        if (newIndex != currentIndex) {
            // The new page is shown before the old one is hidden, so neither is blank in between.
            flippingViews.get(newIndex).setVisible(true);
            if (currentIndex >= 0 && currentIndex < flippingViews.size()) {
                flippingViews.get(currentIndex).setVisible(false);
            }

            currentIndex = newIndex;
            // Pages before the new index rest flipped over at 0; the new page and all later ones
            // rest at PI.
            for (int i = 0; i < newIndex; i++) {
                Page page = renderer.getPage(i);
                page.setAngle(0);
            }

            for (int i = newIndex; i < flippingViews.size(); i++) {
                Page page = renderer.getPage(i);
                page.setAngle((float) Math.PI);
            }

            updateViewVisibility();
        }
    }

    public final void updateViewVisibility() {
        boolean hostActive = AndroidUtil.isHostActivityActive(this);
        // Reapplies flip state to every container from its offset to the current index.
        for (int i = flippingViews.size() - 1; i >= 0; i--) {
            AndroidUtil.applyFlipStateWithIndex(flippingViews.get(i), hostActive, i - currentIndex);
        }
    }

    private static void assertOnUiThread(String what) {
        // Only logs when off the main thread; the caller continues.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            log.error("View actions must be performed on the UI thread (%s)", what);
        }
    }

    /**
     * Measures the GL view and every container to the full size of this view.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // The GL view is measured again only when its size differs from the spec.
        if (glView.getMeasuredWidth() != MeasureSpec.getSize(widthMeasureSpec) || glView.getMeasuredHeight() != MeasureSpec.getSize(heightMeasureSpec)) {
            glView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Every container is measured to the full spec, regardless of which one is shown.
        for (View child : flippingViews) {
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        renderer.beginUpdate("onLayout");
        try {
            if (flippingViews.size() > 0) {
                int width = right - left;
                int height = bottom - top;

                // update children to the correct size
                for (int i = flippingViews.size() - 1; i >= 0; i--) {
                    FlippingContainer c = flippingViews.get(i);
                    // Every container fills this view at its origin.
                    c.layout(0, 0, width, height);

                    // update the page dimensions
                    Page p = renderer.getPage(i);
                    // Page dimensions come from pageWidth and pageHeight, not from the width and
                    // height computed here.
                    p.setDimensions(pageRadius, pageWidth, pageHeight, pageWidth, pageHeight, 0, 0);
                }

                // Bookends are only resized when there is at least one single page.
                renderer.startPage.setDimensions(pageRadius, pageWidth, pageHeight, pageWidth, pageHeight, 0, 0);
                renderer.endPage.setDimensions(pageRadius, pageWidth, pageHeight, pageWidth, pageHeight, 0, 0);
            }
        } finally {
            renderer.endUpdate();
        }
    }

    /**
     * This is a little tricky. The crux of the situation is the children of this view are added in index order,
     * ie, 0, 1, 2, 3, 4, 5. but the currently focused View is at some position X, representing the logical
     * view index. So we set this DrawingOrder parameter to dance around the issue and draw the right one on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Draws children as a rotation starting at currentIndex. With 6 children and currentIndex
        // 2 the order is 2, 3, 4, 5, 0, 1, so child 1 is drawn last.
        return (currentIndex + i) % childCount;
    }

    @Override
    protected final SinglePage beginFlip(FlipTransitionBase$Direction direction, float velocityX, float velocityY, boolean toPreviousGroup) {
        // No flip starts while loads are pending and flipping is not allowed, or when there are no
        // views; null tells the caller nothing began.
        if (!this.canFlip() && pendingLoads.get() > 0) {
            return null;
        } else if (flippingViews.isEmpty()) {
            return null;
        }

        // check to see if this is an intra flipmag page flip
        int pageIndex = 0;
        int pageCount = 0;
        boolean isTabletPageFlip = false;

        // if we are on the tablet and flipping within a magazine, use the deep flip
        FlippingContainer fromContainer = flippingViews.get(currentIndex);
        boolean pushedFakePage = false;
        // A magazine with pages left in the flip direction turns one of its own pages instead of
        // leaving the container.
        if (fromContainer.view instanceof FlipmagDetailViewTablet) {
            FlipmagDetailViewTablet pageView = (FlipmagDetailViewTablet) fromContainer.view;
            pageIndex = pageView.getCurrentViewIndex();
            pageCount = pageView.getNumberOfPages();

            if (direction == FlipTransitionBase$Direction.NEXT && pageIndex < pageCount - 1) {
                pageIndex++;
                isTabletPageFlip = true;
            } else if (direction == FlipTransitionBase$Direction.PREVIOUS && pageIndex > 0) {
                pageIndex--;
                isTabletPageFlip = true;
            }

            if (isTabletPageFlip) {
                // render the magazine's target page into the neighbouring page
                int index;
                switch (direction) {
                    case NEXT:
                        // no container after this one: insert a fake page to flip onto
                        index = currentIndex + 1;
                        // On the last container a placeholder view is appended so there is a page
                        // to draw the magazine's next page onto; an observer removes it once flips
                        // go idle.
                        if (index == flippingViews.size()) {
                            View fake = new View(getContext());
                            fake.setTag(fakeTag);
                            addFlippableView(-1, fake);
                            pushedFakePage = true;
                        }
                        // The page before the current one rests at 0; with currentIndex 0 this
                        // asks for page -1.
                        renderer.getPage(currentIndex - 1).setAngle(0);
                        break;

                    case PREVIOUS:
                        index = currentIndex - 1;
                        // On the first container the placeholder is inserted at 0, which bumps
                        // currentIndex, and the magazine page is drawn onto the placeholder.
                        if (index < 0) {
                            index = 0;
                            View fake = new View(getContext());
                            fake.setTag(fakeTag);
                            addFlippableView(0, fake);
                            pushedFakePage = true;
                        }
                        renderer.getPage(currentIndex).setAngle((float) Math.PI);
                        break;

                    default:
                        index = currentIndex - 1;
                        break;
                }

                if (index < flippingViews.size()) {
                    SinglePage page = renderer.getPage(index);
                    // A blank bitmap is filled by the magazine drawing its target page, so the
                    // neighbouring page shows that page during the flip.
                    FlippingBitmap bitmap = ViewScreenshotCreator.instance.createBitmap();

                    pageView.drawPage(new Canvas(bitmap.bitmap), pageIndex);
                    page.setBitmap(bitmap);
                    // Flags are cleared so the texture check does not overwrite the drawn magazine
                    // page with a screenshot of the neighbour.
                    flippingViews.get(index).needsRefresh = false;
                    flippingViews.get(index).needsTexture = false;
                }
            }
        }

        // if this is a regular page flip, just pop in the next page like normal
        if (!isTabletPageFlip) {
            int index = 0;
            switch (direction) {
                // A flip that leaves the container targets the neighbour in the flip direction.
                case NEXT:
                    index = currentIndex + 1;
                    break;
                case PREVIOUS:
                    index = currentIndex - 1;
                    break;
                default:
                    index = currentIndex - 1;
                    break;
            }

            SinglePage page = renderer.getPage(index);

            // Only when leaving a magazine is the target screenshotted here; other flips use the
            // textures kept by checkTextures.
            if (fromContainer.view instanceof FlipmagDetailViewTablet && (index < flippingViews.size()) && (index >= 0)) {
                // flipping off a magazine: take the screenshot from the target container
                FlippingContainer bitmapContainer = flippingViews.get(index);
                // The neighbour is a placeholder pushed earlier, so there is no real page past the
                // magazine: the device gives haptic feedback and no flip starts.
                if (bitmapContainer.view.getTag() == fakeTag) {
                    // we're about to flip past the end of the magazine
                    this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    return null;
                } else {
                    page.setBitmap(ViewScreenshotCreator.instance.createBitmap(bitmapContainer));
                    bitmapContainer.needsRefresh = false;
                    bitmapContainer.needsTexture = false;
                }
            }
        }

        SinglePage page = super.beginFlip(direction, velocityX, velocityY, toPreviousGroup);

        // The observer removes the placeholder on the main thread at the next FLIPS_IDLE, then
        // unregisters itself so it fires once.
        if (pushedFakePage) {
            addObserver(new Observer() {
                @Override
                public void onUpdate(Object sender, Object arg, Object object) {
                    if ((Message) arg == Message.FLIPS_IDLE) {
                        FlipboardManager.instance.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                View fake = findViewWithTag(fakeTag);
                                removeFlippableView(fake);
                            }
                        });
                        removeObserver(this);
                    }
                }
            });
        }

        observable.notifyObservers(Message.FLIP_STARTED, null);
        return page;
    }

    public static boolean isInsideFlippingContainer(View view) {
        View current = view;
        // Walks up the parents until a FlippingContainer is found; reaching a non-View parent or
        // the root returns false.
        while (!(current instanceof FlippingContainer)) {
            ViewParent parent = current.getParent();
            if (parent == null || !(parent instanceof View)) {
                return false;
            } else {
                current = (View) parent;
            }
        }
        // A view inside a hidden container counts as not inside.
        return ((FlippingContainer) current).visible;
    }

    public final HopTask scheduleHop(final float startAngle, final int hopTime) {
        // The realtime stamp is updated even when this call is throttled below.
        lastHopRealtime = SystemClock.elapsedRealtime();

        long now = System.currentTimeMillis();
        // A hop within hopTime ms of the last one is refused with null.
        if (now - lastHopTime < hopTime) {
            return null;
        }

        this.lastHopTime = now;

        // make sure the current and next pages have bitmaps
        int index = getCurrentViewIndex();
        // Both pages involved get a screenshot now if they have none, so the hop shows content.
        if (renderer.getPage(index).isNew) {
            renderer.getPage(index).setBitmap(getPageBitmap(index));
        }
        if (renderer.getPage(index + 1).isNew) {
            renderer.getPage(index + 1).setBitmap(getPageBitmap(index + 1));
        }

        // A null page means no flip could begin, so no hop is scheduled.
        final SinglePage page = beginFlip(FlipTransitionBase$Direction.NEXT, 0, 0);
        if (page != null) {
            page.flipping = true;
            final HopTask hopTask = new HopTask() {
                // startVelocity is -sqrt(startAngle), and acceleration brings it to
                // +sqrt(startAngle) at hopTime. For startAngle 16 the velocity runs from -4 to 4,
                // with acceleration 8 / hopTime.
                private final float startVelocity = (float) (Math.sqrt(4 * startAngle) / -2.0);
                private final float acceleration = 2 * -1.0f * startVelocity / hopTime;

                private long startTime = System.currentTimeMillis();

                private float velocity;

                @Override
                public void run() {
                    if (cancelRequested) {
                        cancel();
                    } else {
                        long elapsed = System.currentTimeMillis() - startTime;

                        velocity = startVelocity + (acceleration * elapsed);
                        // velocity squared falls from startAngle to 0 at hopTime / 2 and back, so
                        // the page lifts from PI to PI minus startAngle degrees (converted with
                        // 57.2957... degrees per radian) and settles again.
                        float angle = (float) (Math.PI - (((-1.0 * Math.pow(velocity, 2)) + startAngle) / 57.295780181884766));
                        page.setAngle(angle);

                        // After hopTime the task stops itself, rests the page back at PI and ends
                        // the flip state.
                        if (elapsed > hopTime && !cancelRequested) {
                            cancel();
                            setFlipping(false);
                            page.setAngle((float) Math.PI);
                            page.flipping = false;
                            page.animating = false;
                            onHopFinished(page);
                        }
                    }
                }
            };

            hopTask.page = page;
            // Runs immediately and then every 10 ms on the shared timer until cancelled.
            FlipboardManager.instance.sharedTimer.scheduleAtFixedRate(hopTask, 0, 10);

            return hopTask;
        }
        return null;
    }

    private void enableZoomedOut() {
        FlipboardManager.checkUiThread("FlipTransitionViews:enabledZoomedOut");

        // Set first, so end actions of earlier settle animations see it and leave their containers
        // visible.
        zoomedOut = true;
        // background drawable of the zoomed-out grid
        setBackgroundResource(2131230768);

        // The nine grid cells cover offsets -4..4 from currentIndex; cell 4 is the current page.
        // Indices outside the list are skipped.
        for (int i = 0; i < 9; i++) {
            int j = currentIndex + i - 4;
            if (j >= 0 && j <= flippingViews.size() - 1) {
                final FlippingContainer container = flippingViews.get(j);
                container.setVisible(true);
                container.clearAnimation();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void settleZoomedOut(int newIndex) {
        FlipboardManager.checkUiThread("FlipTransitionViews:enabledZoomedOut");

        // Cleared first, so end actions of this settle can tell it has not been undone.
        zoomedOut = false;
        zoomScale = 1;

        // An offset that lands outside the list falls back to 0, keeping the current page.
        if (currentIndex + newIndex > flippingViews.size() - 1 || currentIndex + newIndex < 0) {
            newIndex = 0;
        }

        int index = currentIndex + newIndex;
        for (int i = 0; i < 9; i++) {
            int j = currentIndex + i - 4;
            if (j >= 0 && j <= flippingViews.size() - 1) {
                // Pages before the chosen one rest at 0 and the rest at PI, as in
                // setCurrentViewIndex.
                float rot = (j < index) ? 0 : (float) Math.PI;

                Page page = renderer.getPage(j);
                page.setAngle(rot);

                final FlippingContainer container = flippingViews.get(j);

                if (j != index) {
                    AndroidUtil.applyFlipStateWithIndex(container, true, j - index);

                    // Other grid pages slide off the top or bottom of the screen at full size.
                    int yMove = j < index ? -getHeight() : getHeight();
                    container.animate().x(0).y(yMove).scaleX(1).scaleY(1).setInterpolator(flipInterpolator).setDuration(700).withLayer().withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // Hidden and put back at y 0 only if no new zoom-out began during the
                            // animation.
                            if (!zoomedOut) {
                                container.setVisible(false);
                                container.setY(0);
                            }
                        }
                    });
                } else {
                    container.animate().x(0).y(0).scaleX(1).scaleY(1).setInterpolator(flipInterpolator).setDuration(700).withLayer();
                }
            }
        }

        // The grid background is removed once the 700 ms animations end, unless zoomed out again.
        FlipboardManager.instance.postToMainAfter(700, new Runnable() {
            @Override
            public void run() {
                if (!zoomedOut) {
                    setBackgroundDrawable(null);
                }
            }
        });

        // currentIndex changes only after the animations are set up, so the loop above measured
        // cells from the old one.
        currentIndex = index;
    }

    @Override
    public boolean onBackPressed() {
        // Back while zoomed out returns to the current page and consumes the press.
        if (zoomedOut) {
            settleZoomedOut(0);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (useScaleGesture) {
            // Every touch reaches the detector; while a pinch is in progress the touch is consumed
            // and not passed to the flip handling.
            scaleDetector.onTouchEvent(event);

            if (!scaleDetector.isInProgress()) {
                if (zoomedOut && !touchLocked) {
                    float x = event.getX();
                    float y = event.getY();

                    // pick the tapped cell of the 3x3 grid, relative to the center cell
                    int targetIndex = (int) (x * 3f / getWidth());
                    targetIndex += (int) (y * 3f / getHeight()) * 3;
                    settleZoomedOut(targetIndex - 4);

                    // touchLocked is set so the rest of the tap is not handled again.
                    touchLocked = true;
                    handled = true;
                }
            } else {
                handled = true;
            }
        }

        return handled ? true : super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Scale of a page in its grid cell; the current page shrinks from 1 down to it as
        // zoomScale goes from 1 to 0.
        float ratio = 0.31666666666666665f;
        float diff = 1.0f - ratio;

        // A scale factor below 1 (pinching in) gives a positive delta, which lowers zoomScale;
        // 1.14 speeds up the response.
        scaleDelta = 1.0f - detector.getScaleFactor();
        scaleDelta *= 1.14;
        zoomScale -= scaleDelta;
        zoomScale = JavaUtil.clamp(zoomScale, 0f, 1f);

        // Integer division, so one cell's width and height, rounded down.
        float rowWidth = getWidth() / 3;
        float colHeight = getHeight() / 3;
        for (int i = 0; i < 9; i++) {
            int j = currentIndex + i - 4;
            if (j >= 0 && j <= flippingViews.size() - 1) {
                final FlippingContainer container = flippingViews.get(j);
                if (j == currentIndex) {
                    // Only the current page scales with the pinch; neighbours sit at grid size
                    // from the start.
                    container.setScaleX((zoomScale * diff) + ratio);
                    container.setScaleY((zoomScale * diff) + ratio);
                } else {
                    container.setScaleX(ratio);
                    container.setScaleY(ratio);
                }

                // Cells before the centre start above the screen and cells after it below, and
                // slide toward their grid position as zoomScale falls.
                float startY = i < 4 ? -getHeight() : (i == 4) ? 0 : getHeight();
                int row = i / 3;
                int col = i % 3;
                // Positions assume scaling about the view's centre: column 0 gives -W/3, 1 gives 0
                // and 2 gives W/3, which centres each scaled page in its column.
                float targetX = (getWidth() / 3f) * col - getWidth() / 2 + rowWidth / 2;
                float targetY = row * (getHeight() / 3f) - getHeight() / 2 + colHeight / 2;

                // Linear blend: at zoomScale 1 the page is at startY, at 0 at targetY.
                float y = ((startY - targetY) * zoomScale) + targetY;
                float x = ((targetX - targetX) * zoomScale) + targetX;
                container.setX(x);
                container.setY(y);
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // A cancel event is sent past this class's dispatchTouchEvent to the superclass, so any
        // flip gesture in progress ends before the grid appears.
        if (!zoomedOut) {
            enableZoomedOut();
            MotionEvent event = MotionEvent.obtain(0, System.currentTimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
            super.dispatchTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Stays in the grid when the last step was still pinching in, or when the pinch had nearly
        // stopped below half scale; otherwise settles back. With zoomScale 0.4 and delta 0 the
        // grid stays; with 0.6 it settles. In the grid case the activity's back press is routed to
        // onBackPressed.
        if (scaleDelta >= 0.01 || scaleDelta > -0.01 && zoomScale < 0.5f) {
            FlipboardManager.checkUiThread("FlipTransitionViews:enabledZoomedOut");
            if (!zoomedOut) {
                enableZoomedOut();
            }

            float ratio = 0.31666666666666665f;

            float rowWidth = getWidth() / 3;
            float colHeight = getHeight() / 3;
            for (int i = 0; i < 9; i++) {
                int j = currentIndex + i - 4;
                if (j >= 0 && j <= flippingViews.size() - 1) {
                    final FlippingContainer container = flippingViews.get(j);
                    int row = i / 3;
                    int col = i % 3;
                    float targetX = (getWidth() / 3f) * col - getWidth() / 2 + rowWidth / 2;
                    float targetY = row * (getHeight() / 3f) - getHeight() / 2 + colHeight / 2;

                    // Every cell animates to its final grid place and size over 700 ms.
                    ViewPropertyAnimator anim = container.animate().x(targetX).y(targetY).scaleX(ratio).scaleY(ratio).setInterpolator(flipInterpolator).withLayer();
                    anim.setDuration(700);

                    // Grid pages other than the centre get the flip state of a current page once
                    // they arrive.
                    if (i != 4) {
                        anim.withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtil.applyFlipStateWithIndex(container, true, 0);
                            }
                        });
                    }
                }
            }

            ((FlipboardActivity) getContext()).registerOnBackPressedListener(this);
        } else {
            settleZoomedOut(0);
        }
        // Set in both outcomes, so the rest of the pinch's touches do not trigger a grid tap.
        touchLocked = true;
    }

    @Override
    public final void logFlippingViews() {
        super.logFlippingViews();
    }

    /**
     * A timer task tied to a hop page; scheduleHop subclasses it and sets page before scheduling.
     */
    public abstract class HopTask extends TimerTask {
        protected boolean cancelRequested;
        /** The page a hop lifts (null for a task that only schedules hops). */
        SinglePage page;

        /**
         * A hop cancelled before its end puts its page back and ends the flip it began (at once if
         * it had ended already: that is a no-op).
         */
        @Override
        public boolean cancel() {
            // The flag is set first, so a run already under way stops at its next check.
            cancelRequested = true;
            boolean cancelled = super.cancel();
            if (page != null) {
                page.setAngle((float) Math.PI);
                onHopFinished(page);
            }
            return cancelled;
        }

        /**
         * Stops the hop under way: a hop puts its page back now; a task that only schedules hops
         * stays scheduled.
         */
        public void stop() {
            // Without a page there is nothing to put back, so the task keeps running.
            if (page != null) {
                cancel();
            }
        }
    }
}
