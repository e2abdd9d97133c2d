/*
 * Wraps an FLBitmapView in a FrameLayout and fills it with an image fetched by URL through
 * DownloadManager. The setImage variants choose a URL, either sized to the measured view or to the
 * screen, and pass it to loadImage. loadImage swaps in a new Download with an anonymous observer.
 * That observer turns each status into spinner or tap-to-retry state through setLoadState, and on
 * Ready hands a BitmapManager handle to onBitmapReady, which applies it on the main thread. The
 * current URL, download, observer, feed item and focus point are shared fields guarded by the
 * view's monitor. Download priority is recomputed from the page offset on attach, on offset
 * changes and on manual retry, and the download is released on detach.
 */
package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R$styleable;
import flipboard.io.BitmapManager;
import flipboard.io.BitmapManager$Handle;
import flipboard.io.Download;
import flipboard.io.Download$Data;
import flipboard.io.Download$Observer;
import flipboard.io.Download$Status;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Log;

/**
 * Most mutators synchronize on the view itself, and the observer's Ready branch locks the same
 * object, so its check-and-clear of download and downloadObserver cannot interleave with
 * loadImage, reset or detach.
 */
public class FLImageView extends FrameLayout implements FLViewIntf {
	public static Log log = Log.getLogger("image");

    /**
     * Created lazily by updateBusy the first time the spinner must show, so it stays null until
     * then.
     */
    FLBusyView busyView;
    /**
     * Created lazily by updateTap together with tapContainer; until a terminal failure it is null.
     */
    ImageButton tapButton;
    FrameLayout tapContainer;
    public FLBitmapView bitmapView;
    /**
     * Last URL accepted by loadImage after non-http URLs are turned into null; loadImage compares
     * against it to skip repeat requests.
     */
    String imageUrl;
    /**
     * The in-flight download and its observer; both are cleared on Ready, reset, detach or a
     * change of URL.
     */
    Download download;
    Download$Observer downloadObserver;
    /**
     * Passed to applyBitmap; onBitmapReady refreshes it from the feed item's image when a handle
     * arrives.
     */
    PointF focusPoint;
    FeedItem feedItem;
    /**
     * Wanted spinner state, set by setLoadState and applied to child views by updateBusy on the
     * main thread.
     */
    private boolean showBusy;
    /**
     * Decides at Ready time whether a GIF goes to the movie path; onPageOffsetChange reloads when
     * the setting flips.
     */
    boolean animateGifs;
    private FrameLayout busyContainer;
    /**
     * When true, onLayout puts the spinner 10 px in from the bottom-right corner instead of
     * centering it.
     */
    private boolean busyBottomRight;
    /**
     * When true, setListener answers a new listener at once with a null handle instead of storing
     * it; reset clears it.
     */
    private boolean released;
    /**
     * Stops the Loading status from turning the spinner on.
     */
    boolean disableLoadingView;
	/**
	 * Wanted tap-to-retry state, applied by updateTap on the main thread.
	 */
	private boolean showTap;
    /**
     * Kept so reset can apply it to bitmapView again after bitmapView.reset.
     */
    private final boolean clipRound;
	boolean fade;

	/**
	 * Shared by all instances and created on the first debug overlay draw; its text size uses the
	 * density of that first view.
	 */
	private static Paint overlayPaint;

	public FLImageView(Context context) {
        this(context, (AttributeSet)null);
    }
	
	public FLImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		bitmapView = new FLBitmapView(context, this);

		// Styled attribute indexes read here: 0 placeholder, 1 recycle, 2 fade, 3 align string, 4
		// clipRound; all are read before attr.recycle.
		TypedArray attr = context.obtainStyledAttributes(attributeSet, R$styleable.FLImageView);
		bitmapView.setPlaceholder(attr.getDrawable(0));
		bitmapView.setRecycle(attr.getBoolean(1, false));
		
		fade = attr.getBoolean(2, false);
		bitmapView.setFade(fade);

		clipRound = attr.getBoolean(4, false);
		setClipRound(clipRound);

