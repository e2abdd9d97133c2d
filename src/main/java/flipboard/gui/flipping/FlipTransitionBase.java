/*
 * Drives page flips for a stack of views. Touch gestures and calls both go through beginFlip,
 * which claims a renderer page and refreshes the screenshots around it. Next comes releaseFlip,
 * which either completes the move or lets the page fall back, and then animatePage, whose end runs
 * finishFlip. runningPages is the shared record of the flips under way: finishFlip removes a page
 * from it and, once it is empty, clears the flipping state and calls onFlipsIdle. A completing
 * flip calls flipWillComplete before its animation starts, so finishFlip can place the landed page
 * by comparing its index with the already moved currentIndex. Everything except onHopFinished
 * expects the main thread.
 */
package flipboard.gui.flipping;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns the pages of a stack: the page at currentIndex is shown, and flips move to the page after
 * it (NEXT) or before it (PREVIOUS), by touch (drag and fling) or by call (flip, flipToView). Each
 * end of the stack has a bookend page: flipping back from the first page pulls the refresh page
 * (onPreviousToRefresh), flipping on from the last one shows the load-more page
 * (onNextToLoadMore); neither flip completes. Subclasses hold the pages and hear each step through
 * the on... methods.
 *
 * Angles: a page lying face up rests at PI, a page turned over at 0, and the pages before the
 * current one are turned over. A NEXT flip turns the current page from PI to 0; a PREVIOUS flip
 * turns the page before it from 0 back to PI. A released flip completes (flipWillComplete, then
 * onFlipFinished once its page lands) or falls back; when no flip is left running, onFlipsIdle.
 * Page turns are animated with ValueAnimators on the main thread. The pages live in the renderer
 * (OpenGLTransitionRenderer, a stand-in that draws nothing).
 */
public abstract class FlipTransitionBase extends ViewGroup {

    public static final Log log = Log.getLogger("flipping");

    private static final float PI = (float) Math.PI;
    /** Milliseconds for a page to turn through the whole half circle. */
    private static final int FLIP_DURATION = 400;
    /** With this many flips running, canFlip() says no. */
    private static final int MAX_RUNNING_FLIPS = 4;

    /**
     * Holds the pages by stack position; getPage may return null, which beginFlip treats as a
     * refused flip.
     */
    public final OpenGLTransitionRenderer renderer;
    /** The surface the page turns are drawn on: the renderer's glSurface. */
    protected final FlipSurfaceView glView;

    /**
     * Index of the page shown; pages below it rest at angle 0 and the others at PI, as finishFlip
     * and flipToView place them.
     */
    protected int currentIndex;
    /** True once onDestroy has let the pages go. */
    protected boolean released;
    /** Tablets flip sideways, phones up and down. */
    protected boolean tabletMode = FlipboardApplication.instance != null && FlipboardApplication.instance.tabletMode;
    /** True when pages flip up and down (set at layout from tabletMode). */
    protected boolean vertical = !tabletMode;
    /** See isFeatureEnabled. */
    protected boolean flipFeatureEnabled = true;
    /** A flip dragged this far (pixels) completes when let go; see getCancelDistance. */
    protected int cancelDistance;
    /** How far the refresh page must be pulled (radians) for a refresh, and the load-more page for more. */
    protected float refreshRotation = PI / 3;

    /**
     * Set at layout to an eighth of the shorter side; e.g. an 800 by 1280 view gives 100.
     */
    protected float pageRadius;
    /**
     * All of these are set to the full laid-out size by onLayout; of them, this class itself reads
     * only viewWidth and viewHeight, for the length of the flip axis.
     */
    protected int pageWidth;
    protected int pageHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    protected int viewWidth;
    protected int viewHeight;

    /**
     * Where the flip's drag is measured from, along the flip axis from the middle of the view: a
     * drag of twice its size turns a page all the way. touchRemainder is the rest of the touch
     * position beyond it.
     */
    protected float touchOffset;
    protected float touchRemainder;
    /** While true the touches of the gesture under way are ignored (set by a subclass that used them). */
    protected boolean touchLocked;

    /** True from flipWillComplete until the flips are idle. */
    protected boolean flipInProgress;
    protected int flipCount;
    protected int maxVisitedIndex;
    /** Flips begun, by touch or by call. */
    public int numFlips;
    /**
     * Stamped when a flip begins and again each time one finishes.
     */
    protected long lastFlipMillis;
    protected long lastHopRealtime;
    /** Loads still under way in the pages; screenshots wait for them. */
    protected final AtomicInteger pendingLoads = new AtomicInteger();

