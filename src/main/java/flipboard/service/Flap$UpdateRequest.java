/*
 * Fetches fresh or further items for a batch of sections from the updateFeed endpoint and streams
 * them back to per-section observers. Callers add sections with addSection, optionally call
 * setCoverSections, and then call start. perform sends a POST and reads FeedItems one at a time,
 * routing each one by sectionId to its Flap$SectionInfo. The request registers itself in
 * flap.updateRequests when it is constructed and leaves that list in finish, which also clears
 * each section's in-progress flag. cancel can be called from another thread; it sets the flag that
 * the read loop checks and closes the item streamer.
 */
package flipboard.service;

import android.os.Bundle;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.gui.FLWebView;
import flipboard.io.NetworkManager$BaseException;
import flipboard.io.UsageEvent;
import flipboard.objs.ConfigSetting;
import flipboard.objs.FeedItem;
import flipboard.objs.TOCSection;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.Format;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.hockeyapp.android.ExceptionHandler;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class Flap$UpdateRequest extends Flap$Request {
    final Flap flap;
    /**
     * Set by start; every per-section duration and load timing is measured from this moment.
     */
    long startTime;
    /**
     * True once a section is added with a page key. A request can carry only one such 'more' load,
     * and the flag switches the timing events and the actionRefresh handling.
     */
    boolean loadingMore;
    List<Section> coverSections;
    public Callback<Object> maintenanceCallback;
    private boolean inlineAml;
    /**
     * Records the bytes read from the response stream when reading ends without a cancel.
     */
    protected int nextOffset;
    private boolean silent;
    /**
     * Set once by cancel. The read loop and the error handlers check it, and it keeps finish from
     * unregistering the request.
     */
    boolean cancelled;
    final boolean userInitiated;
    final boolean enabled;
    private int attempts;
    Flap$ItemStreamer itemStreamer;
    /**
     * Holds one entry per accepted section, in the order addSection accepted them; the page key
     * and extras of the last entry are the ones sent.
     */
    final List<Flap$SectionInfo> sectionInfos;

    Flap$UpdateRequest(Flap flap, User user, boolean userInitiated, boolean silent) {
        super(flap, user);
        this.enabled = true;
        // shadowOpacity is clamped to [0,1]. A value of 0 turns inline AML off and 1 turns it on;
        // any value in between leaves the choice to PseudoRandom.isInRange for this udid, with an
        // upper bound of opacity × 1000, e.g. 0.25 gives 250.
        float opacity = JavaUtil.clamp(FlipboardManager.instance.getConfigSetting().shadowOpacity, 0f, 1f);
        if (opacity == 0) inlineAml = false;
        else if (opacity == 1) inlineAml = true;
        else {
            String udid = FlipboardManager.instance.udid;
            inlineAml = PseudoRandom.isInRange(26, udid, 1000, 1, (int) (opacity * 1000));
        }

        this.attempts = 0;
        this.userInitiated = userInitiated;
        this.silent = silent;
        sectionInfos = new ArrayList<Flap$SectionInfo>();
        this.flap = flap;
        // The shared list is locked here because finish removes requests from it.
        synchronized (flap.updateRequests) {
            flap.updateRequests.add(this);
        }

    }

    /**
     * Copies the list, so later changes by the caller do not alter the coverSections parameter
     * that gets sent.
     */
    public final void setCoverSections(List<Section> coverSections) {
        this.coverSections = new ArrayList<Section>(coverSections);
    }

    /**
     * Returns false without queuing the section when it is finished and being paged (non-null
     * pageKey), or when its updates are disabled. Otherwise acceptance follows the result of
     * setInProgress(true).
     */
    public final boolean addSection(Section section, String pageKey, Bundle extras) {
        // On tablets, a page key that is non-null but blank is only reported to the crash handler;
        // the section is still processed.
        if (FlipboardManager.instance.isTablet && pageKey != null && pageKey.trim().length() == 0) {
            RuntimeException ex1 = new RuntimeException(Format.format("Pagekey: '%s', section: %s", pageKey, section.getSectionId()));
            IllegalStateException ex = new IllegalStateException("Added section with pagekey that is not null but still empty", ex1);
            ex.fillInStackTrace();
            ExceptionHandler.saveException(ex, new FlCrashListener());
        }
        // wasHidden is cleared on this early return and on the accepted path, but not when updates
        // are disabled.
        if (section.isFinished() && pageKey != null) {
            section.wasHidden = false;
            return false;
        }
        if (section.meta.updatesDisabled) {
            return false;
        }
        section.wasHidden = false;
        boolean rc = section.setInProgress(true);
        if (rc) {
            if (pageKey != null) {
                // A second paged section in the same request throws, because loadingMore and the
                // single pageKey sent by perform cover only one page load.
                if (loadingMore) {
                    throw new UnsupportedOperationException("only one 'more' request at a time is supported");
                }
                loadingMore = true;
            }
            sectionInfos.add(new Flap$SectionInfo(section, pageKey, extras, new Section$UpdateObserver(section)));
            long now = System.currentTimeMillis();
            // Only accepted sections get their request time stamped.
            section.tocSection.updateRequestTime = now;
        }
        return rc;
    }

    @Override
    public synchronized boolean cancel() {
        boolean wasCancelled = true;
        if (!this.cancelled) {
            this.cancelled = true;
            if (this.itemStreamer != null) {
                this.itemStreamer.closeAsynchronously();
                this.itemStreamer = null;
            }
        } else {
            wasCancelled = false;
        }
        return wasCancelled;
    }

    @Override
    public void start() {
        this.startTime = System.currentTimeMillis();
        // With no accepted sections nothing is fetched, and finish runs directly so the request is
        // still unregistered.
        if (sectionInfos.size() > 0) {
            super.start();
        } else {
            Flap.log.warn("No sections to update!", new Object[0]);
            finish();
        }
    }

    /**
     * Runs when the request ends. It leaves flap.updateRequests only if the request was not
     * cancelled, and it releases the in-progress flag of each section so they can join a later
     * request.
     */
    private void finish() {
        if (!this.cancelled) {
            synchronized (flap.updateRequests) {
                flap.updateRequests.remove(this);
            }
        }
        for (Flap$SectionInfo sinfo : this.sectionInfos) {
            sinfo.section.setInProgress(false);
        }
        // Builds count, average, median and slowest-section figures from sections that reached
        // end-of-stream (lastUpdated > 0). Only the first loadingSections slots are filled, hence
        // the ranged sort; e.g. times 120, 40, 300 sort to 40, 120, 300, giving median times[1] =
        // 120.
        if (Flap.log.enabled) {
            int loadingSections = 0;
            long totalTime = 0;
            long longestTime = 0;
            Section longestSection = null;
            long[] times = new long[this.sectionInfos.size()];
            for (Flap$SectionInfo sinfo : this.sectionInfos) {
                if (sinfo.lastUpdated > 0) {
                    times[loadingSections++] = sinfo.lastUpdated;
                    totalTime += sinfo.lastUpdated;
                    if (sinfo.lastUpdated > longestTime) {
                        longestTime = sinfo.lastUpdated;
                        longestSection = sinfo.section;
                    }
                }
            }
            Arrays.sort(times, 0, loadingSections);
            if (loadingSections > 0) {
                // timing summary: count, average, median, max and slowest section
                Object[] stats = {loadingSections, (totalTime / loadingSections), times[loadingSections / 2],
                        longestTime, longestSection.getSectionId()};
            }
        }
        final User user = this.user;
        // Removes duplicate sections by id from the user's list, keeping the first occurrence of
        // each id.
        Set<String> sectionIds = new HashSet<String>();
        for (Section section : user.sections) {
            if (!sectionIds.add(section.getSectionId())) {
                user.removeSection(section);
            }
        }
    }

    @Override
    protected final void perform() {
        int firstPageLimit;
        Map<String, Flap$SectionInfo> sectionsMap = new HashMap<String, Flap$SectionInfo>(this.sectionInfos.size());
        String key = null;
        Bundle extras = null;
        Set<String> existing = new HashSet<String>();
        Map<String, FeedItem> existingItems = new HashMap<String, FeedItem>();

        ConfigSetting configSetting = FlipboardManager.instance.getConfigSetting();
        // A single paged section uses footerHeight as the item limit; any other batch uses
        // headerHeight.
        if (this.sectionInfos.size() == 1 && this.sectionInfos.get(0).key != null) {
            firstPageLimit = configSetting.footerHeight;
        } else {
            firstPageLimit = configSetting.headerHeight;
        }
        if (firstPageLimit == 0) {
            firstPageLimit = 10; // fallback if the config does not set a limit
        }
        // key and extras are overwritten on each pass, so the values from the last sectionInfo are
        // the ones sent.
        for (Flap$SectionInfo sinfo : this.sectionInfos) {
            this.user.loadSectionItems(sinfo.section);
            sectionsMap.put(sinfo.section.getSectionId(), sinfo);
            key = sinfo.key;
            extras = sinfo.extras;
            // Only for fresh loads, up to firstPageLimit cached items per section are sent as
            // already known. Each key is the URL-encoded title followed by the low 32 bits of the
            // timestamp as a non-negative number. existingItems maps title to item so abbreviated
            // replies can be expanded later; e.g. a limit of 10 with 25 cached items sends 10
            // keys.
            if (key == null && sinfo.section.hasItems()) {
                int count = firstPageLimit;
                for (FeedItem item : sinfo.section.items) {
                    existing.add(HttpUtil.urlEncode(item.title + (item.timestamp & 0xffffffffL) + ""));
                    existingItems.put(item.title, item);
                    count--;
                    if (count <= 0) {
                        break;
                    }
                }
            }
        }
        // Joins the section ids with commas through Flap$UpdateRequest$1.
        final String sectionIds = Format.join(",", sectionInfos, new Flap$UpdateRequest$1(this));
        long started = System.currentTimeMillis();
        // topStoryCount takes its value from maxTabletColumns.
        String path = flap.buildUrl("/v1/users/updateFeed", user,
                "sections", sectionIds, "limit", firstPageLimit, "topStoryCount", configSetting.maxTabletColumns);
        // The page key is URL-encoded, but extras values are appended as they are; null extras
        // values are skipped with a warning.
        if (key != null) {
            path += "&pageKey=" + HttpUtil.urlEncode(key);
        }
        if (extras != null) {
            for (String extrasKey : extras.keySet()) {
                String extraValue = extras.getString(extrasKey);
                if (extraValue != null)
                    path += Format.format("&%s=%s", extrasKey, extraValue);
                else {
                    Log.mainLog.warn("Value is null for flap parameter: %s", extrasKey);
                }
            }
        }
        if (coverSections != null) {
            String ids = Format.join(",", coverSections, new Flap$UpdateRequest$2(this));
            path += "&coverSections=" + HttpUtil.urlEncode(ids);
        }
        if (inlineAml) {
            path += "&inlineAML=true";
        }

        if (FlipboardManager.instance.settings.getBoolean("use_legacy_cover_stories", false)) {
            path += "&forceOldCoverStories=true";
        }

        int newUid = 0;
        boolean logout = false;
        try {
            HttpPost request = new HttpPost(path);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            request.setHeader("Content-Encoding", "deflate");
            // The body lists the known-item keys as form fields, e.g. item=a&item=b for keys a and
            // b, compressed by JavaUtil.compress to match the deflate Content-Encoding header.
            request.setEntity(new ByteArrayEntity(
                    JavaUtil.compress(("item=" + Format.join("&item=", existing)).getBytes())));
            String userAgent = AndroidUtil.getUserAgent(flap.context);
            if (userAgent != null) {
                request.setHeader("X-Flipboard-User-Agent", FLWebView.buildUserAgent(userAgent));
            }
            // userInitiated is passed to flap.execute and also gates the global maintenance
            // handling below.
            HttpResponse response = flap.execute(request, this.userInitiated);
            StatusLine statusLine = response.getStatusLine();
            // Only 200 and 418 go on to read the body; any other status fails every unfinished
            // section and returns.
            switch (statusLine.getStatusCode()) {
                case 200:
                    break;
                // 418 signals maintenance. The request's own callback takes priority. Otherwise,
                // for user-initiated loads, the manager's one-shot callback runs and is cleared
                // even if it throws, or FlipboardManager$19 is posted to the main thread. All
                // unfinished sections then get Flap$ServiceDownForMaintenanceException.
                case 418:
                    if (this.maintenanceCallback != null) {
                        this.maintenanceCallback.call(null);
                    } else if (this.userInitiated) {
                        FlipboardManager manager = FlipboardManager.instance;
                        if (manager.maintenanceCallback != null) {
                            try {
                                manager.maintenanceCallback.call(null);
                            } finally {
                                manager.maintenanceCallback = null;
                            }
                        } else {
                            manager.postToMain(new FlipboardManager$19(manager));
                        }
                    }
                    notifyFailure(new Flap$ServiceDownForMaintenanceException());
                    break;
                default:
                    notifyFailure(new IOException("Unexpected response from flap: " + statusLine));
                    return;
            }
            // A cancel during the HTTP call stops the request here, before any stream is opened.
            if (this.cancelled) return;
            this.itemStreamer = new Flap$ItemStreamer(flap, getResponseStream(request, response));
            try {
                FeedItem item;
                // The loop ends at the end of the stream or once cancel sets the flag.
                while (!this.cancelled && (item = (FeedItem) itemStreamer.readNext()) != null) {

                    // A governor item aborts the whole read by throwing; the finally blocks still
                    // close the streamer and run finish.
                    if (item.itemType != null && item.itemType.equals("governor")) {
                        throw new Flap$GovernorException(item);
                    }
                    // userMetadata items carry account state rather than feed content. A signed-in
                    // user gets the server uid and the applied state; a signed-out user with a
                    // positive expiredUid is marked for logout after the stream. Server
                    // experiments are stored in both cases.
                    if (item.itemType != null && item.itemType.equals("userMetadata")) {
                        if (this.user.isSignedIn()) {
                            if (item.metadata.user != null && item.metadata.user.uid != null)
                                newUid = Integer.parseInt(item.metadata.user.uid);
                            this.user.applyState(item.metadata.state, item.metadata.stateRevision);
                        } else {
                            if (item.metadata.expiredUid > 0) {
                                this.user.setExpiredUid(String.valueOf(item.metadata.expiredUid));
                                logout = true; // logout after we finish these updates
                            }
                        }
                        Experiments.storeServerExperiments(item.metadata.experiments);
                        continue;
                    }

                    // Null sub-items are dropped from albums and groups, and a container left
                    // empty is skipped entirely.
                    if ((item.isAlbum() || item.isGroup()) && item.subItems != null) {
                        for (Iterator<FeedItem> it = item.subItems.iterator(); it.hasNext(); ) {
                            FeedItem subItem = it.next();
                            if (subItem == null) {
                                UsageEvent.logCount("unwanted.FeedItem_subitem_null");
                                it.remove();
                            }
                        }

                        if (item.subItems.size() == 0) {
                            UsageEvent.logCount("unwanted.FeedItem_subitem_all_null");
                            continue;
                        }
                    }

                    // Items are routed by sectionId; ids that are not in this request are logged
                    // and ignored.
                    Flap$SectionInfo sinfo = sectionsMap.get(item.sectionId);
                    if (sinfo == null) {
                        Log.mainLog.warn("Missing section for id: %s: %s", item.sectionId, item);
                        continue;
                    }
                    Flap$UpdateObserver observer = sinfo.observer;
                    // Item types containing "meta" are control records for a section; all other
                    // items are content.
                    if (item.itemType != null && item.itemType.contains("meta")) {
                        // resetUser ends the request at once: finish runs, the reset is posted to
                        // the main thread, and the post-stream uid and logout handling is skipped.
                        if (item.action != null && item.action.equals("resetUser")) {
                            finish();
                            FlipboardManager manager = flap.flipboardManager;
                            FlipboardManager.log.warn("User reset by flap", new Object[0]);
                            manager.postToMain(new FlipboardManager$18(manager));
                            return;
                        }
                        if (item.invite != null && item.invite.inviter != null && item.invite.token != null) {
                            // process invite
                            UsageEvent event = new UsageEvent("event");
                            event.putAttribute("id", "didReceiveContributorInvite");
                            event.putAttribute("sectionIdentifier", sinfo.section.getSectionId());
                            event.send();
                            sinfo.section.notifyObservers(Section$Message.ACCEPT_INVITE, item.invite);
                        }
                        // eos marks the end of one section's items. lastUpdated becomes the time
                        // elapsed since start, and a non-zero value is what later keeps the
                        // section out of notifyFailure.
                        if (item.eos) {
                            if (!loadingMore) {
                                sinfo.section.actionRefresh = false;
                            }

                            observer.onItemUpdated(item);
                            sinfo.lastUpdated = System.currentTimeMillis() - this.startTime;
                            if (!loadingMore) {
                                long duration = System.currentTimeMillis() - startTime;
                                // On fresh loads, timings are logged for cover stories and for a
                                // single section whose info is not enabled; on a load more, they
                                // are logged for every section.
                                if (item.sectionId != null && item.sectionId.equals("auth/flipboard/coverstories")) {
                                    UsageEvent.logTiming("cover_stories_load_time", duration);
                                    UsageEvent.logTiming("cover_stories_load_server_time", item.serverTime);
                                } else if (sectionInfos.size() == 1 && !sectionInfos.get(0).enabled) {
                                    UsageEvent.logTiming("section_load_on_demand_time", duration);
                                    UsageEvent.logTiming("section_load_on_demand_server_time", item.serverTime);
                                }
                            } else {
                                long duration = System.currentTimeMillis() - startTime;
                                UsageEvent.logTiming("section_load_load_more", duration);
                                UsageEvent.logTiming("section_load_load_more_server_time", item.serverTime);
                            }

                            // Unless the request is silent, a load event is sent with the time
                            // since perform began; itemReceivedCount is the section's count of
                            // content items from this stream.
                            if (!silent) {
                                UsageEvent event = new UsageEvent("section");
                                long now = System.currentTimeMillis();
                                event.duration = now - started;
                                event.putAttribute("action", "load");
                                event.putAttribute("success", true);
                                event.putAttribute("sectionType", "feed");
                                event.putAttribute("sectionIdentifier", sinfo.section.getSectionId());
                                event.putAttribute("itemReceivedCount", sinfo.retries);
                                event.putAttribute("isLoadMore", loadingMore);
                                if (item.strategy != null) {
                                    event.putAttribute("strategy", item.strategy);
                                }
                                event.send();
                            }

                            continue;
                        }

                        // Other meta items refresh the section's table-of-contents options and
                        // flags, and its description and title only when the server sends them.
                        // The observer then sees the change, with a second argument that is true
                        // when a page key was sent.
                        TOCSection tocSection = sinfo.section.tocSection;
                        if (tocSection != null && item.section != null) {
                            tocSection.options = item.section.options;
                            tocSection.flags = item.section.flags;
                            if (item.section.description != null) {
                                tocSection.description = item.section.description;
                            }
                            if (!JavaUtil.isBlank(item.section.title)) {
                                sinfo.section.title = item.section.title;
                            }
                        }
                        observer.onItemChanged(item, key != null);

                    } else {
                        // A null itemType marks an abbreviated item. It is swapped for the cached
                        // item with the same title when one was listed in the request body;
                        // otherwise it is passed on as is, with a warning.
                        boolean remove = item.itemType == null;
                        if (remove) {
                            FeedItem existing1 = existingItems.get(item.title);
                            if (existing1 == null) {
                                Log.mainLog.warn("missing item for abbrev item: %s", item);
                            } else {
                                item = existing1;
                            }
                        }
                        // retries counts content items per section and feeds the itemReceivedCount
                        // attribute.
                        sinfo.retries++;
                        observer.onItemRemoved(item, remove);
                    }
                }
            } finally {
                // nextOffset records how far the stream was read; after a cancel, the streamer is
                // left to cancel's asynchronous close.
                if (!this.cancelled && itemStreamer != null) {
                    nextOffset = itemStreamer.bytesRead;
                    itemStreamer.close();
                }
            }
            // A server uid that differs from the stored state's uid, or arrives with no stored
            // state, logs the user out. Otherwise a pending expired-uid logout clears the state.
            if (newUid != 0) {
                if (this.user.userState == null || newUid != this.user.userState.getUid()) {
                    this.user.logout((Observer) null);
                }
            } else if (logout) {
                this.user.changeState(null); // logout
            }

        } catch (NetworkManager$BaseException e) {
            // Failures that happen after a cancel are not reported.
            if (!cancelled) {
                notifyFailure(e);
            }
        } catch (IOException e) {
            if (!cancelled) {
                notifyFailure(e);
            }
        } finally {
            finish();
        }
    }

    /**
     * Only sections that have not reached eos (lastUpdated still 0) get onError, so sections
     * already delivered in full are not told of the failure.
     */
    private void notifyFailure(Exception e) {
        for (Flap$SectionInfo sinfo : sectionInfos) {
            boolean retry = sinfo.lastUpdated == 0;
            if (retry) {
                sinfo.observer.onError(e);
            }
        }
    }
}
