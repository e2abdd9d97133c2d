/*
 * Sends usage events to Google Analytics for a share of devices, as an event hit plus a page view
 * per event. start puts the device's udid into one of two experiment groups with PseudoRandom; a
 * device in neither group clears the shared instance and tracks nothing. Otherwise start wires up
 * the GoogleAnalyticsTracker singleton and builds the key sets that dispatch uses to pick which
 * attributes become the hit's action and label. stop and dispatchPending push queued hits out.
 * setReferrer only works after start has assigned the tracker's hit store.
 */
package flipboard.io;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;

import com.google.android.apps.analytics.AdHitIdGenerator;
import com.google.android.apps.analytics.DeviceOptOutImpl;
import com.google.android.apps.analytics.Dispatcher;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.apps.analytics.GoogleAnalyticsTracker$DispatcherCallbacks;
import com.google.android.apps.analytics.HitStore;
import com.google.android.apps.analytics.NetworkDispatcher;
import com.google.android.apps.analytics.PersistentHitStore;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class AnalyticsService$AnalyticsServiceGoogleAnalytics extends AnalyticsService {
    /**
     * start copies these into trackedKeys, and dispatch skips any attribute with one of these
     * keys, so none of them can become the action or label.
     */
    private static final String[] customVarNames = {
            "OS", "OSVersion", "deviceModel", "deviceVersion", "variant", "currentViewIndex",
            "beginSessionFavoritesCount", "appVersion", "numSelections", "name", "tap", "sectionType",
            "pageCount", "itemFlipCount", "flipCount", "maxSectionDepth", "source", "system",
            "selectionPath", "thread", "totalDuration", "totalFlipCount", "screen", "totalItemsViewed",
            "screensize", "screensize-aspectratio", "websize", "websize-aspectratio", "viewport",
            "viewport-aspectratio","sectionTitle", "itemReceivedCount"};
    private Set<String> trackedKeys;
    /**
     * An attribute named "id" whose value's string equals one of these is skipped in dispatch.
     */
    private static final String[] blockedCategories = {"Ads Unsupported"};
    private Set<String> blockedValues;


    @Override
    public final void start(Context context) {
        String anonymousUDID = FlipboardManager.instance.udid;
        // The two calls differ only in their last two arguments (1 to 10 against 11 to 20). The
        // first match wins, and a udid that matches neither gets no identifier.
        boolean firstGroup = PseudoRandom.isInRange(1, anonymousUDID, 100, 1, 10);
        boolean secondGroup = PseudoRandom.isInRange(1, anonymousUDID, 100, 11, 20);
        String identifier = null;
        if (firstGroup) {
            Experiments.recordExperiment(1, 1);
            identifier = "UA-XXXXXXXX-1";
        } else if (secondGroup) {
            Experiments.recordExperiment(1, 2);
            // strictFiltering is static on AnalyticsService, so for this group track also forwards
            // events not marked enabled.
            strictFiltering = false;
            identifier = "UA-XXXXXXXX-2";
        }

        if (identifier == null) {
            // With the shared instance cleared, track, flush and shutdown do nothing; a later init
            // or trackReferrer call will build and start a new service.
            instance = null;
            return;
        }

        // These defaults are kept when the package lookup throws: version code "0" and an empty
        // version name.
        String versionCode = "0";
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = Integer.toString(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            log.warnException(e);
        }
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        tracker.h = versionName;
        tracker.i = versionCode;
        tracker.d = 100;
        if (tracker.l != null) {
            tracker.l.a(tracker.d);
        }
        tracker.a = false;
        if (context == null) {
            throw new NullPointerException("Context cannot be null");
        }
        HitStore hitStore;
        Dispatcher dispatcher;
        Context applicationContext = context.getApplicationContext();
        // A hit store or dispatcher already on the singleton from an earlier start is reused; new
        // ones are only built and configured from c, d and b when the field is still null.
        if (tracker.l == null) {
            hitStore = new PersistentHitStore(applicationContext);
            hitStore.a(tracker.c);
            hitStore.a(tracker.d);
        } else {
            hitStore = tracker.l;
        }
        if (tracker.m == null) {
            // The network dispatcher is built with the version name and code read above.
            dispatcher = new NetworkDispatcher(tracker.h, tracker.i);
            dispatcher.a(tracker.b);
        } else {
            dispatcher = tracker.m;
        }
        GoogleAnalyticsTracker$DispatcherCallbacks dispatcherCallbacks = new GoogleAnalyticsTracker$DispatcherCallbacks(tracker);
        tracker.e = identifier;
        if (applicationContext == null) {
            throw new NullPointerException("Context cannot be null");
        }
        applicationContext = applicationContext.getApplicationContext();
        tracker.f = applicationContext;
        tracker.p = new DeviceOptOutImpl(applicationContext.getPackageManager());
        tracker.l = hitStore;
        tracker.o = new AdHitIdGenerator();
        tracker.l.c();
        tracker.m = dispatcher;
        tracker.m.a(dispatcherCallbacks);
        tracker.n = false;
        if (tracker.g == null) {
            tracker.g = (ConnectivityManager) tracker.f.getSystemService("connectivity");
        }
        // The Handler on the main looper is made only once; when one already exists, d() is called
        // instead.
        if (tracker.q == null) {
            tracker.q = new Handler(applicationContext.getMainLooper());
        } else {
            tracker.d();
        }
        // k is read and then set to -1. c() runs either way, and d() runs before it only when the
        // old value was positive.
        int oldPeriod = tracker.k;
        tracker.k = -1;
        if (oldPeriod <= 0) {
            tracker.c();
        } else if (oldPeriod > 0) {
            tracker.d();
            tracker.c();
        }
        // 将我们使用的key put进去
        trackedKeys = new HashSet<>();
        // Both sets are rebuilt on every start, so dispatch must only run after start has
        // succeeded.
        for (String key : customVarNames) {
            trackedKeys.add(key);
        }

        blockedValues = new HashSet<>();
        for (String value : blockedCategories) {
            blockedValues.add(value);
        }

        // 设置slot1为维度： variant
        tracker.a(1, "variant", FlipboardManager.isChinaRelease ? "china" : null);
        // Slots 1 and 2 are set here, and slots 4 and 5 are set in dispatch, so each call writes
        // its own slot.
        tracker.a(2, "test", testVariant);
        Object[] args = {FlipboardManager.isChinaRelease ? "china" : null, Build.MANUFACTURER + ":" + Build.MODEL,
                FlipboardManager.instance.getVersionNumber()};
    }

    @Override
    public final void stop() {
        // AnalyticsService.shutdown calls this before clearing instance, so the flush at the end
        // still reaches dispatchPending on this object.
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        if (tracker.m != null) {
            tracker.m.a();
        }
        tracker.d();
        flush();
    }

    @Override
    public final void dispatch(String type, FLObject attributes, int value) {
        // Slot 5 carries the raw event type and is set before either hit is sent.
        GoogleAnalyticsTracker.getInstance().a(5, "interactionType", type);
        (new Object[1])[0] = type;
        String keyOne = null, keyTwo;
        int index = 0;
        Map.Entry<String, Object> entry;
        // Attributes are scanned in iteration order. The first one that survives the filters
        // becomes "key:value" in keyOne (the action), and the second becomes keyTwo (the label),
        // after which the loop stops. For example, {tap=1, section=news, item=x}: tap is in
        // trackedKeys and is skipped, so keyOne is "section:news" and keyTwo is "item:x". With
        // only one survivor, the iterator runs out and keyTwo is null.
        Iterator<Map.Entry<String, Object>> it = attributes.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                keyTwo = null;
                break;
            }
            entry = it.next();
            // An entry for which shouldTrack returns true (a null key or value, a key in
            // allowedKeys, or on some tablets a URL value) is skipped.
            if (shouldTrack(entry.getKey(), entry.getValue())) {
                continue;
            }
            String key = entry.getKey();
            Object entryValue = entry.getValue();
            if ((key.equals("id") && entryValue != null && blockedValues.contains(entryValue.toString()))
                    || (trackedKeys != null && trackedKeys.contains(key))) {
                continue;
            }
            if (index == 0) {
                keyOne = ((String) entry.getKey()) + ":" + entry.getValue().toString();
            }
            if (index == 1) {
                keyTwo = ((String) entry.getKey()) + ":" + entry.getValue().toString();
                break;
            }
            index++;
        }

        // Slot 4 gets the current edition's id, or an empty string when the manager or the edition
        // is missing.
        GoogleAnalyticsTracker.getInstance().a(4, "cgEdition", (FlipboardManager.instance == null || FlipboardManager.instance.currentEdition == null) ? "" : FlipboardManager.instance.currentEdition.id);
        Object[] args = {type, keyOne, keyTwo};
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        // An event with no usable attribute is sent with an empty action.
        if (keyOne == null) {
            keyOne = "";
        }
        // Both hits are sent only while tracker.b() returns false.
        if (!tracker.b()) {
            if (type == null) {
                throw new IllegalArgumentException("category cannot be null");
            }
            if (keyOne == null) {
                throw new IllegalArgumentException("action cannot be null");
            }
            tracker.a(tracker.e, tracker.j, type, keyOne, keyTwo, value);
        }
        GoogleAnalyticsTracker pageTracker = GoogleAnalyticsTracker.getInstance();
        if (!pageTracker.b()) {
            if (type == null) {
                throw new IllegalArgumentException("pageUrl cannot be null");
            }
            // j is set to this type before the page view, so the next call's event hit passes this
            // event's type as j.
            pageTracker.j = type;
            // The page view uses the event type as its page, with the marker string in the
            // category position and -1 as its value.
            pageTracker.a(pageTracker.e, type, "__##GOOGLEPAGEVIEW##__", null, null, -1);
        }
    }

    @Override
    public final boolean dispatchPending() {
        boolean bool = false;
        try {
            bool = GoogleAnalyticsTracker.getInstance().e();
            (new Object[1])[0] = bool;
        } catch (Exception e) {
            Log.mainLog.errorException(e);
        }
        return bool;
    }

    @Override
    public final boolean setReferrer(String str) {
        GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
        // l is only assigned by start, so a referrer arriving before a successful start throws
        // instead of being stored.
        if (tracker.l == null) {
            throw new IllegalStateException("Can't set a referrer before starting the tracker");
        }
        return tracker.l.a(str);
    }
}
