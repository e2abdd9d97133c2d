/*
 * Shows feed items one at a time in a flip pager, or a single special page (web URL, image,
 * roadblock or loading placeholder) without a pager. onCreate reads the intent extras and builds
 * the first view with createItemView or createExtrasDetailView. It then either wraps that view in
 * a pager, which insertNextItemPage fills with neighbouring items from itemIds, or sets it as the
 * content directly. Flip observers track the current item, send viewed and enter events with time
 * and flip counts, trim pages, and drive an FLAdManager that places ad pages inside flipmag items.
 * finish and onSaveInstanceState pass flip counts, active time and the current item id back to the
 * caller.
 */
package flipboard.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.motiongestures.Gesture;
import com.amazon.motiongestures.GestureListener;
import com.amazon.motiongestures.GestureManager;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.Interstitial;
import flipboard.gui.RoadBlock;
import flipboard.gui.SocialBarTablet;
import flipboard.gui.SocialFormatter;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.actionbar.FLActionBar$FLActionBarButtonStyle;
import flipboard.gui.actionbar.FLActionBarMenu;
import flipboard.gui.actionbar.FLActionBarMenuItem;
import flipboard.gui.flipping.FlipTransitionBase;
import flipboard.gui.flipping.FlipTransitionBase$Direction;
import flipboard.gui.flipping.FlipTransitionViews;
import flipboard.gui.item.AdItem;
import flipboard.gui.item.DetailView;
import flipboard.gui.item.FlipmagDetailViewTablet;
import flipboard.gui.item.ImageDetailTabletView;
import flipboard.gui.item.ImageDetailView;
import flipboard.gui.item.InflateableDetailView;
import flipboard.gui.item.RssDetailView;
import flipboard.gui.item.VideoDetailTabletView;
import flipboard.gui.item.WebDetailView;
import flipboard.io.NetworkManager;
import flipboard.io.UsageEvent;
import flipboard.objs.Ad;
import flipboard.objs.ConfigService;
import flipboard.objs.FeedItem;
import flipboard.objs.FeedSectionLink;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.service.Account;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$Message;
import flipboard.service.FLAdManager$AdAsset;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.HappyUser;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$AccessType;
import flipboard.util.Observer;
import flipboard.util.SocialHelper;
import flipboard.util.VideoUtil;
import flipboard.util.YouTubeHelper;
import flipboard.widget.FlipboardWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DetailActivity extends FeedActivity {

	public static final Log log3 = Log.getLogger("detail-tab");

	/**
	 * Legacy viewed event for the current item. logViewedEvent rebuilds it and recordFlipUsage
	 * sends it; onCreate creates it through logViewedEvent before any branch adds attributes.
	 */
	public UsageEvent usageEvent;
	/**
	 * Item whose page is currently shown. onFlipWillComplete replaces it when a flip lands on a
	 * different item, and finish and onSaveInstanceState report its id.
	 */
	private FeedItem currentItem4;
	/**
	 * Ordered ids of the items the reader can flip through, and the list insertNextItemPage walks.
	 * It is empty when the intent carries no id array, which makes a lone non-flipmag item a
	 * special page.
	 */
	private List<String> itemIds;
	private View overlayView;
	private WebDetailView webDetailView;
	/**
	 * Created by updateAdsForPage and replaced under adLock when a refresh is asked for.
	 */
	FLAdManager adManager;
	/**
	 * Read from the intent, refreshed from the ad manager's frequency count after each impression,
	 * and returned from finish so the caller can carry the count on.
	 */
	int pagesSinceLastAd;

	private boolean showingForgotPassword;
	private boolean showingPrivacyPolicy;
	private boolean showingTos;
	private boolean openedFromWidget;
	private Section originSection;
	private String flipboardButtonTitle;
	private boolean launchedBySstream;
	Bundle contentDiscoveryExtras;
	private String contentSource;
	/**
	 * True when currentItem3's service id names the metered feed. It turns on the paywall checks,
	 * the interstitial and roadblock pages and the interstitial cleanup, and it keeps the smaller
	 * preload limits.
	 */
	boolean isNytimesFeed;

	/**
	 * Flips made before a restore or inside child activities; added to the pager's numFlips
	 * whenever the total is reported.
	 */
	private int savedFlipCount;
	/**
	 * Item time banked by onPause, in elapsedRealtime ms; recordItemTimeSpent adds the span
	 * running since itemViewStartTime and then clears it.
	 */
	long timeSpentOnItem = 0;
	long itemViewStartTime = 0;
	/**
	 * Active time reported by child activities, summed in onActivityResult and added to this
	 * activity's own time in finish.
	 */
	private long extraActiveTime;
	/**
	 * Page time for the legacy event, banked by onPause and recordFlipUsage and measured from
	 * lastResumeTime.
	 */
	long timeOnPage;
	long lastResumeTime;

	/**
	 * True when the content is a single view with no pager. dispatchTouchEvent then skips pinch
	 * handling, and onBackPressed tries the overlay web view first.
	 */
	private boolean showingSpecialPage;
	private boolean isImageDetail;
	private FLActionBar actionBar;
	String detailImageUrl;

	/**
	 * Pages currently counted in the pager. It rises on each item page added and falls on each
	 * trim; onFlipWillComplete stops adding pages once it passes pageLimit.
	 */
	int flipCount;
	/**
	 * onCreate raises preloadPages and pageLimit to 2 and 5 when the VM heap limit exceeds 300 MB
	 * and the feed is not metered.
	 */
	int preloadPages = 1;
	int pageLimit = 3;
	/**
	 * Flips reported as itemFlipCount in the legacy event; recordFlipUsage resets it to 1 after
	 * each send.
	 */
	int itemFlipCount = 1;

	/** Flips within the current item, reported as the flip count of the item viewed event. */
	int itemFlipCountInView = 1;

	FlipTransitionViews flipViews;

	/** Placeholder page shown while new section items are fetched. */
	DetailActivity$LoadingMorePage loadingMorePage;

	/** True while the section is fetching new items for this view */
	boolean fetchingNewSection;

	/** Mapping of page index to ads */
	SparseArray<Ad> adsByPage = new SparseArray<Ad>();

	private boolean isFlipmagItem;

	/** Observer that records ad impressions and inserts ad pages in flipmag items */
	private Observer<Object, FlipTransitionViews.Message, FlipTransitionBase$Direction> flipObserver;

	/** Observer for flip-will-complete and flip-finished events */
	private Observer<Object, FlipTransitionViews.Message, FlipTransitionBase$Direction> flipStateObserver;

	/** Observer for ad events for this activity */
	private Observer<FLAdManager, FLAdManager$Message, Object> adObserver;
	/**
	 * Guards creating and replacing adManager and adObserver in updateAdsForPage.
	 */
	private final Object adLock = new Object();

	private GestureManager gestureManager;
	private GestureListener gestureListener = new DetailActivity$1(this);

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// super.onCreate may already have finished the activity, in which case nothing is set up.
		if (!isFinishing()) {
			View detailView = null;
			String specialPageName = null;

			final Bundle extras = getIntent().getExtras();
			// With no section and at most one extra there is nothing to show.
			if (section == null && extras.size() <= 1) {
				finish();
			} else {
				this.pagesSinceLastAd = extras.getInt("pages_since_last_ad");
				this.openedFromWidget = extras.getBoolean("extra_opened_from_widget", false);
				// Reads currentItem3 as it stands when this runs; a null item counts as not
				// metered.
				this.isNytimesFeed = currentItem3 != null && currentItem3.serviceId.equals("nytimes");
				
				// A heap limit above 300 * 1024 * 1024 = 314,572,800 bytes keeps two pages
				// preloaded and allows five in the pager; metered feeds keep 1 and 3.
				if (Runtime.getRuntime().maxMemory() > 300 * 1024 * 1024 && !isNytimesFeed) {
					this.preloadPages = 2;
					this.pageLimit = 5;
				}

				String[] tempItemIds = extras.getStringArray("extra_item_ids");
				// A missing id array gives an empty list, so no neighbour pages can be found.
				itemIds = tempItemIds != null ? Arrays.asList(tempItemIds) : new ArrayList<String>(0);

				final String currentItemId;
				// A restored instance prefers the item it showed at save time over the one named
				// in the intent.
				if (savedInstanceState != null && savedInstanceState.containsKey("extra_current_item")) {
					currentItemId = savedInstanceState.getString("extra_current_item");
				} else {
					currentItemId = extras.getString("extra_current_item");
				}

				if (section != null) {
					currentItem4 = section.findItem(currentItemId);
					// Widget launches log the tap against the section and item before anything is
					// shown.
					if (openedFromWidget) {
						FlipboardWidgetManager.logWidgetTap(getIntent(), section.getSectionId(), currentItemId);
						if (FlipboardManager.instance.getConfigSetting().retryCount) {
							FlipboardManager.instance.hideWidgetLogoHint();
						}
						section.getItems();
					}
				}

				this.contentDiscoveryExtras = extras.getBundle("extra_content_discovery_from_source");
				if (this.contentDiscoveryExtras != null) {
					this.contentSource = this.contentDiscoveryExtras.getString("source");
				}

				// The legacy viewed event is logged first so that usageEvent exists before the
				// branches below add attributes to it.
				logViewedEvent(null, currentItem4, section);
				DetailActivity.logItemEnter(currentItem4, section, this.contentSource);
				MeteringHelper$AccessType accessType = MeteringHelper.getAccessType(this, currentItem3);

				// Without paywall access, show the roadblock page.
				if (isNytimesFeed && accessType == MeteringHelper$AccessType.NONE) {
					// The roadblock replaces usageEvent with its own viewed event, and no pager is
					// built for it.
					detailView = View.inflate(this, R.layout.item_roadblock, null);
					showingSpecialPage = true;
					usageEvent = new UsageEvent("viewed");
					usageEvent.addSubscription(currentItem3.partnerService);
					usageEvent.putAttribute("itemType", "roadblock");
				} else {
				    // section_fetch_new marks that the item may not be loaded yet; it enables the
				    // waiting branch below.
				    if (extras.getBoolean("section_fetch_new", false)) {
                        fetchingNewSection = true;
                    }
					if (contentDiscoveryExtras != null) {
						usageEvent.addBundle(contentDiscoveryExtras);
					} 
					this.launchedBySstream = extras.getBoolean("launched_by_sstream", false);
					if (this.launchedBySstream) {
						this.flipboardButtonTitle = extras.getString("extra_flipboard_button_title");
						String originSectionId = getIntent().getStringExtra("extra_origin_section_id");
						if (originSectionId != null) {
							// The origin section is the target of the section button that
							// setupActionBar adds. An id the user does not have gets a detached
							// section, so the button still has a target.
							originSection = flipboardManager.currentUser.findSectionById(originSectionId);
							// create detached section
							if (originSection == null) {
								originSection = new Section(originSectionId, null, null, null, false);
								flipboardManager.currentUser.addDetachedSection(originSection);
							}
						} else {
							originSection = section;
						}
					}
					// The image and URL extras both build their view from the intent and show it
					// without a pager.
					if (extras.containsKey("detail_image_url")) {
						detailView = createExtrasDetailView(extras);
						showingSpecialPage = true;
					} else if (extras.containsKey("detail_open_url")) {
						detailView = createExtrasDetailView(extras);
						String url = getIntent().getExtras().getString("detail_open_url");
						if (url != null) {
							// Exact matches against the configured URLs that AboutActivity opens mark
							// terms and privacy pages; the third check is a prefix match, so any URL
							// under that base counts, when the config has one.
							String forgotPasswordUrl = FlipboardManager.instance.getConfigSetting().feedUrl;
							if (url.equals(FlipboardManager.instance.getConfigSetting().termsOfUseURLString)) {
								specialPageName = "tos";
								showingTos = true;
							} else if (url.equals(FlipboardManager.instance.getConfigSetting().privacyPolicyURLString)) {
								specialPageName = "privacy_policy";
								showingPrivacyPolicy = true;
							} else if (forgotPasswordUrl != null && url.startsWith(forgotPasswordUrl)) {
								specialPageName = "forget_username_pwd";
								showingForgotPassword = true;
							}
							// Only the three configured pages send a first-launch enter event;
							// onDestroy sends the matching exit event from the showing flags.
							if (specialPageName != null) {
								UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.firstlaunch);
								event.setCommonValue(UsageEventV2$CommonEventData.type, specialPageName);
								event.sendInBackground();
							}
						}
						showingSpecialPage = true;
					} else if (currentItem3 == null && fetchingNewSection) {
					    // The item is not in the section yet, so this observes it, starts a fetch
					    // and shows the placeholder until DetailActivity$6 finds the item.
					    if (section != null) {
					        section.addObserver(new DetailActivity$6(this));
                            section.fetchNew2(true);
                            loadingMorePage = new DetailActivity$LoadingMorePage(this, this);
                            loadingMorePage.showLoadingSpinner();
                            detailView = loadingMorePage;
                            showingSpecialPage = true;
                        } else {
                            UsageEvent.logCount("unwanted.DetailActivity_section_null_from_sstream");
                            fetchingNewSection = false;
                        }
					} else if (currentItem4 != null) {
						// Normal path: build the item's view and count the item toward the
						// metering quota.
						detailView = createItemView(currentItem4);
						MeteringHelper.countItemRead(DetailActivity.this, currentItem4);
						// Must follow createItemView, which sets isFlipmagItem. A lone item with
						// no neighbour ids shows without a pager unless it is a flipmag item.
						showingSpecialPage = itemIds.isEmpty() && !isFlipmagItem;

						if (this.isNytimesFeed) {
							MeteringHelper.countItemRead(DetailActivity.this, currentItem3);
						}
					}
				}

				// No view and no pending fetch means the item could not be found. The activity
				// leaves, going to the home screen when a widget opened it.
				if (detailView == null && !this.fetchingNewSection) {
					UsageEvent.logCount("unwanted.DetailActivity_item_null");
					if (openedFromWidget) {
						launchHomeFromWidget();
					} else {
						finish();
					}
				} else {
					usageEvent.putAttribute("itemFlipCount", 1);
					if (!showingSpecialPage) {
						// Pager path: the first page is added, flipCount becomes 1, and
						// DetailActivity$4 adds the neighbours 300 ms later, after the pager is
						// set as the content view.
						this.flipViews = new DetailActivity$2(this, this);

						flipViews.setShouldHaveFlipToRefresh(false);
						flipStateObserver = new DetailActivity$3(this);

						flipViews.addObserver(flipStateObserver);
						flipViews.addFlippableView(-1, detailView);
						flipCount++;
						final DetailActivity$4 insertNext = new DetailActivity$4(this);
						FlipboardManager.instance.postToMainAfter(300, insertNext);

						setContentView(flipViews);
					} else {
						// overlayView keeps the single page so that onBackPressed can ask its web
						// view to go back.
						this.overlayView = detailView;
						if (detailView != null) {
							setContentView(detailView);
						}
					}

					View view = findViewById(android.R.id.content);
					view.setBackgroundColor(getResources().getColor(R.color.cyan));
					
					// Ads start only for paged content when currentItem3 is known;
					// DetailActivity$5 then records impressions as flips settle.
					if (currentItem3 != null && flipViews != null) {
						updateAdsForPage(flipViews.getCurrentViewIndex(), true);
						flipObserver = new DetailActivity$5(this);
						flipViews.addObserver(flipObserver);
					}
					
					
					if (!AndroidUtil.getConfigBoolean() && NetworkManager.instance.isConnectedWifi()) {
						checkHiddenVersionPrompt();
					}
					// The gesture manager is kept so onPause and onResume can call into it.
					this.gestureManager = FlipboardManager.gestureManagerFor((Activity) this);
				}
			}
		}
	}

	/**
	 * Takes the next ready ad asset from the manager and places it as a page inside the current
	 * flipmag item, replacing any page already at the ad's index. It must run on the UI thread.
	 * Nothing changes while a flip is running, when the current page is not a flipmag tablet, or
	 * when no asset is ready.
	 */
	final void insertAdPage() {
		FlipboardManager.checkUiThread("tryInsertAdPage");
		AdItem adItem;
		if (flipViews.getRunningFlips() == 0) {
			int currentPageIndex;
			View currentView = flipViews.getCurrentView().getChild();
			if (currentView instanceof FlipmagDetailViewTablet) {
				final FlipmagDetailViewTablet tablet = (FlipmagDetailViewTablet) currentView;
				currentPageIndex = tablet.getCurrentViewIndex();
				int currentPageNumber = tablet.getNumberOfPages();
				FLAdManager$AdAsset adAsset = adManager.consumeAsset(currentPageIndex, currentPageNumber);
				if (adAsset != null && adAsset.asset != null) {
						// Remembers which ad sits on which inner page, so that later impressions
						// can be recorded by page index.
						adsByPage.put(adAsset.ad.pageIndex, adAsset.ad);
						adItem = (AdItem) View.inflate(this, R.layout.item_ad, null);
						Point adSize = FLAdManager.getAdSize();
						adItem.loadAsset(adAsset, adSize.x, adSize.y);
						adItem.setVideoInfo(adAsset.ad.videoInfo);
						adItem.bind(section, currentItem4);

						Ad ad = adAsset.ad;
						FlipboardManager.checkUiThread("FlipmagDetailView:addAdPage");
						int pageIndex = ad.pageIndex;
						// A page already at that index is removed from both the view tree and
						// pageViews, so the map keeps one view per index.
						if (tablet.pageViews.get(pageIndex) != null) {
							tablet.removeView(tablet.pageViews.get(pageIndex));
							tablet.pageViews.remove(pageIndex);
						}
						tablet.addView(adItem);
						tablet.pageViews.put(ad.pageIndex, adItem);
				}
			}
		}
	}

	/**
	 * Builds a view from intent extras instead of a feed item: an image viewer, raw HTML in a web
	 * view, or a web view loading a URL, checked in that order. It returns null when none of the
	 * three keys is present. Each branch that builds a view also sets the matching webDetailView
	 * or image fields that later calls read.
	 */
	private View createExtrasDetailView(Bundle bundle) {
		InflateableDetailView view = null;
		if (section != null) {
			usageEvent.addSubscription(section.tocSection.service);
		}
		if (bundle.containsKey("detail_image_url")) {
			usageEvent.putAttribute("itemType", "image-from-article");
			swipeEnabled = false;
			view = new ImageDetailView(this, getIntent().getExtras().getString("detail_image_url"));
			detailImageUrl = getIntent().getExtras().getString("detail_image_url");
			isImageDetail = true;
		} else if (bundle.containsKey("flipmag_show_html")) {
			view = new WebDetailView(this);
			this.webDetailView = (WebDetailView) view;
			final String htmlText = getIntent().getExtras().getString("flipmag_show_html");
			// When offline the HTML is not loaded; a failure toast and the offline view are shown
			// instead.
			if (NetworkManager.instance.isNetworkUsable()) {
				this.webDetailView.webView.loadData(htmlText, "text/html", "utf-8");
			} else {
				FLToast.showFailureToast((FlipboardActivity) webDetailView.getContext(), webDetailView.getContext().getResources().getString(R.string.offline_article));
				this.webDetailView.showOfflineView();
			}
		} else if (bundle.containsKey("detail_open_url")) {
			view = new WebDetailView(this);
			this.webDetailView = (WebDetailView) view;
			final String url = getIntent().getExtras().getString("detail_open_url");
			// use_wide_viewport defaults to true when the extra is absent, and the same flag also
			// sets overview mode.
			final boolean useWideViewport = getIntent().getExtras().containsKey("use_wide_viewport") ? getIntent().getExtras().getBoolean("use_wide_viewport") : true;
			this.webDetailView.webView.getSettings().setUseWideViewPort(useWideViewport);
			this.webDetailView.webView.getSettings().setLoadWithOverviewMode(useWideViewport);
			this.webDetailView.loadUrl(url);
			usageEvent.putAttribute("itemType", "web");
			usageEvent.putAttribute("sourceURL", getIntent().getExtras().getString("detail_open_url"));
			usageEvent.addSources(this.currentItem4);
		}
		setupActionBar(view, null);
		return view;
	}

	/**
	 * Displays a view built after a section load. A flipmag item gets its own pager
	 * (DetailActivity$7) with a flip-counting observer and counts as one page. Any other view
	 * becomes the content directly, with no pager.
	 */
	final void showDetailView(View detailView, FeedItem currentItem) {
		setupActionBar(detailView, currentItem);
		if (detailView instanceof FlipmagDetailViewTablet) {
			flipViews = new DetailActivity$7(this, this);

			flipStateObserver = new DetailActivity$8(this);

			flipViews.addObserver(flipStateObserver);
			flipViews.setShouldHaveFlipToRefresh(false);
			flipViews.addFlippableView(-1, detailView);
			this.flipCount++;

			setContentView(flipViews);
		} else {
			setContentView(detailView);
		}
	}

	/**
	 * Sends the previous legacy viewed event through recordFlipUsage, then starts a new one for
	 * currentItem. The parent item's usage attributes are copied first and the item's own
	 * attributes after them, so the item wins when a key appears in both. The item is also
	 * recorded in the crash info and marked read when it can be and is not read yet.
	 */
	private void logViewedEvent(View currentDetailView, FeedItem currentItem, Section section) {
		this.recordFlipUsage(currentDetailView);
		this.usageEvent = new UsageEvent("viewed");
		this.usageEvent.putAttribute("sectionType", "feed");
		if (currentItem != null) {
			if (currentItem.parentItem != null && currentItem.parentItem.usageAttributes != null) {
				for (String attr : currentItem.parentItem.usageAttributes.keySet()) {
					this.usageEvent.putAttribute(attr, (Object) currentItem.parentItem.usageAttributes.get(attr));
				}
			}
			if (currentItem.usageAttributes != null) {
				for (String attr : currentItem.usageAttributes.keySet()) {
					this.usageEvent.putAttribute(attr, (Object) currentItem.usageAttributes.get(attr));
				}
			}
			this.usageEvent.addSubscription(currentItem.partnerService);
			FlipboardManager.instance.crashInfo.itemTitle = currentItem.title;
			FlipboardManager.instance.crashInfo.itemSource = currentItem.itemSource;
			FlipboardManager.instance.crashInfo.itemUrl = currentItem.sourceURL;
			if (currentItem.purchaseInfo != null) {
				this.usageEvent.putAttribute("canAddToCart", true);
			}
			// The type gets a suffix that shows how the item is displayed. For example, type post
			// with both rssText and rssUrl becomes post-rss, and any flipmag item becomes
			// type-magazine; image stays image.
			String itemType = currentItem.itemType;
			if (currentItem.flipmag != null) {
				itemType += "-magazine";
			} else if ("image".equals(itemType)) {
				itemType = "image";
			} else if (currentItem.rssText != null && currentItem.rssUrl != null) {
				itemType += "-rss";
			} else if ("video".equals(itemType)) {
				itemType += "-" + VideoUtil.getVideoTypeName(VideoUtil.getVideoType(currentItem));
			} else {
				itemType += "-embeddedWebview";
			}
			this.usageEvent.putAttribute("itemType", itemType);
			this.usageEvent.putAttribute("sourceURL", currentItem.sourceURL);
			this.usageEvent.putAttribute("partnerID", currentItem.getPartnerId());
			if (currentItem.relatedItems != null) {
				// Collects the ids of magazines that related items link to. The set collapses
				// duplicates before the comma join, so two links to one magazine plus one link to
				// another give two ids.
				Set<String> sections = new HashSet<String>();
				for (FeedItem related : currentItem.relatedItems) {
					if (related.sectionInfo != null && related.sectionInfo.sectionLinks != null) {
						for (FeedSectionLink link : related.sectionInfo.sectionLinks) {
							if (link.isMagazine()) {
								sections.add(link.sectionId);
							}
						}
					}
				}
				if (!sections.isEmpty()) {
					this.usageEvent.putAttribute("magId", Format.join(",", sections));
				}
			}
			usageEvent.addSources(currentItem);

			if (currentItem.canRead && !currentItem.isRead) {
				FlipboardManager.instance.markItemRead(section, currentItem);
				FlipboardManager.instance.markItemRead(section, (FeedItem) null);
			}
		}
		if (section != null) {
			this.usageEvent.putAttribute("sectionIdentifier", section.getSectionId());
			this.usageEvent.putAttribute("sectionPartnerID", section.meta.partnerId);
		}
	}

	/** Sends the item enter event. */
	public static void logItemEnter(FeedItem item, Section section, String navFrom) {
		// A null item sends nothing. The event carries the section's id and partner, magazine ids
		// from related items, paywall status for subscription services and the item's own fields.
		// partner_id is set again from the item, which replaces the section's value.
		if (item != null) {
			UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.item);
			if (section != null) {
				event.setCommonValue(UsageEventV2$CommonEventData.section_id, section.getSectionId());
				event.setCommonValue(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId);
			}
			if (item.relatedItems != null) {
				Set<String> sections = new HashSet<String>();
				for (FeedItem related : item.relatedItems) {
					if (related.sectionInfo != null && related.sectionInfo.sectionLinks != null) {
						for (FeedSectionLink link : related.sectionInfo.sectionLinks) {
							if (link.isMagazine()) {
								sections.add(link.sectionId);
							}
						}
					}
				}
				if (!sections.isEmpty()) {
					event.setCommonValue(UsageEventV2$CommonEventData.magazine_list, Format.join(",", sections));
				}
			}
			if (Account.isSubscriptionService(item.partnerService)) {
				User user = FlipboardManager.instance.currentUser;
				event.setCommonValue(UsageEventV2$CommonEventData.partner_paywall_status, user.getPaywallStatus(item.partnerService));
				event.setCommonValue(UsageEventV2$CommonEventData.partner_paywall_access_level, user.getServiceStatus(item.partnerService));
			}

			event.setCommonValue(UsageEventV2$CommonEventData.item_id, item.getItemId());
			event.setCommonValue(UsageEventV2$CommonEventData.item_type, item.itemType);
			event.setCommonValue(UsageEventV2$CommonEventData.partner_id, item.getPartnerId());
			event.setCommonValue(UsageEventV2$CommonEventData.url, item.sourceURL);
			event.setCommonValue(UsageEventV2$CommonEventData.display_style, item.getTypeLabel());
			event.setCommonValue(UsageEventV2$CommonEventData.source, item.getSourceDomain());

			event.setCommonValue(UsageEventV2$CommonEventData.server_properties, item.getServerProperties());
			event.setCommonValue(UsageEventV2$CommonEventData.sponsored_campaign, item.sponsoredCampaign);
			event.setCommonValue(UsageEventV2$CommonEventData.nav_from, navFrom);
			event.sendInBackground();
		}
	}

	/**
	 * Sends the item viewed event, built like the enter event plus flip count, page count and time
	 * spent. The pageLimit parameter receives the item's layout page count from
	 * recordItemTimeSpent. A page count of zero or less is left out, and so is a time of zero or
	 * less.
	 */
	public static void logItemViewed(FeedItem item, Section section, int pageFlipCount, int pageLimit, long timeSpentOnItem, String navFrom) {
		if (item != null) {
			UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.viewed, UsageEventV2$EventCategory.item);
			if (section != null) {
				event.setCommonValue(UsageEventV2$CommonEventData.section_id, section.getSectionId());
				event.setCommonValue(UsageEventV2$CommonEventData.partner_id, section.meta.partnerId);
			}
			if (item.relatedItems != null) {
				Set<String> sections = new HashSet<String>();
				for (FeedItem related : item.relatedItems) {
					if (related.sectionInfo != null && related.sectionInfo.sectionLinks != null) {
						for (FeedSectionLink link : related.sectionInfo.sectionLinks) {
							if (link.isMagazine()) {
								sections.add(link.sectionId);
							}
						}
					}
				}
				if (!sections.isEmpty()) {
					event.setCommonValue(UsageEventV2$CommonEventData.magazine_list, Format.join(",", sections));
				}
			}
			if (pageLimit > 0) {
				event.setCommonValue(UsageEventV2$CommonEventData.page_num, pageLimit);
			}
			if (Account.isSubscriptionService(item.partnerService)) {
				User user = FlipboardManager.instance.currentUser;
				event.setCommonValue(UsageEventV2$CommonEventData.partner_paywall_status, user.getPaywallStatus(item.partnerService));
				event.setCommonValue(UsageEventV2$CommonEventData.partner_paywall_access_level, user.getServiceStatus(item.partnerService));
			}

			event.setCommonValue(UsageEventV2$CommonEventData.item_id, item.getItemId());
			event.setCommonValue(UsageEventV2$CommonEventData.item_type, item.itemType);
			event.setCommonValue(UsageEventV2$CommonEventData.partner_id, item.getPartnerId());
			event.setCommonValue(UsageEventV2$CommonEventData.url, item.sourceURL);
			event.setCommonValue(UsageEventV2$CommonEventData.display_style, item.getTypeLabel());
			event.setCommonValue(UsageEventV2$CommonEventData.flip_count, pageFlipCount);

			event.setCommonValue(UsageEventV2$CommonEventData.server_properties, item.getServerProperties());
			event.setCommonValue(UsageEventV2$CommonEventData.sponsored_campaign, item.sponsoredCampaign);
			event.setCommonValue(UsageEventV2$CommonEventData.nav_from, navFrom);
			if (timeSpentOnItem > 0) {
				event.setCommonValue(UsageEventV2$CommonEventData.time_spent, timeSpentOnItem);
			}

			event.sendInBackground();
		}
	}

	/**
	 * Closes the viewed span of an item and starts the next one. The time is the banked
	 * timeSpentOnItem plus the span since itemViewStartTime; for example, 20000 ms banked by
	 * onPause plus 5000 ms since resume gives 25000. Values above 12 hours or below zero are sent
	 * as 0. The flip counter, the bank and the start time are then reset, so the next item starts
	 * from zero.
	 */
	private void recordItemTimeSpent(FeedItem currentItem, View currentView) {
		int itemPageCount = 0;
		// Only flipmag views have a page count; every other view reports 0, which logItemViewed
		// leaves out.
		if (currentView instanceof FlipmagDetailViewTablet) {
			FlipmagDetailViewTablet tablet = (FlipmagDetailViewTablet) currentView;
			itemPageCount = tablet.getNumberOfPages();
		}
		long timeSpent = timeSpentOnItem + (SystemClock.elapsedRealtime() - itemViewStartTime);
		if (timeSpent > 43200000L /* 12 hr */|| timeSpent < 0) {
			Log.mainLog.warn("time_spent on item_viewed event is too high/low to be accurate");
			UsageEvent.logCount("unwanted.invalid_time_spent_on_item_viewed");
			timeSpent = 0;
		}

		logItemViewed(currentItem, section, itemFlipCountInView, itemPageCount, timeSpent, contentSource);

		itemFlipCountInView = 1;
		timeSpentOnItem = 0;
		itemViewStartTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Sets up the item's actions in one of two ways. A view with a tablet social bar binds the
	 * item, or the album that contains it, to that bar. Otherwise an FLActionBar menu gets like,
	 * social and the base actions, plus dismiss when a pager exists. With a null item only a
	 * save-image entry is added, when an image URL is known, and any social bar is hidden.
	 */
	private void setupActionBar(View detailView, final FeedItem item) {
		if (item != null && item.title != null && detailView.findViewById(R.id.socialBarTabletOuterContainer) != null) {
			final SocialBarTablet socialBarTablet = (SocialBarTablet) detailView.findViewById(R.id.socialBarTabletOuterContainer);

			Section searchSection = section;
			String currentItemId = item.getItemId();

			FeedItem detail = null;
			searchSection.getItems();
			// Looks for a parent whose child has the same id, so album children show the
			// album's social data.
			for (FeedItem cur : searchSection.items) {
				if (cur.childItems != null && !cur.childItems.isEmpty()) {
					for (FeedItem lstitem : cur.childItems) {
						if (lstitem.getItemId() != null && lstitem.getItemId().equals(currentItemId)) {
							detail = cur;
							break;
						}
					}
					if (detail != null) {
						break;
					}
				}
			}
			// A parent that is not an album, or no parent at all, leaves the item's own data on
			// the bar.
			if (detail == null || !detail.isAlbum()) {
				detail = item;
			}
			socialBarTablet.setFeedItem(detail, section);
			if (this.launchedBySstream && this.originSection != null) {
				socialBarTablet.addSectionButton(this.originSection, this.contentDiscoveryExtras, this.flipboardButtonTitle);
			}
		} else if (detailView.findViewById(R.id.detail_action_bar) != null) {
			this.actionBar = (FLActionBar) detailView.findViewById(R.id.detail_action_bar);
			if (actionBar != null) {
				FLActionBarMenu menu = new FLActionBarMenu(this);
				if (item != null) {
					if (item != null) {
						final boolean isImageTile = item.itemType.equals("image");
						if (isImageTile) {
							actionBar.setOverflowButtonStyle(FLActionBar$FLActionBarButtonStyle.INVERTED);
						}
						// Social posts and statuses take like state from their primary item and
						// that item's service config; other items use the item itself with the
						// app's own service config.
						FeedItem original = item.getPrimaryItem();
						ConfigService social;
						if (!item.isSocialPost() && !item.isSocialStatus()) {
							social = FlipboardManager.instance.getConfigService("flipboard");
							original = item;
						} else {
							social = FlipboardManager.instance.getConfigService(original.serviceId);
						}

						if (original.canLike(social)) {
							final String facebookActionString = JavaUtil.capitalize(SocialFormatter.getFavoriteVerb(this, social));
							// Inserted with id 1, the id that DetailActivity$10 looks up to update
							// the checked state after a tap.
							FLActionBarMenuItem likeItem = menu.insertItem(0, 1, 0, facebookActionString, 0);
							FLActionBarMenuItem facebookActionInverted = likeItem.setIconResource(AndroidUtil.getLikeIconId(social, isImageTile));
							facebookActionInverted.checkable = true;
							facebookActionInverted.setCheckedState(original.isLiked).enabled = true;
							likeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
							likeItem.setOnMenuItemClickListener(new DetailActivity$10(this, original, menu));
							likeItem.getActionView().setContentDescription(facebookActionString);
						}
						FLActionBarMenuItem socialItem = menu.addItemWithIdAndResTitle(3, R.string.social);
						FLActionBarMenuItem social1 = socialItem.setIconResource(isImageTile ? R.drawable.share_white_icon : R.drawable.share_icon);
						social1.setOnMenuItemClickListener(new DetailActivity$11(this, original));
						social1.enabled = true;
						social1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
						socialItem.getActionView().setContentDescription(getString(R.string.social));
						populateActionMenu(menu, item, social, isImageTile);
					}
					// Dismiss is offered only when there is a pager to dismiss the item from.
					if (flipViews != null) {
						FLActionBarMenuItem dismissItem = menu.addItemFromResId(R.string.dismiss);
						dismissItem.setOnMenuItemClickListener(new DetailActivity$12(this));
						dismissItem.enabled = true;
						dismissItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
					}
					super.onCreateOptionsMenu(menu);
				} else if (this.detailImageUrl != null){
					FLActionBarMenuItem saveItem = menu.addItemFromResId(2131493482);
					saveItem.setOnMenuItemClickListener(new DetailActivity$9(this));
				}
				actionBar.setMenu(menu);
				if (this.launchedBySstream) {
					actionBar.addSectionButton(this.originSection, this.contentDiscoveryExtras,	this.flipboardButtonTitle);
				}

				// With no item the screen is a single page, so a social bar inside the view is
				// hidden.
				boolean singlePage = item == null;
				SocialBarTablet socialBar = (SocialBarTablet) detailView.findViewById(R.id.socialBarTabletOuterContainer);
				if (socialBar != null && singlePage) {
					socialBar.setVisibility(View.GONE);
				}
			}
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current item id (only when a pager exists) and the flips made so far;
		// onRestoreInstanceState adds one to the saved count.
		super.onSaveInstanceState(outState);
		int currentFlipCount = savedFlipCount;
		if (this.flipViews != null) {
			if (this.currentItem4 != null && this.currentItem4.getItemId() != null) {
				outState.putString("extra_current_item", this.currentItem4.getItemId());
			}
			currentFlipCount += this.flipViews.numFlips;
		}
		outState.putInt("extra_flipcount", currentFlipCount);
	}

	/**
	 * Chooses the view for an item by type, in this order: the flipmag layout when the reader has
	 * access, image, video, RSS text, and a web view for everything else. isFlipmagItem,
	 * isImageDetail, swipeEnabled and webDetailView may be set as side effects that callers read,
	 * and the action bar is set up for the chosen view. A null item gives null.
	 */
	final View createItemView(FeedItem item) {
		View v = null;
		if (item != null) {
			String itemType = item.itemType;
			MeteringHelper$AccessType accessType = MeteringHelper.getAccessType(this, item);
			// A flipmag item without metered access falls through to the other types.
			if (item.flipmag != null && accessType != MeteringHelper$AccessType.NONE) {
				FlipmagDetailViewTablet tablet = new FlipmagDetailViewTablet(this, item);
				v = tablet;
				this.isFlipmagItem = true;
			} else if ("image".equals(itemType)) {
				this.swipeEnabled = false;
				// The tablet image layout is used only when neighbour ids exist; a lone image gets
				// the plain viewer and is marked as an image detail.
				if (FlipboardApplication.instance.tabletMode && this.itemIds != null && !this.itemIds.isEmpty()) {
					ImageDetailTabletView imageDetailTabletView = (ImageDetailTabletView) View.inflate(DetailActivity.this, R.layout.image_detail_tablet, null);
					imageDetailTabletView.setItem(item);
					v = imageDetailTabletView;
				} else {
					ImageDetailView imageDetailView = new ImageDetailView(this, item);
					v = imageDetailView;
					this.isImageDetail = true;
				}
			} else if (item.itemType.equals("video")) {
				VideoDetailTabletView detail = (VideoDetailTabletView) View.inflate(DetailActivity.this, R.layout.video_detail_tablet, null);
				detail.setItem(item);
				v = detail;
			} else if (item.rssText != null && item.rssUrl != null) {
				RssDetailView rssDetailView = new RssDetailView(this, item);
				v = rssDetailView;
			} else {
				this.webDetailView = new WebDetailView(this, item);
				v = this.webDetailView;
			}
			setupActionBar(v, item);
		}
		return v;
	}

	private View getCurrentDetailView() {
		// Returns the pager child at the current index, or null when there is no pager or the
		// index is past the last page.
		if (flipViews != null && flipViews.getCurrentViewIndex() < flipViews.getNumberOfPages()) {
			return flipViews.getChildAtIndex(flipViews.getCurrentViewIndex());
		}
		return null;
	}

	@Override
	protected final String getFlipmagPartnerId() {
		// Each link in the chain is checked for null, and any null falls back to the base value.
		if (currentItem4 != null && currentItem4.flipmagMeta != null && currentItem4.flipmagMeta.partnerId != null) {
			return currentItem4.flipmagMeta.partnerId;
		}
		return super.getFlipmagPartnerId();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateFullscreen();
	}

	@Override
	public final FLActionBar getFlActionBar() {
		FLActionBar actionBar;
		// With a pager the bar is looked up inside the current page, since each page carries its
		// own; otherwise it is looked up in the whole content.
		if (flipViews != null) {
			View actionBarRoot = flipViews.getChildAt(flipViews.getCurrentViewIndex());
			actionBar = (FLActionBar) actionBarRoot.findViewById(R.id.detail_action_bar);
		} else {
			actionBar = (FLActionBar) findViewById(R.id.detail_action_bar);
		}
		return actionBar;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Detaches the ad observer and unplaces ads before the final events are sent.
		if (adManager != null) {
			if (adObserver != null) {
				adManager.removeObserver(adObserver);
				adObserver = null;
			}
			adManager.markUnplaced(-1, false);
		}
		
		int currentIndex;
		View currentView = (flipViews == null || flipViews.getNumberOfPages() <= (currentIndex = flipViews.getCurrentViewIndex()))
				? null
				: flipViews.getChildAtIndex(currentIndex);

		// onPause has already banked the active time, so the clocks restart here.
		long destroyTime = SystemClock.elapsedRealtime();
		// Both clocks are set to now, so recordFlipUsage and recordItemTimeSpent add nothing on
		// top of the banked times.
		this.lastResumeTime = destroyTime;
		this.itemViewStartTime = destroyTime;

		// The legacy event and the v2 viewed event are sent for the page still on screen.
		recordFlipUsage(currentView);

		recordItemTimeSpent(currentItem4, currentView);

		if (flipViews != null) {
			flipViews.removeObserver(flipStateObserver);
		}
		if (this.flipObserver != null) {
			this.flipViews.removeObserver(this.flipObserver);
			this.flipObserver = null;
		}
		String specialPageName = null;
		if (this.showingTos) {
			specialPageName = "tos";
		} else if (this.showingPrivacyPolicy) {
			specialPageName = "privacy_policy";
		} else if (this.showingForgotPassword) {
			specialPageName = "forget_username_pwd";
		}
		// A special config page sends the exit event that matches the enter event sent by
		// onCreate.
		if (specialPageName != null) {
			UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.firstlaunch);
			event.setCommonValue(UsageEventV2$CommonEventData.type, specialPageName);
			event.sendInBackground();
		}
		if (this.webDetailView != null && this.webDetailView.getWebView() != null) {
			// Replaces the loaded page with empty HTML as the activity goes away.
			this.webDetailView.getWebView().loadData("", "text/html", "utf-8");
		}
	}

	@Override
	public void finish() {
		// Returns result code 3 with usage data for the caller. The flip count is the saved flips
		// plus one for the first page plus the pager's flips, for example 2 + 1 + 4 = 7. The
		// current item id is added only when paging through ids, along with active time including
		// child activities, flag data, the flipmag marker and pagesSinceLastAd.
		Intent data = new Intent();
		data.putExtra("usage_intent_extra_flipcount", savedFlipCount + 1 + (flipViews != null ? flipViews.numFlips : 0));
		if (this.itemIds != null && !this.itemIds.isEmpty() && this.currentItem4 != null && this.currentItem4.getItemId() != null) {
			data.putExtra("extra_result_item_id", this.currentItem4.getItemId());
		}

		long activeTime = this.activeTime;
		if (this.resumeTime > 0) {
			// This running span uses System.currentTimeMillis, unlike the elapsedRealtime clocks
			// used for item time.
			activeTime += System.currentTimeMillis() - this.resumeTime;
		}
		if (this.flagged) {
			data.putExtra("intent_extra_flag_inappropriate", this.flagged);
			data.putExtra("intent_extra_flag_inappropriate_feed_id", currentItem3.getItemId());
		}
		data.putExtra("extra_result_active_time", activeTime + extraActiveTime);

		if (getCurrentDetailView() instanceof FlipmagDetailViewTablet) {
			data.putExtra("extra_result_is_flipmag", true);
		}
		data.putExtra("pages_since_last_ad", pagesSinceLastAd);
		setResult(3, data);
		super.finish();
		if (isImageDetail) {
			// Image pages fade out in place of the default exit animation.
			overridePendingTransition( 0, R.anim.timed_overlay_fade_out);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Adds the child activity's active time and flip count from its result extras; a missing
		// extra adds 0.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				this.extraActiveTime += extras.getLong("extra_result_active_time", 0);
				savedFlipCount += extras.getInt("usage_intent_extra_flipcount", 0);
			}
		}
	}

	@Override
	protected final String getAmlUrl() {
		if (currentItem4 != null) {
			if (currentItem4.flipmagMeta != null && currentItem4.flipmagMeta.amlUrl != null) {
				return currentItem4.flipmagMeta.amlUrl;
			}
		}
		return super.getAmlUrl();
	}

	@Override
	public boolean onSearchRequested() {
		// Returning true consumes the search key and trackball events, so they have no effect
		// here.
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return true;
	}

    private double pinchStartDistance;
    private double pinchDistance;

    @SuppressWarnings("deprecation")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
		if (FlipboardApplication.instance.tabletMode && !showingSpecialPage) {
			int action = event.getAction();
			if (event.getPointerCount() >= 2) {
                float dx = Math.abs(event.getX(0) - event.getX(1));
                float dy = Math.abs(event.getY(0) - event.getY(1));
                // The distance between the first two pointers; for example, dx 30 and dy 40 give
                // 50.
                this.pinchDistance = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
                ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
				if (contentView != null && contentView.getChildCount() != 0) {
					View content = contentView.getChildAt(0);
					if (this.pinchStartDistance > 0) {
						// The scale is the current distance over the start distance, capped at 1,
						// so spreading the fingers never enlarges the content; for example, 200
						// then 150 gives 0.75.
						float scale = Math.min(1, (float) (this.pinchDistance / this.pinchStartDistance));
						content.setScaleX(scale);
						content.setScaleY(scale);
					}
				} else {
					return result;
				}
			}
			if (event.getPointerCount() == 2 && action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_2_DOWN) {
				// Set when a second pointer goes down. Until then it is 0, so no scaling or
				// closing happens.
				this.pinchStartDistance = pinchDistance;
            }

			if (action == MotionEvent.ACTION_UP || (action & MotionEvent.ACTION_POINTER_UP) == MotionEvent.ACTION_POINTER_UP) {
				// Closes when the fingers end at no more than 110% of the start distance; for
				// example, with a start of 200, ending at 210 closes and 230 does not. Otherwise
				// the start resets to 0.
				if (this.pinchStartDistance > 0 && (this.pinchDistance <= this.pinchStartDistance * 1.1)) {
					if (openedFromWidget) {
						launchHomeFromWidget();
					} else {
						finish();
					}
					return true;
				}
				else {
					this.pinchStartDistance = 0;
				}
            }
			if (event.getPointerCount() > 1) {
				return result;
			}
		} else {
			if (this.webDetailView != null) {
				// Swipe is allowed when there is no web view, when the page is scrolled fully
				// left, or when more than one finger is down.
				if (this.webDetailView.getWebView() == null || this.webDetailView.getWebView().getScrollX() == 0 || event.getPointerCount() > 1) {
					this.swipeEnabled = true;
				} else {
					this.swipeEnabled = false;
				}
			}
		}
        try {
            result = super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Log.mainLog.errorException(e);
        }
        return result;
    }

	@Override
	public void startActivity(Intent intent) {
		if (intent.getAction() != null && Intent.ACTION_VIEW.equals(intent.getAction())
				&& intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_BROWSABLE) && intent.getDataString() != null
				&& intent.getDataString().contains("flipmag://")) {
			;
		} else {
			super.startActivity(intent);
		}
	}

	/**
	 * Called before a flip lands. When the landing page shows a different item, that item becomes
	 * currentItem4, the previous item's viewed events are sent and the new item's enter event is
	 * logged. A flip within the same item only raises the flip counters. When the flip did not
	 * stay within one item, another neighbour page is queued if too few remain in the flip
	 * direction and flipCount is still within pageLimit.
	 */
	public final void onFlipWillComplete(FlipTransitionBase$Direction direction) {
		if (flipViews == null) {
			return;
		}
		FeedItem itemToCheck = null;
		View currentDetailView = getCurrentDetailView();
		if (currentDetailView != null && currentDetailView instanceof DetailView) {
			itemToCheck = ((DetailView) currentDetailView).getItem();
		}

		boolean samePage = false;
		if (itemToCheck != null) {
			FeedItem lastItem = currentItem4;
			if (itemToCheck.equals(lastItem)) {
				samePage = true;
				itemFlipCount++;
				itemFlipCountInView++;
			} else {
				currentItem4 = itemToCheck;

				int fromIndex = flipViews.getCurrentViewIndex();
				// Index the flip heads to: NEXT gives fromIndex - 1 and PREVIOUS gives fromIndex +
				// 1; an index outside the pager gives a null view.
				int toIndex = direction == FlipTransitionBase$Direction.NEXT ? fromIndex - 1 : fromIndex + 1;

				View destinationView = (flipViews == null || flipViews.getNumberOfPages() <= toIndex || toIndex < 0)
						? null
						: flipViews.getChildAtIndex(toIndex);

				logViewedEvent(destinationView, currentItem4, section);
				// log time spent for the previous item
				recordItemTimeSpent(lastItem, destinationView);

				DetailActivity.logItemEnter(itemToCheck, section, this.contentSource);

				// Items from the metered partner count toward the monthly read quota when they
				// come into view.
				if (currentItem4.partnerService != null && currentItem4.partnerService.equals("nytimes")) {
					MeteringHelper.countItemRead(this, itemToCheck);
				}

				FlipboardManager.instance.executeTask("DetailActivity:onFlipWillComplete", new DetailActivity$13(this, fromIndex));
			}
		}
		
		if (!samePage) {
			int fromIndex = flipViews.getCurrentViewIndex();
			int ps = flipViews.getNumberOfPages();

			// This local hides the pageLimit field, which the check below reads through this. It
			// holds the pages left in the flip direction; for example, 4 pages at index 2 leave 1
			// ahead, which is too few when preloadPages is 2.
			int pageLimit = direction == FlipTransitionBase$Direction.NEXT ? (ps - fromIndex - 1) : fromIndex;
			final boolean tooFewPages = (direction == FlipTransitionBase$Direction.NEXT && pageLimit < preloadPages && flipViews.getNumberOfPages() > 0)
					|| (direction == FlipTransitionBase$Direction.PREVIOUS && pageLimit <= 0);
			if (tooFewPages && this.flipCount <= this.pageLimit) {
				final DetailActivity$14 insertNextRunner = new DetailActivity$14(this, direction);
				flipboardManager.runOnMainThread(insertNextRunner);
			}
		}
	}

	/**
	 * Adds the neighbouring item's page at one end of the pager; NEXT appends and PREVIOUS inserts
	 * at index 0. It scans inward from that end to the first DetailView, stopping at a RoadBlock,
	 * and takes the next or previous id in itemIds relative to that page's item. For the metered
	 * feed it may add an interstitial or roadblock page instead of the item.
	 */
	final void insertNextItemPage(FlipTransitionBase$Direction direction) {
		int ps = flipViews.getNumberOfPages();

		// PREVIOUS starts at the first page and moves right; NEXT starts at the last page and
		// moves left.
		int indexToExamine = direction == FlipTransitionBase$Direction.PREVIOUS ? 0 : (ps - 1);
		int nextIndex = -1;
		boolean found = false;
		while (!found && indexToExamine >= 0 && indexToExamine < ps) {
			View detailView = flipViews.getChildAtIndex(indexToExamine);

			if (detailView instanceof RoadBlock) {
				break;
			}

			found = detailView instanceof DetailView;
			if (found) {
				FeedItem currentItem = ((DetailView) detailView).getItem();
				// itemIds are matched against item ids; an id not in the list gives index -1,
				// so next becomes 0.
				int currentItemIndex = this.itemIds.indexOf(currentItem.getItemId());
				nextIndex = (direction == FlipTransitionBase$Direction.NEXT ? 1 : -1) + currentItemIndex;
			} else {
				indexToExamine += (direction == FlipTransitionBase$Direction.NEXT ? -1 : 1);
			}
		}

		FeedItem item = null;
		// An out-of-range neighbour adds nothing; for example, NEXT from the last id of a 5-id
		// list gives index 5.
		if (nextIndex >= 0 && nextIndex < itemIds.size()) {
			item = this.section.findItem(itemIds.get(nextIndex));
		}

		int insertIndex = direction == FlipTransitionBase$Direction.NEXT ? -1 : 0;
		if (item != null && this.isNytimesFeed) {
			View currentView = flipViews.getChildAtIndex(flipViews.getCurrentViewIndex());
			// If current item is interstitial or RoadBlock, no need to insert Interstitial or RoadBlock again
			if (!(currentView instanceof Interstitial) && !(currentView instanceof RoadBlock)) {
				MeteringHelper$AccessType accessType = MeteringHelper.getAccessType(this, item);
				// Counted access adds an interstitial with the item title, section title and
				// byline, and no access adds a roadblock. In both cases the item page itself is
				// not added on this call.
				if (accessType == MeteringHelper$AccessType.COUNTED) {
					Interstitial interstitial = (Interstitial) View.inflate(this, R.layout.interstitial, null);
					String magazineTitle = section.getTitle();
					interstitial.titleView.setText(item.title);
					interstitial.sectionTitleView.setText(magazineTitle);
					// dateCreated is multiplied by 1000 to give the milliseconds the formatter
					// takes.
					String creationTimeInfo = String.valueOf(JavaUtil.formatDateTime(interstitial.getContext(), item.dateCreated * 1000L));
					String author = item.getAuthorName();
					if (author != null) {
						interstitial.bylineView.setText(author + " | " + creationTimeInfo.toUpperCase());
					} else {
						interstitial.bylineView.setText(creationTimeInfo.toUpperCase());
					}
					flipViews.addFlippableView(insertIndex, interstitial);
					item = null;
				} else if (accessType == MeteringHelper$AccessType.NONE) {
					flipViews.addFlippableView(insertIndex, View.inflate(this, R.layout.item_roadblock, null));
					item = null;
				}
			}
		}

		if (item != null) {
			flipViews.addFlippableView(insertIndex, createItemView(item));

			// Interstitial and roadblock pages added here do not raise flipCount.
			this.flipCount++;
		}
	}

	@Override
	protected final void updateOrientation() {
		// Flipmag items use the base orientation rule; other items follow the user's rotation
		// setting.
		if (this.isFlipmagItem) {
			if (Build.MANUFACTURER.toLowerCase().contains("amazon") && Build.MODEL.toLowerCase().equals("kftt")) {
				// flipmag items stay in portrait on the Kindle Fire HD (kftt)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				super.updateOrientation();
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	@TargetApi(11)
	public void onCloseCornerPressed(View v) {
		// The close corner acts as the home action, sent with a placeholder menu item.
		onMenuItemSelected(android.R.id.home, new FLActionBarMenuItem(this, 0, 0, 0, null));
	}

	public void onDetailImageClicked(View view) {
		// Taps are ignored while swiping or zooming. The item in the tapped view's tag decides
		// what opens. Images open in DetailActivityStayOnRotation. YouTube videos open in
		// YouTubePlayerActivity when its API is available, using the v query parameter of the
		// video URL or source URL. Other videos play through VideoUtil. Results come back through
		// onActivityResult.
		if (!FlipboardManager.instance.isSwiping() && !FlipboardManager.instance.isZooming()) {
			if (view.getTag() instanceof FeedItem) {
				FeedItem item = (FeedItem) view.getTag();
				if (item.itemType.equals("image")) {
					Intent intent = new Intent(this, DetailActivityStayOnRotation.class);
					intent.putExtra("extra_current_item", item.getItemId());
					intent.putExtra("sid", section.getSectionId());
					startActivityForResult(intent, 101);
				} else if (item.itemType.equals("video")) {
					String videoType = item.videoService;
					if (YouTubeHelper.isYouTubeApiAvailable() && videoType != null && videoType.equals("youtube")) {
						String vid = Uri.parse(item.videoUrl != null ? item.videoUrl : item.sourceURL).getQueryParameter("v");
						Intent intent = new Intent(this, YouTubePlayerActivity.class);
						intent.putExtra("youtube_video_id", vid);
						intent.putExtra("extra_current_item", item.getItemId());
						intent.putExtra("sid", section.getSectionId());
						intent.putExtra("fromInsideitem", true);
						startActivityForResult(intent, 101);
					} else {
						VideoUtil.playVideo(DetailActivity.this, item, section.getSectionId(), false);
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Banks page time and item time since resume, so that later reports count only foreground
		// time. Leaving while a roadblock or interstitial is on screen closes the activity.
		long currentTime = SystemClock.elapsedRealtime();
		this.timeOnPage += currentTime - this.lastResumeTime;
		this.timeSpentOnItem += currentTime - this.itemViewStartTime;

		if (this.flipViews != null && this.flipViews.getNumberOfPages() > 0 && this.isNytimesFeed) {
			View currentPage = this.flipViews.getChildAtIndex(this.flipViews.getCurrentViewIndex());
			if (currentPage instanceof RoadBlock || currentPage instanceof Interstitial) {
				finish();
			}
		}
		// The web view is paused and resumed by hand only when FlipboardManager.isSamsungStore is
		// set.
		if (FlipboardManager.isSamsungStore && this.webDetailView != null && this.webDetailView.getWebView() != null) {
			this.webDetailView.getWebView().onPause();
		}

		// The gesture calls here and in onResume run only when onCreate obtained a gesture
		// manager.
		if (gestureManager != null) {
			GestureManager.c();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts both clocks that onPause banked. DetailActivity$15 receives the current pager
		// index, or 0 without a pager, through executeTask.
		this.lastResumeTime = SystemClock.elapsedRealtime();

		this.itemViewStartTime = lastResumeTime;

		int currentIndex = this.flipViews != null ? this.flipViews.getCurrentViewIndex() : 0;

		FlipboardManager.instance.executeTask("DetailActivity:onResume", new DetailActivity$15(this, currentIndex));
		if (FlipboardManager.isSamsungStore && this.webDetailView != null && this.webDetailView.getWebView() != null) {
			this.webDetailView.getWebView().onResume();
		}
		if (gestureManager != null) {
			Gesture.a();
			GestureManager.b();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The saved count plus one goes into the pager's numFlips, or into savedFlipCount when no
		// pager exists yet.
		if (this.flipViews != null) {
			this.flipViews.numFlips = savedInstanceState.getInt("extra_flipcount") + 1;
		} else {
			savedFlipCount = savedInstanceState.getInt("extra_flipcount") + 1;
		}
	}

	private void recordFlipUsage(View currentView) {
		// Completes and sends the legacy viewed event, and does nothing before the first one
		// exists. The flip count and the page time since the last send become an attribute and the
		// duration; the count then resets to 1, the time to 0 and the clock to now. Flipmag views
		// add their page count. When the new usage events setting is on, which is its default, the
		// event is tagged deprecated.
		if (this.usageEvent != null) {
			this.usageEvent.putAttribute("itemFlipCount", this.itemFlipCount);
			this.itemFlipCount = 1;
			this.timeOnPage += SystemClock.elapsedRealtime() - this.lastResumeTime;
			this.usageEvent.duration = this.timeOnPage;
			this.timeOnPage = 0;
			this.lastResumeTime = SystemClock.elapsedRealtime();
			if (currentView instanceof FlipmagDetailViewTablet) {
				int pageCnt = ((FlipmagDetailViewTablet) currentView).getNumberOfPages();
				if (pageCnt > 0) {
					this.usageEvent.putAttribute("itemLayoutPageCount", pageCnt);
				}
			}
			HappyUser.onItemViewed();
			if (FlipboardManager.instance.settings.getBoolean("enable_new_usage_v2_events", true)) {
				this.usageEvent.putAttribute("deprecated", "true");
			}
			this.usageEvent.send();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps back inside a web view: the overlay on a special page, otherwise the
		// current pager page. If the web view cannot go back, the top fragment on the back stack
		// is removed. The base handling runs only when there is no such fragment to remove.
		if (showingSpecialPage && overlayView != null && overlayView instanceof WebDetailView) {
			if (((WebDetailView) overlayView).goBack()) {
				return;
			}
		} else {
			View content = getCurrentDetailView();
			if (content instanceof WebDetailView && ((WebDetailView) content).goBack()) {
				return;
			}
		}
		if (fragmentManager.getBackStackEntryCount() > 0) {
			FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount()-1);
			Fragment toRemoveFragment = fragmentManager.findFragmentByTag(entry.getName());
			if (toRemoveFragment != null) {
				fragmentManager.beginTransaction().remove(toRemoveFragment).commit();
				fragmentManager.popBackStack();
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}

	public void onLikeClicked(View v) {
		// Both tap handlers take the item from the view's tag and ignore views tagged with
		// anything else.
		if (v.getTag() != null && v.getTag() instanceof FeedItem) {
			FeedItem item = (FeedItem) v.getTag();
			SocialHelper.toggleLike(item, this, section);
		}
	}

	public void onShareClicked(View v) {
		if (v.getTag() != null && v.getTag() instanceof FeedItem) {
			FeedItem item = (FeedItem) v.getTag();
			SocialHelper.shareOrLogin(this, section, item);
		}
	}

	/**
	 * Makes sure an ad manager and its observer exist for the current item. When the manager is
	 * new, or needRefresh replaces it, the manager is started at pageIndex with pagesSinceLastAd.
	 * For a flipmag page it then records an impression for the inner page on screen and copies the
	 * manager's frequency count back.
	 */
	final void updateAdsForPage(final int pageIndex, boolean needRefresh) {
		FeedItem item = currentItem4;
		if (item != null && flipViews != null) {
			boolean toRefresh = false;

			boolean hadAdManagerBeforeThisPage = adManager != null;
			if (hadAdManagerBeforeThisPage) {
				if (needRefresh) {
					toRefresh = true;
					synchronized (adLock) {
						if (adObserver != null) {
							adManager.removeObserver(adObserver);
							adObserver = null;
						}
						// The old manager's ads are unplaced and its observer removed before it is
						// replaced, so that it sends no more updates to this activity.
						adManager.markUnplaced(-1, false);
						adManager = FLAdManager.create(section.getSectionId(), item);
					}
				}
			} else {
				synchronized (adLock) {
					if (adManager == null) {//Make sure adManager is not initialized twice
						adManager = FLAdManager.create(section.getSectionId(), item);
						toRefresh = true;
					}
				}
			}

			DetailActivity$16 newObserver = null;
			if (adObserver == null) {
				synchronized (adLock) {
					// Checked again under the lock so that two callers cannot both create an
					// observer; only the caller that created one registers it below.
					if (adObserver == null) {
						newObserver = new DetailActivity$16(this);
						adObserver = newObserver;
					}
				}
			}

			if (newObserver != null) {//Make sure only add onetime
				adManager.addObserver(newObserver);
			}

			if (toRefresh) {
				adManager.start(pageIndex, this.pagesSinceLastAd);
			}

			View currentView = flipViews.getCurrentView().getChild();

			if (currentView instanceof FlipmagDetailViewTablet) {
				final FlipmagDetailViewTablet tablet = (FlipmagDetailViewTablet) currentView;
				int currentIndex = tablet.getCurrentViewIndex();
				Ad ad = adsByPage.get(currentIndex);
				adManager.recordImpression(currentIndex, ad);
				pagesSinceLastAd = adManager.frequencyCount;
			}
		}
	}

	@Override
	public final String getActivityUsageId() {
		return "item";
	}

	@Override
	public final boolean onSwipeBack() {
		// Screens launched from a widget go to the home screen instead of back, and report the
		// swipe as handled.
		boolean toBack = false;
		if (openedFromWidget) {
			toBack = true;
			launchHomeFromWidget();
		} else {
			toBack = super.onSwipeBack();
		}
		return toBack;
	}

	@Override
	public final void navigateToRoot() {
		// Screens launched from a widget also treat up navigation as a return to the home screen.
		if (openedFromWidget) {
			launchHomeFromWidget();
		} else {
			super.navigateToRoot();
		}
	}

	private void launchHomeFromWidget() {
		// Opens the launch screen tagged widget_item (at page 1 on tablets), then closes this
		// activity; phones slide it in from the top.
		Intent homeIntent = LaunchActivity.createLaunchIntent(this, "widget_item");
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (FlipboardApplication.instance.tabletMode) {
			homeIntent.putExtra("page", 1);
		}
		startActivity(homeIntent);
		if (FlipboardApplication.instance.isPhoneMode()) {
			overridePendingTransition(R.anim.slide_in_top, R.anim.slide_down);
		}
		finish();
	}
}
