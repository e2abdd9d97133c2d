/*
 * Tracks ads for one placement as the user pages through content: it holds at most one pending ad
 * received from a query, decides on which page that ad is placed, and reports impressions, skipped
 * and unplaced ads, clicks and metrics. start resets state and sends the first query; markPending
 * queues pages as they are shown, recordImpression settles those pages and may send the next
 * query, and consumeAsset hands the pending asset to a page. Query answers arrive through
 * FLAdManager$2, which fills pendingAsset. adsEnabled stays false until start reads the setting,
 * so the other instance methods do nothing before start. Fields the query callback touches are
 * volatile, and the callback and the methods that change pending state synchronize on the
 * instance.
 */
package flipboard.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.gui.section.GroupFranchiseMeta;
import flipboard.objs.Ad;
import flipboard.objs.FeedItem;
import flipboard.util.AndroidUtil;
import flipboard.util.Connectivity;
import flipboard.util.Log;
import flipboard.util.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NavigableMap;

/**
 * Governs the lifecycle of a single ad container and coordinates queries and impressions for that container.
 */
public class FLAdManager extends Observable<FLAdManager, FLAdManager$Message, Object> {
    /**
     * Shared logger, also used by the nested callbacks to log failed requests.
     */
    public static final Log log = Log.getLogger("admanager");

    /**
     * Gives the largest ad size for the current orientation: when that orientation's width field
     * of FlipboardManager is zero, it uses the screen size minus refreshInterval and minimumSize,
     * otherwise the two configured fields as width and height. Example: portrait, batchSize 0,
     * screen 1080x1920, refreshInterval 40, minimumSize 100 gives 1040x1820.
     */
    public static Point getAdSize() {
        FlipboardManager fm = FlipboardManager.instance;
        int orientation = FlipboardApplication.instance.getApplicationContext().getResources().getConfiguration().orientation;
        Point maxSize;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxSize = fm.maxRetries == 0 ?
                    new Point(AndroidUtil.getScreenWidth() - fm.refreshInterval, AndroidUtil.getScreenHeight() - fm.minimumSize) :
                    new Point(fm.maxRetries, fm.pageLimit);
        } else {
            maxSize = fm.batchSize == 0 ?
                    new Point(AndroidUtil.getScreenWidth() - fm.refreshInterval, AndroidUtil.getScreenHeight() - fm.minimumSize) :
                    new Point(fm.batchSize, fm.requestTimeout);
        }

