/*
 * Bridges home-screen widget broadcasts to a started service that picks a feed item and draws it
 * into RemoteViews. The system delivers broadcasts to onReceive, which flags refresh-button taps
 * and lets the base provider route them to onUpdate or onAppWidgetOptionsChanged. Those methods
 * start UpdateService once per widget id, passing the concrete subclass name, a refresh flag and a
 * keep-current-item flag. UpdateService rebuilds that subclass by reflection, runs appDidWake
 * through FlipboardManager.executeTask and counts in-flight requests so it stops itself after the
 * last one. Shared widget state lives in FlipboardWidgetManager: lastRefreshTime, lastUpdateTime,
 * updatePending and the per-id widgetItems map.
 */
package flipboard.widget;

import flipboard.io.BitmapManager$Handle;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import flipboard.activities.DetailActivity;
import flipboard.activities.LaunchActivity;
import flipboard.activities.ShareActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.io.BitmapManager;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.objs.FeedItem;
import flipboard.objs.Image;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$FlipItemNavFrom;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.Log;
import flipboard.util.SocialHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;

/**
 * Subclasses supply the layouts and two layout traits, and need a public no-argument constructor
 * because UpdateService creates them with Class.newInstance from the class name sent in the
 * intent.
 */
public abstract class FlipboardWidget extends AppWidgetProvider {
	static Log log = Log.getLogger("widget");
	
	/**
	 * Extra keys added to every launch intent so the opened activity can tell which widget layout
	 * ("small", "medium", "large") and which tap target ("sample", "logo", "main") started it.
	 */
	static String widgetTypeExtra = "extra_widget_type";
	static String widgetTapTypeExtra = "extra_widget_tap_type";

	/**
	 * Set in onReceive and read in onUpdate on the same instance, because super.onReceive calls
	 * onUpdate synchronously for update broadcasts.
	 */
	boolean refresh;

	public FlipboardWidget() {
		log.debug("created %s", hashCode());
	}

	@Override
	public void onEnabled(Context context) {
		log.debug("");
		super.onEnabled(context);
		FlipboardWidgetManager.getInstance().updateWidgetCount();
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		FlipboardWidgetManager flipboardWidgetManager = FlipboardWidgetManager.getInstance();
		// Without an explicit refresh, a refresh is forced once the last one is older than 12
		// hours (60*60*12*1000 = 43,200,000 ms); an explicit refresh instead stamps
		// lastUpdateTime.
		if (!refresh) {
			refresh = flipboardWidgetManager.lastRefreshTime < System.currentTimeMillis() - 60 * 60 * 12 * 1000;
		} else {
			flipboardWidgetManager.lastUpdateTime = System.currentTimeMillis();
		}

		// Each id gets its own service start; the subclass name travels along so the service
		// renders with the same layout class.
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			log.debug("[%s/%s] update widget with id=%s", i, appWidgetIds.length, appWidgetId);
			Intent intent = new Intent(context, UpdateService.class);
			intent.putExtra("id", appWidgetId);
			intent.putExtra("widget", getClass().getName());
			intent.putExtra("refresh", refresh);
			context.startService(intent);
			log.debug("started update for widget with id=%s", appWidgetId);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		log.debug("[size change] - update widget with id=%s", appWidgetId);
		// A resize re-renders the same item in the new size: keepCurrentItem is true and no
		// refresh extra is sent, so the service reads refresh as false.
		Intent intent = new Intent(context, UpdateService.class);
		intent.putExtra("id", appWidgetId);
		intent.putExtra("widget", getClass().getName());
		intent.putExtra("keepCurrentItem", true);
		context.startService(intent);
		log.debug("[size change] - started update for widget with id=%s", appWidgetId);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		log.debug("intent: %s", intent);
		String action = intent.getAction();
		// Nothing to do here; super.onReceive forwards this action to onAppWidgetOptionsChanged.
		if (action.equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
			// this is handled in onAppWidgetOptionsChanged

		} else if (action.startsWith(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			// Refresh-button broadcasts carry ACTION_APPWIDGET_UPDATE plus a timestamp so each
			// PendingIntent is distinct; restoring the plain action lets super.onReceive recognise
			// it and call onUpdate.
			intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			// The refresh extra is sent as the string "true", not a boolean; any other update
			// broadcast resets refresh to false.
			refresh = "true".equals(intent.getStringExtra("refresh"));
			if (refresh) {
				UsageEvent.logEventId("widget refresh");
				FlipboardWidgetManager.getInstance().refreshLiveTileFeed();
			}

		} else if (action.contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE")) {

		}
		// Must run last so onUpdate sees the refresh value and the normalised action set above.
		super.onReceive(context, intent);
	}

	@Override
	public void onDisabled(Context context) {
		log.debug("");
		super.onDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		log.debug("[%s] onDeleted", appWidgetIds.length);
		for (int i = 0; i < appWidgetIds.length; i++) {
			log.debug("[%s]: %s", i, appWidgetIds[i]);
		}
		super.onDeleted(context, appWidgetIds);
		// Recount after removal; onEnabled does the same when the first widget is added.
		FlipboardWidgetManager.getInstance().updateWidgetCount();
	}

	abstract RemoteViews buildBaseViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

	abstract RemoteViews buildLiveViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId);

