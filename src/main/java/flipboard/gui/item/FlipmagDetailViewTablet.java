/*
 * Shows one article as a paginated web page inside a flip view, and turns the page's scrollable
 * content into separately drawn, flippable pages. The constructor inflates a tablet or phone
 * layout, configures the web view and its JavaScript bridge, and parks the URL in pendingUrl. The
 * first layout pass then measures the web view, injects a script of window globals and loads that
 * URL. Page callbacks (onPageFinished, bridge commands, FLBridge methods) write content size,
 * social bar styles and link lookups back into fields. getNumberOfPages, drawPage and
 * setCurrentViewIndex read those fields, so their answers are only meaningful after the page has
 * reported its size.
 */
package flipboard.gui.item;

import flipboard.gui.actionbar.FLActionBar$HomeButtonStyle;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.FloatMath;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import flipboard.activities.DetailActivity;
import flipboard.activities.DetailActivityStayOnRotation;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.VideoActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLToast;
import flipboard.gui.FLViewFlipper;
import flipboard.gui.FLWebView;
import flipboard.gui.SocialBarTablet;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.service.Account;
import flipboard.service.Flap;
import flipboard.service.Flap$SourceMagazineURLRequest;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.FLAudioManager$AudioMessage;
import flipboard.service.audio.FLMediaPlayer$PlayerState;
import flipboard.usage.UsageTracker;
import flipboard.util.AndroidUtil;
import flipboard.util.FLWebViewClient;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.Log;
import flipboard.util.MeteringHelper;
import flipboard.util.Observer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The flipper's child 0 holds the web view page and the children after it hold override pages in
 * key order, which is why setCurrentViewIndex shows child "overrides before + 1" for an override
 * page.
 */
public class FlipmagDetailViewTablet extends FLViewFlipper implements DetailView {

	public static final Log log = Log.getLogger("flipmag");
	public final FlipboardManager flipboardManager = FlipboardManager.instance;

	private int nextViewIndex;
	private int currentViewIndex;
	protected boolean isTablet = FlipboardApplication.instance.tabletMode;
	/**
	 * Override pages keyed by global page index. An index found here is drawn from its own view
	 * instead of the web view, and each entry adds one page to getNumberOfPages.
	 */
	public SparseArray<View> pageViews;

	/**
	 * Set only from the "flipmag_to_flipmag_links" preference. When true, links are collected from
	 * the finished page and looked up, and shouldOverrideUrlLoading may open the looked-up
	 * magazine URL instead of the plain link.
	 */
	boolean flipmagToFlipmagLinks = false;
	/**
	 * Distinct href values in discovery order, built lazily by parseHTMLForLinks, so it stays null
	 * until the first link is found.
	 */
	List<String> linkUrls;
	/**
	 * Maps a link URL to the magazine URL returned by the lookup request. Writes are synchronized
	 * on the map itself because results arrive in request callbacks; shouldOverrideUrlLoading
	 * reads it when a link is tapped.
	 */
	Map<String, String> sourceMagazineURLs;
	protected FeedItem feedItem;

	/**
	 * Pixels per dp, read in the constructor. Page sizes go to the page in dp and come back
	 * multiplied by it; for example, 600 dp reported at density 2.0 is stored as 1200 px.
	 */
	protected float density = 1.0F;

	/**
	 * Style strings per content page index, filled by the page's //set-socialbar-styles command.
	 * The value "hidden" suppresses the tablet social bar and footer for that page in drawPage and
	 * setCurrentViewIndex.
	 */
	protected Map<Integer, String> socialBarStyles;

	/**
	 * The width, and for phones the height, of the web view page of this article. Always in pixels, never DP.
	 */
	protected float webViewHeight = 0.0F;
	protected float webViewWidth = 0.0F;

	/**
	 * The height and width of the full virtual content, based on the scrolling
	 * size of the mag. Always in pixels, never DP.
	 */
	protected float contentHeight = 0.0F;
	protected float contentWidth = 0.0F;

	/**
	 * May be null. In that case handleFlipboardUrl hands audio to an external viewer instead of
	 * playing it here.
	 */
	final FLAudioManager audioManager = this.flipboardManager.getAudioManager();
	/**
	 * Registered with the audio manager on the first audio command and removed in
	 * onDetachedFromWindow.
	 */
	Observer<FLAudioManager, FLAudioManager$AudioMessage, Object> audioObserver;

	/**
	 * Makes the injected window.articleViewIsVisible true at most once for this view; later
	 * injections say false.
	 */
	private boolean articleViewIsVisible = false;

	/**
	 * Receives pixels, not dp. The bridge callers have already multiplied the page's value by
	 * density and rounded up.
	 */
	public void setContentHeight(int height) {
		this.contentHeight = height;
	}

	public void setContentWidth(int width) {
		this.contentWidth = width;
	}

	public FLWebView webView;
	private FLBusyView loadingIndicator;
	private SharedPreferences preferences;
	/**
	 * URL waiting for the first layout. Only the constructor sets it, and only for items that have
	 * a web view. onLayout clears it after one attempt, so the load is tried once even if the
	 * network was down.
	 */
	private String pendingUrl;
	/**
	 * True from construction until hideLoadingIndicator runs. While it is true, navigations not
	 * taken by the base client are dropped instead of opening a new screen.
	 */
	protected boolean isLoading;
	/**
	 * Web view size in dp, rounded up; used to pick the landscape or portrait order of the
	 * injected page sizes.
	 */
	float pageWidth;
	float pageHeight;
	UsageEvent usageEvent;
	private View socialBar;
	private View socialBarFooter;
	private View loadingView;
	String lastLoadedUrl;

	/**
	 * The byte argument only gives this constructor a signature different from the public one. All
	 * setup happens here, but nothing loads until onLayout sees pendingUrl.
	 */
	private FlipmagDetailViewTablet(FlipboardActivity activity, FeedItem fi, byte __) {
		super(activity);
		pageViews = new SparseArray<View>();
		this.feedItem = fi;
		socialBarStyles = new HashMap<Integer, String>();

		// On tablets the social bar and footer sit at the bottom of the page. On phones the action
		// bar serves as the social bar, and drawPage paints it above a clipped band of the web
		// view.
		if (FlipboardApplication.instance.tabletMode) {
			View.inflate(activity, R.layout.detail_pane_flipmag_tablet, this);
			socialBar = (SocialBarTablet) findViewById(R.id.right_button_container);
			socialBarFooter = findViewById(R.id.detail_pane_bottom_bar);
		} else {
			View.inflate(activity, R.layout.detail_view_flipmag, this);
			FLActionBar actionBar = (FLActionBar) this.findViewById(R.id.detail_view_flipmag_actionbar);
			actionBar.addHomeButton(FLActionBar$HomeButtonStyle.REGULAR);
			this.socialBar = actionBar;
		}
		this.loadingIndicator = (FLBusyView) findViewById(R.id.loading_indicator);
		this.loadingView = findViewById(R.id.detail_pane_overlay);
		// The overlay fades in only when the view is not inside an inactive FlippingContainer; the
		// tablet layout uses the whole overlay, phones only the busy spinner.
		if (isFlippingContainerActive()) {
			FlipboardManager.checkUiThread("FlipmagDetailViewTablet:showLoadingIndicator");
			View loadingView = FlipboardApplication.instance.tabletMode ? this.loadingView : this.loadingIndicator;
			if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
				if (isFlippingContainerActive()) {
					loadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
				}
				loadingView.setVisibility(View.VISIBLE);
			}
		}