        return maxSize;
    }

    /**
     * Factories: a placement alone, one tied to a feed item whose section and service go into each
     * query, or one tied to a franchise group, which switches queries and placement to the group
     * rules.
     */
    public static FLAdManager create(String placementId) {
        return new FLAdManager(placementId, null, null);
    }

    public static FLAdManager create(String placementId, FeedItem feedItem) {
        return new FLAdManager(placementId, feedItem, null);
    }

    public static FLAdManager create(String placementId, GroupFranchiseMeta groupMeta) {
        return new FLAdManager(placementId, null, groupMeta);
    }

    private FLAdManager(String adPlacementId, FeedItem item, GroupFranchiseMeta meta) {
        placementId = adPlacementId;
        feedItem = item;
        groupMeta = meta;
    }

    private final String placementId;
    private final FeedItem feedItem;
    public GroupFranchiseMeta groupMeta;

    /**
     * The most recently placed ad; its page decides when recordImpression starts the next query.
     */
    private volatile Ad lastAd;
    /**
     * Highest page counted toward frequencyCount, -1 after start; consumeAsset also uses it to
     * find the next free page.
     */
    private volatile int lastPageIndex;
    /**
     * Non-null while a query is outstanding; only answers delivered to this exact observer are
     * accepted, so clearing or replacing it discards the answer to the earlier query.
     */
    volatile Flap$TypedResultObserver<Ad> queryObserver;
    /**
     * Ad received but not yet placed; while it is set, further query answers are reported as
     * unplaced.
     */
    volatile FLAdManager$AdAsset pendingAsset;
    /**
     * Page of the last recorded impression, the start point of the ranges scanned for skipped ads.
     */
    private volatile int lastIndex;
    /**
     * Pages counted since the last ad; compared with the pending ad's frequencyCap to decide
     * placement.
     */
    public volatile int frequencyCount;
    /**
     * Base page for group placement: consumeAsset puts a group ad at groupCount plus the ad's cap.
     */
    public int groupCount;

    /**
     * Pages shown since the last impression, with their times; recordImpression walks the indices
     * and then empties both lists.
     */
    private List<Integer> pendingIndices;
    private List<Long> pendingTimes;

    /**
     * Placed assets keyed by twice their page index, or one less for assets without an image, so a
     * page range maps to a key range.
     */
    private FLAdManager$AdPageIndices pageIndices;

    private boolean adsEnabled;

    /**
     * Resets all per-session state and, if the enable_ads setting is on, sends a refresh query for
     * pageIndex. On the first call adsEnabled is still false, so the markUnplaced call returns at
     * once; on a later call it uses the previous session's setting.
     */
    public final void start(int pageIndex, int frequencyCount) {
        // if we're starting from a clean state, mark the existing pending ad as unplaced.
        markUnplaced(-1, false);

        pendingAsset = null;

        this.frequencyCount = frequencyCount;
        lastPageIndex = -1;
        lastAd = null;
        queryObserver = null;
        lastIndex = -1;
        pageIndices = new FLAdManager$AdPageIndices();
        pendingIndices = new ArrayList<Integer>();
        pendingTimes = new ArrayList<Long>();
        // Read once per start, so a change to the setting takes effect at the next start.
        adsEnabled = FlipboardManager.instance.settings.getBoolean("enable_ads", SettingsFragment.adsEnabledDefault);
        if (adsEnabled) {
            requestAd(true, pageIndex, null, frequencyCount, null, null);
        }
    }

    /**
     * Settles the pages shown since the last impression and records that position was viewed,
     * where ad is the ad on that page or null. First, ads placed between consecutive shown pages
     * are reported as skipped; then the ad's impression is either sent alone or folded into a
     * follow-up query.
     */
    public final void recordImpression(int position, Ad ad) {
        if (!adsEnabled) {
            return;
        }

        List<Runnable> skipped = null;
        synchronized (this) {
            int prevIndex = lastIndex;
            // Each step covers the range from the previous page to the current one; a repeated
            // page adds no range.
            for (int i = 0; i < pendingIndices.size(); ++i) {
                int currentIndex = pendingIndices.get(i);
                if (currentIndex == prevIndex) {
                    currentIndex = prevIndex;
                    continue;
                }
                // assets placed between the previous and the current index were skipped
                NavigableMap<Integer, FLAdManager$AdAsset> skippedAssets;
                // Moving forward, the previous page is excluded and the current one included
                // unless it is position, whose ad gets its own event. Example: lastIndex 2,
                // pending [5], position 5 scans keys 4 to 10, both excluded, so ads at pages 3 and
                // 4 (keys 6 and 8) are skipped while one at page 5 (key 10) is not.
                if (currentIndex > prevIndex) {
                    boolean inclusiveTo = currentIndex != position;
                    skippedAssets = pageIndices.assets.subMap(prevIndex * 2, false, currentIndex * 2, inclusiveTo);
                } else {
                    boolean inclusiveFrom = currentIndex != position;
                    skippedAssets = pageIndices.assets.subMap(currentIndex * 2, inclusiveFrom, prevIndex * 2, false);
                }

                Collection<FLAdManager$AdAsset> values = skippedAssets.values();
                if (values != null) {
                    if (skipped == null)
                        skipped = new ArrayList<Runnable>();
                    // Reporting is wrapped in a Runnable so the network calls run after the lock
                    // is released.
                    skipped.add(new FLAdManager$1(this, values));
                }
                prevIndex = currentIndex;
            }

            // Emptying both lists ensures each shown page is settled once.
            pendingIndices.clear();
            pendingTimes.clear();
        }

        // Report skipped assets outside of the synchronized block.
        if (skipped != null) {
            for (Runnable runnable : skipped) {
                runnable.run();
            }
        }

        String refreshPlacementId = null;
        FLAdManager$ImpressionEvent impressionEvent = null;
        boolean triggerQuery = false;
        int freq = -1;
        List<String> impressionReportUrls = null;
        synchronized (this) {
            // position becomes the start point for the next call's skipped-ad ranges.
            lastIndex = position;

            // With an ad on the page, its impression is reported; if it is the last placed ad on
            // its own page, nothing is pending, no query is outstanding and this is not a group
            // manager, the impression rides on a new query and the count restarts at 0. A null
            // impressionValue leaves nothing reported.
            if (ad != null) {
                refreshPlacementId = ad.impressionValue;
                impressionEvent = FLAdManager$ImpressionEvent.IMPRESSION;
                impressionReportUrls = ad.impressionTrackingUrls;

                if (pendingAsset == null && queryObserver == null && lastAd != null) {
                    if (position == lastAd.page && groupMeta == null) {
                        frequencyCount = 0;
                        lastPageIndex = position;
                        triggerQuery = true;
                    }
                }
            } else {
                // Without an ad, a page counts only if it is further than any counted before, so
                // paging back and forth does not inflate the count. Example: lastPageIndex 4, then
                // positions 5, 5, 3 raise frequencyCount once.
                if (lastPageIndex < 0 || position > lastPageIndex) {
                    ++frequencyCount;
                    lastPageIndex = position;
                }
                // Once the reader reaches or passes the last ad's page with nothing pending or in
                // flight, a query is sent with frequency 0 while frequencyCount is set to 1.
                if (pendingAsset == null && queryObserver == null && lastAd != null) {
                    if (position >= lastAd.page && groupMeta == null) {
                        triggerQuery = true;
                        frequencyCount = 1;
                        freq = 0;
                        lastPageIndex = position;
                    }
                }
            }
        }

        // Requests go out after the lock is released; a triggered query already carries the
        // impression, so no separate impression request is sent.
        if (triggerQuery)
            requestAd(false, position, refreshPlacementId, freq < 0 ? frequencyCount : freq, impressionEvent, impressionReportUrls);
        else if (refreshPlacementId != null) {
            if (!assertionsDisabled && impressionEvent == null)
                throw new AssertionError();
            sendImpression(refreshPlacementId, impressionEvent, ad.impressionTrackingUrls);
        }
    }

    /**
     * Queues a page as shown, with the time, for the next recordImpression to settle.
     */
    public final void markPending(int pageIndex) {
        if (!adsEnabled) {
            return;
        }

        synchronized (this) {
            pendingIndices.add(pageIndex);
            pendingTimes.add(System.currentTimeMillis());
        }
    }

    /**
     * Sends an ad query, first installing a fresh FLAdManager$2 as queryObserver so any answer to
     * an earlier query is ignored. The request carries the feed item's section and service status
     * when present, the network type and mobile subtype, and for groups the franchise id and pages
     * left. refreshPlacementId and impressionEvent let the query also report an event for an
     * earlier ad.
     */
    private void requestAd(boolean refresh, int nextPageIndex, String refreshPlacementId, int frequencyCount, FLAdManager$ImpressionEvent impressionEvent, List<String> impressionUrls) {
        queryObserver = new FLAdManager$2(this);

        String sectionIdentifier = null;
        if (feedItem != null) {
            if (feedItem.sectionId != null) {
                sectionIdentifier = feedItem.sectionId;
            }
        }
        String evergreenUrl = null;
        if (feedItem != null) {
            evergreenUrl = FlipboardManager.instance.currentUser.getServiceStatus(feedItem.serviceId);
        }

        NetworkInfo networkInfo = Connectivity.getNetworkInfo(FlipboardManager.instance.appContext);
        String networkType = "none";
        // Network type is "wifi", "mobile" or "none"; the subtype is read only for mobile and is
        // otherwise 0.
        if (Connectivity.isWifi(networkInfo)) {
            networkType = "wifi";
        } else if (Connectivity.isMobile(networkInfo)) {
            networkType = "mobile";
        }
        int networkSubType = 0;
        if ("mobile".equals(networkType)) {
            networkSubType = networkInfo.getSubtype();
        }

        // Pages left in the franchise: totalPagesInFranchise 10 and pageInFranchise 3 send 7.
        if (groupMeta != null) {
            new Flap$AdQueryRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser)
                    .send(placementId, sectionIdentifier, groupMeta.franchiseId, refresh, groupMeta.totalPagesInFranchise - groupMeta.pageInFranchise, nextPageIndex, refreshPlacementId,
                            impressionEvent != null ? impressionEvent.eventName : null, System.currentTimeMillis(), frequencyCount, evergreenUrl, queryObserver,
                            networkType, networkSubType);
        } else {
            new Flap$AdQueryRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser)
                    .send(placementId, sectionIdentifier, refresh, nextPageIndex, refreshPlacementId,
                            impressionEvent != null ? impressionEvent.eventName : null, System.currentTimeMillis(), frequencyCount, evergreenUrl, queryObserver,
                            networkType, networkSubType);
        }
        // Only IMPRESSION also pings the ad's third-party URLs; SKIPPED and UNPLACED go out with
        // the query alone.
        if (impressionEvent == FLAdManager$ImpressionEvent.IMPRESSION) {
            if (impressionUrls != null && !impressionUrls.isEmpty()) {
                reportThirdParty(impressionUrls);
            }
        }
    }

    /**
     * Sends an impression request with the event name, or null for a null event, and the current
     * time; for IMPRESSION it also fetches the third-party tracking URLs.
     */
    public static void sendImpression(String adPlacementId, FLAdManager$ImpressionEvent event, final List<String> impressionReportUrls) {
        new Flap$AdImpressionRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser)
                .send(adPlacementId, event != null ? event.eventName : null, System.currentTimeMillis(), new FLAdManager$3());
        if (event == FLAdManager$ImpressionEvent.IMPRESSION) {
            if (impressionReportUrls != null && !impressionReportUrls.isEmpty()) {
                reportThirdParty(impressionReportUrls);
            }
        }
    }

    /**
     * Both send an audit metric stamped with the send time; sendMetricNow passes 0 as the cooking
     * time, sendMetricAt the given one.
     */
    public static void sendMetricNow(String auditName) {
        sendMetricRequest(auditName, System.currentTimeMillis(), 0);
    }

    public static void sendMetricAt(String auditName, long cookingAtMsec) {
        sendMetricRequest(auditName, System.currentTimeMillis(), cookingAtMsec);
    }

    private static void sendMetricRequest(String auditName, long sentAtMsec, final long cookingAtMsec) {
        new Flap$AdMetricRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser).send(
                auditName, cookingAtMsec, sentAtMsec, new FLAdManager$4());
    }

    /**
     * Sends one GET request with retry per non-empty URL; null or empty entries are skipped.
     */
    private static void reportThirdParty(List<String> impressionReportUrls) {
        for (String url : impressionReportUrls) {
            if (!TextUtils.isEmpty(url)) {
                Flap$HttpRetryRequest request = new Flap$HttpRetryRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser);
                request.useGet = true;
                request.fetch(url, new FLAdManager$5());
            }
        }
    }

    /**
     * Reports a click when clickUrl is non-empty and, independently, pings any third-party click
     * URLs.
     */
    public static void sendClick(String clickUrl, List<String> clickReportUrls) {
        if (!TextUtils.isEmpty(clickUrl)) {
            new Flap$AdClickRequest(FlipboardManager.instance, FlipboardManager.instance.currentUser)
                    .send(clickUrl, System.currentTimeMillis(), new FLAdManager$6());
        }
        if (clickReportUrls != null && !clickReportUrls.isEmpty()) {
            reportThirdParty(clickReportUrls);
        }
    }

    /**
     * Opens an ad's link: market: links go to a view intent, flipboard: links go through the
     * in-app URL handler tagged with the advertisement source and origin section, and any other
     * link opens the detail view. A null link does nothing.
     */
    public static void openAdLink(Context context, Section section, String linkUrl) {
        if (linkUrl == null) {
            return;
        }
        if (linkUrl.startsWith("market:")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
        } else if (linkUrl.startsWith("flipboard:")) {
            Bundle extras = new Bundle();
            extras.putString("source", "advertisement");
            extras.putString("originSectionIdentifier", section.getSectionId());
            if (!FlipboardUrlHandler.handleUrl(context, Uri.parse(linkUrl), extras, null)) {
                // fall back to the detail view if the deep link could not be handled
                AndroidUtil.openDetailActivity(context, linkUrl, section.getSectionId());
            }
        } else {
            AndroidUtil.openDetailActivity(context, linkUrl, section.getSectionId());
        }
    }

    /**
     * True only when ads are enabled and a pending ad is expired, has reached its frequency cap,
     * or belongs to a group manager with no ad placed yet. Example: frequencyCap 3 and
     * frequencyCount 3 give true.
     */
    public final boolean needsRefresh() {
        boolean needsRefresh = false;
        if (adsEnabled) {
            // Read once into a local so a concurrent clear cannot cause a null dereference between
            // the checks.
            FLAdManager$AdAsset pendingAsset = this.pendingAsset;
            if (pendingAsset != null) {
                long currentTime = System.currentTimeMillis();

                boolean shouldRefresh = groupMeta != null && lastAd == null;
                if (shouldRefresh || pendingAsset.ad.isExpired(currentTime) || frequencyCount >= pendingAsset.ad.frequencyCap) {
                    needsRefresh = true;
                }
            }
        }
        return needsRefresh;
    }

    /**
     * Returns the pending asset to place after nextPageIndex, or null. Under the lock, an expired
     * ad is dropped and later reported unplaced through a new query; a ready ad, one at its cap or
     * any group ad, is placed, remembered as lastAd with its page, indexed in pageIndices and
     * cleared from pending.
     */
    public final FLAdManager$AdAsset consumeAsset(int nextPageIndex, int rangeDefault) {
        FLAdManager$AdAsset asset = null;
        // only place an asset if a) one is pending and b) it hasn't timed out.
        if (adsEnabled && needsRefresh()) {
            Ad unplacedAd;
            synchronized (this) {
                FLAdManager$AdAsset pendingAsset = this.pendingAsset;
                if (pendingAsset != null) {
                    Ad ad = pendingAsset.ad;
                    long currentTime = System.currentTimeMillis();

                    boolean hasExpired = ad.isExpired(currentTime);
                    if (hasExpired) {
                        // an expired asset is dropped and reported as unplaced
                        this.pendingAsset = null;
                        unplacedAd = ad;
                    } else if (frequencyCount >= ad.frequencyCap || groupMeta != null) {
                        int startIndex;
                        unplacedAd = null;

                        // group ads go at groupCount + frequency cap; once that page is passed, the ad is unplaced.
                        if (groupMeta != null) {
                            // Example: groupCount 4 and cap 3 give page 7; nextPageIndex 6 places
                            // the ad there, while 7 drops it as unplaced.
                            startIndex = groupCount + ad.frequencyCap;
                            if (nextPageIndex >= startIndex) {
                                this.pendingAsset = null;
                                pendingAsset = null;
                                unplacedAd = ad;
                            }
                        } else {
                            // Non-group ads go one page past the later of the requested and last
                            // counted page. Example: nextPageIndex 5 and lastPageIndex 8 give page
                            // 9.
                            startIndex = Math.max(nextPageIndex, lastPageIndex) + 1;
                        }

                        if (pendingAsset != null) {
                            this.pendingAsset = null;
                            // Recording the page lets recordImpression detect when the reader
                            // reaches it and start the next query.
                            ad.page = startIndex;
                            lastAd = ad;

                            // assets are keyed by twice their page index; assets without an image go one slot earlier
                            if (pendingAsset.asset == null) {
                                // Page 9 gives key 18, or 17 without an image, so both sort after
                                // page 8 and inside the ranges recordImpression scans.
                                pageIndices.assets.put(startIndex * 2 - 1, pendingAsset);
                            } else {
                                pageIndices.assets.put(startIndex * 2, pendingAsset);
                            }
                            return pendingAsset;
                        }
                    } else {
                        unplacedAd = null;
                    }
                } else {
                    unplacedAd = null;
                }
            }

            // The unplaced report and its replacement query run after the lock is released.
            if (unplacedAd != null) {
                requestAd(false, nextPageIndex, unplacedAd.impressionValue, frequencyCount, FLAdManager$ImpressionEvent.UNPLACED, unplacedAd.impressionTrackingUrls);
            }
        }

        return asset;
    }

    /**
     * Debug settings read on each call, false when unset.
     */
    public static boolean showHitRectsForAds() {
        return FlipboardManager.instance.settings.getBoolean("show_hitrects_for_ads", false);
    }

    public static boolean isFrequencyCapDisabled() {
        return FlipboardManager.instance.settings.getBoolean("disable_ad_frequency_cap", false);
    }

    /**
     * Abandons the current ad. A pending ad is reported as UNPLACED, alone or, when sendImpression
     * is true, folded into a new query for forceQueryPosition. With no pending ad but a query
     * outstanding, that query's answer is discarded and, when sendImpression is true, a
     * replacement query is sent. sendImpression requires forceQueryPosition of 0 or more.
     */
    public final void markUnplaced(int forceQueryPosition, boolean sendImpression) {
        if (!adsEnabled) {
            return;
        }

        if (!assertionsDisabled && (sendImpression && forceQueryPosition < 0))
            throw new AssertionError();

        FLAdManager$AdAsset markedUnplaced = null;
        boolean localForceQuery = false;
        // Clearing under the lock keeps the query callback from installing an ad at the same
        // moment.
        synchronized (this) {
            if (pendingAsset != null) {
                markedUnplaced = pendingAsset;
                pendingAsset = null;
            } else if (queryObserver != null) {
                queryObserver = null;
                localForceQuery = true;
            }
        }

        if (markedUnplaced != null) {
            if (sendImpression) {
                requestAd(false, forceQueryPosition, markedUnplaced.ad.impressionValue, frequencyCount, FLAdManager$ImpressionEvent.UNPLACED, markedUnplaced.ad.impressionTrackingUrls);
            } else {
                sendImpression(markedUnplaced.ad.impressionValue, FLAdManager$ImpressionEvent.UNPLACED, markedUnplaced.ad.impressionTrackingUrls);
            }
        } else if (sendImpression && localForceQuery) {
            requestAd(false, forceQueryPosition, null, frequencyCount, FLAdManager$ImpressionEvent.UNPLACED, null);
        }
    }

    /**
     * Set once from the class's assertion status; the assertion checks above run only when
     * assertions are enabled.
     */
    private static final boolean assertionsDisabled = !FLAdManager.class.desiredAssertionStatus();
}