	abstract boolean isSummarized();

	abstract boolean isSmallLayout();

	/**
	 * Collects up to five upper-cased author names from the section's primary items, skipping
	 * items without an author, then prints the first four one per line. With authors A..F the
	 * result is A, B, C, D on four lines followed by the "and more" string; with three authors it
	 * is just those three lines.
	 */
	static String buildSectionSummary(Section section, Context context) {
		ArrayList<String> sectionTitles = new ArrayList<String>();
		section.loadItems();
		for (FeedItem item : section.items) {
			item = item.getPrimaryItem();
			if (item != null) {
				if (item.authorDisplayName != null) {
					sectionTitles.add(item.authorDisplayName.toUpperCase());
				}
			}
			// Stopping at five is enough: a fifth name only needs to prove there are more than
			// four.
			if (sectionTitles.size() == 5) {
				break;
			}
		}
		StringBuilder sectionSummary = new StringBuilder();
		for (int j = 0; j < Math.min(4, sectionTitles.size()); j++) {
			if (j > 0) {
				sectionSummary.append('\n');
			}
			sectionSummary.append(sectionTitles.get(j));
		}
		if (sectionTitles.size() > 4) {
			sectionSummary.append('\n');
			sectionSummary.append(context.getResources().getString(R.string.and_more));
		}

		return sectionSummary.toString();
	}

	/**
	 * Placeholder widget used when no live item can be shown; tapping the content area opens
	 * LaunchActivity with tap type "sample".
	 */
	final RemoteViews buildSampleViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = buildBaseViews(context, appWidgetManager, appWidgetId);

		Intent intent = new Intent(context, LaunchActivity.class);
		// A unique action makes this Intent differ from earlier ones, since
		// PendingIntent.getActivity with request code 0 matches intents by action and component,
		// not extras, and would otherwise reuse an old one.
		intent.setAction("launch" + System.currentTimeMillis());
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
		intent.putExtra("launch_from", "widget");

		FlipboardWidget$FLWidgetSize size = FlipboardWidget.getWidgetSize(appWidgetManager, appWidgetId);

		// The small layout wins over the reported size; only Large maps to "large", and Medium,
		// MedLarge and Small all map to "medium".
		String widgetType = "medium";
		if (this.isSmallLayout()) {
			widgetType = "small";
		} else if (size == FlipboardWidget$FLWidgetSize.Large) {
			widgetType = "large";
		}
		intent.putExtra(FlipboardWidget.widgetTypeExtra, widgetType);
		intent.putExtra(FlipboardWidget.widgetTapTypeExtra, "sample");

		views.setOnClickPendingIntent(R.id.content_hit_false, PendingIntent.getActivity(context, 0, intent, 0));
		views.setViewVisibility(R.id.live_cue, View.VISIBLE);