		// Cleared by hideLoadingIndicator, which runs on pagination-did-finish, on a load error or
		// when offline.
		this.isLoading = true;

		String itemType = fi.itemType;
		String pageUrl = fi.flipmagUrl;
		// The suffix is added only when missing, so a URL that already asks for the phone form
		// factor is not given the parameter twice. An item with no page URL is left as it is here
		// and by the proxy, for the check below.
		if (!isTablet && pageUrl != null && !pageUrl.contains("&formFactor=phone")) {
			pageUrl = pageUrl + "&formFactor=phone";
		}

		this.density = getResources().getDisplayMetrics().density;
		this.preferences = FlipboardManager.instance.settings;
		// When the configured proxy is the default host, only the path is moved to the beta
		// location. For any other server, the text after "/flipmag?url=" is taken and wrapped in
		// that server's article proxy query; for example, ".../flipmag?url=abc" with server S
		// becomes S + "/?url=tools/articleproxy/proxy.php%3Furl%3Dabc".
		if (pageUrl != null && this.preferences.getBoolean("use_flipmag_proxy", false)) {
			String proxyServer = this.preferences.getString("flipmag_proxy_server",
					"http://cdn.publisher.example/flipmag-beta/flipmag");
			if (proxyServer.contains("cdn.publisher.example")) {
				pageUrl = pageUrl.replace("http://cdn.publisher.example/flipmag", "http://cdn.publisher.example/flipmag-beta/flipmag");
			} else {
				String urlVar = "/flipmag?url=";
				int urlStartIndex = pageUrl.indexOf(urlVar);
				if (urlStartIndex >= 0) {
					pageUrl = pageUrl.substring(urlStartIndex + urlVar.length());
				}
				pageUrl = proxyServer + "/?url=tools/articleproxy/proxy.php%3Furl%3D" + pageUrl;
			}
		}
		if (this.preferences.getBoolean("flipmag_to_flipmag_links", false)) {
			this.flipmagToFlipmagLinks = true;
		}

