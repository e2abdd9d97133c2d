/*
 * Displays either a still bitmap or an animated GIF movie inside a page that takes part in page
 * flipping. A bitmap comes in through applyBitmap, which releases the old handles and calls
 * scheduleDecode; a background runnable then calls getRenderedBitmap to crop or scale the bitmap
 * for the view and posts a main-thread notification, and onDraw draws the result, fading it in on
 * first show. A movie comes in through setMovieDownload, whose AsyncTask decodes it into a shared
 * soft-reference cache and hands it back through FLBitmapView$6. Page offset and flip messages
 * decide when decoding and loading start and when movie playback pauses and resumes.
 * movieGeneration, bumped by reset, lets late background results for a reused view be dropped.
 */
package flipboard.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;

import flipboard.gui.flipping.FlipUtil;
import flipboard.gui.flipping.FlipUtil$FlippingMessages;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.io.BitmapManager;
import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download;
import flipboard.io.Download$Data;
import flipboard.io.UsageEvent;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FLBitmapView extends ContainerView implements FLViewIntf, Observer {
    private boolean listenerRegistered;
    public static Log log = Log.getLogger("image");
    /**
     * Largest bitmap sizes the hardware canvas accepts, recorded in onDraw. Both stay 0 until a
     * hardware-accelerated draw, so until then getRenderedBitmap treats every bitmap as too large
     * and takes its scaling path.
     */
    private static int maxHwBitmapWidth;
    private static int maxHwBitmapHeight;
    
    // bitmap
    BitmapManager$Handle bitmapHandle;
    /**
     * Fractions of the bitmap's width and height that FILL cropping tries to keep centered.
     * applyBitmap sets it to defaultFocus when none is given.
     */
    private PointF focus;
    Point bitmapSize; // the actual size of the bitmap we are displaying

    private FLImageView imageView;
    
    // movie
    AtomicBoolean movieDone;
    /**
     * Incremented by reset. Movie tasks capture it before decoding and drop their result if it has
     * changed, so a reused view never shows an old movie.
     */
    AtomicInteger movieGeneration = new AtomicInteger();

    Movie movie;
    Download movieDownload;
    
    Point imageSize; // intrinsic size of the image or GIF
    Point displaySize;

    /**
     * Realtime origin from which onDraw measures the movie frame time. resumeMovie shifts it so
     * playback continues from movieTime.
     */
    private long movieStartTime;

    /**
     * Current frame time in milliseconds, kept in the range 0 to duration. onDraw holds it fixed
     * while a flip is running.
     */
    private int movieTime;
    private AsyncTask<Object, Object, Object> movieTask;
    
    // state for drawing
    // - rects passed to bitmap.draw
    private Rect srcRect;
    private RectF dstRect;
    private RectF imageRect; // rect the bitmap gets drawn to in view coordinates (takes focus and padding into account)
    private Matrix imageMatrix;
    private RectF overlayRect;
    private Paint overlayPaint;
    private Drawable placeholder;
    private Drawable foreground;
    BitmapManager$Handle scaledHandle;

    /**
     * Number of pages away from the current one within which a movie load starts: 1 on API 16 and
     * later, otherwise 0.
     */
    private static final int flipThreshold = Build.VERSION.SDK_INT >= 16 ? 1 : 0;
    /**
     * Integer.MIN_VALUE means no page position is known yet; scheduleDecode skips decoding until
     * onPageOffsetChange gives a real index.
     */
    protected int flipIndex = Integer.MIN_VALUE;

    /**
     * Makes sure each applyBitmap produces at most one load notification. applyBitmap clears it,
     * and postBitmapLoaded sets it.
     */
    private boolean bitmapPosted;

    // set this if we should preload bitmaps even when called from the main thread
    boolean allowPreloadOnUiThread;

    // recycle bitmaps when detached
    boolean recycle;

    boolean fade;

    private FLImageView$Align align = FLImageView$Align.FILL;
    boolean clipRound = false;

    /**
     * clipPaint, clipMatrix, clipRect and cornerRadius are filled in by getRenderedBitmap when
     * clipRound is set, and onDraw reads them to draw a rounded image.
     */
    private final Paint clipPaint = new Paint();
    private final Matrix clipMatrix = new Matrix();
    private final RectF clipRect = new RectF();
    private final RectF tmpRect = new RectF();
    private float cornerRadius;
    private TimeInterpolator interpolator = new DecelerateInterpolator();
    /**
     * Built in the constructor. It drops the hardware layer after the fade-in ends or is
     * cancelled.
     */
    private final Animator.AnimatorListener animatorListener;
    private boolean scaling = true;
    /**
     * Set when a flip starts and cleared by resumeMovie. While it is set, onDraw freezes the movie
     * frame and stops scheduling new frames.
     */
    private boolean flipping;
    boolean visible;
    private boolean flipRegistered;
    private boolean attached;

    @Override
    public final void onUpdate(Object receptor, Object source, Object arg) {
        // Flip notifications arrive in the source argument, and the receptor and arg are ignored.
        FlipUtil$FlippingMessages message = (FlipUtil$FlippingMessages) source;
        if (message == FlipUtil$FlippingMessages.flipStarted) {
            if(!flipping) { // pause movie playback while flipping
                flipping = true;
            }
        } else if (message == FlipUtil$FlippingMessages.flipsIdle) {
            // resumeMovie checks that it runs on the UI thread, so the call is posted to the main
            // thread.
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                public void run() {
                    resumeMovie();
                }
            });
        }
    }

    /**
     * Centered horizontally and 30% down the bitmap. For a 400x1000 bitmap cropped into a 400x400
     * view, the crop top is max(0, min(600, 300 - 200)) = 100.
     */
    static final PointF defaultFocus = new PointF(0.5f, 0.3f);

    static final Paint filterPaint = new Paint();
    static {
        // Filtering and dithering smooth bitmaps drawn at a scale other than 1.
        filterPaint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }

    /**
     * Shared across all views and keyed by download. Soft references let a decoded movie be reused
     * until the garbage collector frees it, after which it is decoded again.
     */
    static final HashMap<Download, Reference<Movie>> movieCache = new HashMap<Download, Reference<Movie>>();
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public FLBitmapView(Context context, FLImageView imageView) {
        super(context);
        this.imageView = imageView;

        setWillNotDraw(false);
        // Tells FlipUtil when the fade-in animation starts and ends. When it ends or is cancelled,
        // the layer goes back to none.
        animatorListener = new AnimatorListenerAdapter() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                FlipUtil.animationStarted();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateLayerType(FLBitmapView$LayerType.none);
                FlipUtil.animationEnded();
            }

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                updateLayerType(FLBitmapView$LayerType.none);
                FlipUtil.animationEnded();
            }
        };
    }

    public void setAllowPreloadOnUIThread(boolean allowPreloadOnUIThread) {
        this.allowPreloadOnUiThread = allowPreloadOnUIThread;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public void setAlign(FLImageView$Align align) {
        // Neither invalidates nor releases scaledHandle, so a new alignment shows up only when
        // getRenderedBitmap rebuilds the scaled handle, for example after a layout change.
        if (this.align != align) {
            this.align = align;
        }
    }

    public FLImageView$Align getAlign() {
        return align;
    }

    public void setClipRound(boolean rounded) {
        clipRound = rounded;
    }

    public void setScaling(boolean scaling) {
        this.scaling = scaling;
    }

    public boolean getScaling() {
        return scaling;
    }

    public synchronized void setImageMatrix(Matrix matrix) {
        // An identity matrix is treated as no matrix. A non-identity matrix is copied, so later
        // changes to the caller's matrix are not seen, and a redraw happens only when the value
        // actually changes.
        if (matrix != null && matrix.isIdentity()) matrix = null;
        if (imageMatrix != matrix) {
            if (imageMatrix == null || matrix == null || !imageMatrix.equals(matrix)) {
                imageMatrix = (matrix != null) ? new Matrix(matrix) : null;
                postInvalidate();
            }
        }
    }
    
    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    public RectF getImageRect() {
        return imageRect;
    }
    
    public synchronized void setPlaceholder(Drawable placeholder) {
        if (this.placeholder != placeholder) {
            this.placeholder = placeholder;
            postInvalidate();
        }
    }
    
    public Drawable getPlaceholder() {
        return placeholder;
    }
    
    @Override
    public synchronized void setForeground(Drawable drawable) {
        if (foreground != drawable) {
            foreground = drawable;
            postInvalidate();
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    public final synchronized void addHighlightRect(RectF overlayRect, Paint overlayPaint) {
        // Keeps the references it is given. onDraw fills the rect with the paint only when both
        // are non-null.
        if (this.overlayRect != overlayRect || this.overlayPaint != overlayPaint) {
            this.overlayRect = overlayRect;
            this.overlayPaint = overlayPaint;
            postInvalidate();
        }
    }
        
    public final void reset() {
        // Bumped first so that any movie decode already running finds a different generation and
        // throws its result away.
        movieGeneration.incrementAndGet();

        // Releases both bitmap handles through the normal path, and with a null size the measured
        // size is left alone, so imageSize is cleared explicitly below.
        applyBitmap(null, null, null);
        clipPaint.setShader(null);
        movie = null;
        movieDownload = null;
        updateLayerType(FLBitmapView$LayerType.none);
        imageSize = null;
        if (movieTask != null) {
            // Stops a load that is in progress, so a reused view does not keep decoding the
            // previous GIF.
            movieTask.cancel(true);
            movieTask = null;
        }
    }

    public void setBitmap(int resourceId) {
        BitmapManager$Handle handle = BitmapManager.instance.fromResource(resourceId);
        setBitmap(handle);
    }

    public void setBitmap(Bitmap bitmap) {
        BitmapManager$Handle handle = BitmapManager.instance.fromBitmap(bitmap);
        setBitmap(handle);
    }

    public void setBitmap(BitmapManager$Handle handle) {
        applyBitmap(handle, null, null);
    }
    
    public final synchronized void applyBitmap(BitmapManager$Handle aHandle, PointF focus, Point size) {
        // Must be called on the UI thread. A repeated call with the current handle does nothing
        // and does not reset the focus.
        FlipboardManager.instance.checkUiThread("FLBitmapView:setBitmap");

        if (bitmapHandle == aHandle) {
            // same handle, nothing to do
        } else {
            if (bitmapHandle != null) {
                // Releases both the source and the scaled handle before the new handle takes over,
                // so neither stays held.
                bitmapHandle.release();
                bitmapHandle = null;
            }

            if (scaledHandle != null) {
                scaledHandle.release();
                scaledHandle = null;
            }

            bitmapHandle = aHandle;
            this.focus = focus != null ? focus : defaultFocus;

            // Without an explicit size, the handle's own dimensions become the intrinsic size and
            // drive onMeasure.
            if (bitmapHandle != null && size == null) {
                size = new Point(bitmapHandle.getWidth(), bitmapHandle.getHeight());
            }

            setSize(size);

            // Clearing this allows one new load notification for the new handle.
            bitmapPosted = false;

            scheduleDecode();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only logs on tablets. Measuring still goes on and simply takes the spec sizes below.
        if (FlipboardManager.instance.isTablet && (imageSize == null || imageSize.x == 0 || imageSize.y == 0)) {
            System.err.println("ImageView was measured before setting how big it was be");
        }

        int measuredWidth;
        int measuredHeight;

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // With no known intrinsic size, the view takes the spec sizes unchanged.
        if (imageSize == null || imageSize.x == 0 || imageSize.y == 0) {
            measuredWidth = widthSize;
            measuredHeight = heightSize;
            setMeasuredDimension(measuredWidth, measuredHeight);
            return;
        }

        // Width divided by height. For a 400x300 image, a width of exactly 800 and an unspecified
        // height give a height of 800 / 1.333 = 600.
        float bmpAspect = (float) imageSize.x / imageSize.y;

        if (widthMode == MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
            measuredHeight = heightSize;
            if (heightMode != MeasureSpec.EXACTLY) {
                if (heightMode == MeasureSpec.AT_MOST) {
                    measuredHeight = Math.min(heightSize, (int) (measuredWidth / bmpAspect));
                } else {
                    measuredHeight = (int) (measuredWidth / bmpAspect);
                }
            }
        } else {
            if (widthMode == MeasureSpec.AT_MOST) {
                if (heightMode == MeasureSpec.EXACTLY) {
                    measuredHeight = heightSize;
                    measuredWidth = (int) Math.min(widthSize, measuredHeight * bmpAspect);
                } else {
                    if (heightMode == MeasureSpec.AT_MOST) {
                        // With both sides at most, an image that fits keeps its natural size.
                        // Otherwise it is shrunk by the larger ratio: 800x600 into 400x400 gives a
                        // scale of max(2, 1.5) = 2, so 400x300.
                        if (heightSize > imageSize.y && widthSize > imageSize.x) {
                            measuredWidth = imageSize.x;
                            measuredHeight = imageSize.y;
                        } else {
                            float scale = Math.max((float) imageSize.x / widthSize, (float) imageSize.y / heightSize);
                            measuredWidth = (int) (imageSize.x / scale);
                            measuredHeight = (int) (imageSize.y / scale);
                        }
                    } else {
                        measuredHeight = (int) (widthSize / bmpAspect);
                        measuredWidth = widthSize;
                    }
                }
            } else {
                // With the width unconstrained, the height comes from the spec or from the image,
                // and the width follows from the aspect ratio.
                if (heightMode == MeasureSpec.EXACTLY) {
                    measuredHeight = heightSize;
                    measuredWidth = (int) (measuredHeight * bmpAspect);
                } else {
                    if (heightMode == MeasureSpec.AT_MOST) {
                        measuredHeight = Math.min(heightSize, imageSize.y);
                        measuredWidth = (int) (measuredHeight * bmpAspect);
                    } else {
                        measuredHeight = imageSize.y;
                        measuredWidth = (int) (measuredHeight * bmpAspect);
                    }
                }
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        boolean resized = changed;
        // The scaled handle was sized for the old bounds, so any layout change drops it and it is
        // rebuilt on the next decode.
        if (resized && scaledHandle != null) {
            scaledHandle.release();
            scaledHandle = null;
        }

        if (changed && bitmapHandle != null) {
            // Reruns the offset logic with the current flipIndex so the bitmap is decoded again at
            // the new size.
            boolean visible = AndroidUtil.isHostActivityActive(this);
            onPageOffsetChange(visible, flipIndex);
        }
    }

    @Override
    protected synchronized void onAttachedToWindow() {
        attached = true;
        // Flip observers and container listeners are registered only for a movie or a pending
        // movie download. Plain bitmaps never register.
        if ((movie != null || movieDownload != null) && !flipRegistered) {
            FlipUtil.addObserver(this);
            flipRegistered = true;
        }
        if ((movie != null || movieDownload != null) && !listenerRegistered) {
            listenerRegistered = true;

            // listenerRegistered ensures the nearest FlippingContainer ancestor gets this view as
            // a listener only once.
            AndroidUtil.callAncestorOfType(this, FlippingContainer.class, new Callback<FlippingContainer>() {
                public void call(FlippingContainer container) {
                    container.addListener(FLBitmapView.this);
                }
            });
        }

        super.onAttachedToWindow();
        
    }

    /**
     * Page position is reset so any later decode is skipped until onPageOffsetChange runs again. Handles
     * are optionally recycled, then released.
     */
    @Override
    protected synchronized void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        flipIndex = Integer.MIN_VALUE;

        if (scaledHandle != null) {
            if (recycle) {
                BitmapManager.instance.recycle(scaledHandle);
            }
            scaledHandle.release();
            scaledHandle = null;
        }

        if (bitmapHandle != null) {
            if (recycle) {
                BitmapManager.instance.recycle(bitmapHandle);
            }
            bitmapHandle.release();
            bitmapHandle = null;
        }

        if (flipRegistered) {
            FlipUtil.removeObserver(this);
            flipRegistered = false;
        }

    }

    @Override
    public final synchronized void onPageOffsetChange(boolean flipped, int flippingIndex) {
        // flipped means the page is visible, and flippingIndex is its distance from the current
        // page. Plain bitmaps only schedule a decode, which itself checks that distance.
        flipIndex = flippingIndex;
        visible = flipped;
        if (flipped) {
            if (movieDownload == null) {
                scheduleDecode();
            } else {
                // On the current page, a paused movie resumes. A redraw is forced only when there
                // are frames to animate.
                if (flipIndex == 0) {
                    resumeMovie();
                    if (movie != null && movie.duration() > 0) {
                        invalidate();
                    }
                }

                // Index 0 starts the movie load right away. A neighbouring page within the
                // threshold waits 500 ms and starts the load only if nothing has loaded it by then
                // and the page is still not current.
                if (Math.abs(flippingIndex) <= flipThreshold) {
                    if (flippingIndex == 0) {
                        cancelMovieLoad();
                    } else {
                        FlipboardManager.instance.postToHandlerDelayed(500, new Runnable() {
                            @Override
                            public void run() {
                                if (movieTask != null && movieDownload != null && movie == null && flipIndex != 0) {
                                    cancelMovieLoad();
                                }
                            }
                        });
                    }
                } else {
                    // Pages beyond the threshold drop the decoded movie and stop observing flips,
                    // which frees memory, and also leave the software layer.
                    movie = null;
                    if (flipRegistered) {
                        FlipUtil.removeObserver(this);
                        flipRegistered = false;
                    }
                    updateLayerType(FLBitmapView$LayerType.none);
                }
            }
        } else {
            // An invisible page drops its movie. movieDownload stays, so a later visible offset
            // can load it again.
            movie = null;
        }
    }

    /**
     * Builds and caches the handle that onDraw actually draws. It works out the source and
     * destination rects for FILL or FIT, may create a cropped or scaled copy, and sets up the
     * round-clip shader. It returns the cached scaledHandle when one exists, and null when there
     * is no source bitmap or the view has no room yet.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final synchronized BitmapManager$Handle getRenderedBitmap() {
        if (bitmapHandle == null) {
            return scaledHandle;
        }
        if (scaledHandle != null) {
            return scaledHandle;
        }

        // These are the content sizes without padding. When either is not positive nothing is
        // computed, and scaledHandle stays null.
        final int displayWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
        final int displayHeight = getHeight() - (getPaddingTop() + getPaddingBottom());

        if (displayWidth > 0 && displayHeight > 0) {
            int bitmapWidth = bitmapHandle.getWidth();
            int bitmapHeight = bitmapHandle.getHeight();

            if (bitmapSize == null) {
                bitmapSize = new Point(bitmapWidth, bitmapHeight);
            } else {
                bitmapSize.set(bitmapWidth, bitmapHeight);
            }

            srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            dstRect = new RectF(getPaddingLeft(),
                    getPaddingTop(),
                    getPaddingLeft() + displayWidth,
                    getPaddingTop() + displayHeight);
            switch (align) {
            case FILL: {
                // FILL crops the source to the view's aspect ratio around the focus point. A
                // 1000x500 bitmap in a 400x400 view with focus x 0.5 gives a crop width of 500,
                // left 250, so srcRect is (250,0,750,500), and imageRect spans -200 to 600 across.
                if ((float) bitmapWidth / bitmapHeight > (float) displayWidth / displayHeight) {
                    int width = (displayWidth * bitmapHeight / displayHeight);
                    int left = (int) Math.max(0, Math.min(bitmapWidth - width, bitmapWidth * focus.x - width / 2f));
                    srcRect = new Rect(left, 0, width + left, bitmapHeight);
                    imageRect = new RectF(-srcRect.left * displayHeight / bitmapHeight, getPaddingTop(), (-srcRect.left + bitmapWidth) * displayHeight / bitmapHeight, displayHeight + getPaddingTop());
                } else {
                    int height = (displayHeight * bitmapWidth / displayWidth);
                    int top = (int) Math.max(0, Math.min(bitmapHeight - height, bitmapHeight * focus.y - height / 2f));
                    srcRect = new Rect(0, top, bitmapWidth, height + top);
                    imageRect = new RectF(getPaddingLeft(), -srcRect.top * displayWidth / bitmapWidth, getPaddingLeft() + displayWidth, displayWidth * (-srcRect.top + bitmapHeight) / bitmapWidth);
                }
                break;
            }

            case FIT: {
                // FIT letterboxes the whole bitmap. A 1000x500 bitmap in a 400x400 view without
                // padding gets a scale of 0.4 and dT 100, so dstRect is (0,100,400,300).
                if ((float) bitmapWidth / bitmapHeight < (float) displayWidth / displayHeight) {
                    float scale = (float) displayHeight / bitmapHeight;
                    int dL = (displayWidth - (int) (bitmapWidth * scale)) / 2;
                    dstRect = new RectF(dL, getPaddingTop(), dL + bitmapWidth * scale, displayHeight + getPaddingTop());
                } else {

                    float scale = (float) displayWidth / bitmapWidth;
                    int dT = (displayHeight - (int) (bitmapHeight * scale)) / 2;
                    dstRect = new RectF(getPaddingLeft(), dT, displayWidth + getPaddingLeft(), dT + bitmapHeight * scale);
                }
                imageRect = new RectF(dstRect);
                break;
            }

            }

            BitmapManager$Handle tmpScaledHandle = scaledHandle;
            // if the hardware can't handle this large a bitmap, we must scale it down
            final boolean mustScale = bitmapWidth > maxHwBitmapWidth || bitmapHeight > maxHwBitmapHeight;
            if (scaling || mustScale) {
                // When the crop is wider than the target, a copy is made at the drawn size. A
                // 500-pixel-wide crop into 400 pixels uses a scale of 0.8, and srcRect then covers
                // the whole copy.
                if (srcRect.width() > dstRect.width()) {
                    // the source is wider than the destination: create a scaled down handle
                    bitmapHandle = BitmapManager.instance.acquire(bitmapHandle);
                    tmpScaledHandle = bitmapHandle.createScaled(srcRect, dstRect.width() / srcRect.width());
                    if (tmpScaledHandle != null) srcRect = new Rect(0, 0, tmpScaledHandle.getWidth(), tmpScaledHandle.getHeight());
                } else {
                    float unscaledSize = srcRect.width() * srcRect.height();
                    float scaledSize = dstRect.width() * dstRect.height();
                    // if the source region is more than 50k pixels larger than the destination, copy it out unscaled
                    if (unscaledSize - scaledSize > 50 * 1000) {
                        bitmapHandle = BitmapManager.instance.acquire(bitmapHandle);
                        tmpScaledHandle = bitmapHandle.createScaled(srcRect, 1.0f);
                        srcRect = new Rect(0, 0, srcRect.width(), srcRect.height());
                    }
                }
            }

            scaledHandle = tmpScaledHandle;
            if (scaledHandle == null) {
                // When no copy was made, the source handle is acquired directly and drawn with
                // srcRect.
                scaledHandle = BitmapManager.instance.acquire(bitmapHandle);
            }

            if (scaledHandle != null) {
                if (displaySize == null) {
                    displaySize = new Point(scaledHandle.getWidth(), scaledHandle.getHeight());
                } else {
                    displaySize.set(scaledHandle.getWidth(), scaledHandle.getHeight());
                }

                if (clipRound) {
                    final float dW = dstRect.width();
                    final float dH = dstRect.height();
                    clipRect.set(0, 0, dW, dH);
                    // A radius equal to the smaller side, with clipRect placed at the origin. The
                    // shader maps srcRect into dstRect, centered, through clipMatrix.
                    cornerRadius = Math.min(dW, dH);
                    tmpRect.set(srcRect);
                    clipMatrix.reset();
                    clipMatrix.setRectToRect(tmpRect, dstRect, Matrix.ScaleToFit.CENTER);
                    BitmapShader shader = new BitmapShader(scaledHandle.getBitmap(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    shader.setLocalMatrix(clipMatrix);
                    clipPaint.setAntiAlias(true);
                    clipPaint.setShader(shader);
                }

                // Notifies with the source handle, which may not be loaded yet. In that case
                // postBitmapLoaded does nothing, and the decode runnable notifies later.
                postBitmapLoaded(bitmapHandle);
            }
        }

        return scaledHandle;
    }

    private synchronized void scheduleDecode() {
        // decode in the background only for views near the current page
        if (flipIndex >= -4 && flipIndex <= 6 && !(scaledHandle != null && scaledHandle.isLoaded())) {
            BitmapManager.instance.decodeHandler.post(new Runnable() {
                public void run() {
                    BitmapManager$Handle handle = getRenderedBitmap();
                    if (handle != null) {
                        // Forces the bitmap to be loaded on the decode thread, so onDraw on the
                        // main thread finds it ready.
                        handle.getBitmap();
                        postInvalidate();
                        postBitmapLoaded(handle);
                    }
                }
            });
        } else {
            // Outside the window, or when already loaded, this only notifies, and that happens
            // only if scaledHandle is loaded.
            postBitmapLoaded(scaledHandle);
        }
    }

    /**
     * Runs the prepared movie task on the pool at most once per task. The compareAndSet on
     * movieDone blocks a second run, and onPostExecute resets it once the new task is ready.
     */
    final void cancelMovieLoad() {
        if (movieTask != null && movieDone != null) {
            if (movieDone.compareAndSet(false, true)) {
                AndroidUtil.executeTaskOnPool(movieTask);
            }
        }
    }

    public final boolean hasContent() {
        // True for a loaded scaled bitmap or for any decoded movie.
        return scaledHandle != null && scaledHandle.isLoaded() || movie != null;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (canvas.isHardwareAccelerated()) {
            // Records the canvas limits so the next getRenderedBitmap knows which bitmaps must be
            // copied smaller.
            maxHwBitmapWidth = canvas.getMaximumBitmapWidth();
            maxHwBitmapHeight = canvas.getMaximumBitmapHeight();
        }
        if (imageMatrix != null && !imageMatrix.isIdentity()) {
            // Applies the image matrix on top of the canvas's current transform, so zoom or pan
            // applies to both bitmaps and movies.
            Matrix matrix = canvas.getMatrix();
            matrix.preConcat(imageMatrix);
            canvas.setMatrix(matrix);
        }
        if (movie != null) {
            if (movie.duration() > 0) {
                long now = SystemClock.elapsedRealtime();
                if (!flipping) {
                    // The frame time wraps within the duration: after 2500 ms of a 1000 ms GIF,
                    // frame 500 is shown.
                    movieTime = (int) ((now - movieStartTime) % movie.duration());
                }
                movie.setTime(movieTime);

                if (flipIndex == 0 && visible && !flipping) {
                    // schedule a new frame
                    postInvalidateDelayed(1000 * 4 / 90);
                }
            }
            canvas.save();

            if (imageSize != null && imageSize.x > 0 && imageSize.y > 0) {
                // Centers the movie and scales it about its own center: the smaller ratio for FIT,
                // the larger for any other align. For a 300x100 GIF in a 600x400 view the ratios
                // are 2 and 4, and the translation is (150,150).
                float moviewScaleX = (float) getWidth() / imageSize.x;
                float movieScaleY = (float) getHeight() / imageSize.y;

                canvas.translate((getWidth() - imageSize.x) / 2, (getHeight() - imageSize.y) / 2);
                
                float finalScale;
                if (align == FLImageView$Align.FIT) {
                    finalScale = Math.min(moviewScaleX, movieScaleY);
                } else {
                    finalScale = Math.max(moviewScaleX, movieScaleY);
                }
                
                movie.width();
                canvas.scale(finalScale, finalScale, imageSize.x / 2, imageSize.y / 2);
            }
            movie.draw(canvas, 0, 0);
            canvas.restore();
        } else if (movieDownload == null) {
            try {
                // Decodes synchronously on the UI thread only when preloading there was turned on.
                if (allowPreloadOnUiThread && scaledHandle != null && !scaledHandle.isLoaded()) {
                    scaledHandle.getBitmap();
                    postBitmapLoaded(scaledHandle);
                }

                if (fade) {
                    // While a fade is pending and no bitmap is loaded, only the placeholder is
                    // drawn, and fade stays set.
                    if (scaledHandle == null || !scaledHandle.isLoaded()) {
                        if (placeholder != null) {
                            placeholder.setBounds(0, 0, getWidth(), getHeight());
                            placeholder.draw(canvas);
                        }
                        return;
                    }

                    fade = false;
                    boolean startedAnimation = false;
                    // On the current page with hardware acceleration, the view fades in from alpha
                    // 0 over 300 ms on a hardware layer. This frame shows only the placeholder.
                    if (flipIndex == 0 && canvas.isHardwareAccelerated()) {
                        // fade in on a hardware layer
                        updateLayerType(FLBitmapView$LayerType.hardware);
                        setAlpha(0);
                        animate().alpha(1).setDuration(300).setInterpolator(interpolator).setListener(animatorListener);
                        startedAnimation = true;
                    }

                    if (startedAnimation) {
                        if (placeholder != null) {
                            placeholder.setBounds(0, 0, getWidth(), getHeight());
                            placeholder.draw(canvas);
                        }
                        return;
                    }
                }

                // draw the background ourselves unless a loaded opaque bitmap covers the view
                if (fade || align == FLImageView$Align.FIT || scaledHandle == null || !scaledHandle.isLoaded() || scaledHandle.hasAlpha()) {
                    super.onDraw(canvas);
                }

                if (scaledHandle != null && scaledHandle.isLoaded()) {
                    if (clipRound) {
                        // Draws through the shader set up in getRenderedBitmap instead of the
                        // handle's own draw.
                        canvas.drawRoundRect(clipRect, cornerRadius, cornerRadius, clipPaint);
                    } else {
                        scaledHandle.draw(canvas, srcRect, dstRect, filterPaint);
                    }
                } else {
                    if (placeholder != null) {
                        placeholder.setBounds(0, 0, getWidth(), getHeight());
                        placeholder.draw(canvas);
                    }
                    
                    // An unloaded scaled handle asks for another decode. scheduleDecode skips the
                    // background work once the handle is loaded.
                    if (scaledHandle != null) {
                        scheduleDecode();
                    }
                }

                if (foreground != null) {
                    foreground.setBounds(0, 0, getWidth(), getHeight());
                    foreground.draw(canvas);
                }
                
                if (overlayRect != null && overlayPaint != null ) {
                    canvas.drawRect(overlayRect, overlayPaint);
                }
            } catch (RuntimeException e) {
                // Drawing a recycled bitmap is logged and the frame is skipped. Any other runtime
                // exception is rethrown.
                if (e.getMessage() != null && e.getMessage().contains("recycled bitmap")) {
                    Log.mainLog.errorException(e);
                } else {
                    throw e;
                }
            }
        }
    }

    private synchronized void postBitmapLoaded(final BitmapManager$Handle handle) {
        // Posts at most one notification between applyBitmap calls, and only for a loaded handle.
        if (handle != null && handle.isLoaded() && !bitmapPosted) {
            bitmapPosted = true;
            FlipboardManager.instance.runOnMainThread(new Runnable() {
                public void run() {
                    // Rechecks on the main thread, because a later applyBitmap clears the flag and
                    // this notification would then be stale.
                    if (!FLBitmapView.this.bitmapPosted) return;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // On Honeycomb and later, every handle except the resize test bitmap is
                        // faded in on its next draw.
                        if (handle != BitmapManager.resizeTestBitmap) {
                            fade = true;
                        }
                    }
                    postInvalidate();
                    notifyBitmapLoaded(handle);
                }
            });
        }
    }
    protected final void notifyBitmapLoaded(BitmapManager$Handle handle) {
        imageView.onHandleLoaded(handle);
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public void postInvalidate() {
        // A NullPointerException from the framework is logged as a warning instead of being
        // thrown.
        try {
            super.postInvalidate();
        } catch (NullPointerException e) {
            Log.mainLog.warnException(e);
        }
    }

    void setFade(boolean fade) {
        this.fade = fade;
    }

    void setSize(Point imageSize) {
        // UI thread only. A null size is ignored, and layout is requested only when the size
        // actually changes.
        FlipboardManager.instance.checkUiThread("FLBitmapView:setSize");
        if (imageSize != null) {
            if (this.imageSize == null || !imageSize.equals(this.imageSize)) {
                this.imageSize = imageSize;
                requestLayout();
            }
        }
    }

    void setMovie(Movie movie) {
        // UI thread only. It registers for flip messages when attached, restarts the movie at time
        // 0, and uses the movie's own dimensions as the intrinsic size.
        FlipboardManager.instance.checkUiThread("FLBitmapView:setMovie");

        if (!flipRegistered && attached) {
            FlipUtil.addObserver(this);
            flipRegistered = true;
        }

        this.movie = movie;
        movie.setTime(0);
        if (imageSize == null) {
            imageSize = new Point(movie.width(), movie.height());
        } else if (imageSize.x != movie.width() || imageSize.y != movie.height()) {
            imageSize = new Point(movie.width(), movie.height());
            UsageEvent.logCount("unwanted.wrong_image_size_gif");
        }

        fade = false;

        // Movies are drawn on a software layer.
        updateLayerType(FLBitmapView$LayerType.software);
        // Reports the current bitmap handle, which can be null, to the image view, as a bitmap
        // load does.
        notifyBitmapLoaded(bitmapHandle);
    }

    /**
     * Calls setLayerType only when the layer type actually changes, so repeated calls cost
     * nothing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void updateLayerType(FLBitmapView$LayerType layerType) {
        int newLayerType = 0;
        switch (layerType) {
        case none:
            newLayerType = LAYER_TYPE_NONE;
            break;
        case software:
            newLayerType = LAYER_TYPE_SOFTWARE;
            break;
        case hardware:
            newLayerType = LAYER_TYPE_HARDWARE;
            break;
        }

        if (newLayerType != getLayerType()) setLayerType(newLayerType, null);
    }

    void setMovieDownload(Download download) {
        // A fresh movieDone set to false lets cancelMovieLoad run the new task once.
        movieDone = new AtomicBoolean();

        movieDownload = download;
        createMovieTask();

        if (attached) {
            // When already attached on the current page or a close neighbour, the load starts
            // right away. Otherwise onPageOffsetChange starts it later.
            if (flipIndex >= 0 && flipIndex <= flipThreshold) {
                cancelMovieLoad();
            }

            if (!listenerRegistered) {
                listenerRegistered = true;
                AndroidUtil.callAncestorOfType(FLBitmapView.this, FlippingContainer.class, new Callback<FlippingContainer>() {
                    public void call(final FlippingContainer container) {
                        container.addListener(FLBitmapView.this);
                    }
                });
            }

        }
    }

    final void createMovieTask() {
        // Creates the one-shot task that loads the movie. It checks the cache, otherwise decodes
        // the downloaded bytes, and posts FLBitmapView$6 to install the result.
        movieTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... strings) {
                final FLBitmapView view = FLBitmapView.this;
                // Captured before any slow work, so a reset during decoding can be detected.
                final int currentGen = view.movieGeneration.get();
                // Nothing is done when there is no download or a movie is already set.
                if (view.movieDownload != null && view.movie == null) {
                    // Movies are cached through soft references: they stay in memory
                    // until memory runs low and are decoded again once collected
                    Movie movieInMemory = null;
                    {
                        Reference<Movie> movieRef = movieCache.get(view.movieDownload);
                        if (movieRef != null) {
                            movieInMemory = movieRef.get();
                        }
                    }

                    if (movieInMemory == null) {
                        Download$Data data = view.movieDownload.data;
                        try {
                            final byte[] bytes = data.readBytes();
                            // A null byte array is passed with length 0.
                            movieInMemory = Movie.decodeByteArray(bytes, 0, bytes != null?bytes.length:0);

                            // Under the cache lock, entries whose movie has been collected are
                            // pruned before the new soft reference is stored.
                            synchronized (movieCache) {
                                // remove entries whose movie has been garbage collected
                                LinkedList<Download> toBeRemoved = new LinkedList<Download>();
                                for (Download objectInCache : movieCache.keySet()) {
                                    if (movieCache.get(objectInCache).get() == null) {
                                        toBeRemoved.add(objectInCache);
                                    }
                                }
                                for (Download download : toBeRemoved) {
                                    movieCache.remove(download);
                                }

                                movieCache.put(view.movieDownload, new SoftReference<Movie>(movieInMemory));
                            }
                        } catch (IOException e) {
                            // A read failure leaves no movie, and the view keeps whatever it
                            // showed before.
                            movieInMemory = null;
                        } catch (OutOfMemoryError e) {
                            // When out of memory, bitmap memory is trimmed, the movie is given up,
                            // and the same download is shown as a still bitmap on the main thread.
                            BitmapManager.instance.trimMemory(0);
                            final Download failedDownload = view.movieDownload;
                            view.movieDownload = null;
                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // show the download as a static bitmap instead
                                    view.setBitmap(BitmapManager.instance.getHandle(failedDownload, false));
                                }
                            });
                            movieInMemory = null;
                        }
                    }

                    // check that view hasn't been re-used
                    if (movieInMemory != null && view.movieGeneration.get() == currentGen) {
                        // The generation is checked again on the main thread inside
                        // FLBitmapView$6, because a reset can still happen before it runs.
                        FlipboardManager.instance.runOnMainThread(new FLBitmapView$6(view, currentGen, movieInMemory));
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // An AsyncTask can execute only once, so a finished task is replaced by a new one.
                // movieDone is set back to false so cancelMovieLoad can run the new task.
                if (!this.isCancelled()) {
                    invalidate();
                    createMovieTask(); // re-create as can't re-execute
                    if (!movieDone.getAndSet(false)) {
                        log.warn("Done loading movie, but according to the boolean we were already done");
                    }
                }
            }
        };
    }

    final void resumeMovie() {
        // UI thread only. It does something only when a flip had paused the movie.
        FlipboardManager.instance.checkUiThread("FlBitmapView:reanimateMovie");
        if (flipping) {
            flipping = false;
            if (movie != null && movie.duration() > 0) {
                // Sets the origin so that playback continues at movieTime. With a 1000 ms
                // duration, now mod 1000 = 300 and movieTime 700, the origin is -400, so the next
                // frame is (now + 400) mod 1000 = 700.
                movieStartTime = (int) (SystemClock.elapsedRealtime() % movie.duration()) - movieTime;
                invalidate(); // start the animations again
            }
        }
    }
}