		return views;
	}

	/**
	 * Classifies the widget from its minimum width and height in the options bundle; before Jelly
	 * Bean or without options it stays Medium. Order matters: 400x450 is Large, 320x250 is
	 * MedLarge, 250x100 is Small because 100 is below 130, and 250x150 stays Medium.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static FlipboardWidget$FLWidgetSize getWidgetSize(AppWidgetManager appWidgetManager, int appWidgetId) {
		FlipboardWidget$FLWidgetSize size = FlipboardWidget$FLWidgetSize.Medium;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Bundle appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId);
			if (appWidgetOptions != null) {
				int minWidth = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
				int minHeight = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
				String manufacturer = Build.MANUFACTURER.toLowerCase();
				String deviceName = Build.MODEL.toLowerCase();
				// Certain devices, matched by manufacturer and model prefix, are always treated as
				// MedLarge whatever size they report.
				if (manufacturer != null && manufacturer.equals("sony") && deviceName != null && (deviceName.startsWith("c660") || deviceName.startsWith("c650"))) {
					size = FlipboardWidget$FLWidgetSize.MedLarge;
				} else if (minWidth > 380 && minHeight > 420) {
					size = FlipboardWidget$FLWidgetSize.Large;
				} else if (minWidth > 300 && minHeight > 200) {
					size = FlipboardWidget$FLWidgetSize.MedLarge;
				} else if (minHeight < 110 + 20) {
					size = FlipboardWidget$FLWidgetSize.Small;
				} else {
					// Medium
				}
			}
		}
		return size;
	}

	/**
	 * SimpleDateFormat is not thread-safe, so each shared instance is locked around every format
	 * call.
	 */
	private final static SimpleDateFormat dayTimeFormat = new SimpleDateFormat("EEE hh:mm a");
	private final static SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

	/**
	 * Compares only the day of the month of now and the given time via Date.getDate. A differing
	 * day gives the weekday form such as "Mon 09:05 AM", the same day gives "09:05 AM". Callers
	 * pass seconds multiplied by 1000.
	 */
	static String formatTime(long milliseconds) {
		Date now = new Date();
		Date date = new Date(milliseconds);
		if (now.getDate() != date.getDate()) {
			synchronized (dayTimeFormat) {
				return dayTimeFormat.format(date);
			}
		} else {
			synchronized (timeFormat) {
				return timeFormat.format(date);
			}
		}
	}

	/**
	 * Started, unbound service that renders one widget per start request and stops when its
	 * pending count drops back to zero.
	 */
	public static class UpdateService extends Service {
		/**
		 * Number of accepted start requests whose finishRequest decrement has not yet run; guarded
		 * by the service instance's lock.
		 */
		int pendingRequests;

		@Override
		public void onCreate() {
			log.debug("[%s] onCreate", hashCode());
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// Counted before any early return so each path below can balance it with exactly one
			// finishRequest.
			synchronized (this) {
				pendingRequests++;
			}
			// A null intent arrives when the system restarts this sticky service; there is nothing
			// to render, so the request is closed immediately.
			if (intent == null) {
				log.error("[null intent] onStartCommand");
				finishRequest();
				return Service.START_STICKY;
			}

			// -1 when the extra is absent.
			final int appWidgetId = intent.getIntExtra("id", -1);

			final String widgetClassName = intent.getStringExtra("widget");
			final boolean refresh = intent.getBooleanExtra("refresh", false);
			final boolean keepCurrentItem = intent.getBooleanExtra("keepCurrentItem", false);

			try {
				@SuppressWarnings("unchecked")
				final FlipboardWidget widget = ((Class<FlipboardWidget>) Class.forName(widgetClassName)).newInstance();
				log.debug("[(%s,%s,%s): appWidgetId: %s, requests: %s: %s] onStartCommand", intent, flags, startId, appWidgetId, pendingRequests, widgetClassName);

				// The update runs as a task rather than on the calling thread; the finally
				// guarantees the matching decrement even when appDidWake throws.
				FlipboardManager.instance.executeTask("FlipboardWidget:UpdateService:onStartCommand", new Runnable() {
					@Override
					public void run() {
						Context context = UpdateService.this;
						try {
							appDidWake(widget, AppWidgetManager.getInstance(context), FlipboardWidgetManager.getInstance(), context, appWidgetId, refresh, keepCurrentItem);
						} finally {
							finishRequest();
						}
					}
				});
			} catch (Throwable t) {
				Log.mainLog.warnException(t);
				finishRequest();
			}
			return Service.START_STICKY;
		}
		
		/**
		 * Posts the decrement as a task and calls stopSelf only when the count reaches zero, so a
		 * request that arrives while others are running keeps the service alive. The log shows the
		 * count before the decrement.
		 */
		final void finishRequest() {
			log.debug("[now pending %d] - finishRequest", pendingRequests);
			FlipboardManager.instance.executeTask("FlipboardWidget:UpdateService:done", new Runnable() {
				@Override
				public void run() {
					synchronized (UpdateService.this) {
						if (--pendingRequests == 0) {
							log.debug("this was the final widget update request, stopping service");
							stopSelf();
						}
					}
				}
			});
		}

		/**
		 * Renders one widget. Signed out gives sample views; signed in with a non-empty section
		 * gives live views for a chosen item; otherwise sample views with updatePending set when
		 * the network is unusable. The usage event is sent on every path.
		 */
		private void appDidWake(final FlipboardWidget widget, final AppWidgetManager appWidgetManager, final FlipboardWidgetManager flipboardWidgetManager, final Context context, int appWidgetId, boolean refresh, boolean keepCurrentItem) {
			UsageEvent event = new UsageEvent("appwidget");
			event.putAttribute("action", "update");
			try {
				log.debug("[%s] updating widget: %s", appWidgetId, widget.getClass().getName());
				if (!FlipboardWidgetManager.isSignedIn()) {
					log.error("[refresh: %s]", refresh);
					RemoteViews views = widget.buildSampleViews(context, appWidgetManager, appWidgetId);
					appWidgetManager.updateAppWidget(appWidgetId, views);
					flipboardWidgetManager.lastUpdateTime = 0;

				} else {
					Section section = flipboardWidgetManager.getSection();
					if (section != null) {
						log.debug("isSignedIn=true, section=%s, items=%s", section, section.items == null ? 0 : section.items.size());
					}

					if (section != null && section.hasItems()) {
						FlipboardWidgetManager$WidgetItem widgetItem = flipboardWidgetManager.widgetItems.get(appWidgetId);
						// The stored item is reused only for a resize; otherwise a new one is
						// chosen, passing age -1 for a refresh and 60,000 ms (one minute) for a
						// plain update.
						if (widgetItem == null || !keepCurrentItem) {
							long age = -1;
							if (!refresh) {
								age = 1000 * 60;
							}
							widgetItem = flipboardWidgetManager.findWidgetItem(section, age, appWidgetId);
						}
						if (widgetItem != null) {
							RemoteViews views = null;
							try {
								views = widget.buildLiveViews(context, appWidgetManager, appWidgetId);
							} catch (RuntimeException e) {
								Log.mainLog.warnException(e);
								views = null;
								widgetItem = null;
							}
							if (views != null && widgetItem != null) {
								// Shows the spinner right away with a partial update, before the
								// slow downloads; the normal state is restored just before the
								// final full update.
								if (refresh) {
									views.setViewVisibility(R.id.refresh, View.INVISIBLE);
									views.setViewVisibility(R.id.progress, View.VISIBLE);
									appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
								}

								if (refresh) {
									// Asks the user object to refresh if older than 600,000 ms
									// (ten minutes).
									FlipboardManager.instance.currentUser.refreshIfStale(1000 * 60 * 10);
									flipboardWidgetManager.lastRefreshTime = System.currentTimeMillis();
								}

								FeedItem item = widgetItem.item;
								FeedItem nextItem = widgetItem.nextItem;
								event.addSources(item);
								
								// Downloads get 90 s on a refresh and 30 s otherwise; on timeout
								// rendering continues with whatever loadBitmap returns, which may
								// be null.
								long timeoutMillis = refresh ? 1000 * 90 : 1000 * 30;
								if (context != null) {
									log.debug("[item=%s]", (item != null && item.title != null) ? item.title : "null");
									if (!widgetItem.waitForDownloads(timeoutMillis)) {
										log.debug("DOWNLOAD FULLY ABORTED for [item=%s]", (item != null) ? item : "null");
									}

									BitmapManager$Handle widgetBitmap = FlipboardWidgetManager$WidgetItem.loadBitmap(widgetItem.imageUrl);
									BitmapManager$Handle defaultBitmapHandle = FlipboardWidgetManager$WidgetItem.loadBitmap(widgetItem.fallbackImageUrl);

									// The share button is only managed for non-small layouts:
									// shown when the user has magazines and the widget hint is not
									// due, hidden otherwise.
									if (!widget.isSmallLayout()) {
										User currentUser = FlipboardManager.instance.currentUser;
										if (currentUser.getMagazines() != null && !currentUser.getMagazines().isEmpty()) {
											if (!FlipboardManager.shouldShowWidgetHint()) {
												Intent shareActivityIntent = new Intent(context, ShareActivity.class);
												Bundle bundle = SocialHelper.buildReferenceBundle(item, FlipboardManager.instance.currentUser.coverSection);
												shareActivityIntent.putExtra("flipboard.extra.reference", bundle.getString("flipboard.extra.reference"));
												shareActivityIntent.putExtra("flipboard.extra.reference.author", bundle.getString("flipboard.extra.reference.author"));
												shareActivityIntent.putExtra("flipboard.extra.reference.link", bundle.getString("flipboard.extra.reference.link"));
												shareActivityIntent.putExtra("flipboard.extra.reference.service", bundle.getString("flipboard.extra.reference.service"));
												shareActivityIntent.putExtra("flipboard.extra.navigating.from", UsageEventV2$FlipItemNavFrom.widget.toString());
												shareActivityIntent.putExtra("flipboard.extra.reference.title", bundle.getString("flipboard.extra.reference.title"));
												if (section != null) {
													shareActivityIntent.putExtra("extra_section_id", section.getSectionId());
												}
												shareActivityIntent.putExtra("flipboard.extra.magazine.share.item.section.id", item.sectionId);
												shareActivityIntent.putExtra("flipboard.extra.magazine.share.item.partner.id", item.partnerId);
												views.setViewVisibility(R.id.share_button, View.VISIBLE);
												// FLAG_UPDATE_CURRENT replaces the extras of an
												// existing matching PendingIntent, so the button
												// always shares the item now on screen.
												views.setOnClickPendingIntent(R.id.share_button, PendingIntent.getActivity(context, 0, shareActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT));
											} else {
												views.setViewVisibility(R.id.share_button, View.GONE);
											}
										} else {
											views.setViewVisibility(R.id.share_button, View.GONE);
										}
									}

									try {
										views.setTextViewText(R.id.title, item.text == null ? "" : item.text);

										final FlipboardWidget$FLWidgetSize size = FlipboardWidget.getWidgetSize(appWidgetManager, appWidgetId);
										// Only the Large layout gets the author summary of the
										// whole section.
										if (size == FlipboardWidget$FLWidgetSize.Large) {
											views.setTextViewText(R.id.section_titles, buildSectionSummary(section, context));
										}

										String widgetType = "medium";
										if (widget.isSmallLayout()) {
											widgetType = "small";
										} else if (size == FlipboardWidget$FLWidgetSize.Large) {
											widgetType = "large";
										}

										// Three branches: a usable handle and bitmap gives the
										// image and logo; a handle without a bitmap gives the
										// wordmark; no handle gives the wordmark marker. Both
										// failure branches reset lastUpdateTime.
										if (widgetBitmap != null) {
											PointF focusPoint = null;
											Image image = item.getImage();
											if (image != null) {
												focusPoint = image.getFocusPoint();
											}
											// Crops to a square centred on the focus point, whose
											// coordinates are fractions of the image size, only
											// when the shorter side exceeds 400 px. For 1000x500
											// with focus x 0.9: 0.9*1000-250 = 650, clamped to
											// 1000-500 = 500, giving columns 500..1000. Square
											// images are never cropped.
											if (focusPoint != null) {
												log.debug("widget contains focus point: x:%s, y:%s", focusPoint.x, focusPoint.y);
												if (widgetBitmap.getWidth() > widgetBitmap.getHeight() && widgetBitmap.getHeight() > 400) {
													float widthRatio = widgetBitmap.getWidth();
													int x = (int) (focusPoint.x * widthRatio - widgetBitmap.getHeight() / 2);
													int leftBorder = Math.max(0, Math.min(x, widgetBitmap.getWidth() - widgetBitmap.getHeight()));
													Rect borderRect = new Rect(leftBorder, 0, leftBorder + widgetBitmap.getHeight(), widgetBitmap.getHeight());
													widgetBitmap = widgetBitmap.crop(borderRect, 1);
													log.debug("landscape picture. Moving cropping to use focus point: new left border:%s, new bitmap: %s", leftBorder, widgetBitmap);
												} else if (widgetBitmap.getWidth() < widgetBitmap.getHeight() && widgetBitmap.getWidth() > 400) {
													float heightRatio = widgetBitmap.getHeight();
													int y = (int) (focusPoint.y * heightRatio - widgetBitmap.getWidth() / 2);
													int topBorder = Math.max(0, Math.min(y, widgetBitmap.getHeight() - widgetBitmap.getWidth()));
													Rect borderRect = new Rect(0, topBorder, widgetBitmap.getWidth(), topBorder + widgetBitmap.getWidth());
													widgetBitmap = widgetBitmap.crop(borderRect, 1);
													log.debug("portrait picture. Moving cropping to use focus point: new top border:%s, new bitmap: %s", topBorder, widgetBitmap);
												}
											}
											Bitmap bitmap = widgetBitmap.getCachedBitmap();
											// Four bytes per pixel is assumed when no cached
											// bitmap exists to read the config from.
											int bytesPerPixel = 4;
											if (bitmap != null) {
												bytesPerPixel = AndroidUtil.getBytesPerPixel(bitmap.getConfig());
											}
											// Byte budget for the image sent to the widget: on a
											// 1080x1920 screen it is 320*480*4 = 614,400 bytes.
											int maxSize = Math.min(320, context.getResources().getDisplayMetrics().widthPixels) * Math.min(480, context.getResources().getDisplayMetrics().heightPixels) * 4;
											if (widgetBitmap.getWidth() * widgetBitmap.getHeight() * bytesPerPixel > maxSize) {
												// Dividing both sides by sqrt(bytes/budget) keeps
												// the aspect ratio and lands at or just under the
												// budget. A 1000x1000 image at 4 Bpp is 4,000,000
												// bytes, factor about 2.55, giving 391x391, that is
												// 611,524 bytes.
												double factor = Math.sqrt(widgetBitmap.getWidth() * widgetBitmap.getHeight() * bytesPerPixel) / Math.sqrt(maxSize);
												int width = (int) (widgetBitmap.getWidth() / factor);
												int height = (int) (widgetBitmap.getHeight() / factor);
												log.debug("Scaling %s from %sx%s to %sx%s", widgetBitmap, widgetBitmap.getWidth(), widgetBitmap.getHeight(), width, height);
												bitmap = widgetBitmap.getScaledBitmap(width, height, true);
											} else {
												bitmap = widgetBitmap.getBitmap();
											}
											if (bitmap != null) {
												log.debug("Setting bitmap: %sx%s, %sBpp, (%s)", bitmap.getWidth(), bitmap.getHeight(), bytesPerPixel, bitmap.getConfig());
												views.setImageViewBitmap(R.id.thumb, bitmap);

												// Mean brightness above 0.7 picks the mono logo
												// variants, otherwise the regular ones; within each,
												// the store flag and layout select tiny, small or
												// full size with the same small-before-large order
												// as widgetType.
												float m = widgetBitmap.getMeanBrightness();
												log.debug("Mean: %s", m);
												int topLeftLogo;
												if (m > 0.7f) {
													if (FlipboardManager.isSamsungStore) {
														if (widget.isSmallLayout()) {
															topLeftLogo = R.drawable.flipboard_logo_samsung_logo_bw_tiny;
														} else if (size == FlipboardWidget$FLWidgetSize.Large) {
															topLeftLogo = R.drawable.flipboard_logo_samsung_logo_mono_small;
														} else {
															topLeftLogo = R.drawable.flipboard_logo_samsung_logo_mono;
														}
													} else {
														if (widget.isSmallLayout()) {
															topLeftLogo = R.drawable.flipboard_logo_bw_tiny;
														} else if (size == FlipboardWidget$FLWidgetSize.Large) {
															topLeftLogo = R.drawable.flipboard_logo_mono_small;
														} else {
															topLeftLogo = R.drawable.flipboard_logo_mono;
														}
													}
												} else {
													if (FlipboardManager.isSamsungStore) {
														if (widget.isSmallLayout()) {
															topLeftLogo = R.drawable.flipboard_logo_samsung_tiny;
														} else if (size == FlipboardWidget$FLWidgetSize.Large) {
															topLeftLogo = R.drawable.flipboard_logo_samsung_small;
														} else {
															topLeftLogo = R.drawable.flipboard_logo_samsung;
														}
													} else {
														if (widget.isSmallLayout()) {
															topLeftLogo = R.drawable.flipboard_logo_tiny;
														} else if (size == FlipboardWidget$FLWidgetSize.Large) {
															topLeftLogo = R.drawable.flipboard_logo_small;
														} else {
															topLeftLogo = R.drawable.flipboard_logo;
														}
													}
												}

												views.setImageViewResource(R.id.logo, topLeftLogo);

												// Logo tap opens the launch activity with its own
												// unique action; tablet mode adds page 1.
												Intent intent = LaunchActivity.createLaunchIntent(context, "widget");
												intent.setAction("launch" + System.currentTimeMillis());
												intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
												intent.putExtra("launch_from", "widget");
												intent.putExtra(FlipboardWidget.widgetTypeExtra, widgetType);
												intent.putExtra(FlipboardWidget.widgetTapTypeExtra, "logo");
												intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												if (!FlipboardApplication.instance.tabletMode) {
													// do nothing
												} else {
													intent.putExtra("page", 1);
												}
												PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
												views.setOnClickPendingIntent(R.id.logo, pendingIntent);

												// The hint view's visibility is only touched when
												// the config enables it, and then follows the stored
												// setting, which defaults to shown.
												if (FlipboardManager.instance.getConfigSetting().showWidgetLogoHint) {
													views.setViewVisibility(R.id.logo_hint, FlipboardManager.instance.settings.getBoolean("show_widget_logo_hint", true) ? View.VISIBLE : View.GONE);
												}
											} else {
												log.error("failed to load bitmap: %s", widgetBitmap);
												if (widget.isSmallLayout()) {
													views.setImageViewResource(R.id.logo, R.drawable.flipboard_wordmark_tiny);
												} else if (size == FlipboardWidget$FLWidgetSize.Large) {
													views.setImageViewResource(R.id.logo, R.drawable.flipboard_wordmark_small);
												} else {
													views.setImageViewResource(R.id.logo, R.drawable.flipboard_wordmark);
												}
												views.setImageViewResource(R.id.thumb, R.drawable.widget_mask_medium_phone);
												flipboardWidgetManager.lastUpdateTime = 0;
											}
										} else {
											log.error("failed to load bitmap: %s", widgetBitmap);
											if (widget.isSmallLayout()) {
												views.setImageViewResource(R.id.logo, R.drawable.flipboard_wordmark_marker_tiny);
											} else if (size == FlipboardWidget$FLWidgetSize.Large) {
												views.setImageViewResource(R.id.logo, R.drawable.flipboard_wordmark_marker_small);
											} else {
												views.setImageViewResource(R.id.logo, R.drawable.flipboard_wordmark_marker);
											}
											views.setImageViewResource(R.id.thumb, R.drawable.widget_mask_medium_phone);
											flipboardWidgetManager.lastUpdateTime = 0;
										}

										if (defaultBitmapHandle != null) {
											Bitmap bitmap = null;
											// The fallback cover is shrunk so its longer side
											// becomes 64 px only when its area exceeds 64*64.
											// 200x100 gives scale 3.125 and 64x32, while 100x30
											// (3,000 px) is used as is.
											if (defaultBitmapHandle.getWidth() * defaultBitmapHandle.getHeight() > 64*64) {
												float scale = Math.max(defaultBitmapHandle.getWidth(), defaultBitmapHandle.getHeight()) / 64.0f;
												int width = (int) (defaultBitmapHandle.getWidth() / scale);
												int height = (int) (defaultBitmapHandle.getHeight() / scale);
												log.debug("Scaling DEFAULT %s from %sx%s to %sx%s", defaultBitmapHandle, defaultBitmapHandle.getWidth(), defaultBitmapHandle.getHeight(), width, height);
												bitmap = defaultBitmapHandle.getScaledBitmap(width, height, true);
											} else {
												bitmap = defaultBitmapHandle.getBitmap();
											}
											if (bitmap != null) {
												views.setImageViewBitmap(R.id.default_cover_image, bitmap);
											} else {
												views.setImageViewResource(R.id.default_cover_image, R.drawable.flipboard);
											}
										} else {
											views.setImageViewResource(R.id.default_cover_image, R.drawable.flipboard);
										}

										if (item.authorDisplayName != null) {
											StringBuilder bottomDetail = new StringBuilder();
											bottomDetail.append(item.authorDisplayName);
											if (item.sourceURL != null) {
												bottomDetail.append(", ");
												String domain = HttpUtil.extractHost(item.sourceURL);
												if (domain.startsWith("www.")) {
													domain = domain.substring(4);
												}
												bottomDetail.append(domain);
											}
											views.setTextViewText(R.id.detail, bottomDetail.toString());

											if (nextItem != null) {
												StringBuilder nextDescription = new StringBuilder();
												if (nextItem.authorDisplayName != null) {
													nextDescription.append(Format.format(
															context.getString(R.string.flip_to),
															nextItem.authorDisplayName));
												} else if (nextItem.authorUsername != null) {
													nextDescription.append(Format.format(
															context.getString(R.string.flip_to),
															nextItem.authorUsername));
												}
												if (nextDescription.length() > 0) {
													nextDescription.append(", ");
												}
												nextDescription.append(formatTime(nextItem.dateCreated * 1000l));
												views.setTextViewText(R.id.next_description, nextDescription.toString());
											} else {
												views.setTextViewText(R.id.next_description, formatTime(item.dateCreated * 1000l));
											}
										} else {
											if (nextItem != null) {
												StringBuilder nextDescription = new StringBuilder();
												if (nextItem.authorDisplayName != null) {
													nextDescription.append(nextItem.authorDisplayName);
												} else if (nextItem.authorUsername != null) {
													nextDescription.append(nextItem.authorUsername);
												}
												if (nextDescription.length() > 0) {
													nextDescription.append(", ");
												}
												nextDescription.append(formatTime(nextItem.dateCreated * 1000l));
												views.setTextViewText(R.id.next_description, nextDescription.toString());

												// For summarized widgets whose current text equals
												// the next item's excerpt, the text moves from the
												// title to the detail line so it does not appear
												// twice.
												if (item.text != null && item.text.equals(nextItem.excerpt) && widget.isSummarized()) {
													views.setTextViewText(R.id.title, "");
													views.setTextViewText(R.id.detail, item.text);
												} else {
													if (nextItem.excerpt != null) {
														views.setTextViewText(R.id.detail, nextItem.excerpt);
													} else {
														views.setTextViewText(R.id.detail, "");
													}
												}
											} else {
												views.setTextViewText(R.id.detail, "");
											}
										}

										// Main content tap opens DetailActivity on this section
										// and item; FLAG_CANCEL_CURRENT drops any earlier
										// PendingIntent so stale item extras are never delivered.
										Intent intent = new Intent(context, DetailActivity.class);
										intent.setAction("launch" + System.currentTimeMillis());
										intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
										intent.putExtra("extra_opened_from_widget", true);
										intent.putExtra("sid", section.getSectionId());
										intent.putExtra("extra_current_item", item.id);
										intent.putExtra(FlipboardWidget.widgetTypeExtra, widgetType);
										intent.putExtra(FlipboardWidget.widgetTapTypeExtra, "main");

										final PendingIntent content_pending_intent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
										views.setOnClickPendingIntent(R.id.content_hit_false, content_pending_intent);

										// Refresh button broadcasts to the same subclass with a
										// timestamped update action and refresh "true", the pair
										// onReceive looks for.
										Intent refreshIntent = new Intent(context, widget.getClass());
										refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {appWidgetId});
										refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE + System.currentTimeMillis());
										refreshIntent.putExtra("refresh", "true");

										final PendingIntent refresh_pending_intent = PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
										views.setOnClickPendingIntent(R.id.refresh, refresh_pending_intent);
									} finally {
										final BitmapManager$Handle finalWidgetBitmap = widgetBitmap;
										final BitmapManager$Handle finalDefaultBitmapHandle = defaultBitmapHandle;
										// release the cached bitmaps after 10 seconds
										FlipboardManager.instance.sharedTimer.schedule(new TimerTask() {
											@Override
											public void run() {
												log.debug("Widget resetting cached bitmaps %s %s...", finalWidgetBitmap, finalDefaultBitmapHandle);
												if (finalWidgetBitmap != null) {
													finalWidgetBitmap.release();
												}
												if (finalDefaultBitmapHandle != null) {
													finalDefaultBitmapHandle.release();
												}
											}
										}, 10 * 1000);
									}
								}

								// Puts the refresh button back and hides the spinner in the same
								// views before the full update replaces the partial one.
								if (refresh) {
									views.setViewVisibility(R.id.refresh, View.VISIBLE);
									views.setViewVisibility(R.id.progress, View.INVISIBLE);
								}
								appWidgetManager.updateAppWidget(appWidgetId, views);
							}
						} else {
							log.error("failed to get widgetItem; networkAvailableNow=%s", NetworkManager.instance.isNetworkUsable());
						}
						
						// Reached when no item was found or buildLiveViews threw; the widget falls
						// back to sample views, and updatePending is set only while the network is
						// unusable.
						if (widgetItem == null) {
							log.error("no item found(widgetItem == null) failed to load bitmap, resetting lastUpdateTime");
							appWidgetManager.updateAppWidget(appWidgetId, widget.buildSampleViews(context, appWidgetManager, appWidgetId));
							flipboardWidgetManager.lastUpdateTime = 0;
							flipboardWidgetManager.updatePending = !NetworkManager.instance.isNetworkUsable();
						}

					} else {
						appWidgetManager.updateAppWidget(appWidgetId, widget.buildSampleViews(context, appWidgetManager, appWidgetId));
						flipboardWidgetManager.lastUpdateTime = 0;
						flipboardWidgetManager.updatePending = !NetworkManager.instance.isNetworkUsable();
					}
					log.debug("[%s] done updating widget: %s", appWidgetId, widget.getClass().getName());
				}
			} finally {
				// Sent in finally so exceptions in rendering still report the event.
				event.send();
			}
		}

		@Override
		public IBinder onBind(Intent intent) {
			log.debug("%s", intent);
			return null;
		}

		@Override
		public void onDestroy() {
			log.debug("[%s] onDestroy", hashCode());
		}
	}

}