    /**
     * Read through canFlipToRefresh, which a subclass may override instead.
     */
    private boolean shouldHaveFlipToRefresh = true;
    /**
     * Set when a flip begins; cleared when the last running flip finishes, or through setFlipping.
     */
    private boolean flipping;
    /** The pages being turned now, by touch, animation or hop. */
    private final Set<SinglePage> runningPages = Collections.newSetFromMap(new IdentityHashMap<SinglePage, Boolean>());
    /**
     * Animators still running, so jumpToEnd can end them; each one removes itself in its end
     * listener.
     */
    private final List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

    private final int touchSlop;
    /**
     * In pixels per second, the unit computeCurrentVelocity(1000) reports; a release must be four
     * times the platform's fling speed before it overrides the distance rule.
     */
    private final int minFlingVelocity;
    /**
     * Obtained on ACTION_DOWN and recycled by endTouch, so it is null outside a gesture.
     */
    private VelocityTracker velocityTracker;
    /**
     * True from ACTION_DOWN until endTouch; moves that arrive without it are ignored.
     */
    private boolean touching;
    private float downX;
    private float downY;
    /** The gesture under way is a flip of touchPage in touchDirection. */
    private boolean dragging;
    /** The gesture under way tried to flip and was refused. */
    private boolean refused;
    private SinglePage touchPage;
    private FlipTransitionBase$Direction touchDirection;
    /**
     * touchProgress is the fraction of a full turn dragged so far (0 to 1, or at most 0.5 at an
     * end of the stack); touchDistance is the pixels moved in touchDirection, negative when the
     * finger went back.
     */
    private float touchProgress;
    private float touchDistance;