		// Status items and items without a URL leave webView and pendingUrl null, so onLayout
		// loads nothing. The content-page branches of drawPage and setCurrentViewIndex need
		// webView to be set.
		if ("status".equals(itemType) || pageUrl == null) {
			/* do nothing */
		} else {
			this.webView = (FLWebView) this.findViewById(R.id.detail_web_view);
			// While a gesture is in progress, the parent may not intercept touches; releasing the
			// finger hands interception back. Returning false lets the web view still receive the
			// event.
			this.webView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					return false;
				}
			});
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setVerticalScrollBarEnabled(false);
			this.webView.setPadding(0, 0, 0, 0);
			this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			this.webView.setHapticFeedbackEnabled(false);
			this.webView.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View view) {
					// Long clicks are swallowed.
					return true;
				}
			});
			// Zoom and wide viewports are off so the page lays itself out at exactly the web view
			// size that onLayout reports.
			WebSettings settings = this.webView.getSettings();
			settings.setPluginState(WebSettings.PluginState.OFF);
			settings.setLoadWithOverviewMode(false);
			settings.setUseWideViewPort(false);
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(false);

			if (NetworkManager.instance.isNetworkUsable()) {
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			}
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// Appends OS release, SDK level, manufacturer and model, giving a string like
			// "<default>/4.4(19)/maker/model".
			settings.setUserAgentString(settings.getUserAgentString() + "/"
					+ Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")/"
					+ Build.MANUFACTURER + "/" + Build.MODEL);

			this.bridge = new FLBridge();
			// Page scripts reach FLBridge under the name FLBridgeAndroid. onPageFinished and
			// handleBridgeCommand use it to get the content size reported back and to pass the
			// page HTML for link parsing.
			this.webView.addJavascriptInterface(this.bridge, "FLBridgeAndroid");
			this.webView.addJavascriptInterface(new ConsoleJavaScriptInterface(), "console");
			this.webView.setWebViewClient(new FlipmagWebViewClient(getContext()));

			// Setting a second listener replaces the earlier one, so from here on touches pass
			// straight to the web view and parent interception is left unchanged.
			this.webView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

			// For the two partner ids checked here, a URL naming the generic template is switched
			// to that partner's own template. For example, "…/generic.html?x" becomes
			// "…/<name>.html?x", with the name chosen on the next line.
			String partnerId = fi.getPartnerId();
			if (partnerId != null) {
				if ((partnerId.equals("nytimes") || partnerId.equals("ft")) && pageUrl.indexOf("generic.html") >= 0) {
					final String flardService = fi.getPartnerId().equals("nytimes") ? "nyt" : "financialtimes";
					pageUrl = pageUrl.replace("generic.html", flardService + ".html");
				}
			}

			this.pendingUrl = pageUrl;
		}
	}

	/**
	 * Public entry point; delegates to the private constructor.
	 */
	public FlipmagDetailViewTablet(FlipboardActivity activity, FeedItem item) {
		this(activity, item, (byte) 0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		final int stackSize = getChildCount();
		// Every child fills the whole view, so the web view and override pages share the same
		// bounds and drawPage can paint any of them into one canvas.
		for (int x = stackSize - 1; x >= 0; x--) {
			getChildAt(x).layout(0, 0, right - left, bottom - top);
		}

		if (pendingUrl != null) {
			final String url = pendingUrl;

			// When offline, the indicator is hidden and a failure toast shown. pendingUrl is still
			// cleared below, so a later layout does not retry.
			if (!NetworkManager.instance.isNetworkUsable()) {
				this.hideLoadingIndicator();
				FLToast.showFailureToast((FlipboardActivity) getContext(),
						getContext().getResources().getString(R.string.flipmag_error));

			} else {
				// Rounded up to whole dp; for example, a 1281 px wide web view at density 2.0
				// gives 641.
				this.pageWidth = FloatMath.ceil(this.webView.getWidth() / this.density);
				this.pageHeight = FloatMath.ceil(this.webView.getHeight() / this.density);
				this.webViewHeight = this.webView.getHeight();
				this.webViewWidth = this.webView.getWidth();
				log.debug("density = %s, webView width = %s, webView height = %s, pageWidth = %s, pageHeight = %s, webViewHeight = %s",
						this.density, this.webView.getWidth(), this.webView.getHeight(), this.pageWidth, this.pageHeight, this.webViewHeight);
				// Requires the context to be a DetailActivity, because the usage event is taken
				// from it by cast.
				if (usageEvent == null) {
					usageEvent = ((DetailActivity) getContext()).usageEvent;
				}

				boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
				Point screenSize = AndroidUtil.getRealDisplaySize((Activity) getContext());
				// Aspect ratios are height over width with two decimals; for example, 800x1280
				// gives "1.60".
				usageEvent.data.putByPath("screensize", Format.format("%dx%d", screenSize.x, screenSize.y));
				usageEvent.data.putByPath("screensize-aspectratio", Format.format("%.2f", (float) screenSize.y / (float) screenSize.x));
				usageEvent.data.putByPath("websize", Format.format("%dx%d", this.webView.getWidth(), this.webView.getHeight()));
				usageEvent.data.putByPath("websize-aspectratio", Format.format("%.2f", (float) this.webView.getHeight() / (float) this.webView.getWidth()));
				usageEvent.data.putByPath("orientation", isPortrait ? "portrait" : "landscape");
				usageEvent.data.putByPath("viewport", Format.format("%dx%d", this.pageWidth, this.pageHeight));
				usageEvent.data.putByPath("viewport-aspectratio", Format.format("%.2f", this.pageHeight / this.pageWidth));

				int statusBarHeight = AndroidUtil.getStatusBarHeight((Activity) getContext());
				int socialBarHeight = socialBar.getHeight();
				// Screen height not taken by this view or the status bar.
				int displayHeight = screenSize.y - getHeight() - statusBarHeight;
				// The social bar is left out of the page sizes only on large screens held in portrait
				boolean addSocialBar = true;
				// On API 16 and newer, screens classed as large leave the social bar out in
				// portrait and add it in landscape; all other screens always add it.
				if (android.os.Build.VERSION.SDK_INT >= 16
						&& (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					addSocialBar = !isPortrait;
				}
				log.debug("screen:", screenSize.x, screenSize.y);
				log.debug("statusBarHeight", statusBarHeight);
				log.debug("detailViewLayout", getWidth(), getHeight());
				log.debug("webView", this.webView.getWidth(), this.webView.getHeight());
				log.debug("displayHeight", displayHeight);
				log.debug("socialBarHeight", socialBarHeight);
				float webViewWidth = this.webView.getWidth();
				float webViewHeight = this.webView.getHeight();
				// These locals shadow the fields of the same names, so the fields stay untouched
				// here. For example, a web view 1000 px high, displayHeight 100, status bar 50 and
				// social bar 80 gives 1230 before conversion to dp.
				float contentHeight = this.webView.getHeight() + displayHeight + statusBarHeight
						+ (addSocialBar ? socialBarHeight : 0);
				float contentWidth = this.webView.getWidth() - displayHeight - statusBarHeight
						- (addSocialBar ? socialBarHeight : 0);
				log.debug("webViewSize", webViewWidth, webViewHeight);
				log.debug("webContentSize", contentHeight, contentWidth);

				// The page works in CSS pixels, so every size is divided by density before being
				// written into the script.
				webViewWidth /= this.density;
				webViewHeight /= this.density;
				contentHeight /= this.density;
				contentWidth /= this.density;

				String webSize = Format.format("{ width: %s, height: %s }", webViewWidth, webViewHeight);
				String pageSizes = Format.format("{ width: %s, height: %s }", contentHeight, contentWidth);

				// If the mag is rendered in landscape, use the landscape pages as reference.
				String script = Format.format("window.flipboardPageSizes = { portrait: %s, landscape: %s };",
						webSize, pageSizes);
				// When the measured page is wider than it is tall, the two keys swap, so the
				// measured web view size becomes the landscape entry.
				if (this.pageWidth > this.pageHeight) {
					script = Format.format("window.flipboardPageSizes = { landscape: %s, portrait: %s };",
							webSize, pageSizes);
				}

				log.debug("%s", script);

				// Collects window globals for the page. They go into one Runnable with the page
				// load below, so the javascript: URL is queued before the article URL.
				final StringBuilder flipboardCommonScript = new StringBuilder();
				flipboardCommonScript.append(script);
				flipboardCommonScript.append("window.flipboardOrientation = " + (isPortrait ? 0 : 90) + ";");
				flipboardCommonScript.append("window.flipboardMagazine = true;");
				flipboardCommonScript.append("window.flipboardCloseAction = true;");
				flipboardCommonScript.append("window.flipboardSignalTapToClose = true;");
				flipboardCommonScript.append("window.flipboardNeedsPageReady = true;");

				flipboardCommonScript.append("window.flipboardBridgeEnabled = true;");
				flipboardCommonScript.append("window.flipboardShowImageEnabled = true;");
				flipboardCommonScript.append("window.flipboardNativeFlip = true;");
				flipboardCommonScript.append("window.flipboardUsageEnabled = true;");
				flipboardCommonScript.append("window.flipboardUseClickEventsInsteadOfTaps = true;");
				flipboardCommonScript.append("window.flipboardNativeAdManagerEnabled = true;");

				// Social bar height in dp
				flipboardCommonScript.append("window.flipboardSocialBarHeight = "
						+ (socialBarHeight / density) + ";");

				// The metering text is appended unchanged, so it has to be complete script
				// statements.
				String meterMessage = MeteringHelper.getMeterMessage(getContext(), feedItem);
				if (meterMessage != null) {
					flipboardCommonScript.append(meterMessage);
				}

				if (preferences.getBoolean("show_hitrects_for_ads", false)) {
					flipboardCommonScript.append("window.flipboardShowClickRect = true;");
				}

				// Pass the FT EID to the page, or null when it is empty
				if (this.feedItem.linkSectionLink != null && this.feedItem.linkSectionLink.service != null
						&& this.feedItem.linkSectionLink.service.equals("ft")) {
					// Without an account for this service no assignment is written at all, so the
					// page does not get the null that an empty eid produces.
					Account fta = FlipboardManager.instance.currentUser.getAccountByService("ft");
					if (fta != null) {
						String eid = fta.service.eid;
						flipboardCommonScript.append("window.flipboardFtEid = ");
						if (eid != null && eid.length() > 0) {
							flipboardCommonScript.append(jsString(eid));
						} else {
							flipboardCommonScript.append("null");
						}
						flipboardCommonScript.append(";");
					}
				}
				flipboardCommonScript.append("window.articleViewIsVisible = ");
				// Only the first injection made while the container is active reports true; the
				// flag stays set, so every later one reports false.
				if (isFlippingContainerActive() && !articleViewIsVisible) {
					articleViewIsVisible = true;
					flipboardCommonScript.append("true");
				} else {
					flipboardCommonScript.append("false");
				}
				flipboardCommonScript.append(";");

				// add subscription status
				String subscriptionStatus = null;
				// The status lookup is keyed by the item's service name; a null or empty result
				// becomes a JavaScript null.
				if (feedItem != null && feedItem.serviceName != null) {
					subscriptionStatus = FlipboardManager.instance.currentUser.getServiceStatus(feedItem.serviceName);
				}
				flipboardCommonScript.append("window.flipboardServiceSubscriptionStatus = ");
				if (subscriptionStatus != null && subscriptionStatus.length() > 0) {
					flipboardCommonScript.append(jsString(subscriptionStatus));
				} else {
					flipboardCommonScript.append("null");
				}
				flipboardCommonScript.append(";");

				// add the HTML shown at the end of the article
				String fragmentText = null;
				// End-of-article HTML comes only from a config service that is both dirty and
				// premium. The label is chosen by whether the user has an account, its
				// subscription level or premium state, phone mode and useCustomMessaging. For
				// example, an account with a subscription level, on a phone, with custom
				// messaging, yields rateLimitLabel.
				if (feedItem != null && feedItem.serviceName != null) {
					User user = FlipboardManager.instance.currentUser;
					String serviceName = feedItem.serviceName;
					ConfigService service = FlipboardManager.instance.getConfigService(serviceName);
					if (service.dirty && service.isPremium) {
						boolean phoneMode = FlipboardApplication.instance.isPhoneMode();
						Account account = user.getAccountByService(service.serviceId.toString());
						boolean notKindleOrBarnes = FlipboardManager.isNotKindleOrBarnes;
						// True only when the device flag holds and the user has no account or the
						// account has limited access.
						boolean useCustomMessaging = notKindleOrBarnes && (account == null || account.service.limitedAccess);
						if (account != null) {
							if (account.hasSubscriptionLevel()) {
								if (phoneMode) {
									fragmentText = FlipboardManager.instance.getDynamicString(useCustomMessaging ? service.rateLimitLabel
											: service.confirmLabel);
								} else {
									fragmentText = FlipboardManager.instance.getDynamicString(useCustomMessaging ? service.reconnectLabel
											: service.cancelLabel);
								}
							} else if (!account.isPremium()) {
								if (phoneMode) {
									fragmentText = FlipboardManager.instance.getDynamicString(useCustomMessaging ? service.quotaMessage
											: service.learnMoreLabel);
								} else {
									fragmentText = FlipboardManager.instance.getDynamicString(useCustomMessaging ? service.quotaLabel
											: service.dismissLabel);
								}
							}
						} else {
							// With no account on this device type, a fixed sign-in callout is
							// used, with a config setting inserted as the target of its second
							// link.
							if (FlipboardManager.isKindleDevice) {
								fragmentText = Format
										.format("<div class='fl-signin-callout ipad case1'><div class='message1'><strong>Sign in with your NYTimes.com subscription account</strong> for full access to <span class='no-break'>The New York Times</span>.</div><a class='fl-signin-button fl-button' href='flipboard://showSignIn?service=nytimes&from=flipmagEndOfArticleHTML'>Sign In to The New York Times</a><div class='message2'>Not a subscriber? <a href='flipboard://openUrl?url=%s'>Download the NYTimes for Kindle Fire</a> to subscribe via Amazon Appstore.</div></div>",
												FlipboardManager.instance.getConfigSetting().showIcon);
							} else if (phoneMode) {
								fragmentText = FlipboardManager.instance
										.getDynamicString(useCustomMessaging ? service.disconnectLabel
												: service.failureLabel);
							} else {
								fragmentText = FlipboardManager.instance.getDynamicString(useCustomMessaging ? service.connectLabel
										: service.successLabel);
							}
						}
					}
				}

				// Null or empty text adds nothing, so the page then has no end-of-article HTML
				// global.
				if ((fragmentText != null) && (fragmentText.length() > 0)) {
					flipboardCommonScript.append("window.flipboardEndOfArticleHTML = ");
					flipboardCommonScript.append(jsString(fragmentText));
					flipboardCommonScript.append(";");
				}

				flipboardCommonScript.append("window.flipboardAudio = true;");

				// Markup is passed through jsString so any characters survive both the javascript:
				// URL and the string literal.
				if (feedItem.articleMarkup != null && feedItem.articleMarkup.length() > 0) {
					flipboardCommonScript.append("window.flipboardArticleMarkup=" + jsString(feedItem.articleMarkup) + ";");
				}

				// The state codes are 1 stopped, 2 paused and 3 playing. The time is whole seconds
				// and is set only while playing; for example, a position of 61500 ms gives 61.
				if (audioManager != null && audioManager.isActive() && audioManager.getCurrentAudio() != null) {
					flipboardCommonScript.append("window.flipboardAudioUrl=" + jsString(audioManager.getCurrentAudio().url) + ";");
					int audioState = 1; // stopped
					if (audioManager.isPlaying()) {
						audioState = 3; // playing
					} else if (audioManager.isPaused()) {
						audioState = 2; // paused
					}
					flipboardCommonScript.append("window.flipboardAudioState=" + audioState + ";");
					int audioTime = 0;
					if (audioManager.isPlaying()) {
						audioTime = audioManager.getCurrentPosition() / 1000;
					}
					flipboardCommonScript.append("window.flipboardAudioTime=" + audioTime + ";");
				}

				// Posted to the main thread because WebView calls must run there. The settings
				// script is loaded just before the page URL, and lastLoadedUrl records what was
				// loaded.
				FlipboardManager.instance.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:" + flipboardCommonScript.toString());
						log.debug("javascript injection: " + flipboardCommonScript.toString());

						log.debug("Loading url :", url);
						webView.loadUrl(url);
						lastLoadedUrl = url;
					}
				});
			}
			// Cleared whether or not the load was started, so this block runs once per view.
			pendingUrl = null;
		}
	}

	// JavaScript bridge

	class FLBridge {
		@JavascriptInterface
		public void log(String msg) {
			log.debug("%s", msg);
		}

		@JavascriptInterface
		public void setContentHeight(String s) {
			log.debug("%s", s);
			FlipmagDetailViewTablet.this.setContentHeight((int) FloatMath.ceil((Integer.parseInt(s) * density)));
		}

		@JavascriptInterface
		public void setContentWidth(String s) {
			log.debug("%s", s);
			FlipmagDetailViewTablet.this.setContentWidth((int) Math.ceil((Integer.parseInt(s) * density)));
		}

		@JavascriptInterface
		public void dumpHTML(String html) {
			log.debug(html);
		}

		@JavascriptInterface
		public void parseHTML(String html) {
			parseHTMLForLinks(html);
		}

		@JavascriptInterface
		public void parseHTMLForLinks(String html) {
			int prefixStart = 0;
			String prefix = "<a href=\"";
			int urlStart = -1;
			while ((urlStart = html.indexOf(prefix, prefixStart)) >= 0) {
				int urlEnd = html.indexOf("\"", urlStart + prefix.length());
				String url = html.substring(urlStart + prefix.length(), urlEnd);
				// The next search starts at the closing quote, so the same link is not found
				// twice.
				prefixStart = urlEnd;
				if (linkUrls == null) {
					linkUrls = new ArrayList<String>();
				}
				if (!linkUrls.contains(url)) {
					linkUrls.add(url);
				}
			}
			if (linkUrls != null && !linkUrls.isEmpty()) {
				for (final String url : linkUrls) {
					if (sourceMagazineURLs == null) {
						sourceMagazineURLs = new HashMap<String, String>();
					}
					// The URL is encoded before submission. A result is stored only when "success"
					// is true and a non-null sourceMagazineURL is present; errors are only logged.
					new Flap$SourceMagazineURLRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser).submit(HttpUtil.encode(url), new Flap$JSONResultObserver() {
						@Override
						public final void onResult(final FLObject result) {
							log.debug("onResult = %s for %s", result, url);
							if (result.getBooleanOr("success", false) && result.containsKey("sourceMagazineURL")) {
								String magURL = result.getStringOr("sourceMagazineURL", null);
								if (magURL != null) {
									synchronized (sourceMagazineURLs) {
										sourceMagazineURLs.put(url, magURL);
									}
								}
							}
						}

						@Override
						public final void onError(String message) {
							log.debug("onFailure = %s for %s", message, url);
						}
					});
				}
			}
		}
	}

	/**
	 * Returns the pixels-per-dp factor used for all page size conversions.
	 */
	public float getDimensionModifier() {
		return this.density;
	}

	/** Returns the value as a JavaScript string literal that also survives URL decoding of a javascript: URL. */
	private static String jsString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length() + 2);
		sb.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('"');
		return sb.toString();
	}

	/**
	 * Bridge object registered with the web view as FLBridgeAndroid.
	 */
	private FLBridge bridge;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.audioManager != null && this.audioObserver != null) {
			this.audioManager.removeObserver(this.audioObserver);
		}
		// Status items and items without a page URL have no web view.
		if (this.webView != null) {
			this.webView.onPause();
		}
	}

	/** Count of override pages that come before the given index. */
	private int countPagesBefore(int index) {
		// Counts the override keys below the index; for example, keys {0, 3} and index 5 give 2.
		// It converts a global page index into a web view content page index.
		int result = 0;
		for (int i = 0; i < pageViews.size(); i++) {
			if (pageViews.keyAt(i) < index) {
				result += 1;
			}
		}
		return result;
	}

	/**
	 * Override pages draw their own view. Any other index is turned into a content index and the
	 * web view is shifted by whole pages, horizontally on tablets and vertically on phones. For
	 * example, on a tablet with webViewWidth 1280, index 4 with one override before it becomes
	 * content page 3 and is translated by -3840.
	 */
	public final void drawPage(Canvas canvas, int index) {
		View pageOverride = pageViews.get(index);
		if (pageOverride != null) {
			pageOverride.draw(canvas);
		} else {
			canvas.save();
			index -= countPagesBefore(index);
			if (FlipboardApplication.instance.tabletMode) {
				canvas.translate(-webViewWidth * index, 0);

			} else {
				// On phones the action bar is drawn first at the top, and the web view is clipped
				// to the band of one page height below it.
				socialBar.draw(canvas);
				canvas.clipRect(0, socialBar.getHeight(), canvas.getWidth(), socialBar.getHeight()
						+ webViewHeight);
				canvas.translate(0, -webViewHeight * index);
			}
			webView.draw(canvas);
			canvas.restore();

			if (FlipboardApplication.instance.tabletMode) {
				// The style lookup uses the content index computed above. showOnlyActionBar is set
				// for pages after the first only while drawing and then restored, so the live bar
				// keeps its own state.
				if (!socialBarStyles.containsKey(index) || !socialBarStyles.get(index).equals("hidden")) {
					if (socialBar != null) {
						boolean showOnlySS = index > 0;
						canvas.save();
						canvas.translate(0, canvas.getHeight() - socialBar.getHeight());
						boolean oldShowOnly = ((SocialBarTablet) socialBar).showOnlyActionBar;
						((SocialBarTablet) socialBar).showOnlyActionBar = showOnlySS;
						socialBar.draw(canvas);
						((SocialBarTablet) socialBar).showOnlyActionBar = oldShowOnly;
						canvas.restore();
					}

					if (socialBarFooter != null) {
						socialBarFooter.draw(canvas);
					}
				}
			}
		}
	}

	public int getNumberOfPages() {
		// Rounds the content size to whole pages and adds the override pages; for example, 3900 /
		// 1280 = 3.05 gives 3 content pages. Before any size is known the ratio is 0/0, and
		// Math.round of NaN gives 0.
		int contentPages = Math.round(FlipboardApplication.instance.tabletMode ? contentWidth / webViewWidth :
			contentHeight / webViewHeight);
		return pageViews.size() + contentPages;
	}

	public static void noOp() {
	}

	/**
	 * Only stored and returned here.
	 */
	public void setNextViewIndex(int nextViewIndex) {
		this.nextViewIndex = nextViewIndex;
	}

	public int getNextViewIndex() {
		return this.nextViewIndex;
	}

	@Override
	public FeedItem getItem() {
		return this.feedItem;
	}

	public int getCurrentViewIndex() {
		return this.currentViewIndex;
	}

	public void setCurrentViewIndex(int currentViewIndex) {
		// An override page shows its child. A content page shows the web view child, tells the
		// page which page it flipped to, and on tablets scrolls by whole page widths. For example,
		// with keys {0}, index 2 gives content page 1 and a scroll of one webViewWidth.
		this.currentViewIndex = currentViewIndex;
		View pageOverride = pageViews.get(currentViewIndex);
		int contentIndex = countPagesBefore(currentViewIndex);
		int pageIndex = currentViewIndex - contentIndex;
		if (pageOverride != null) {
			setDisplayedChild(contentIndex + 1);
		} else {
			setDisplayedChild(0);
			webView.loadUrl("javascript:FLDidFlipToPageAtIndex(" + pageIndex + ")");
			if (FlipboardApplication.instance.tabletMode) {
				webView.scrollTo((int) (webViewWidth * pageIndex), 0);
			}

			if (FlipboardApplication.instance.tabletMode) {
				SocialBarTablet socialBarTablet = (SocialBarTablet) socialBar;
				if (socialBarStyles.containsKey(pageIndex) && socialBarStyles.get(pageIndex).equals("hidden")) {
					AndroidUtil.setVisibilityIfChanged(socialBarTablet, View.GONE);
					AndroidUtil.setVisibilityIfChanged(socialBarFooter, View.GONE);
				} else {
					AndroidUtil.setVisibilityIfChanged(socialBarTablet, View.VISIBLE);
					AndroidUtil.setVisibilityIfChanged(socialBarFooter, View.VISIBLE);
					// The first content page shows the full social bar and later pages only the
					// action bar, matching what drawPage paints during a flip.
					if (pageIndex == 0) {
						socialBarTablet.setShowOnlyActionBar(false);
					} else {
						socialBarTablet.setShowOnlyActionBar(true);
					}
				}
			}
		}
	}

	final void hideLoadingIndicator() {
		// Fades the overlay out when the container is active, then hides it after the animation's
		// duration. isLoading is cleared at once, even if the overlay was already hidden.
		final View loadingView = FlipboardApplication.instance.tabletMode ? this.loadingView : this.loadingIndicator;
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
			flipboardManager.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					int delay = 0;
					if (isFlippingContainerActive()) {
						Animation animation = AnimationUtils.loadAnimation(getContext(),
								android.R.anim.fade_out);
						loadingView.startAnimation(animation);
						delay = (int) animation.getDuration();
					}
					flipboardManager.postToMainAfter(delay, new Runnable() {
						@Override
						public void run() {
							loadingView.setVisibility(View.GONE);
						}
					});
				}
			});
		}
		this.isLoading = false;
	}

	class ConsoleJavaScriptInterface {
		Log log = Log.getLogger("webview-console");
	}

	class FlipmagWebViewClient extends FLWebViewClient {
		public FlipmagWebViewClient(Context context) {
			super(context);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			FlipmagDetailViewTablet.log.debug("onPageFinished: ", url);
			FlipmagDetailViewTablet.this.webView
					.loadUrl("javascript:if(typeof FLBridgeAndroid !== \"undefined\"){if(FLBridgeAndroid.setContentHeight){FLBridgeAndroid.setContentHeight(document.body.scrollHeight)}}");
			FlipmagDetailViewTablet.this.webView
					.loadUrl("javascript:if(typeof FLBridgeAndroid !== \"undefined\"){if(FLBridgeAndroid.setContentWidth){FLBridgeAndroid.setContentWidth(document.body.scrollWidth)}}");
			if (FlipmagDetailViewTablet.this.flipmagToFlipmagLinks) {
				if (linkUrls != null && !linkUrls.isEmpty()) {
					for (final String url1 : linkUrls) {
						if (sourceMagazineURLs == null) {
							sourceMagazineURLs = new HashMap<String, String>();
						}
						new Flap$SourceMagazineURLRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser).submit(HttpUtil.encode(url1), new Flap$JSONResultObserver() {
							@Override
							public final void onResult(final FLObject result) {
								FlipmagDetailViewTablet.log.debug("onResult = %s for %s", result, url1);
								if (result.getBooleanOr("success", false) && result.containsKey("sourceMagazineURL")) {
									String magURL = result.getStringOr("sourceMagazineURL", null);
									if (magURL != null) {
										synchronized (sourceMagazineURLs) {
											sourceMagazineURLs.put(url1, magURL);
										}
									}
								}
							}

							@Override
							public final void onError(String message) {
								FlipmagDetailViewTablet.log.debug("onFailure = %s for %s", message, url1);
							}
						});
					}
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			FlipmagDetailViewTablet.log.debug("onReceivedError: ", errorCode, description);
			super.onReceivedError(view, errorCode, description, failingUrl);
			FLWebViewClient.log.debug("Error (code, description) =", errorCode, description);

			FlipmagDetailViewTablet.this.hideLoadingIndicator();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			FLWebViewClient.log.debug("shouldOverrideUrlLoading %s, loading = %s", url, FlipmagDetailViewTablet.this.isLoading);
			if (url != null && url.contains("flipCart=1")) {
				FlipboardManager.instance.retryCount2++;

				UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.add_to_cart,
						UsageEventV2$EventCategory.general);
				event.setCommonValue(UsageEventV2$CommonEventData.item_partner_id,
						feedItem.getPartnerId());
				event.setCommonValue(UsageEventV2$CommonEventData.url, feedItem.sourceURL);
				event.setCommonValue(UsageEventV2$CommonEventData.item_id, feedItem.title);
				event.sendInBackground();
			}
			if (super.shouldOverrideUrlLoading(view, url)) {
				// handled by the base client
			} else if (!FlipmagDetailViewTablet.this.isLoading) {
				if (FlipboardManager.instance.isTablet && flipmagToFlipmagLinks
						&& sourceMagazineURLs != null && sourceMagazineURLs.containsKey(url)) {
					String magURL = sourceMagazineURLs.get(url);
					AndroidUtil.openFlipmagArticle(FlipmagDetailViewTablet.this.getContext(), magURL);
				} else {
					String sectionId = FlipmagDetailViewTablet.this.feedItem.sectionId;
					AndroidUtil.openDetailActivity(FlipmagDetailViewTablet.this.getContext(), url, sectionId);
				}
			}

			return true;
		}

		@Override
		protected final boolean handleFlipboardUrl(String url, WebView view) throws UnsupportedEncodingException {
			FlipmagDetailViewTablet.log.debug("%s", url);
			if (super.handleFlipboardUrl(url, view))
				return true;
			if (url.startsWith("//audio")) {
				Uri uri = Uri.parse("flipboard:" + url);
				FLAudioManager.log.debug("Uri =", uri);
				// getQueryParameter already decodes, so the URLDecoder call below is a second
				// decoding pass. The hand-parsed fallback is left undecoded.
				String queryAudioURL = uri.getQueryParameter("audioURL");
				FLAudioManager.log.debug("audioURL =", queryAudioURL);
				String audioURL = null;
				// Fall back to parsing the URL by hand
				if (queryAudioURL == null && (url.contains("audioURL="))) {
					int start = 0;
					String keyToken = "audioURL=";
					start = url.indexOf(keyToken) + keyToken.length();
					if (start >= 0) {
						int end = url.indexOf("&", start);
						if (end >= 0) {
							audioURL = url.substring(start, end);
						} else {
							audioURL = url.substring(start);
						}
					}
				} else if (queryAudioURL != null) {
					try {
						audioURL = URLDecoder.decode(queryAudioURL, "UTF-8");
					} catch (IllegalArgumentException e) {
						Log.mainLog.errorException(e);
						audioURL = null;
					}
				}
				FLAudioManager.log.debug("audioURL =", queryAudioURL, audioURL);
				String action = uri.getQueryParameter("action");
				// A URL starting "//audio?title=" never takes action from a hand parse, so a
				// title-led command with no action parameter plays instead of pausing or resuming.
				if (action == null && !url.startsWith("//audio?title=")) {
					String keyToken = "action=";
					int start = url.indexOf(keyToken);
					if (start >= 0) {
						start += keyToken.length();
						int end = url.indexOf("&", start);
						if (end >= 0) {
							action = url.substring(start, end);
						} else {
							action = url.substring(start);
						}
					}
				}
				FLAudioManager.log.debug("action = ", queryAudioURL, action);
				if (audioURL == null && action == null) {
					FLToast.showFailureToast((FlipboardActivity) FlipmagDetailViewTablet.this.getContext(),
							FlipmagDetailViewTablet.this.getResources().getString(
									R.string.cannot_play_audio));
				}
				// With no audio manager, the URL goes to whatever activity views audio, and the
				// page is told at once that playback finished.
				if (FlipmagDetailViewTablet.this.audioManager == null) {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(audioURL), "audio/*");
					FlipmagDetailViewTablet.this.getContext().startActivity(intent);
					FlipmagDetailViewTablet.this.webView
							.loadUrl("javascript:FLAudioPlaybackDidFinish()");
					UsageEvent.logEventValue("audio play", "sourceURL", audioURL);
				} else {
					// The observer is added only once and captures this first command's audio URL,
					// so every later state callback sent to the page names that URL.
					if (FlipmagDetailViewTablet.this.audioObserver == null) {
						final String observedAudioURL = audioURL;
						FlipmagDetailViewTablet.this.audioManager
								.addObserver(FlipmagDetailViewTablet.this.audioObserver = new Observer() {
									@Override
									public final void onUpdate(final Object o1, Object o2,
											final Object o3) {
										FLAudioManager$AudioMessage message = (FLAudioManager$AudioMessage) o2;
										// Player states map to page callbacks: prepared to
										// buffering started, started, paused, and stopped to
										// finished. Other states send nothing.
										switch (message) {
										case PLAYERSTATE_CHANGED:
											FLMediaPlayer$PlayerState state = (FLMediaPlayer$PlayerState) o3;
											FLWebViewClient.log.debug("%s", state);
											switch (state) {
											case PREPARED:
												webView.loadUrl(Format.format("javascript:FLAudioBufferingDidStart(%s);", jsString(String.valueOf(observedAudioURL))));
												break;
											case STARTED:
												webView.loadUrl(Format.format("javascript:FLAudioPlaybackDidStart(%s);", jsString(String.valueOf(observedAudioURL))));
												break;
											case PAUSED:
												webView.loadUrl(Format.format("javascript:FLAudioPlaybackDidPause(%s);", jsString(String.valueOf(observedAudioURL))));
												break;
											case STOPPED:
												webView.loadUrl(Format.format("javascript:FLAudioPlaybackDidFinish(%s);", jsString(String.valueOf(observedAudioURL))));
												break;
											default:
												break;
											}
											break;
										// Error toasts appear only while the hosting activity is
										// resumed, with a network message when offline.
										case PLAYER_ERROR:
											if (FlipmagDetailViewTablet.this.getContext() instanceof FlipboardActivity) {
												FlipboardActivity flipboardActivity = (FlipboardActivity) FlipmagDetailViewTablet.this.getContext();
												if (flipboardActivity.resumed) {
													if (!NetworkManager.instance.isNetworkUsable()) {
														FLToast.showFailureToast(flipboardActivity,
																FlipmagDetailViewTablet.this.getContext().getString(R.string.audio_error_network));
													} else {
														FLToast.showFailureToast(flipboardActivity,
																FlipmagDetailViewTablet.this.getContext().getString(R.string.audio_error_playing));
													}
												}
											}
											break;
										default:
											break;
										}
										FlipmagDetailViewTablet.noOp();
									}
								});
					}
					// With no action, the item's own audio list plays in its section when it has
					// source data and a section id; otherwise the given URL plays with the title
					// and artist query values.
					if (action == null) {
						// Play the item's audio if it has any, otherwise the given URL
						if (FlipmagDetailViewTablet.this.feedItem != null
								&& FlipmagDetailViewTablet.this.feedItem.sourceDataList != null
								&& FlipmagDetailViewTablet.this.feedItem.sourceDataList.size() > 0
								&& FlipmagDetailViewTablet.this.feedItem.sectionId != null) {
							FlipmagDetailViewTablet.this.audioManager.playItem(
									FlipmagDetailViewTablet.this.feedItem,
									FlipmagDetailViewTablet.this.flipboardManager.currentUser
											.findSectionById(FlipmagDetailViewTablet.this.feedItem.sectionId),
									"playFromFlipmag");
						} else {
							FlipmagDetailViewTablet.this.audioManager.play(audioURL,
									uri.getQueryParameter("title"), uri.getQueryParameter("artist"),
									"playFromFlipmag");
						}
						UsageEvent.logEventValue("audio play", "sourceURL", audioURL);
					} else {
						// "pause" pauses. An empty action resumes the current stream when its URL
						// matches, or starts audioURL. Any other action, or no player, does
						// nothing.
						if (action.equals("pause")) {
							FlipmagDetailViewTablet.this.audioManager
									.pause("pauseFromFlipmag");
						} else if (action.equals("")) {
							// Resume, or play a new stream.
							FLAudioManager afm = FlipmagDetailViewTablet.this.audioManager;
							if (afm.hasPlayer()) {
								afm.mediaPlayerService.playSource = "playFromFlipmag";
								if (afm.mediaPlayerService.currentMedia != null
										&& afm.mediaPlayerService.currentMedia.url.equals(audioURL)) {
									afm.mediaPlayerService.resume();
								} else {
									afm.mediaPlayerService.playSong(audioURL, null, null,
											"resumeStream");
								}
							}
						}
					}
				} // audioManager != null
			}

			return true;
		}

		@Override
		public void onLoadResource(WebView view, final String url) {
			super.onLoadResource(view, url);
		}

		@Override
		protected final boolean handleBridgeCommand(String url, Uri uri, WebView view)
				throws UnsupportedEncodingException {
			if (super.handleBridgeCommand(url, uri, view)) {
				return true;
			}

			FLWebViewClient.log.debug("%s", url);
			FlipmagDetailViewTablet.this.setContentHeight((int) Math.ceil(FlipmagDetailViewTablet.this.webView.getContentHeight() * density));

			// Pagination ends the loading state, requests the content width, and with link lookups
			// on sends the whole document HTML to the bridge for link parsing.
			if (url.equals("pagination-did-finish")) {
				FlipmagDetailViewTablet.this.hideLoadingIndicator();
				FlipmagDetailViewTablet.this.webView
						.loadUrl("javascript:FLBridgeAndroid.setContentWidth(document.body.scrollWidth)");
				if (FlipmagDetailViewTablet.this.flipmagToFlipmagLinks) {
					FlipmagDetailViewTablet.this.webView
							.loadUrl("javascript:FLBridgeAndroid.parseHTML(document.getElementsByTagName('html')[0].innerHTML)");
				}
			} else if (url.equals("pageready")) {
				System.out.println("Page ready");
				// The load time is logged only when the tracker's last item id equals this item's
				// title and a start time exists. Resetting the time to 0 keeps it from being
				// logged twice.
				boolean isHTMLProbablyOfThisItem = UsageTracker.lastItemId != null
						&& FlipmagDetailViewTablet.this.feedItem != null
						&& FlipmagDetailViewTablet.this.feedItem.title
								.equals(UsageTracker.lastItemId);
				if (isHTMLProbablyOfThisItem) {
					if (UsageTracker.lastItemTime > 0) {
						long timer = System.currentTimeMillis()
								- UsageTracker.lastItemTime;
						String amlEvent = FlipmagDetailViewTablet.this.feedItem.articleMarkup != null
								&& FlipmagDetailViewTablet.this.feedItem.articleMarkup
										.length() > 0 ? "flipmag_load_with_aml"
								: "flipmag_load_no_aml";
						UsageEvent.logTiming(amlEvent, timer);
						UsageTracker.lastItemTime = 0;
					}
				}
			} else if (url.startsWith("//log?msg=")) {
				url.substring("//log?msg=".length());
			} else if (url.startsWith("//play-video")) {
				String contentId = url.substring("//play-video".length());
				Uri videoURI = Uri.parse("flvideo://"
						+ (contentId.endsWith(".mp4") || contentId.contains("html5") ? "h264"
						: "video")
						+ contentId);
				Intent videoIntent = new Intent(FlipmagDetailViewTablet.this.getContext(), VideoActivity.class);
				if (FlipmagDetailViewTablet.this.feedItem != null
						&& FlipmagDetailViewTablet.this.feedItem.sectionId != null) {
					videoIntent.putExtra("sid", FlipmagDetailViewTablet.this.feedItem.sectionId);
				}
				videoIntent.putExtra("uri", videoURI);
				FlipmagDetailViewTablet.this.getContext().startActivity(videoIntent);
			} else if (url.startsWith("//showHTML")) {
				FLWebViewClient.log.debug("showing html page :", url);
				// The text after the prefix is passed without decoding.
				FlipmagDetailViewTablet.this.getContext().startActivity(
						new Intent(FlipmagDetailViewTablet.this.getContext(), DetailActivityStayOnRotation.class).putExtra("flipmag_show_html",
								url.replace("//showHTML?url=", "")));
			} else if (url.startsWith("//showImage")) {
				// format: //showImage?url=http://...
				String imageUrl = null;
				try {
					// Prefers the already parsed URI and decodes by hand only when none was given.
					// A malformed escape is logged and nothing opens.
					if (uri != null) {
						imageUrl = uri.getQueryParameter("url");
					} else {
						imageUrl = URLDecoder.decode(url.replace("//showImage?url=", ""), "UTF-8");
					}
					FLWebViewClient.log.debug("imageUrl = ", url, imageUrl);
					FlipboardActivity activity = (FlipboardActivity) FlipmagDetailViewTablet.this.getContext();
					Intent detailViewIntent = new Intent(activity, DetailActivity.class);
					detailViewIntent.putExtra("detail_image_url", imageUrl);
					detailViewIntent.putExtra("sid",
							FlipmagDetailViewTablet.this.feedItem.sectionId);
					FlipmagDetailViewTablet.this.getContext().startActivity(detailViewIntent);
					activity.overridePendingTransition(R.anim.start_article_anim, R.anim.noop);

				} catch (IllegalArgumentException e) {
					Log.mainLog.errorException(e);
				}
			} else if (url.startsWith("//update-pagecount?pageCount=")) {
				String pageCountString = url.substring("//update-pagecount?pageCount=".length());
				try {
					// The count is parsed only to check it; the actual sizes are requested again
					// from the page.
					int pageCountValue = Integer.parseInt(pageCountString);
					FLWebViewClient.log.debug("Updated page count to %s", pageCountValue);

					FlipmagDetailViewTablet.this.webView
							.loadUrl("javascript:FLBridgeAndroid.setContentHeight(document.body.scrollHeight)");
					FlipmagDetailViewTablet.this.webView
							.loadUrl("javascript:FLBridgeAndroid.setContentWidth(document.body.scrollWidth)");
				} catch (NumberFormatException e) {
					FLWebViewClient.log.errorException(e);
				}
			} else if (url.startsWith("//update-pageindex?pageIndex=")) {
				String pageIndexValue = url.substring("//update-pageindex?pageIndex=".length());
				try {
					// The index is only checked and logged; flipping is driven by
					// setCurrentViewIndex.
					int pageIndex = Integer.parseInt(pageIndexValue);
					FLWebViewClient.log.debug("Current page index = ", pageIndex);
				} catch (NumberFormatException e) {
					FLWebViewClient.log.errorException(e);
				}
			} else if (url.startsWith("//update-snapshot?pageIndex=")) {
				String pageIndexValue = url.substring("//update-snapshot?pageIndex=".length());
				try {
					int pageIndex = Integer.parseInt(pageIndexValue);
					FLWebViewClient.log.debug("pageIndex = %s", pageIndex);
					FlipmagDetailViewTablet.noOp();
				} catch (NumberFormatException e) {
					FLWebViewClient.log.errorException(e);
				}
			} else if (url.startsWith("//update-stats?stats=")) {
				String jsonStats = url.substring("//update-stats?stats=".length());
				try {
					// The decoded JSON is stored under "magStats" in the usage event set up during
					// onLayout.
					jsonStats = URLDecoder.decode(jsonStats, "UTF-8");
					JSONParser jsonParser = new JSONParser(jsonStats);
					Object o = jsonParser.readObject();
					FlipmagDetailViewTablet.this.usageEvent.data.putByPath("magStats", o);
				} catch (Exception e) {
					Log.mainLog.errorException(e);
				}
			} else if (url.startsWith("//set-socialbar-styles?barstyles=")) {
				String jsonStyles = url.substring("//set-socialbar-styles?barstyles=".length());
				// Keys are parsed as content page indexes and values stored as strings; for
				// example, {"0":"hidden"} hides the bar on the first content page. On an error,
				// entries already added stay in the map.
				try {
					jsonStyles = URLDecoder.decode(jsonStyles, "UTF-8");
					JSONObject jsonObj = new JSONObject(jsonStyles);
					Iterator<?> keys = jsonObj.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						socialBarStyles.put(Integer.parseInt(key), jsonObj.get(key).toString());
					}
				} catch (Exception e) {
					Log.mainLog.errorException(e);
				}
			} else if (url.startsWith("//request-jsonp?url=")) {
				// The decoded URL is only logged.
				String jsonpURL = url.substring("//request-jsonp?url=".length());
				try {
					jsonpURL = URLDecoder.decode(jsonpURL, "UTF-8");
					FLWebViewClient.log.debug("//request-jsonp? ", jsonpURL);
				} catch (IllegalArgumentException e) {
					Log.mainLog.errorException(e);
				}
			}
			return true;
		}

		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Font requests are served from the app's "fonts" assets. When the exact file is
			// missing, the .otf and .ttf extensions are swapped, so a request for x.otf can
			// receive x.ttf. Anything else falls through to the base client.
			if (url.contains("/assets/fonts/")) {
				try {
					String fontAsset = url.substring(url.lastIndexOf("/") + 1);
					if (isFontAsset(fontAsset)) {
						InputStream is = FlipmagDetailViewTablet.this.getContext().getAssets().open("fonts/" + fontAsset);
						return new WebResourceResponse("text/css", "UTF-8", is);
					} else {
						String altAsset = (fontAsset.endsWith(".otf") ? fontAsset.replace(".otf", ".ttf") : fontAsset.replace(".ttf", ".otf"));
						if (isFontAsset(altAsset)) {
							InputStream is = FlipmagDetailViewTablet.this.getContext().getAssets().open("fonts/" + altAsset);
							return new WebResourceResponse("text/css", "UTF-8", is);
						}
					}
				} catch (IOException e) {
					Log.mainLog.errorException(e);
				}
			}
			return super.shouldInterceptRequest(view, url);
		}

		private boolean isFontAsset(String fontAsset) throws IOException {
			// Lists the folder again on every call.
			String[] fontAssets = FlipmagDetailViewTablet.this.getResources().getAssets().list("fonts");
			return Arrays.asList(fontAssets).contains(fontAsset);
		}
	}

	public final boolean isFlippingContainerActive() {
		// Any parent other than a FlippingContainer counts as active, so animations and visibility
		// flags then behave as if the view were on screen.
		return this.getParent() instanceof FlippingContainer ? ((FlippingContainer) getParent()).active : true;
	}
}