        animateGifs = FlipboardManager.instance.settings.getBoolean("animate_gifs", SettingsFragment.isDebugBuild);

		String align = attr.getString(3);
		attr.recycle();
		// Align strings other than "fit" or "fill" leave bitmapView's own default alignment.
		if (align != null) {
			if (align.equals("fit")) {
				bitmapView.setAlign(FLImageView$Align.FIT);
			} else if (align.equals("fill")) {
				bitmapView.setAlign(FLImageView$Align.FILL);
			}
		}

		addView(bitmapView);
	}

    /**
     * Copies display settings, size and id from another view but no image, URL, download or
     * listener; animateGifs is read fresh from settings.
     */
    public FLImageView(Context context, FLImageView copyFrom) {
        super(context);

        bitmapView = new FLBitmapView(context, this);
        bitmapView.setPlaceholder(copyFrom.getPlaceholder());
        bitmapView.setRecycle(copyFrom.bitmapView.recycle);
        bitmapView.setFade(copyFrom.fade);
		fade = copyFrom.fade;
        bitmapView.setAlign(copyFrom.getAlign());
        bitmapView.setAllowPreloadOnUIThread(copyFrom.bitmapView.allowPreloadOnUiThread);
        bitmapView.setSize(copyFrom.bitmapView.imageSize);

		clipRound = copyFrom.clipRound;
		setClipRound(clipRound);

        animateGifs = FlipboardManager.instance.settings.getBoolean("animate_gifs", SettingsFragment.isDebugBuild);
        
        setId(copyFrom.getId());
        addView(bitmapView);
    }

    public void setBusyBottomRight(boolean busyBottomRight) {
        this.busyBottomRight = busyBottomRight;
    }

    /**
     * Returns null unless the feed item has an image with both dimensions above zero; loadImage
     * feeds this into bitmapView.setSize.
     */
    public synchronized Point getOriginalSize() {
        if (feedItem == null)
            return null;
        final Image img = feedItem.getImage();
        if (img != null && img.width > 0 && img.height > 0)
            return new Point(img.width, img.height);
        return null;
    }

    /**
     * Width over height of the feed image, for example 800x600 gives 1.333; falls back to 1 when
     * no item or no usable size.
     */
    public synchronized float getAspectRatio() {
        if (feedItem == null)
            return 1;
        final Image img = feedItem.getImage();
        if (img != null && img.width > 0 && img.height > 0)
            return (float)img.width/img.height;
        return 1;
    }

	FLImageView$Listener listener;

    /**
     * A null listener simply clears the stored one when not released.
     */
    public void setListener(FLImageView$Listener listener) {
        if (released && listener != null)
            listener.onBitmapLoaded(null);
        else
            this.listener = listener;
    }

	/**
	 * Cancels the current download and clears URL, item and focus point, so a following loadImage
	 * with the same URL starts over. The spinner is hidden with its progress at zero for the next
	 * load.
	 */
	public final synchronized void reset() {
		if (this.downloadObserver != null) {
			download.removeObserver(downloadObserver);
			downloadObserver = null;
		}
		if (this.download != null) {
			download.release();
			download = null;
		}

		imageUrl = null;
		feedItem = null;
		focusPoint = null;
        released = false;

        if (busyView != null) {
            busyView.setProgress(0);
            busyView.setVisibility(View.INVISIBLE);
        }

		setClipRound(clipRound);
		bitmapView.reset();
	}

	/**
	 * A null image is ignored and leaves the current picture, while setImageBestFit and
	 * setImage(FeedItem) clear the view on null. The caption source becomes the fallback URL on
	 * failure.
	 */
	public void setImage(Image image) {
		if (image != null)
			loadImage(image.getBestUrl(), null, null, image.getCaptionSource());
	}

    /**
     * Picks a URL for the measured size, or for the screen size before the first measure; it keeps
     * the current feedItem field as the item.
     */
    public void setImageBestFit(Image image) {
        if (image == null)
            loadImage(null, null, null, null);
        else {
            final String url;
            if (getMeasuredWidth() > 0)
                url = image.selectUrlForSize(getMeasuredWidth(), getMeasuredHeight());
            else
                url = image.selectUrlForSize(FlipboardApplication.instance.screenWidth, FlipboardApplication.instance.screenHeight);
            if (url == null)
                loadImage(null, null, null, null);
            else
                loadImage(url, feedItem, image.getFocusPoint(), image.getCaptionSource());
        }
    }

	public void setImage(String url) {
		loadImage(url, null, null, null);
	}

	public final void loadImageAt(String url, PointF focusPoint) {
		loadImage(url, null, focusPoint, null);
	}

    /**
     * Same size choice as setImageBestFit; focus point and fallback caption URL come from the
     * item's image when it has one.
     */
    public void setImage(FeedItem feedItem) {
        if (feedItem == null)
            loadImageAt(null, null);
        else {
            final String url;
            if (getMeasuredWidth() > 0)
                url = feedItem.getImageUrl(getMeasuredWidth(), getMeasuredHeight());
            else
                url = feedItem.getImageUrl(FlipboardApplication.instance.screenWidth, FlipboardApplication.instance.screenHeight);
            if (url == null)
                loadImageAt(null, null);
            else {
                PointF focusPoint = null;
                String captionSource = null;
                Image img = feedItem.getImage();
                if (img != null) {
                    focusPoint = img.getFocusPoint();
                    captionSource = img.getCaptionSource();
                }
                loadImage(url, feedItem, focusPoint, captionSource);
            }
        }
    }
	
	public final void setSize(int width, int height) {
		bitmapView.setSize(new Point(width, height));
	}

	public void setPlaceholder(Drawable d) {
		bitmapView.setPlaceholder(d);
	}

	public void setAlign(FLImageView$Align align) {
		bitmapView.setAlign(align);
	}

	public FLImageView$Align getAlign() {
		return bitmapView.getAlign();
	}

	public void setAllowPreloadOnUIThread(boolean allow) {
		bitmapView.setAllowPreloadOnUIThread(allow);
	}

	public void setBitmap(int resId) {
		bitmapView.setBitmap(resId);
	}

	public void setBitmap(Bitmap bitmap) {
        bitmapView.setBitmap(bitmap);
	}

	public Drawable getPlaceholder() {
		return bitmapView.getPlaceholder();
	}

	public void setRecycle(boolean recycle) {
		bitmapView.setRecycle(recycle);
	}

	public void setScaling(boolean scaling) {
		bitmapView.setScaling(scaling);
	}

	public RectF getImageRect() {
		return bitmapView.getImageRect();
	}

	public void setImageMatrix(Matrix matrix) {
		bitmapView.setImageMatrix(matrix);
	}

	public void setClipRound(boolean clipRound) {
		bitmapView.setClipRound(clipRound);
	}

	public void setFade(boolean fade) {
		this.fade = fade;
		bitmapView.setFade(fade);
	}

	/**
	 * Does nothing when the filtered URL equals imageUrl, even if the earlier attempt failed;
	 * otherwise it drops the old download and, for a non-null URL, starts and observes a new one.
	 * A null URL clears the bitmap and cancels any download.
	 */
	final synchronized void loadImage(final String url, final FeedItem item, final PointF focusPoint, final String captionSource) {
		// URLs that don't start with "http" are ignored.
		final String fixedUrl;
		if (url != null && !url.startsWith("http")) {
			fixedUrl = null;
		}
		else {
			fixedUrl = url;
		}
		
		if (imageUrl == null ? fixedUrl != null : !imageUrl.equals(fixedUrl)) {
			bitmapView.reset();
            imageUrl = fixedUrl;
            feedItem = item;
            this.focusPoint = focusPoint;

            if (downloadObserver != null) {
                download.removeObserver(downloadObserver);
                downloadObserver = null;
            }
            if (download != null) {
                download.release();
                download = null;
            }

			if (fixedUrl != null) {
                // Gives bitmapView the original dimensions when the feed item knows them, or null.
                bitmapView.setSize(getOriginalSize());

				download = DownloadManager.instance.getDownload(fixedUrl, false, false);

                downloadObserver = new Download$Observer() {
                    @Override
                    public final void onUpdate(Download obj, Download$Status arg, Download$Data arg2) {
                        final Download download = (Download) obj;
                        Download$Status status = (Download$Status) arg;
                        Download$Data data = (Download$Data) arg2;

						final FLImageView view = FLImageView.this;

						// The listener sees every status before this view reacts to it.
						if (view.listener != null)
							view.listener.onStatusChanged(status);

						switch (status) {
						case Timeout:
							view.setLoadState("timeout", false, true);
							notifyOfFailure();
							break;
						case Paused:
							view.setLoadState("paused", false, true);
							break;
						case Failed:
							view.setLoadState("failed", false, true);
							notifyOfFailure();
							break;
						// Removes itself and returns if the view has since moved to another
						// observer, so a stale download cannot overwrite a newer image. The fields
						// are cleared without release because this download is then handed to the
						// bitmap handle or movie.
						case Ready: {
                            synchronized (view) {
                                download.removeObserver(this);
                                if (view.downloadObserver != this)
                                    return;
                                view.downloadObserver = null;
                                view.download = null;
                            }

							String ctype = data.getContentType();
							// Animated GIFs skip the bitmap handle: a null handle, non-terminal,
							// and the movie is played from the download instead.
							if (animateGifs && ctype != null && ctype.equals("image/gif")) {
								BitmapManager$Handle h = null;
								view.onBitmapReady(h,"possibly animated gif", false);
								view.bitmapView.setMovieDownload(download);
							}
							else if (ctype != null && !ctype.startsWith("image/")) {
								BitmapManager$Handle h = null;
								view.onBitmapReady(h,"bad ctype: "+ ctype, true);
							}
							else {
								long size = data.getContentLength();
								// 10*1048576 is 10485760 bytes (10 MiB); anything larger is
								// refused as terminal and shows the tap button.
								if (size > 10*1048576) {
									BitmapManager$Handle h = null;
									view.onBitmapReady(h, "too big: "+ size, true);
								}
								else {
									// The second argument is true only when bitmap scaling is off.
									BitmapManager$Handle h = BitmapManager.instance.getHandle(download,view.bitmapView.getScaling()==false);
									view.onBitmapReady(h,"ready", false);
								}
							}
							break;
						}
						// Terminal through onBitmapReady, which shows the tap button, then tries
						// the caption fallback.
						case NotFound:
							BitmapManager$Handle h = null;
							view.onBitmapReady(h,"not found", true);
                            notifyOfFailure();
							break;
						case Loading:
                            if (!view.disableLoadingView)
							    view.setLoadState("loading", true, false);
							break;
                        case Progress:
                            if (busyView != null) {
                                // The progress is read now and the captured value posted, because
                                // busyView may only be touched on the main thread.
                                final float progress = download.progress;
                                FlipboardManager.instance.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        busyView.setProgressPercent(progress);
                                    }
                                });
                            }
                            break;
						default:
							// Any other status shows the spinner and is reported under its enum
							// name.
							view.setLoadState(status.toString(), true, false);
                            break;
						}
					}

                    // With a caption source it loads that URL once on the main thread, passing
                    // null as the next fallback so failures cannot chain forever. Otherwise, only
                    // after a manual retry, it shows a failure toast whose text depends on network
                    // state and clears manualRetry.
                    private void notifyOfFailure() {
                        if (captionSource != null) {
                            // retry with the alternative URL
                            FlipboardManager.instance.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadImage(captionSource, feedItem, FLImageView.this.focusPoint, null);
                                }
                            });
                        } else {
                            if(manualRetry) {
                                if(!NetworkManager.instance.isNetworkUsable())
                                    FLToast.showFailureToast((FlipboardActivity) getContext(), getContext().getString(2131493381));
                                else
                                    FLToast.showFailureToast((FlipboardActivity) getContext(), getContext().getString(2131493061));
                                manualRetry = false;
                            }
                        }
                    }
                };
				download.addObserver(downloadObserver);

                if (downloadObserver != null)
                    downloadObserver.setPriority(priorityForOffset(bitmapView.flipIndex));
			}
		}
	}
    /**
     * Set by retryLoad; it raises the current page's priority on on-demand mobile and hides the
     * tap button, and is cleared by onHandleLoaded or the failure toast.
     */
    boolean manualRetry;

    // Download priority for a view at the given page offset
    private int priorityForOffset(int flipIndex) {
        if (flipIndex == Integer.MIN_VALUE)
            return 1;
        else if (NetworkManager.instance.isOnDemandMobile()) {
            if (manualRetry && flipIndex == 0)
                return 100;
            return 2;
        } else
            return Math.max(10, flipIndex < 0 ? 90 - flipIndex*2 : 100 - flipIndex);
    }

	/**
	 * Original size is passed only with a real handle and feed item. The runnable reads the
	 * focusPoint field when it runs, after this method may have refreshed it. Busy always ends
	 * here, and the tap button shows when terminal.
	 */
	synchronized private void onBitmapReady(final BitmapManager$Handle h, final String status, boolean terminal) {
        final Point size;
		if (h == null || feedItem == null)
			size = null;
		else {
			size = getOriginalSize();
            final Image img = feedItem.getImage();
            if (img != null)
                this.focusPoint = img.getFocusPoint();
		}

		FlipboardManager.instance.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				bitmapView.applyBitmap(h, focusPoint, size);
			}
		});
        setLoadState(status, false, terminal);
	}

    /**
     * Only changes are posted to the main thread. Busy changes are posted only for the current
     * page (offset 0); updateBusy from onAttachedToWindow or onPageOffsetChange catches up the
     * others.
     */
    synchronized private void setLoadState(String status, boolean showBusy, boolean showTap) {
        if (this.showBusy != showBusy) {
            this.showBusy = showBusy;
            // Only the current page posts the spinner change now; other pages pick it up later.
            if (bitmapView.flipIndex == 0) {
                FlipboardManager.instance.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        updateBusy();
                    }
                });
            }
        }
        if (this.showTap != showTap) {
            this.showTap = showTap;
            FlipboardManager.instance.postToMain(new Runnable() {
                @Override
                public void run() {
                    updateTap();
                }
            });
        }
    }

    /**
     * Both sides must exceed 60 dp; 200x100 px at density 2 is 100x50 dp and fails.
     */
    private boolean isLargeEnough(int width, int height) {
        int wd = AndroidUtil.pxToDp(width, getContext());
        int hd = AndroidUtil.pxToDp(height, getContext());
        return wd > 60 && hd > 60;
    }

    /**
     * Must run on the UI thread. The spinner shows only while busy on the current page, and the
     * container is added above bitmapView the first time. It is hidden with INVISIBLE, not
     * removed.
     */
    final synchronized void updateBusy() {
        FlipboardManager.checkUiThread("FLImageView:updateBusy");

        if (showBusy && bitmapView.flipIndex == 0) {
            if (busyView == null) {
                busyContainer = new FrameLayout(getContext());
                busyView = new FLBusyView(getContext(), null, android.R.style.Widget_Holo_Light_ProgressBar_Large);
                busyContainer.addView(busyView);
                addView(busyContainer);
            } else if (busyView.getVisibility() != View.VISIBLE)
                busyView.setVisibility(View.VISIBLE);
        } else if (busyView != null) {
            if (busyView.getVisibility() == View.VISIBLE)
                busyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run on the UI thread. While a manual retry is pending the button stays hidden even
     * after a failure. Hiding uses GONE and also disables clicks.
     */
    final synchronized void updateTap() {
        FlipboardManager.checkUiThread("FLImageView:updateTap");

        if (showTap && !manualRetry) {
            if (tapButton == null) {
                tapContainer = new FrameLayout(getContext());
                tapButton = new ImageButton(getContext());
                tapButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                tapButton.setBackgroundResource(0);
                tapButton.setImageResource(2130837980);
                tapButton.setFocusable(false);
                tapContainer.addView(tapButton);
                addView(tapContainer);
                tapButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(tapContainer.getParent() != null) {
                            FrameLayout parentView = (FrameLayout) tapContainer.getParent();
                            int indexOfChild = parentView.indexOfChild(tapContainer);
                        }
                        // Clicking only raises the download's priority through retryLoad; no new
                        // download is started.
                        retryLoad();
                    }
                });
            } else if (tapButton.getVisibility() != View.VISIBLE) {
                tapButton.setVisibility(View.VISIBLE);
                tapButton.setEnabled(true);
                tapButton.setClickable(true);
            }
        } else if (tapButton != null) {
            if (tapButton.getVisibility() == View.VISIBLE) {
                tapButton.setVisibility(View.GONE);
                tapButton.setEnabled(false);
                tapButton.setClickable(false);
            }
        }
    }

    /**
     * Offline, it only shows a failure toast. Otherwise it marks a manual retry and reprioritizes
     * the existing observer, which matters for the current page on on-demand mobile.
     */
    final synchronized void retryLoad() {
        if (!NetworkManager.instance.isNetworkUsable()) {
            FLToast.showFailureToast((FlipboardActivity) getContext(), getContext().getString(2131493381));
        } else {
            manualRetry = true;
            if (downloadObserver != null)
                downloadObserver.setPriority(priorityForOffset(bitmapView.flipIndex));
        }
    }

    @Override
    protected void onMeasure(int aWidthMeasureSpec, int aHeightMeasureSpec) {
        final int width = MeasureSpec.getSize(aWidthMeasureSpec);
        final int height = MeasureSpec.getSize(aHeightMeasureSpec);

        if (busyContainer != null) {
            int minSize = Math.min(width, height);
            int minSizeDp = AndroidUtil.pxToDp(minSize, getContext());
            boolean isLargeEnough = isLargeEnough(width, height);

            int containerSize = (isLargeEnough || minSizeDp > 75) ? 30 : 15;
            containerSize = AndroidUtil.dpToPx((float) containerSize, getContext());
            busyContainer.measure(MeasureSpec.makeMeasureSpec(containerSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(containerSize, MeasureSpec.EXACTLY));
        }

        if (tapContainer != null) {
            float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 33, getContext().getResources().getDisplayMetrics());
            int containerSize = (int)x;
            if(width > containerSize * 5 && height > containerSize * 5){
                containerSize = 2 * containerSize;
            }
            tapContainer.measure(MeasureSpec.makeMeasureSpec(containerSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(containerSize, MeasureSpec.EXACTLY));
        }

        bitmapView.measure(aWidthMeasureSpec, aHeightMeasureSpec);
        setMeasuredDimension(bitmapView.getMeasuredWidth(), bitmapView.getMeasuredHeight());
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	final int width = r - l;
    	final int height = b - t;
    	bitmapView.layout(0, 0, width, height);
    	
    	if (busyView != null) {
            int size = busyContainer.getMeasuredWidth();
            boolean isLargeEnough = isLargeEnough(width, height);

            if(busyBottomRight) {
                int left = width - (size + 10);
                int top = height - (size + 10);
                busyContainer.layout(left, top, left + size, top + size);
            } else {
                int left = width / 2 - size / 2;
                int top = height / 2 - size / 2;
                busyContainer.layout(left, top, left + size, top + size);
            }
            busyView.setIndeterminate(!isLargeEnough);
        }
    	
    	if (tapButton != null) {
            int mainLayoutSize = tapContainer.getMeasuredWidth();
            int left = width / 2 - mainLayoutSize / 2 ;
            int top = height / 2 - mainLayoutSize / 2;
            tapContainer.layout(left, top, left + mainLayoutSize, top+ mainLayoutSize);
            if(mainLayoutSize > width || mainLayoutSize > height){
                tapButton.setImageResource(0);
            }
    	}
    }

    /**
     * Forwards the handle to the listener and ends any pending manual retry, so the tap button can
     * show again on a later failure.
     */
    public void onHandleLoaded(BitmapManager$Handle h) {
        if (listener != null)
            listener.onBitmapLoaded(h);
        manualRetry = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	if (!bitmapView.hasContent())
    		super.onDraw(canvas);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	super.dispatchDraw(canvas);

    	if (FlipboardManager.instance.isTablet && feedItem != null) {
    		Image image = feedItem.getImage();
			if (image != null) {
				if (bitmapView.hasContent()) {
                    if (FlipboardManager.instance.settings.getBoolean("enable_image_selection_overlay", false)) {
                        float scale = getResources().getDisplayMetrics().density;

                        if (overlayPaint == null) {
                            overlayPaint = new Paint();
                            overlayPaint.setTextSize(scale * 10);
                            overlayPaint.setColor(0xff00ffff);
                            overlayPaint.setShadowLayer(5, 3, 3, 0xff000000);
                        }

                        int w = getMeasuredWidth();
                        int h = getMeasuredHeight();
                        Context context = getContext();
                        boolean small = w < AndroidUtil.dpToPx(133.33f, context);
                        float x = AndroidUtil.dpToPx(small ? 8 : 33.33f, context);
                        float y = AndroidUtil.dpToPx(small ? 8 : 33.33f, context);

                        canvas.drawText("V: " + w + "x" + h, x, y, overlayPaint);

                        float lineHeight = overlayPaint.descent() - overlayPaint.ascent();

                        String[] lineStrings = image.debugInfo.split("\n");

                        for (String lineString : lineStrings) {
                            y += lineHeight;
                            canvas.drawText(lineString, x, y, overlayPaint);
                        }

                        Point bitmapSize = bitmapView.bitmapSize;
                        if (bitmapSize != null) {
                            canvas.drawText("A: " + bitmapSize.x + "x" + bitmapSize.y, x, y + lineHeight, overlayPaint);
                        }

                        Point displaySize = bitmapView.displaySize;
                        if (displaySize != null) {
                            canvas.drawText("Sc: " + displaySize.x + "x" + displaySize.y, x, y + lineHeight + lineHeight, overlayPaint);
                        }
                    }
				}
			}
    	}
    }

    @Override
    protected synchronized void onAttachedToWindow() {
        super.onAttachedToWindow();

        bitmapView.onPageOffsetChange(true, getPageOffset());
        if (bitmapView.flipIndex == 0)
            updateBusy();
        if (downloadObserver != null)
            downloadObserver.setPriority(priorityForOffset(bitmapView.flipIndex));
        updateTap();
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        if (this.downloadObserver != null) {
            download.removeObserver(downloadObserver);
            downloadObserver = null;
        }
        if (this.download != null) {
            download.release();
            download = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
	public final synchronized void onPageOffsetChange(boolean visible, int pageOffset) {
        final boolean animateGifs = FlipboardManager.instance.settings.getBoolean("animate_gifs", SettingsFragment.isDebugBuild);
        if (animateGifs != this.animateGifs) {
            this.animateGifs = animateGifs;

            PointF focusPoint = this.focusPoint;
            String url = imageUrl;
            FeedItem item = this.feedItem;
            reset();
            loadImage(url, item, focusPoint, null);
        }
		if (downloadObserver != null)
			downloadObserver.setPriority(visible ? priorityForOffset(pageOffset) : 5);
		bitmapView.onPageOffsetChange(visible, pageOffset);
        updateBusy();
	}

    /**
     * @return the page offset of this view, or Integer.MIN_VALUE if its window isn't visible
     */
    public int getPageOffset() {
        if(getWindowVisibility() != View.VISIBLE) {
            return Integer.MIN_VALUE;
        } else {
            return ContainerView.getPageOffset(this);
        }
    }

    public void setDisableLoadingView(boolean disableLoadingView) {
        this.disableLoadingView = disableLoadingView;
    }
}