    /** Tells onRootStyleChanged when a setting that picks the root screen changes. */
    private final SharedPreferences.OnSharedPreferenceChangeListener rootStyleListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            if ("settings_tab_homescreen".equals(key) || "was_ever_external_beta".equals(key)) {
                onRootStyleChanged();
            }
        }
    };

    /**
     * Reads the touch thresholds from the platform, scaled to the screen; e.g. at density 2,
     * cancelDistance is 96 pixels. The renderer gets the surface here, so both exist before any
     * layout or flip.
     */
    public FlipTransitionBase(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        cancelDistance = (int) (48 * getResources().getDisplayMetrics().density);

        glView = new FlipSurfaceView(context);
        renderer = new OpenGLTransitionRenderer(this, glView);
        // the surface stays the last child, after the containers of the pages
        addView(glView);
    }

    // The pages, supplied by the subclass

    public abstract int getNumberOfPages();

    public abstract View getCurrentView();

    /** The view after the current one, or null on the last page. */
    protected abstract View getNextView();

    /** The view before the current one, or null on the first page. */
    protected abstract View getPreviousView();

    /** Whether the page at the index needs a new screenshot now. */
    protected abstract boolean shouldRenderPage(SinglePage page, int index);

    /** A new screenshot of the page at the index, or null. */
    public abstract FlippingBitmap getPageBitmap(int index);

    /**
     * A released flip will complete: the current index moves in the direction (the views shown
     * follow) before the page lands.
     */
    protected abstract void flipWillComplete(FlipTransitionBase$Direction direction);

    public int getCurrentViewIndex() {
        return currentIndex;
    }

    /** The offset of a child from the current page; 0 for a child that is not a page (the surface). */
    public int getRelativeIndex(View view) {
        return 0;
    }

    /**
     * Counts dragged, animating and hopping pages until finishFlip removes them.
     */
    public int getRunningFlips() {
        return runningPages.size();
    }

    public boolean isFlipping() {
        return flipping;
    }

    protected void setFlipping(boolean flipping) {
        this.flipping = flipping;
    }

    /** Touching, or flips running. */
    protected boolean isBusy() {
        return touching || !runningPages.isEmpty() || flipInProgress;
    }

    /** False once released, or with too many flips running already. */
    protected boolean canFlip() {
        return !released && runningPages.size() < MAX_RUNNING_FLIPS;
    }

    /** Whether flipping back from the first page may pull the refresh page. */
    public void setShouldHaveFlipToRefresh(boolean shouldHaveFlipToRefresh) {
        this.shouldHaveFlipToRefresh = shouldHaveFlipToRefresh;
    }

    /**
     * beginFlip asks this only for a PREVIOUS flip from the first page, where no previous view
     * exists.
     */
    protected boolean canFlipToRefresh() {
        return shouldHaveFlipToRefresh;
    }

    /**
     * When on, each touch measures its drag from where it lands (touchOffset); when off, the drag
     * is measured as the last one was (first from the view's edge), so a subclass may set it.
     */
    protected boolean isFeatureEnabled() {
        return flipFeatureEnabled;
    }

    /** A flip let go before this many pixels falls back, unless flung on: half the flip axis. */
    protected int getCancelDistance() {
        // e.g. a 1280-pixel-high phone view (vertical) gives 640.
        return (vertical ? viewHeight : viewWidth) / 2;
    }

    // Flipping

    public final SinglePage beginFlip(FlipTransitionBase$Direction direction, float velocityX, float velocityY) {
        // The four-argument form with toPreviousGroup false; being final, subclasses can change
        // only that form.
        return beginFlip(direction, velocityX, velocityY, false);
    }

    /**
     * Starts turning a page: for NEXT the current page (on the last page, towards the load-more
     * page), for PREVIOUS the page before it (on the first page, the refresh page). Returns the page
     * turned, or null when the flip is refused (nothing there, or that page is turning already).
     * The pages the flip shows get their screenshots first. toPreviousGroup is passed on for
     * subclasses; this class does not read it.
     */
    protected SinglePage beginFlip(FlipTransitionBase$Direction direction, float velocityX, float velocityY, boolean toPreviousGroup) {
        // With no pages, or after onDestroy, nothing can turn.
        if (released || getNumberOfPages() == 0) {
            return null;
        }
        // From the first page, a PREVIOUS flip goes ahead only towards the refresh page, and only
        // when that is allowed; a NEXT flip from the last page is not refused here and heads for
        // load-more.
        if (direction == FlipTransitionBase$Direction.PREVIOUS && getPreviousView() == null && !canFlipToRefresh()) {
            return null;
        }
        // NEXT turns the current page itself, from PI to 0; PREVIOUS turns the page before it
        // back, from 0 to PI. At index 0 the page asked for is -1: whatever the renderer returns
        // there is turned, and null refuses the flip.
        int index = direction == FlipTransitionBase$Direction.NEXT ? currentIndex : currentIndex - 1;
        SinglePage page = renderer.getPage(index);
        // A page already flipping (dragged, animating or hopping) can't be claimed again, so a
        // page belongs to at most one flip at a time.
        if (page == null || page.flipping) {
            return null;
        }

        // Screenshots are refreshed for the page shown now and for the one the flip reveals;
        // indices outside the stack, such as the bookends, are skipped by updatePageTexture.
        updatePageTexture(currentIndex);
        updatePageTexture(direction == FlipTransitionBase$Direction.NEXT ? currentIndex + 1 : currentIndex - 1);

        // From here the page belongs to this flip until finishFlip clears the flag and removes it.
        page.flipping = true;
        runningPages.add(page);
        flipping = true;
        numFlips++;
        lastFlipMillis = System.currentTimeMillis();
        // Observers hear flipStarted once for every flip, even while others are running.
        FlipUtil.notifyObservers(FlipUtil$FlippingMessages.flipStarted);
        return page;
    }

    /**
     * Replaces the page's screenshot only when the subclass reports it stale, then asks for a
     * redraw through onPageInvalidated; whatever getPageBitmap returns, null included, goes to
     * setBitmap.
     */
    private void updatePageTexture(int index) {
        if (index >= 0 && index < getNumberOfPages()) {
            SinglePage page = renderer.getPage(index);
            if (page != null && shouldRenderPage(page, index)) {
                page.setBitmap(getPageBitmap(index));
                onPageInvalidated(index);
            }
        }
    }

    /**
     * Flips one page in the direction, as a drag let go past its end would: on to the next or
     * previous page, or, at either end, onto the bookend page, which asks for more pages or a
     * refresh and falls back. False when no flip could begin. Main thread only.
     */
    public boolean flip(FlipTransitionBase$Direction direction) {
        // Zero velocities, since a call has no fling.
        SinglePage page = beginFlip(direction, 0, 0);
        if (page == null) {
            return false;
        }
        // complete and pulled are both true: a normal flip animates over, while at an end the
        // load-more or refresh callback fires and the page falls back.
        releaseFlip(page, direction, true, true);
        return true;
    }

    /**
     * Goes to the page at the index: animated, one flip per page on the way; otherwise at once.
     * Main thread only.
     */
    public void flipToView(int index, boolean animate) {
        int count = getNumberOfPages();
        // An index outside the stack, or the current one, does nothing.
        if (index < 0 || index >= count || index == currentIndex) {
            return;
        }
        FlipTransitionBase$Direction direction = index > currentIndex ? FlipTransitionBase$Direction.NEXT : FlipTransitionBase$Direction.PREVIOUS;
        if (animate) {
            int steps = Math.abs(index - currentIndex);
            // Relies on flipWillComplete moving currentIndex at once, so each flip claims the next
            // page; e.g. going from 2 to 5 turns pages 2, 3 and 4 together. If the index hasn't
            // moved, the next beginFlip finds the same page still flipping and the loop stops.
            for (int i = 0; i < steps; i++) {
                if (!flip(direction)) {
                    break;
                }
            }
        } else {
            // The index is set directly, and every idle page is snapped to 0 below it and to PI
            // from it on; pages still in a running flip keep their angle until finishFlip places
            // them. endUpdate sits in finally, so the update is always closed.
            renderer.beginUpdate("flipToView");
            try {
                currentIndex = index;
                for (int i = 0; i < count; i++) {
                    SinglePage page = renderer.getPage(i);
                    if (page != null && !page.flipping) {
                        page.setAngle(i < index ? 0 : PI);
                    }
                }
            } finally {
                renderer.endUpdate();
            }
            // The finish callbacks fire as for a completed flip, but flipWillComplete is not
            // called on this path.
            onFlipFinished(direction);
            onFlipFinished();
            // onFlipsIdle is called here only when no animated flip is still running; otherwise
            // finishFlip calls it later.
            if (runningPages.isEmpty()) {
                onFlipsIdle();
            }
        }
    }

    /** Brings every running flip animation to its end now. */
    public void jumpToEnd() {
        // Iterates a copy, because each end listener removes its animator from the list; ending an
        // animator runs finishFlip at once, which places the page by the current index.
        for (ValueAnimator animator : new ArrayList<ValueAnimator>(animators)) {
            animator.end();
        }
    }

    /**
     * At an end of the stack when there is no view beyond the current one in that direction.
     */
    private boolean isAtEnd(FlipTransitionBase$Direction direction) {
        return direction == FlipTransitionBase$Direction.NEXT ? getNextView() == null : getPreviousView() == null;
    }

    /**
     * Lets a flip go: completing it turns the page over, otherwise it falls back. At either end of
     * the stack it always falls back, having asked for more pages or a refresh when pulled (let go
     * at least refreshRotation from rest, or flipped by call).
     */
    private void releaseFlip(final SinglePage page, final FlipTransitionBase$Direction direction, boolean complete, boolean pulled) {
        // Computed before flipWillComplete moves the index and the views shown.
        boolean atEnd = isAtEnd(direction);
        if (complete && !atEnd) {
            flipWillComplete(direction);
            // 0 for NEXT and PI for PREVIOUS: the angle that matches the page's side of the new
            // current index.
            animatePage(page, direction == FlipTransitionBase$Direction.NEXT ? 0 : PI, new Runnable() {
                @Override
                public void run() {
                    finishFlip(page, direction, true);
                }
            });
            return;
        }
        // A touch release that fell back short of refreshRotation, or a cancel, bounces back
        // without any callback.
        if (atEnd && pulled) {
            if (direction == FlipTransitionBase$Direction.NEXT) {
                onNextToLoadMore();
            } else {
                onPreviousToRefresh();
            }
        }
        // Back to where the page started; finishFlip then places it by index in any case.
        animatePage(page, restAngle(direction), new Runnable() {
            @Override
            public void run() {
                finishFlip(page, direction, false);
            }
        });
    }

    /** Where the page a flip in the direction turns lies before the flip. */
    private static float restAngle(FlipTransitionBase$Direction direction) {
        // e.g. a NEXT page at rest at PI, dragged to 2PI/3, is PI/3 from rest, exactly
        // refreshRotation, so it counts as pulled.
        return direction == FlipTransitionBase$Direction.NEXT ? PI : 0;
    }

    /**
     * A page already at its target skips the animator and runs end synchronously, so callers must
     * expect end to have run before animatePage returns.
     */
    private void animatePage(final SinglePage page, float target, final Runnable end) {
        float from = page.angle;
        // The duration scales with the angle still to cover; e.g. a page at PI/2 going to 0 takes
        // 200 ms of the 400.
        long duration = (long) (FLIP_DURATION * Math.abs(target - from) / PI);
        if (duration <= 0) {
            page.setAngle(target);
            end.run();
            return;
        }
        // Cleared by finishFlip, not by the animator.
        page.animating = true;
        final ValueAnimator animator = ValueAnimator.ofFloat(from, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                page.setAngle((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Makes end run at most once per animator, even if onAnimationEnd is delivered again.
            private boolean ended;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!ended) {
                    ended = true;
                    animators.remove(animator);
                    end.run();
                }
            }
        });
        // Registered before start, so jumpToEnd can reach it from the first frame on.
        animators.add(animator);
        animator.start();
    }

    /**
     * A flip is over: its page rests where the current index puts it. A page not turning any more
     * (finished already) is left alone.
     */
    private void finishFlip(SinglePage page, FlipTransitionBase$Direction direction, boolean completed) {
        // remove returns false for a page that is no longer running, so a repeated finish does
        // nothing.
        if (!runningPages.remove(page)) {
            return;
        }
        page.flipping = false;
        page.animating = false;
        // The angle comes from currentIndex, not from the direction. e.g. after a completed NEXT
        // from 3, where flipWillComplete moved the index to 4, page 3 lands at 0. A NEXT that fell
        // back leaves the index at 3, so page 3 returns to PI.
        page.setAngle(page.index < currentIndex ? 0 : PI);
        lastFlipMillis = System.currentTimeMillis();
        // Only completed flips get the finish callbacks; fall-backs and hops reach only the idle
        // check.
        if (completed) {
            onFlipFinished(direction);
            onFlipFinished();
        }
        // The idle state is shared by all flips, so it is reached only when the last running page
        // finishes.
        if (runningPages.isEmpty()) {
            flipping = false;
            flipInProgress = false;
            onFlipsIdle();
        }
    }

    /** A hop (a page lifted a little and put back, see scheduleHop) is over. Any thread. */
    protected void onHopFinished(final SinglePage page) {
        // Posted to the main thread, where runningPages is otherwise changed; the NEXT passed is
        // never read, because completed is false.
        FlipboardManager.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                finishFlip(page, FlipTransitionBase$Direction.NEXT, false);
            }
        });
    }

    // What subclasses hear

    /** A flip has ended on its new page. */
    public void onFlipFinished(FlipTransitionBase$Direction direction) {
    }

    /** A flip has ended on its new page; called after onFlipFinished(direction). */
    public void onFlipFinished() {
    }

    /** No flip is running any more. */
    protected void onFlipsIdle() {
        // Observers hear flipsIdle; then checkTextures lets the subclass refresh screenshots now
        // that no page is moving.
        FlipUtil.notifyObservers(FlipUtil$FlippingMessages.flipsIdle);
        checkTextures();
    }

    /** The last page was flipped on onto the load-more page. */
    protected void onNextToLoadMore() {
    }

    /** The first page was flipped back onto the refresh page. */
    protected void onPreviousToRefresh() {
    }

    /** The page at the index has a new screenshot. */
    protected void onPageInvalidated(int index) {
        // By default only redraws the surface.
        glView.requestRender();
    }

    /** Brings the pages' screenshots up to date around the current page; nothing here. */
    protected void checkTextures() {
    }

    /** The setting that picks the app's root screen has changed. */
    protected void onRootStyleChanged() {
    }

    /** Readies the renderer when the view is attached. */
    protected void initFlipping() {
        // One screenshot creator is shared; whichever flip view initialises first creates it.
        if (ViewScreenshotCreator.instance == null) {
            ViewScreenshotCreator.instance = new ViewScreenshotCreator();
        }
        // Marks the renderer as having a draw pending, then requests one.
        renderer.renderPending = true;
        glView.requestRender();
    }

    public void logFlippingViews() {
        log.debug("page %s of %s, %s flips running", currentIndex, getNumberOfPages(), runningPages.size());
        for (Page page : renderer.pages) {
            log.debug("  page %s: angle %s%s%s", page.index, page.angle, page.bookend ? ", bookend" : "", page.pendingUpdate ? ", texture to drop" : "");
        }
    }

    // The host's lifecycle

    /** The host screen is showing: the pages are told where they are. */
    public void onResume() {
        AndroidUtil.applyFlipState(this, true);
    }

    /** The host screen is leaving: a drag under way falls back, the pages are told. */
    public void onPause() {
        cancelTouchFlip();
        AndroidUtil.applyFlipState(this, false);
    }

    /** The host is done with this view: the flips end and the screenshots go. */
    public void onDestroy() {
        // released is set first, so beginFlip refuses any flip that a callback below tries to
        // start. Then the drag falls back, the animations end at once (running finishFlip), and
        // only then does the renderer let the pages go.
        released = true;
        cancelTouchFlip();
        jumpToEnd();
        renderer.release();
    }

    // Layout

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every size is the full view, and the surface covers it.
        int width = right - left;
        int height = bottom - top;
        viewWidth = width;
        viewHeight = height;
        surfaceWidth = width;
        surfaceHeight = height;
        pageWidth = width;
        pageHeight = height;
        pageRadius = Math.min(width, height) / 8f;
        vertical = !tabletMode;
        // Set only while still 0, so a later resize keeps the offset of the last touch; e.g. a
        // 1280-high phone view starts at 640.
        if (touchOffset == 0) {
            touchOffset = (vertical ? height : width) / 2f;
        }
        // Only the surface is positioned in this method.
        glView.layout(0, 0, width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and removed on detach, so a detached view keeps no listener.
        FlipboardManager.instance.settings.registerOnSharedPreferenceChangeListener(rootStyleListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlipboardManager.instance.settings.unregisterOnSharedPreferenceChangeListener(rootStyleListener);
        // A drag can't outlive the window, so it falls back here.
        cancelTouchFlip();
    }

    // Touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture from the children as soon as onFlipTouch reports a flip.
        return onFlipTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always true, so the rest of the gesture keeps coming here even when no flip began on
        // DOWN.
        onFlipTouch(event);
        return true;
    }

    /**
     * A drag along the flip axis past the touch slop begins a flip (up or left: NEXT); the page then
     * follows the finger, and letting go completes the flip when it was flung on, or dragged past
     * half a turn or getCancelDistance() without being flung back. Returns true while the gesture
     * is a flip (or is locked), so the pages' views don't get it.
     */
    private boolean onFlipTouch(MotionEvent event) {
        int action = event.getActionMasked();
        // A subclass locked this gesture: every event is consumed, and at its end the lock is
        // lifted and any drag falls back.
        if (touchLocked) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchLocked = false;
                cancelTouchFlip();
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (dragging) {
                    // a new gesture without the end of the last one: let that flip go first
                    cancelTouchFlip();
                }
                touching = true;
                refused = false;
                downX = event.getX();
                downY = event.getY();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                // With the feature on, the drag's scale is reset from where the finger lands.
                if (isFeatureEnabled()) {
                    setTouchOffset(vertical ? downY : downX);
                }
                // DOWN is never intercepted, so the children still get taps.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (!touching) {
                    return false;
                }
                velocityTracker.addMovement(event);
                if (!dragging) {
                    // Once beginFlip has refused this gesture, later moves go to the children
                    // without asking again.
                    if (refused) {
                        return false;
                    }
                    float delta = vertical ? event.getY() - downY : event.getX() - downX;
                    float cross = vertical ? event.getX() - downX : event.getY() - downY;
                    // A flip needs movement past the slop and mostly along the axis; e.g. on a
                    // phone with a slop of 16, a move of 20 down and 25 across is not a flip.
                    if (Math.abs(delta) <= touchSlop || Math.abs(delta) <= Math.abs(cross)) {
                        return false;
                    }
                    // Up or left is NEXT; down or right is PREVIOUS.
                    FlipTransitionBase$Direction direction = delta < 0 ? FlipTransitionBase$Direction.NEXT : FlipTransitionBase$Direction.PREVIOUS;
                    velocityTracker.computeCurrentVelocity(1000);
                    SinglePage page = beginFlip(direction, velocityTracker.getXVelocity(), velocityTracker.getYVelocity(), false);
                    if (page == null) {
                        refused = true;
                        return false;
                    }
                    dragging = true;
                    touchPage = page;
                    touchDirection = direction;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        // Keeps ancestors from taking the gesture once the flip owns it.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                dragTo(event);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                if (dragging) {
                    velocityTracker.addMovement(event);
                    dragTo(event);
                    // A CANCEL never completes: complete stays false and pulled is false, so the
                    // page falls back without any callback.
                    boolean complete = false;
                    if (action == MotionEvent.ACTION_UP) {
                        velocityTracker.computeCurrentVelocity(1000);
                        float velocity = vertical ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
                        // forward is positive when the finger moves in touchDirection, which means
                        // negative y or x for NEXT.
                        float forward = touchDirection == FlipTransitionBase$Direction.NEXT ? -velocity : velocity;
                        if (forward > minFlingVelocity) {
                            complete = true;
                        } else if (forward < -minFlingVelocity) {
                            complete = false;
                        } else {
                            // Neither a fling on nor a fling back. e.g. with touchOffset 320 in a
                            // 1280-high view the span is 640, so a 330-pixel drag (progress about
                            // 0.52) completes, though it is short of the 640-pixel cancel
                            // distance.
                            complete = touchProgress >= 0.5f || touchDistance >= getCancelDistance();
                        }
                    }
                    SinglePage page = touchPage;
                    FlipTransitionBase$Direction direction = touchDirection;
                    // Read from the angle after the last dragTo; at an end, dragTo caps the turn
                    // at PI/2 from rest, so refreshRotation (PI/3) can still be reached.
                    boolean pulled = action == MotionEvent.ACTION_UP && Math.abs(page.angle - restAngle(direction)) >= refreshRotation;
                    // endTouch clears touchPage and touchDirection, so they are copied first.
                    endTouch();
                    releaseFlip(page, direction, complete, pulled);
                } else {
                    endTouch();
                }
                // UP or CANCEL is consumed only when it ended a flip.
                return wasDragging;

            default:
                // Other actions, such as extra pointers, are consumed only during a flip.
                return dragging;
        }
    }

    /** Measures drags from where a touch lands: at least half of the way from the middle to the edge. */
    private void setTouchOffset(float position) {
        // The landing point is measured from the middle and clamped to half the axis. e.g. in a
        // 1280-high view the half is 640: a touch at 1000 gives an offset of 360; one at 700 gives
        // 60, raised to 320, which leaves touchRemainder at -260.
        float total = (vertical ? viewHeight : viewWidth) / 2f;
        float progress = JavaUtil.clamp(position - total, -total, total);
        if (progress >= 0) {
            touchOffset = Math.max(progress, total / 2);
        } else {
            touchOffset = Math.min(progress, total / -2);
        }
        touchRemainder = progress - touchOffset;
    }

    /** Turns the dragged page with the finger; a bookend flip goes at most half way. */
    private void dragTo(MotionEvent event) {
        float delta = vertical ? event.getY() - downY : event.getX() - downX;
        // The drag that turns a page fully; e.g. touchOffset 320 gives 640. The fallback covers a
        // zero offset, as in a zero-size view, and is never below 1 pixel.
        float span = 2 * Math.abs(touchOffset);
        if (span <= 0) {
            span = Math.max(1, vertical ? viewHeight : viewWidth);
        }
        // Positive when the finger moves in the flip's direction: up or left for NEXT.
        touchDistance = touchDirection == FlipTransitionBase$Direction.NEXT ? -delta : delta;
        float max = isAtEnd(touchDirection) ? 0.5f : 1f;
        touchProgress = JavaUtil.clamp(touchDistance / span, 0f, max);
        // NEXT lowers the current page from PI and PREVIOUS raises the page before it from 0; e.g.
        // progress 0.25 gives 3PI/4 for NEXT and PI/4 for PREVIOUS.
        touchPage.setAngle(touchDirection == FlipTransitionBase$Direction.NEXT ? PI * (1 - touchProgress) : PI * touchProgress);
    }

    /** Lets a flip being dragged fall back, and ends the gesture. */
    private void cancelTouchFlip() {
        if (dragging) {
            SinglePage page = touchPage;
            FlipTransitionBase$Direction direction = touchDirection;
            endTouch();
            releaseFlip(page, direction, false, false);
        } else {
            endTouch();
        }
    }

    /**
     * Resets the gesture state; touchLocked and refused are left for the lock branch and the next
     * DOWN.
     */
    private void endTouch() {
        touching = false;
        dragging = false;
        touchPage = null;
        touchDirection = null;
        touchProgress = 0;
        touchDistance = 0;
        if (velocityTracker != null) {
            // A recycled tracker must not be used again, hence the null.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
