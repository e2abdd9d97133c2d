package flipboard.service;

import flipboard.util.Observable$Proxy;
import flipboard.util.Log$Level;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;

import com.amazon.motiongestures.GestureManager;
import com.google.android.gcm.GCMRegistrar;

import flipboard.abtest.Experiments;
import flipboard.activities.FirstRunActivity;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.SettingsFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogResponse;
import flipboard.io.UsageManager$DailyUploadTask;
import flipboard.io.UsageManager$IdleUsageManager;
import flipboard.io.BitmapManager;
import flipboard.io.DownloadManager;
import flipboard.io.NetworkManager;
import flipboard.io.PersistentCookieStore;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.objs.CommentaryResult;
import flipboard.objs.CommentaryResult$Item;
import flipboard.objs.ConfigEdition;
import flipboard.objs.ConfigFirstLaunch;
import flipboard.objs.ConfigPopularSearches;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigSetting;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.CrashInfo;
import flipboard.objs.FeedItem;
import flipboard.objs.HasCommentaryItem;
import flipboard.objs.UsageEventV2;
import flipboard.objs.UsageEventV2$EventCategory;
import flipboard.objs.UsageEventV2$EventAction;
import flipboard.objs.UsageEventV2$CommonEventData;
import flipboard.objs.UsageEventV2$AppEnterNavFrom;
import flipboard.objs.UserInfo;
import flipboard.objs.UserService;
import flipboard.service.audio.FLAudioManager;
import flipboard.service.audio.MediaPlayerService;
import flipboard.settings.Settings;
import flipboard.usage.UsageManagerV2;
import flipboard.usage.UsageManagerV2$1;
import flipboard.usage.UsageManagerV2$2;
import flipboard.util.AndroidUtil;
import flipboard.util.Callback;
import flipboard.util.Format;
import flipboard.util.HappyUser;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observer;
import flipboard.util.SharedAndroidUtil;
import flipboard.util.TouchInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import net.hockeyapp.android.CrashManagerListener;

/** manages core Flipboard service operations */
public class FlipboardManager extends Flap {
    /** shared instance */
    public static FlipboardManager instance;

    // Logs
    public static final Log serviceLog = Log.getLogger("service");
    public static final Log locationLog = Log.getLogger("location");

    public static final boolean isSamsungStore = "store".equals("samsung") || "store".equals("samsung_china_mobile");
    public static final boolean isChinaRelease = "release".equals("china");
    public static final boolean isBarnesDevice = Build.MANUFACTURER.startsWith("Barnes");
    public static final boolean isKindleDevice = Build.MODEL.startsWith("Kindle") || Build.MANUFACTURER.startsWith("Amazon");
    public static final boolean isEricssonDevice = Build.MANUFACTURER.contains("Ericsson");
    public static final boolean isNotBarnesOrKindle = !isBarnesDevice && !isKindleDevice;
    public static final boolean isNotKindleOrBarnes = !isKindleDevice && !isBarnesDevice;

    /** true when the static files come from the app's bundled copies; flap is told so */
    public static boolean useBundledFiles;

    /** true to keep usage from being sent to the analytics service */
    public static boolean analyticsDisabled;

    /** issue tracker the bug reports go to, on the host the server base URL setting names */
    final String jiraApiUrl() {
        return serverBaseUrl + "/rest/api/2";
    }

    public static final Executor executor = AndroidUtil.createThreadPool();

    private static final String appUpdateAlertTitle = String.valueOf("AppUpdateAlertTitle");
    private static final String appUpdateAlertMessage = String.valueOf("AppUpdateAlertMessage");
    private static final String appUpdateRequiredAlertTitle = String.valueOf("AppUpdateRequiredAlertTitle");
    private static final String appUpdateRequiredAlertMessage = String.valueOf("AppUpdateRequiredAlertMessage");

    /** true if this is an internal preview release */
    public boolean isInternalBuild;

    public int retryCount2;

    /** array of supported services */
    public List<ConfigService> services = new ArrayList<ConfigService>();
    public ConcurrentHashMap<String, ConfigService> serviceMap = new ConcurrentHashMap<String, ConfigService>();
    public final CrashInfo crashInfo = new CrashInfo();

    public Bundle savedBundle;

    // Services

    /** resource manager for downloading media */
    public DownloadManager downloadManager;

    /** resource manager for fetching bitmaps */
    private BitmapManager bitmapManager;

    private NetworkManager networkManager;

    private SQLiteDatabase database;

    /** manager to keep track of usage data */
    private UsageManager usageManager;

    private final ActivityFetcher activityFetcher;

    /** App Wide Observer/Observable */
    public final Observable$Proxy<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> observable;

    public int batchSize;

    /** True if the loaded configSetting has completed. */
    boolean configLoaded;

    volatile FLObject dynamicStrings;

    public ConfigEdition currentEdition;

    ConfigSetting configSetting;

    public int requestTimeout;

    public int refreshInterval;

    int pendingCount = 0;

    public int maxRetries;

    public int minimumSize;

    public int retryCount;

    public int pageLimit;

    /** current user service */
    public User currentUser;

    /** whose session the app is in, renewed with each change of user */
    public FlipboardManager$Session session;

    public LinkedList<String> recentIds;

    public boolean allowRotation;

    /** cached version of the installed version */
    public String installedVersion;

    public ConfigPopularSearches popularSearches;

    /** content drawer handler */
    ContentDrawerHandler contentDrawerHandler;

    public List<ContentDrawerListItem> contentDrawerItems;

    // UI State

    private File filesDir;

    public boolean isInBackground;

    public TouchInfo touchInfo;

    public boolean isPortrait;

    FlipboardActivity currentActivity;

    public UsageEventV2$AppEnterNavFrom appEnterNavFrom;

    /** Flipboard oauth token */
    public String oauthToken;

    /** Flipboard oauth secret */
    public String oauthSecret;

    /** handler of the background worker thread */
    Handler handler;

    private Handler mainHandler;

    private Thread mainThread;

    String apiClientId;

    public final SharedPreferences settings;

    public final Timer sharedTimer;

    /** true until the first activity of a session has started */
    private boolean firstEnter = true;

    private long activeStartTime;

    public boolean isInitialized;

    public Bundle launchExtras;

    public final Typeface regularTypeface;
    public final Typeface mediumTypeface;
    public Typeface lightTypeface;
    public Typeface boldTypeface;
    public Typeface normalSerifTypeface;
    public Typeface normalItalicSerifTypeface;
    public Typeface boldSerifTypeface;
    public Typeface boldItalicSerifTypeface;

    /**
     * true if the app's culture means we should show a dialog to the user before fetching resources from network
     */
    public boolean shouldShowDataUseDialog = isChinaRelease && isSamsungStore;

    public boolean isTablet = false;

    /** "tablet" or "phone", which the config's overrides and the usage reports go by */
    public final String idiom;

    /** the text after the version number in the version name, such as "beta", or null */
    public String versionSuffix;

    /** the build's version code */
    public String buildNumber;

    /** more about the version, shown with it */
    public String extraVersionInfo;

    /** country the server placed the device in, as stored at start */
    public String countryCode;

    public final Context appContext;

    /** position of the last touch on screen, if known */
    public PointF lastTouch;

    /** true while the content guide is loaded again, after which the feeds need refreshing */
    public volatile boolean shouldRefreshFeeds;

    /** called instead of the maintenance toast when the server is down for maintenance */
    public Callback<Object> maintenanceCallback;

    /** true to check usage files before uploading them */
    public boolean validateUsage;

    /** true while the user is being signed out */
    private volatile boolean busy;

    /** counted down once the background worker thread has its handler */
    private final CountDownLatch handlerReady = new CountDownLatch(1);

    /** should we allow showing normal notifications before a user logs in? */
    public boolean notificationsAllowedAnon = true;

    /** Local copies of remote config files */
    final Map<String, RemoteWatchedFile> remoteFiles = Collections.synchronizedMap(new HashMap<String, RemoteWatchedFile>());

    public boolean forceHideNav;

    /** The $udid for this device. */
    public String udid;

    /** A UUID that is unique to this profile on the device. */
    public String trackingUuid;

    int udidShard;

    HintManager hintManager;

    /**
     * Directory for content that should be syncronized to Google drive
     */
    public File sharedDir;

    public CrashManagerListener crashListener;

    public Location lastLocation;

    public Context context2;

    FLToast toast;

    private FLAudioManager audioManager;

    /** true while the app is in the foreground */
    boolean started;

    /** This is set to null after the timer goes off, to indicate that we've "backgrounded." */
    private TimerTask pendingTimerTask;

    public Callback<Object> pendingCallback;

    public boolean isDialogShowing;

    public int activityCount;

    /** true while a read request is on its way to the server */
    AtomicBoolean readRequestInFlight = new AtomicBoolean(false);

    /** items marked read locally that still have to be sent to the server */
    Map<String, FeedItem> unreadItems = new ConcurrentHashMap<String, FeedItem>();

    public FlipboardManager(Context context) {
        // Runs before any field below is set: the superclass gets the application context and a
        // cookie store kept in "cookies.json" under the app files directory.
        super(context.getApplicationContext(), new PersistentCookieStore(context.getApplicationContext().getFilesDir(), "cookies.json"));

        // Only one manager may exist per process, because every other class reaches it through the
        // static instance; a second construction throws instead of replacing it.
        if (instance != null) {
            throw new IllegalStateException("More than one MainApp instance!");
        }
        // Published before the rest of the constructor runs, so code called from here onward
        // (hasInternalLauncher, the watched-file observers) can already read instance while its
        // fields are still being filled in.
        instance = this;
        settings = context.getSharedPreferences("flipboard_settings", Activity.MODE_PRIVATE);
        Experiments.loadServerExperiments(settings);

        // A stored preference overrides the build-time default of isChinaRelease &&
        // isSamsungStore.
        shouldShowDataUseDialog = settings.getBoolean("should_show_data_use_dialog", shouldShowDataUseDialog);
        observable = new Observable$Proxy<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object>(this);
        appContext = context.getApplicationContext();
        idiom = FlipboardApplication.instance.tabletMode ? "tablet" : "phone";
        isInternalBuild = hasInternalLauncher();
        // A single timer is shared by the whole app; cancelling it would silently kill the
        // remote-file refresh, the slow-task warnings and the backgrounding timer, so cancel()
        // throws instead.
        sharedTimer = new Timer("shared-timer") {
            @Override
            public void cancel() {
                throw new RuntimeException("FlipboardManager.sharedTimer should never be canceled!");
            }
        };

        final String countryCode = settings.getString("country_code", null);
        if (countryCode != null) {
            sessionToken = countryCode.toLowerCase();
            this.countryCode = sessionToken;
        }
        readVersion(context);
        // The background worker thread creates its Handler on its own looper. handler is assigned
        // asynchronously, so it can still be null right after start(); the first handler.post
        // further down depends on the thread having run by then.
        new Thread("background-tasks") {
            @Override
            public void run() {
                Looper.prepare();
                handler = new Handler();
                handlerReady.countDown();
                Looper.loop();
            }
        }.start();
        context2 = context;

        filesDir = context.getApplicationContext().getFilesDir();
        sharedDir = new File(filesDir, "shared");
        if (!sharedDir.exists()) {
            sharedDir.mkdirs();
        }
        // The flag is set to the inverse of "screen is off", so despite its name it is true while
        // the screen is on. The screen receiver at the end of the constructor keeps it updated.
        isInBackground = !AndroidUtil.isScreenOff(context);

        networkManager = new NetworkManager(context);
        NetworkManager.init();
        // Getting connected triggers a refresh of all watched remote files, and sends the user's
        // state if it has changes the server lacks; the refresh is skipped while the network is
        // paused.
        networkManager.addStatusObserver(new FlipboardManager$3(this));
        downloadManager = new DownloadManager(context);
        downloadManager.startDownloads();
        bitmapManager = new BitmapManager(context);
        bitmapManager.initialize();

        // The constructor is expected to run on the main thread. isOnMainThread compares against
        // this thread, and mainHandler binds to this thread's looper.
        mainThread = Thread.currentThread();
        mainHandler = new Handler();

        String uid = null;
        // One-time migration: ids in the old "flip.props" file take priority, and the file is then
        // deleted whether or not reading it succeeded, so the migration runs at most once.
        final File oldPropsFile = new File(filesDir, "flip.props");
        if (oldPropsFile.exists()) {
            try {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(new File(filesDir, "flip.props")), 256);
                try {
                    final Properties props = new Properties();
                    props.load(bufferedInputStream);
                    uid = props.getProperty("uid");
                    udid = props.getProperty("udid");
                    trackingUuid = props.getProperty("tuuid");
                } finally {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                Log.mainLog.warn("Failed to load props file: %-E", e);
            }
            if (!oldPropsFile.delete()) {
                Log.mainLog.warn("failed to delete %s", oldPropsFile);
            }
        }
        // Without an old props file, the ids come from the "uid-prefs" preferences that
        // setCurrentUser writes.
        if (uid == null) {
            final SharedPreferences preferences = getUidPrefs();
            uid = preferences.getString("uid", null);
            udid = preferences.getString("udid", null);
            trackingUuid = preferences.getString("tuuid", null);

            // A udid equal to this fixed value is replaced with one derived from the device id,
            // and the replacement is written back to the preferences.
            if (udid != null && udid.equals("41e29575c7361b2924f701502ca6d932b45b9e51")) {
                // Fix broken udids
                udid = JavaUtil.sha1Hex(AndroidUtil.getDeviceId(context.getApplicationContext()));
                AndroidUtil.applyPreferences(preferences.edit().putString("udid", udid));
                Log.mainLog.warn("invalid udid detected, resetting to %s", udid);
            }
        }
        // compute a unique ID for the device if none was stored
        if (udid == null) {
            // Derived udids are SHA-1 hex of the device id, so they are hexadecimal and at least
            // three characters long.
            udid = JavaUtil.sha1Hex(AndroidUtil.getDeviceId(context.getApplicationContext()));
        }
        // The shard is the first up to three hex digits of the udid, giving 0 to 4095; for example
        // "a1f..." gives 0xa1f = 2591. A udid loaded from storage that does not start with hex
        // digits would make parseInt throw here.
        udidShard = Integer.parseInt(udid.substring(0, Math.min(udid.length(), 3)), 16);

        // "0" stands for the anonymous user throughout this class.
        if (uid == null) {
            uid = "0";
        }

        // The sync broadcast for a signed-in user is sent only once; the preference flag keeps it
        // from repeating on later launches.
        if (!settings.getBoolean("sync_sstream_account", false) && !uid.equals("0")) {
            AndroidUtil.applyPreferences(settings.edit().putBoolean("sync_sstream_account", true));
            AndroidUtil.sendSyncUserBroadcast(uid, trackingUuid, "flipboard");
        }

        usageManager = new UsageManager(context);

        final UsageManagerV2 usageManagerV2 = new UsageManagerV2(context);
        NetworkManager.instance.addIdleObserver(new UsageManagerV2$1(usageManagerV2));
        // The first upload runs a minute before the next midnight and then every 24 hours. For
        // example, at 22:30 the delay is 86400000 - (22*3600000 + 30*60000 + 60000) = 5340000 ms,
        // about 89 minutes. The minutes of the hour alone decide the delay; seconds are ignored.
        Calendar now = Calendar.getInstance();
        // first upload runs a minute before midnight, then once a day
        long delay = 86400000L - (now.get(Calendar.HOUR_OF_DAY) * 3600000L + now.get(Calendar.MINUTE) * 60000L + 60000L);
        new Timer("usage").schedule(new UsageManagerV2$2(usageManagerV2), delay, 86400000L);
        usageManagerV2.uploader.start();

        final AssetManager assets = context.getApplicationContext().getAssets();

        // Regular and medium are loaded synchronously because they are final and needed right
        // away. The other faces are loaded on a pool thread and read null until that task
        // finishes.
        regularTypeface = Typeface.createFromAsset(assets, "fonts/HelveticaNeueLTW1G-Cn.otf");
        mediumTypeface = Typeface.createFromAsset(assets, "fonts/HelveticaNeueLTW1G-MdCn.otf");

        AndroidUtil.executeTaskOnPool(new FlipboardManager$4(this, assets));

        AndroidUtil.displayMetrics = context.getResources().getDisplayMetrics();

        hintManager = new HintManager();

        // configuration settings: the config (with the overrides for this device), the services,
        // the strings of the device's language and the hints
        watchRemoteFile("config.json", new FlipboardManager$26(this));
        watchRemoteFile("services.json", new FlipboardManager$27(this));
        watchRemoteFile("dynamicStrings.json", new FlipboardManager$28(this));
        watchRemoteFile("hints.json", new FlipboardManager$30(this));

        // Remote files are refreshed first after one minute and then every five minutes.
        sharedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                refreshRemoteFiles();
            }
        }, 60000L, 300000L);

        // Location is tracked only when the user has opted in through the "track_location"
        // setting. Updates arrive from both the network and GPS providers with no minimum time or
        // distance, and the better fix is kept.
        if (settings.getBoolean("track_location", false)) {
            final LocationManager loc = (LocationManager) context2.getSystemService(Context.LOCATION_SERVICE);
            final LocationListener locListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    lastLocation = AndroidUtil.getBetterLocation(location, lastLocation);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            loc.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, locListener);
            loc.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, locListener);
            lastLocation = AndroidUtil.getBetterLocation(loc.getLastKnownLocation(LocationManager.NETWORK_PROVIDER),
                    loc.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }

        // The user is created here with just a uid, and its stored data is loaded later on the
        // background thread. Code that reads currentUser right after construction sees a user that
        // is not loaded yet.
        setCurrentUser(new User(uid));
        runTask("User:load", new Runnable() {
            @Override
            public void run() {
                currentUser.load();
            }
        });
        // popular searches and the api clients are loaded in the background
        runTask("FlipboardManager:loadRemoteFiles", new FlipboardManager$6(this));

        NetworkManager.instance.addIdleObserver(new UsageManager$IdleUsageManager(usageManager));
        Calendar usageNow = Calendar.getInstance();
        // Same schedule as the V2 uploader above: a minute before midnight, then every 24 hours.
        long usageDelay = 86400000L - (usageNow.get(Calendar.HOUR_OF_DAY) * 3600000L + usageNow.get(Calendar.MINUTE) * 60000L + 60000L);
        new Timer("usage").schedule(new UsageManager$DailyUploadTask(usageManager), usageDelay, 86400000L);
        usageManager.uploader.start();

        // create activity fetchers
        activityFetcher = new ActivityFetcher(context);

        // listen for locale changes: the strings of the old language are dropped and every
        // watched file (the content guide among them) is loaded again in the new language
        final BroadcastReceiver localeChangeReceiver = new FlipboardManager$7(this);
        final IntentFilter localeChangeFilter = new IntentFilter();
        localeChangeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        context2.registerReceiver(localeChangeReceiver, localeChangeFilter);

        // listen for screen on/off and user present events
        final IntentFilter screenEventFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenEventFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenEventFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on, screen off and unlock broadcasts keep isInBackground in step with the screen
        // state.
        final BroadcastReceiver screenEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                isInBackground = !AndroidUtil.isScreenOff(context);
            }
        };
        context.registerReceiver(screenEventReceiver, screenEventFilter);
    }

    /** Refreshes all watched remote files unless the network is paused */
    final void refreshRemoteFiles() {
        // All watched files are refreshed non-forcibly, while holding the map lock so the set of
        // files cannot change during iteration.
        if (!NetworkManager.instance.isPaused()) {
            synchronized (remoteFiles) {
                for (RemoteWatchedFile file : remoteFiles.values()) {
                    file.refresh(false);
                }
            }
        }
    }

    public static void ensureStaticsLoaded() {
    }

    /**
     * Get instance of GestureManager on Kindle devices that support motion gestures
     */
    public static GestureManager gestureManagerFor(Activity activity) {
        // Returns null everywhere except Kindle devices that report the motion-gestures feature;
        // callers must check for null.
        if (isKindleDevice && activity.getPackageManager().hasSystemFeature("com.amazon.software.motiongestures")) {
            return GestureManager.a();
        }
        return null;
    }

    /**
     * Get the typeface for the given style name
     */
    public final Typeface typefaceFor(String face) {
        // Unknown names, including null-safe non-matching ones, fall back to the regular face. A
        // null face throws. The light, bold and serif faces may still be null while the background
        // load runs.
        if (face.equals("medium")) {
            return instance.mediumTypeface;
        } else if (face.equals("bold")) {
            return instance.boldTypeface;
        } else if (face.equals("light")) {
            return instance.lightTypeface;
        } else if (face.equals("normalSerif")) {
            return instance.normalSerifTypeface;
        } else if (face.equals("normalItalicSerif")) {
            return instance.normalItalicSerifTypeface;
        } else if (face.equals("boldSerif")) {
            return instance.boldSerifTypeface;
        } else if (face.equals("boldItalicSerif")) {
            // The bold italic serif face is created lazily on first request. This is not
            // synchronized, so concurrent first calls may each create it.
            if (boldItalicSerifTypeface == null) {
                boldItalicSerifTypeface = Typeface.createFromAsset(FlipboardApplication.instance.getApplicationContext().getAssets(), "fonts/GeorgiaPro-BoldItalic.otf");
            }
            return instance.boldItalicSerifTypeface;
        } else {
            return instance.regularTypeface;
        }
    }

    /** Returns true if the current thread is main thread */
    public final boolean isOnMainThread() {
        return Thread.currentThread() == mainThread;
    }

    /** Starts running the specified runnable in the main looper */
    public final void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    /** Starts running the specified runnable in the main looper after delay */
    public final void postToMainDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    /** If current thread is main thread, runs immediately, otherwise posts to main looper */
    public final void runOnMainThread(final Runnable r) {
        // Runs synchronously when already on the main thread, so the runnable may execute before
        // this method returns.
        if (isOnMainThread()) {
            r.run();
        } else {
            postToMain(r);
        }
    }

    /** Posts run to main looper after delay */
    public final void postToMainAfter(final long delay, final Runnable r) {
        mainHandler.postDelayed(r, delay);
    }

    /** Executes the runnable on the shared executor, or on the background handler before API 11 */
    @SuppressLint("NewApi")
    public final void executeTask(final String name, Runnable r) {
        // From API 11 on, work goes to the shared executor. On tablets each task is also watched
        // and a warning is logged if it is still running after 10 seconds. Before API 11, tasks
        // run one at a time on the background worker thread.
        if (Build.VERSION.SDK_INT >= 11) {
            if (isTablet) {
                final TrackedRunnable tracked = new TrackedRunnable(r);
                executor.execute(tracked);

                // warn if the task is still running after 10 seconds
                sharedTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (tracked.isRunning()) {
                            serviceLog.warn("task %s still running after 10 seconds", name);
                        }
                    }
                }, 10000L);
            } else {
                executor.execute(r);
            }
        } else {
            handler.post(r);
        }
    }

    /** Posts to the background handler after delay */
    public final void postToHandlerDelayed(final int delay, final Runnable r) {
        handler.postDelayed(r, delay);
    }

    // Touches and Scrolls

    /** true if the user is currently dragging a finger around */
    public final boolean isTouching() {
        return touchInfo != null && touchInfo.isDragging;
    }

    /** true if the user is flicking the screen */
    public final boolean isSwiping() {
        // A swipe means either velocity component exceeds the scroll slop in absolute value, so
        // the direction does not matter.
        return touchInfo != null && ((Math.abs(touchInfo.velocityX) > TouchInfo.scrollSlop) || (Math.abs(touchInfo.velocityY) > TouchInfo.scrollSlop));
    }

    /** true if the user is pinching their fingers apart/together */
    public final boolean isZooming() {
        return touchInfo != null && touchInfo.multiTouch;
    }

    // Initial Layout and Session Management

    /** which view to use for the root of the app */
    public final FlipboardManager$RootScreenStyle getRootScreenStyle() {
        // Tablet mode and China releases always use the TOC root. Otherwise any past external beta
        // wins over the homescreen tab setting.
        if (FlipboardApplication.instance.tabletMode || isChinaRelease) {
            return FlipboardManager$RootScreenStyle.TOC;
        }
        final boolean previouslyOpenedFromCustomer = settings.getBoolean("settings_tab_homescreen", SettingsFragment.tabHomeScreenDefault);
        boolean everWasExternalBeta = settings.getBoolean("was_ever_external_beta", false);

        if (everWasExternalBeta) {
            return FlipboardManager$RootScreenStyle.Feed_First;
        }
        if (isTablet && previouslyOpenedFromCustomer) {
            return FlipboardManager$RootScreenStyle.TAB;
        }

        return FlipboardManager$RootScreenStyle.TOC;
    }

    /**
     * set this is the first launch of the app
     */
    public final void setFirstLaunch() {
        boolean firstLaunch = true;
        SharedPreferences.Editor editor = settings.edit();
        AndroidUtil.applyPreferences(editor.putBoolean("do_first_launch", firstLaunch));
    }

    /**
     * clear the first launch flag
     */
    public final void clearFirstLaunch() {
        boolean firstLaunch = false;
        SharedPreferences.Editor editor = settings.edit();
        AndroidUtil.applyPreferences(editor.putBoolean("do_first_launch", firstLaunch));
    }

    /** Return debug mode state **/
    public final boolean isFeedsFrozen() {
        boolean state = false;
        if (settings.getBoolean("freeze_feeds", false)) {
            state = true;
        }
        return state;
    }

    public final void addObserver(Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> observer) {
        observable.addObserver(observer);
    }

    public final void removeObserver(Observer<FlipboardManager, FlipboardManager$SectionsAndAccountMessage, Object> observer) {
        observable.removeObserver(observer);
    }

    /** Requests social activity for the items that need an update */
    public final void fetchCommentary(List<FeedItem> items) {
        // Only items that have social activity and are due for an update at the shared fetchTime
        // are requested. Section and section-cover items are keyed by their section's social
        // activity id, and direct child items are checked as well. Empty or null input does
        // nothing.
        if (items != null && items.size() != 0) {
            final long fetchTime = System.currentTimeMillis();
            final Map<String, HasCommentaryItem> itemsById = new HashMap<String, HasCommentaryItem>();
            List<String> ids = new ArrayList<String>();
            for (FeedItem item : items) {
                if (item.hasSocialActivity() && item.needsActivityUpdate(fetchTime)) {
                    if (item.isSection() || "sectionCover".equals(item.itemType)) {
                        if (item.section != null && item.section.socialId != null) {
                            itemsById.put(item.section.socialId, item.section);
                            ids.add(item.section.socialId);
                        }
                    } else {
                        itemsById.put(item.getActivityId(), item);
                        ids.add(item.getActivityId());
                    }
                }
                if (item.items != null && item.items.size() > 0) {
                    for (FeedItem child : item.items) {
                        if (child.hasSocialActivity() && child.needsActivityUpdate(fetchTime)) {
                            itemsById.put(child.getActivityId(), child);
                            ids.add(child.getActivityId());
                        }
                    }
                }
            }
            // Results are matched back by id, and each item records the same fetchTime. Ids the
            // server returns that were not requested are ignored.
            flipboardManager.fetchActivity(ids, new Flap$CommentaryObserver() {
                @Override
                public void onResult(CommentaryResult result) {
                    for (CommentaryResult$Item resultItem : result.items) {
                        HasCommentaryItem item = itemsById.get(resultItem.id);
                        if (item != null) {
                            item.updateCommentary(resultItem, fetchTime);
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    serviceLog.warn("failed to fetch activity: %s", message);
                }
            });
        }
    }

    /** Fetches activity for ids that are not already being fetched, from the cache when offline or on mobile data */
    public final void fetchActivity(List<String> ids, Flap$CommentaryObserver observer) {
        ActivityFetcher fetcher = this.activityFetcher;
        List<String> newIds = null;
        for (String id : ids) {
            // putIfAbsent deduplicates against requests already in flight. An id already pending
            // is not fetched again, and the caller gets no result for it here. Null ids are
            // skipped.
            if (id != null && fetcher.pendingIds.putIfAbsent(id, id) == null) {
                if (newIds == null) {
                    newIds = new ArrayList<String>();
                }
                newIds.add(id);
            }
        }
        // When nothing new needs fetching, the observer still gets an empty result synchronously,
        // so callers always receive a callback.
        if (newIds == null) {
            CommentaryResult result = new CommentaryResult();
            result.items = new ArrayList<CommentaryResult$Item>();
            observer.onResult(result);
        } else if (!NetworkManager.instance.isOnline()) {
            fetcher.loadFromCache(newIds, observer);
        } else if (NetworkManager.instance.isOnDemandMobile()) {
            fetcher.loadFromCache(newIds, observer);
        } else {
            User user = instance.currentUser;
            Flap flap = instance.getFlap();
            ActivityFetcher$CachingObserver requestObserver = new ActivityFetcher$CachingObserver(fetcher, newIds, observer);
            new Flap$ActivityRequest(flap, user).fetch(newIds, requestObserver);
        }
    }

    public final void fetchCommentary(List<FeedItem> items, Flap$CommentaryObserver observer) {
        fetchCommentary(items, false, null, observer);
    }

    /**
     * Unlike the single-argument overload, every item and child is requested without checking
     * hasSocialActivity, and the caller's observer receives the full result after the items are
     * updated. Empty or null input never calls the observer.
     */
    public final void fetchCommentary(List<FeedItem> items, boolean likesOnly, String pageKey, final Flap$CommentaryObserver observer) {
        if (items != null && items.size() != 0) {
            final Map<String, HasCommentaryItem> itemsById = new HashMap<String, HasCommentaryItem>();
            List<String> ids = new ArrayList<String>();
            for (FeedItem item : items) {
                itemsById.put(item.getActivityId(), item);
                ids.add(item.getActivityId());
                if (item.isSection() && item.section != null && item.section.socialId != null) {
                    itemsById.put(item.section.socialId, item.section);
                    ids.add(item.section.socialId);
                }
                if (item.items != null && item.items.size() > 0) {
                    for (FeedItem child : item.items) {
                        itemsById.put(child.getActivityId(), child);
                        ids.add(child.getActivityId());
                    }
                }
            }
            Flap$CommentaryObserver commentaryObserver = new Flap$CommentaryObserver() {
                @Override
                public void onResult(CommentaryResult result) {
                    for (CommentaryResult$Item resultItem : result.items) {
                        HasCommentaryItem item = itemsById.get(resultItem.id);
                        if (item != null) {
                            item.updateCommentary(resultItem, System.currentTimeMillis());
                        }
                    }
                    observer.onResult(result);
                }

                @Override
                public void onError(String message) {
                    observer.onError(message);
                }
            };
            // likesOnly goes to the likes endpoint with the page key for paging; otherwise the
            // full commentary is requested.
            if (likesOnly) {
                User user = currentUser;
                new Flap$CommentaryRequest(this, user).send(ids, "/v1/social/likes", pageKey, commentaryObserver);
            } else {
                fetchCommentary(currentUser, ids, commentaryObserver);
            }
        }
    }

    /**
     * Creates an account. On success the app switches to the new account's user; the
     * observer gets SUCCEEDED, or FAILED / FAILED_WITH_MESSAGE with the message to show.
     */
    public Flap$Request createAccount(String email, String userName, String password, String realName, String imageUrl,
                                      final Observer<FlipboardManager, FlipboardManager$CreateAccountMessage, Object> observer) {
        return createAccount(currentUser, userName, password, email, realName, imageUrl, new FlipboardManager$12(this, observer));
    }

    /** Creates an account from the user's name, email and password; a failure comes with its Flap$ErrorData */
    public final Flap$Request createAccountWithFlipboard(String name, String email, String password, Observer observer) {
        return createAccount(currentUser, email, password, email, name, null, new FlipboardManager$14(this, observer));
    }

    /** Creates an account from the user's Facebook account; the observer gets the new user's info on success */
    public final Flap$Request createAccountWithFacebook(String serviceId,
                                                        final Observer<FlipboardManager, FlipboardManager$CreateAccountMessage, Object> observer) {
        User user = instance.currentUser;
        Flap$AccountRequestObserver requestObserver = new FlipboardManager$13(this, observer);
        Flap$CreateAccountWithFacebookRequest request = new Flap$CreateAccountWithFacebookRequest(this, user);
        request.observer = requestObserver;
        request.serviceId = serviceId;
        request.start();
        return request;
    }

    /**
     * Creates an account with the token of another service's account; the observer gets
     * the new user's info on success, or the Flap$ErrorData of the failure.
     */
    public final void createAccountWithToken(String service, String token,
                                             final Observer<FlipboardManager, FlipboardManager$CreateAccountMessage, Object> observer) {
        startCreateAccountWithToken(service, token, new FlipboardManager$14(this, observer));
    }

    /** Connects another service's account with its token; the observer gets the user's info as the server sends it */
    public final void createAccountWithToken(String service, String token, final Flap$TypedResultObserver<UserInfo> observer) {
        startCreateAccountWithToken(service, token, new Flap$AccountRequestObserver() {
            @Override
            public void onResult(UserInfo info) {
                observer.onResult(info);
            }

            @Override
            public void onError(int code, String message) {
                observer.onError(message);
            }

            @Override
            public void onMaintenance() {
                // the caller tells maintenance by the status code
                observer.onError("418");
            }
        });
    }

    private void startCreateAccountWithToken(String service, String token, Flap$AccountRequestObserver requestObserver) {
        // Facebook and Google+ tokens have their own request types. Any other service name goes to
        // the generic token request, which also carries the service id.
        if ("facebook".equals(service)) {
            User user = instance.currentUser;
            Flap$CreateAccountWithFacebookWithTokenRequest request = new Flap$CreateAccountWithFacebookWithTokenRequest(this, user);
            request.observer = requestObserver;
            request.accessToken = token;
            request.start();
        } else if ("googleplus".equals(service)) {
            User user = instance.currentUser;
            Flap$CreateAccountWithGoogleWithTokenRequest request = new Flap$CreateAccountWithGoogleWithTokenRequest(this, user);
            request.observer = requestObserver;
            request.accessToken = token;
            request.start();
        } else {
            Flap$CreateAccountWithTokenRequest request = new Flap$CreateAccountWithTokenRequest(this, instance.currentUser);
            request.observer = requestObserver;
            request.accessToken = token;
            request.service = service;
            request.start();
        }
    }

    /**
     * Signs in to an account. The app switches to the account's user, and the observer
     * gets SUCCEEDED once that user is synced; FAILED with the message to show, or SWITCHAROO when
     * the device has to sign in again replacing its current account (remember true does that).
     */
    public final Flap$Request login(String userName, String password, boolean remember,
                                    final Observer<FlipboardManager, FlipboardManager$LoginMessage, Object> observer) {
        User user = currentUser;
        Flap$AccountRequestObserver requestObserver = new FlipboardManager$16(this, observer);
        return new Flap$LoginRequest(this, user).login(userName, password, remember, false, requestObserver);
    }

    /**
     * Switches to the user from the info right away and saves it. The observer always gets
     * SUCCEEDED once the sync reports back, with no user info attached.
     */
    public final void loginWithUserInfo(UserInfo info, final Observer<FlipboardManager, FlipboardManager$LoginMessage, Object> observer) {
        String uid = String.valueOf(info.userid);
        User user = new User(uid);
        user.setServices(info.services, info.myReadLaterServices);
        if (info.magazines != null) {
            user.setMagazines(info.magazines);
        }
        setCurrentUser(user);
        user.save();
        user.sync(new FlipboardManager$17(this, observer));
    }

    /** Fetches the current user's info again */
    public final void refreshUser() {
        currentUser.refresh();
    }

    /** Fetches the given user's info again */
    public final void updateUser(User user) {
        user.refresh();
    }

    /** Returns the watched file for the name, creating it if needed, and delivers the local copy to the observer */
    public final RemoteWatchedFile watchRemoteFile(String name, RemoteWatchedFile$Observer observer) {
        // The lookup-or-create runs under the map lock so concurrent callers for one name share a
        // single RemoteWatchedFile.
        RemoteWatchedFile file;
        synchronized (remoteFiles) {
            file = remoteFiles.get(name);
            if (file == null) {
                file = new RemoteWatchedFile(name);
                remoteFiles.put(name, file);
            }
        }
        if (observer != null) {
            // The same observer object is added only once, but it is notified again for the local
            // copy on every call.
            if (!file.observers.contains(observer)) {
                file.observers.add(observer);
            }
            // The local copy is delivered synchronously on the calling thread, with
            // freshlyDownloaded false. A ready file whose local data is missing reports onError to
            // this observer only.
            if (file.ready) {
                byte[] data = file.readContents();
                try {
                    if (data != null) {
                        observer.onLoaded(name, data, false);
                    } else {
                        observer.onError("missing local file for: " + name);
                    }
                } catch (IOException e) {
                    file.removeLocalCopy(e);
                }
            }
        }
        return file;
    }

    /** true for the names of flap's static files, false for urls */
    public static boolean isFlapStaticFile(String name) {
        return !name.startsWith("http");
    }

    /** What the local copies of flap's static files are kept under besides their language: the country the server placed the device in */
    public final String getSessionKey() {
        return sessionToken;
    }

    /** Adds the account of the given service found in the user info and hands the new section to the observer */
    public final Section addAccountFromUserInfo(String service, UserInfo info, String sectionTitle,
                                                Observer<FlipboardManager, Section, Object> observer) {
        UserService userService = null;
        boolean readLater = false;
        // Regular services are searched first, then read-later services. The read-later search
        // runs only when myServices is not null.
        if (info.services != null) {
            for (UserService candidate : info.services) {
                if (candidate.serviceId != null && candidate.serviceId.equals(service)) {
                    userService = candidate;
                    break;
                }
            }
            if (userService == null) {
                for (UserService candidate : info.myReadLaterServices) {
                    if (candidate.serviceId != null && candidate.serviceId.equals(service)) {
                        userService = candidate;
                        readLater = true;
                        break;
                    }
                }
            }
        }
        // The account is handed to the user even when no matching service was found; the user
        // ignores an account without a service.
        currentUser.addAccount(new Account(userService, readLater));
        if (userService != null) {
            // The observer gets null for read-later accounts and for services whose config forbids
            // adding a section; otherwise it gets the added section. The method itself always
            // returns null.
            observer.onUpdate(this, readLater ? null
                    : getConfigService(userService.serviceId) != null && !getConfigService(userService.serviceId).canAddSection ? null
                    : currentUser.addSection(new Section(userService), sectionTitle), null);
        }
        return null;
    }

    public final void logout(String service) {
        long startTime = System.currentTimeMillis();
        // Logging out of a service the user has no account for does nothing.
        Account account = currentUser.getAccountByService(service);
        if (account != null) {
            currentUser.removeAccounts(Collections.singletonList(account));
            currentUser.removeService(service);
            // The settings class name is built from the service id with its first letter
            // capitalized, so a service "foo" maps to flipboard.settings.Foo. An empty service id
            // would make substring throw.
            String settingsClassName = Format.format("flipboard.settings.%s%s", service.substring(0, 1).toUpperCase(), service.substring(1));
            try {
                AndroidUtil.applyPreferences(Settings.getPrefsFor(Class.forName(settingsClassName)).edit().clear());
            } catch (ClassNotFoundException e) {
                // the service has no settings class
            }
            Flap flap = getFlap();
            User user = currentUser;
            Flap$LogoutRequest request = new Flap$LogoutRequest(flap, user);
            request.service = service;
            request.start();
            UsageEvent.logConfigure("logout", null, System.currentTimeMillis() - startTime, service, null, null, null);
            AndroidUtil.sendSyncUserBroadcastWithLogout(flipboardManager.currentUser.uid, flipboardManager.trackingUuid, service, true);
            for (Section section : flipboardManager.currentUser.sections) {
                // A section's tocSection.service must be non-null here or this throws.
                if (section.tocSection.service.equals(service)) {
                    section.invalidate(true);
                }
            }
        }
    }

    /** Logs out of Flipboard, quits all activities and starts the first run experience */
    public final void resetToFirstRun(FlipboardActivity activity) {
        Context context = activity;
        // The logout broadcast uses the user being replaced, so it is sent before resetUser swaps
        // the user.
        AndroidUtil.sendSyncUserBroadcastWithLogout(flipboardManager.currentUser.uid, flipboardManager.trackingUuid, "flipboard", true);
        if (activity != null) {
            activity.finish();
        }
        sendQuitBroadcast();
        resetUser();
        setFirstLaunch();
        // With a null activity the application context is used. The launch always goes through
        // context2 with FLAG_ACTIVITY_NEW_TASK, since the start may come from outside an activity.
        Intent intent = new Intent(activity == null ? context2 : context, FirstRunActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context2.startActivity(intent);
    }

    /** true while the user is being signed out; the screens ignore taps meanwhile */
    public final boolean isBusy() {
        return busy;
    }

    /** First step of signing out: the app is busy until finishSignOut */
    public final void prepareSignOut() {
        busy = true;
    }

    /** Quits all activities and replaces the user with an anonymous user without accounts */
    public final void signOut() {
        sendQuitBroadcast();
        resetUser();
    }

    /** Last step of signing out: starts the first run experience */
    public final void finishSignOut() {
        setFirstLaunch();
        Intent intent = new Intent(context2, FirstRunActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context2.startActivity(intent);
        busy = false;
    }

    /** Drops everything stored for the current user and starts over with an anonymous user */
    public final void clearUserData() {
        User old = currentUser;
        if (old != null && "0".equals(old.uid)) {
            // the switch below only deletes the data of a user with another uid
            old.delete();
        }
        setCurrentUser(new User("0"));
    }

    public final void sendQuitBroadcast() {
        Intent intent = new Intent();
        intent.setAction("flipboard.app.QUIT");
        context2.sendBroadcast(intent);
    }

    /** Replaces the current user with an anonymous user without accounts */
    public final void resetUser() {
        User user = new User("0");
        user.load();
        // Stored accounts of the anonymous user are removed and then the in-memory map is cleared,
        // so the new user starts with none.
        user.removeAccounts(new ArrayList<Account>(user.accounts.values()));
        user.accounts.clear();
        setCurrentUser(user);
    }

    public final void setCurrentUser(User user) {
        // Setting the same user again skips the switch but still refreshes the stored ids and
        // sends the sync broadcast below.
        if (currentUser != user) {
            boolean sameUid;
            if (currentUser != null) {
                final User oldUser = currentUser;
                sameUid = oldUser.uid.equals(user.uid);
                // Tokens are cleared whenever the user object changes, even if the uid is the
                // same.
                oauthToken = null;
                oauthSecret = null;
                updateFlipboardAccountTokens();
                if (!sameUid) {
                    // The old user's data is kept only when the uid is the same. A user with a
                    // Flipboard account gets one last sync before deletion; otherwise the data is
                    // deleted after 500 ms on the background thread.
                    cancelUpdates(oldUser);
                    if (!oldUser.hasNoFlipboardAccount()) {
                        oldUser.flipboardManager.executeTask("User:oneLastSyncThenDelete", new User$SyncThenDeleteTask(oldUser));
                    } else {
                        postToHandlerDelayed(500, new Runnable() {
                            @Override
                            public void run() {
                                oldUser.delete();
                            }
                        });
                    }
                }
            } else {
                sameUid = false;
            }
            boolean useCompactLayout = getConfigSetting().useCompactLayout;
            String registrationId;
            boolean reRegister;
            // GCM decisions are made with the outgoing user still current: re-registering is based
            // on the old user, and the incoming user must also be allowed notifications.
            if (!sameUid) {
                registrationId = GCMRegistrar.f(context2);
                if (currentUser != null && (currentUser.isSignedIn() || notificationsAllowedAnon) && useCompactLayout) {
                    if (registrationId != null && !registrationId.equals("") && (user.isSignedIn() || notificationsAllowedAnon)) {
                        registerGcmNotifications(context2, registrationId);
                        reRegister = true;
                    } else {
                        refreshGcm(registrationId);
                        reRegister = false;
                    }
                } else {
                    reRegister = false;
                }
            } else {
                reRegister = false;
                registrationId = null;
            }
            // From here on, the new user is current, so registerNotifications and
            // ensureGcmRegistered act for it.
            currentUser = user;

            if (!sameUid && useCompactLayout) {
                if (reRegister) {
                    registerNotifications(context2, registrationId);
                } else {
                    ensureGcmRegistered(registrationId);
                }
            }

            if (!useCompactLayout) {
                refreshGcm(registrationId);
            }

            notifySectionsReset();
            // the user's account, section and magazine changes are passed on to this manager's
            // observers
            user.addObserver(new FlipboardManager$22(this));
        }
        SharedPreferences prefs1 = getUidPrefs();
        // A fresh tracking UUID is made when none exists, or when switching to the anonymous user
        // from a stored signed-in uid. This way a logged-out profile is not linked to the previous
        // user's tracking id.
        boolean prevLoggedOut = (trackingUuid == null ||
                ("0".equals(currentUser.uid) && !"0".equals(prefs1.getString("uid", null))));
        if (prevLoggedOut) {
            trackingUuid = UUID.randomUUID().toString();
        }
        // The ids are saved every call; the constructor reads them back from these preferences on
        // the next launch.
        AndroidUtil.applyPreferences(prefs1.edit()
                .putString("uid", currentUser.uid)
                .putString("udid", udid)
                .putString("tuuid", trackingUuid));
        session = new FlipboardManager$Session(currentUser.uid, trackingUuid);
        AndroidUtil.sendSyncUserBroadcast(currentUser.uid, trackingUuid, null);
        AndroidUtil.applyPreferences(prefs1.edit().putBoolean("sync_sstream_account", true));
    }

    final void notifySectionsReset() {
        observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.RESET_SECTIONS, currentUser.sections);
    }

    final void notifySectionsNeedUpdating(boolean force) {
        observable.notifyObservers(FlipboardManager$SectionsAndAccountMessage.SOME_SECTIONS_NEED_UPDATING, force);
    }

    final void refreshUserData(final User user) {
        // The anonymous user's rows are never cleared.
        if (!user.uid.equals("0")) {
            final String[] tablesToClear = {"sections", "accounts", "userstate", "magazines"};
            // The bound 4 must match the length of tablesToClear.
            for (int i = 0; i < 4; i++) {
                runTableTransaction(tablesToClear[i], false, new DatabaseHandler() {
                    @Override
                    public void prepare() {
                        database.delete(tableName, "uid = ?", new String[]{user.uid});
                    }
                });
            }
        }
    }

    /**
     * Requests an API token, fetching the api client id first if needed
     */
    public final void getApiToken(final Flap$JSONResultObserver observer) {
        // Without a client id, the client list is fetched first and this method is called again.
        // If the list has no "android" entry the id stays null, and the retry fetches again.
        if (apiClientId == null) {
            Log.logToApi(Log$Level.DEBUG, "apiClientId is empty. Request api client id");
            fetchApiClients(new FlipboardManager$24(this, observer));
        } else {
            Log.logToApi(Log$Level.DEBUG, "Request API token from flap");
            User user = currentUser;
            // the returned tokens are kept and given to the account before the observer
            // hears of them
            new Flap$APITokenRequest(this, user).requestToken(apiClientId, new FlipboardManager$25(this, observer));
        }
    }

    /**
     * Copies the oauth tokens to the Flipboard service account.
     */
    final void updateFlipboardAccountTokens() {
        if (currentUser == null) {
            return;
        }
        final Account flipboardAccount = currentUser.getAccountByService("flipboard");
        if (flipboardAccount != null) {
            flipboardAccount.service.accessToken = oauthToken;
            flipboardAccount.service.refreshToken = oauthSecret;
            flipboardAccount.scheduleMetaSave();

            AndroidUtil.sendSyncUserBroadcastWithLogout(flipboardManager.currentUser.uid, flipboardManager.trackingUuid, "flipboard", false);
        }
    }

    public final void shortenSection(String uri, String title, String excerpt, String imageUrl,
                                     String sectionId, boolean isMagazine, Flap$JSONResultObserver observer) {
        User user = currentUser;
        new Flap$ShortenSectionRequest(this, user).submit(uri, title, imageUrl, excerpt, sectionId, isMagazine, observer);
    }

    /**
     * Requests a reserved magazine url.
     */
    public final void reserveUrl(Flap$JSONResultObserver observer) {
        User user = currentUser;
        new Flap$ReserveUrlRequest(this, user).reserveUrl(observer);
    }

    public final synchronized Flap getFlap() {
        return this;
    }

    /**
     * Returns the loaded setting object, or a default one if the config has not been loaded yet.
     */
    public final ConfigSetting getConfigSetting() {
        // Until config.json has been parsed, callers get a fresh default setting on each call;
        // changes to it are not kept.
        if (!configLoaded) {
            return (new ConfigSetting());
        }
        return configSetting;
    }

    /** Waits for a fresh config.json and returns the resulting setting */
    public final ConfigSetting fetchConfigSetting() {
        // When the data-use dialog must be shown first, nothing is fetched and the current,
        // possibly default, setting is returned.
        if (!shouldShowDataUseDialog) {
            boolean pausedNetwork = NetworkManager.instance.isPaused();
            NetworkManager.instance.refreshStatus();
            RemoteWatchedFile watcher = watchRemoteFile("config.json", (RemoteWatchedFile$Observer) null);
            // The file is marked not ready before the forced refresh, so awaitReady blocks until
            // the new copy arrives. This blocks the calling thread, so it must not be called on
            // the main thread.
            watcher.setReady(false);
            watcher.refresh(true);
            try {
                watcher.awaitReady();
            } catch (InterruptedException e) {
                Log.mainLog.warnException(e);
            }
            // The network is paused again only if it was paused before and no activity is running,
            // restoring the earlier state.
            if (pausedNetwork && instance.activityCount == 0) {
                NetworkManager.instance.pauseNetwork();
            }
        }
        return instance.getConfigSetting();
    }

    public final boolean hasConfig() {
        return configSetting != null;
    }

    /** Adds the server's beta feature flags the user does not have yet to the user's custom data */
    public final void syncUserFlags(User user) {
        if (configSetting == null || user == null) {
            return;
        }

        // Each server flag gets its value from the debug extras, defaulting to true.
        List<String> betaFlags = configSetting.betaFeatureFlags;
        FLObject debugExtras = instance.getConfigSetting().debugExtras;
        if (debugExtras == null) {
            debugExtras = new FLObject();
        }
        List<Pair<String, Boolean>> flagsList = new ArrayList<Pair<String, Boolean>>(betaFlags != null ? betaFlags.size() : 0);
        if (betaFlags != null) {
            for (String betaFlag : betaFlags) {
                flagsList.add(new Pair<String, Boolean>(betaFlag, debugExtras.getBooleanOr(betaFlag, true)));
            }
        }

        FLObject customData = user.getCustomData();
        if (customData == null) {
            customData = new FLObject();
        }

        // if all of the user's existing flags are false, new flags are added as false too
        boolean doAllFlagsEqualFalse = false;
        for (Map.Entry<String, Object> entry : customData.entrySet()) {
            doAllFlagsEqualFalse = entry.getValue().equals(false);
            if (!doAllFlagsEqualFalse) {
                break;
            }
        }

        boolean didUpdate = false;
        for (Pair<String, Boolean> setting : flagsList) {
            // Flags the user already has are never overwritten, and the user data is saved only
            // when at least one flag was added.
            if (!customData.hasKey(setting.first)) {
                // The user data doesn't have this setting
                customData.put(setting.first, doAllFlagsEqualFalse ? false : setting.second.booleanValue());
                didUpdate = true;
            }
        }
        if (didUpdate) {
            user.setCustomData(customData);
        }
    }

    /**
     * Get filtered services based on current market.
     */
    public static List<ConfigService> filterServices(List<ConfigService> serviceList) {
        // The filter applies only to builds that are both a China release and Samsung store; other
        // builds get the same list object back unfiltered.
        if (isChinaRelease && isSamsungStore) {
            final List<ConfigService> filteredlist = new ArrayList<ConfigService>();
            for (ConfigService service : serviceList) {
                if (service.serviceId.equals("googlereader") ||
                        service.serviceId.equals("linkedin") ||
                        service.serviceId.equals("instagram")) {
                    continue;
                }
                filteredlist.add(service);
            }
            return filteredlist;
        }
        return serviceList;
    }

    public final boolean hasService(String key) {
        return key != null && serviceMap.containsKey(String.valueOf(key));
    }

    public final ConfigService getConfigService(String key) {
        if (key == null) {
            serviceLog.warn("null service provided for getConfigService");
            // A null key is looked up as "twitter" after logging a warning.
            key = String.valueOf("twitter");
        }
        ConfigService configService = serviceMap.get(key);
        // Never returns null: an unknown service yields a new default ConfigService carrying just
        // the id, and it is not added to the map.
        if (configService == null) {
            configService = new ConfigService();
            configService.serviceId = key;
        }
        return configService;
    }

    public final List<ConfigService> getLoggedInServices() {
        final List<ConfigService> loggedIn = new ArrayList<ConfigService>();
        if (currentUser == null || serviceMap == null) {
            serviceLog.warn("User == null || serviceMap == null while trying to get logged in services");
            return loggedIn;
        }
        for (ConfigService service : serviceMap.values()) {
            if (currentUser.getAccountByService(service.serviceId) != null) {
                loggedIn.add(service);
            }
        }

        return loggedIn;
    }

    public final List<Account> getLoggedInAccounts() {
        final List<Account> list = new ArrayList<Account>();
        for (ConfigService service : getLoggedInServices()) {
            Account account = currentUser.getAccountByService(service.serviceId);
            if (account != null && service.featured) {
                list.add(account);
            }
        }
        // Only featured services are kept, and the result is in reverse map iteration order.
        // ConcurrentHashMap iteration order is not defined.
        Collections.reverse(list);
        return list;
    }

    /**
     * Returns the dynamic string for the key, or the key itself while no dynamic strings are loaded
     */
    public final String getDynamicString(String key) {
        if (key == null) {
            return null;
        }
        FLObject strings = dynamicStrings;
        if (strings != null) {
            // Returns the loaded string for the key. With no strings loaded, the key itself comes
            // back unchanged.
            key = strings.getString(key);
        }
        return key;
    }

    public final void fetchApiClients(final Flap$JSONResultObserver observer) {
        // the file is one of flap's static files, which are fetched with the user's authorization
        watchRemoteFile("apiClients.json", new FlipboardManager$31(this, observer));
    }

    public final FLAudioManager getAudioManager() {
        // The audio manager is created only when audio is enabled; otherwise this returns null
        // until it is.
        if (audioEnabled && audioManager == null) {
            audioManager = new FLAudioManager(FlipboardApplication.instance);
        }
        return audioManager;
    }

    public final ConfigFirstLaunch loadFirstLaunchSections() throws IOException {
        // The flavor-specific asset is tried first; if it cannot be opened or read, the unprefixed
        // asset is used. An IOException from the fallback propagates to the caller.
        String assetPrefix = isChinaRelease ? context2.getString(R.string.china_flavor_asset_prefix) : context2.getString(R.string.flavor_asset_prefix);
        ConfigFirstLaunch config;
        try {
            InputStream stream = context2.getAssets().open(assetPrefix + "firstLaunchSections.json");
            try {
                config = new JSONParser(stream).parseFirstLaunch();
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            // fall back to the default asset
            InputStream stream = context2.getAssets().open("firstLaunchSections.json");
            try {
                config = new JSONParser(stream).parseFirstLaunch();
            } finally {
                stream.close();
            }
        }
        return config;
    }

    public final void writeToTable(final String tableName, final DatabaseHandler handler) {
        runTableTransaction(tableName, false, handler);
    }

    /** Runs the handler inside a transaction on the users database */
    public final void runTableTransaction(final String tableName, boolean allowMainThread, final DatabaseHandler handler) {
        // Access from the main thread is logged as an error but still allowed to proceed.
        if (!allowMainThread && instance.isOnMainThread()) {
            String message = "Database table " + tableName + " is being accessed on the main thread when it shouldn't be";
            serviceLog.error(message);
        }
        SQLiteDatabase database = getDatabase();
        handler.database = database;
        handler.tableName = tableName;
        // The transaction is committed only when prepare returns normally. An exception rolls it
        // back and propagates after the cursor is closed.
        database.beginTransaction();
        try {
            handler.prepare();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            handler.closeCursor();
        }
    }

    /** Lazily opens the users database */
    private synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            // Synchronized so that concurrent first calls open only one database.
            database = new DatabaseHelper(this, context2, "users-v6.db").getWritableDatabase();
        }
        return database;
    }

    /** Store the flipboard activity that is being started */
    public final synchronized void onActivityStarted(FlipboardActivity activity) {
        currentActivity = activity;
        // A returning activity cancels any pending backgrounding, so moving between activities
        // never pauses the network.
        cancelPendingTimer();
        if (!started) {
            markForeground();
        }

        // Only the first activity of a session sends the enter event and starts the timer for time
        // spent. onActivityStopped sets firstEnter again when the last activity stops.
        if (firstEnter) {
            firstEnter = false;
            final UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.enter, UsageEventV2$EventCategory.app);
            event.setCommonValue(UsageEventV2$CommonEventData.target_id, activity.getActivityUsageId());
            if (appEnterNavFrom != null) {
                event.setCommonValue(UsageEventV2$CommonEventData.nav_from, appEnterNavFrom);
                appEnterNavFrom = null;
            }
            activeStartTime = SystemClock.elapsedRealtime();
            event.sendInBackground();

            HappyUser.onAppEnter();
            currentUser.refreshUnreadCounts();
        }

        activityCount++;
    }

    private void cancelPendingTimer() {
        if (pendingTimerTask != null) {
            pendingTimerTask.cancel();
            pendingTimerTask = null;
        }
    }

    /** Clear the current activity and set on backgrounded timer if no more activities up */
    public final synchronized void onActivityStopped(FlipboardActivity activity) {
        activityCount--;

        if (activity == currentActivity) {
            currentActivity = null;
        }

        // Saves the user on the background thread only if no activity has started by the time the
        // task runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (currentActivity == null && currentUser != null) {
                    currentUser.save();
                }
            }
        });

        cancelPendingTimer();

        // This block runs once per session end. When activityCount reaches 0, it sends the exit
        // event, uploads pending usage and pauses audio.
        if (activityCount == 0 && !firstEnter) {
            firstEnter = true;

            if (NetworkManager.instance.isConnected() && !NetworkManager.instance.isPaused()) {
                UsageManager.instance.uploadPending(false);
            }

            // pause audio that is playing
            if (this.audioManager != null) {
                FLAudioManager audio = this.audioManager;
                if (audio.isServiceBound()) {
                    MediaPlayerService service = audio.mediaPlayerService;
                    if (service.mediaPlayer != null && (service.mediaPlayer.isPreparing() || service.mediaPlayer.isPlaying())) {
                        service.pause("appBackgrounded");
                    }
                    service.resumeOnForeground = false;
                }
            }

            final UsageEventV2 event = new UsageEventV2(UsageEventV2$EventAction.exit, UsageEventV2$EventCategory.app);
            long elapsedTime = SystemClock.elapsedRealtime() - activeStartTime;
            // Time spent is reported only within 0 to 12 hours (43200000 ms); other values are
            // logged and counted as invalid.
            if (elapsedTime < 43200000L && elapsedTime >= 0L) {
                event.setCommonValue(UsageEventV2$CommonEventData.time_spent, Long.valueOf(elapsedTime));
            } else {
                Log.mainLog.warn("time_spent on exit event is too high/low to be accurate");
                UsageEvent.logCount("unwanted.invalid_time_spent_on_app_exit");
            }

            event.setCommonValue(UsageEventV2$CommonEventData.nav_from, activity.getActivityUsageId());
            // "exit" means no tracked activities remain at all; otherwise the app only went to the
            // background.
            boolean exiting = FlipboardActivity.countActiveActivities() == 0;
            event.setCommonValue(UsageEventV2$CommonEventData.type, exiting ? "exit" : "background");
            event.sendInBackground();
        }

        if (activityCount == 0 && started) {
            pendingTimerTask = new TimerTask() {
                @Override
                public void run() {
                    onAppBackgrounded();
                }
            };
            // Backgrounding waits retrySeconds on Wi-Fi and pollSeconds otherwise, so a quick
            // return cancels it in onActivityStarted.
            sharedTimer.schedule(pendingTimerTask, NetworkManager.instance.isConnectedWifi()
                    ? getConfigSetting().retrySeconds * 1000L
                    : getConfigSetting().pollSeconds * 1000L);
        }
    }

    /** Marks the app as being in the foreground */
    private synchronized void markForeground() {
        if (!started) {
            started = true;

            isInBackground = !AndroidUtil.isScreenOff(FlipboardApplication.instance);

            if (isInBackground && !shouldShowDataUseDialog) {
                NetworkManager.instance.refreshStatus();
            }
        }
    }

    /** Called by the timer when no activity came back in time, pauses the network and audio. */
    final synchronized void onAppBackgrounded() {
        // A null pendingTimerTask means a newer activity start cancelled this backgrounding, so a
        // task that was already running does nothing.
        if (started && pendingTimerTask != null) {
            started = false;
            pendingTimerTask = null;

            NetworkManager.instance.pauseNetwork();

            if (audioManager != null) {
                audioManager.stop();
            }
        }
    }

    public final void startActivityFromApp(Class<?> activityClass, Bundle skipTransitions) {
        if (currentActivity != null) {
            // Does nothing when no activity is current. A null bundle makes putExtras throw.
            currentActivity.startActivity(new Intent(currentActivity, activityClass).putExtras(skipTransitions));
        }
    }

    public final Section getCurrentSection() {
        FlipboardActivity activity = this.currentActivity;
        return activity != null ? activity.getCurrentSection() : null;
    }

    /** Appends the device, user and locale parameters to the url */
    public final String addUrlParameters(String url) {
        if (url == null) {
            return null;
        }
        User user = currentUser;
        StringBuilder builder = new StringBuilder(128);
        builder.append(url);
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String localeName = locale.toString();
        String lang = Flap.resolveLocale(language, localeName);
        // Always starts the query with "?", so the url must not already contain a query string.
        // The screen size is formatted to one decimal place, for example 4.7.
        builder.append(Format.format("?udid=%s&tuuid=%s&ver=%s&device=%s&lang=%s&locale=%s&screensize=%.1f", flipboardManager.udid, flipboardManager.trackingUuid,
                getVersionNumber(), HttpUtil.encode(getDeviceInfo()), lang, localeName, Float.valueOf(FlipboardApplication.instance.getScreenDiagonal())));
        // The user id is added only for users with a Flipboard account.
        if (!user.hasNoFlipboardAccount()) {
            builder.append("&userid=");
            builder.append(user.uid);
        }
        if (isChinaRelease) {
            builder.append("&variant=china");
        }
        return builder.toString();
    }

    final SharedPreferences getUidPrefs() {
        return context2.getSharedPreferences("uid-prefs", Context.MODE_PRIVATE);
    }

    public static void ensureLoggerReady() {
    }

    public static void markItemsRead(Section section, List<FeedItem> itemsToMarkRead) {
        boolean sectionUpdated = false;
        // Items already read are skipped. The final call with a null item sends the batch, and it
        // happens only if at least one item was newly marked.
        for (FeedItem item : itemsToMarkRead) {
            if (!item.markedRead) {
                instance.markItemRead(section, item);
                sectionUpdated = true;
            }
        }
        if (sectionUpdated) {
            instance.markItemRead(section, (FeedItem) null);
        }
    }

    /** Marks the item read locally, or with a null item sends the pending read items to the server */
    public final void markItemRead(Section section, FeedItem itemToMarkRead) {
        if (itemToMarkRead != null) {
            if (itemToMarkRead.canRead && !itemToMarkRead.markedRead) {
                section.markUpdated(true);
                itemToMarkRead.markedRead = true;
                // Items are keyed by id, so marking the same id twice queues it once.
                unreadItems.put(itemToMarkRead.id, itemToMarkRead);
            }
        } else if (section != null && !unreadItems.isEmpty() && NetworkManager.instance.isOnline() && !NetworkManager.instance.isOnDemandMobile()) {
            // only one read request at a time
            if (readRequestInFlight.compareAndSet(false, true)) {
                final Collection<FeedItem> readRequestItems = new ArrayList<FeedItem>(unreadItems.values());
                Flap flap = flipboardManager.getFlap();
                User user = currentUser;
                String sectionId = section.getSectionId();
                String service = section.tocSection.service;
                // Sent items are removed only on success, so failed ones are sent again later. The
                // in-flight flag is always reset, and items left over go out in the next request.
                Flap$JSONResultObserver readObserver = new FlipboardManager$35(this, readRequestItems, section);
                if (readRequestItems.size() > 0) {
                    new Flap$ReadRequest(flap, user).markRead(sectionId, service, readRequestItems, readObserver);
                }
            }
        }
    }

    public final void showRateDialog(final Activity activity) {
        SharedPreferences.Editor e = settings.edit();
        // The launch count and time are recorded when the dialog is shown, not when it is
        // answered.
        AndroidUtil.applyPreferences(e.putInt("rate_launch", FlipboardApplication.getLaunchCount())
                .putLong("rate_time", System.currentTimeMillis()));

        UsageEvent event = new UsageEvent("user-notification");
        event.putAttribute("reason", "rate");
        event.send();

        FLAlertDialogFragment frag = new FLAlertDialogFragment();
        frag.setTitleRes(R.string.rate_me_title);
        frag.setMessageRes(R.string.rate_me_message);
        frag.setPositiveButtonRes(R.string.rate_me_yes);
        frag.setNeutralButtonRes(R.string.rate_me_no);
        frag.setNegativeButtonRes(R.string.rate_me_later);
        // the answer is stored and reported; yes opens the app's page
        frag.response = new FlipboardManager$36(this, activity);
        frag.showIfActive(((FlipboardActivity) activity).fragmentManager, "rate_me");
    }

    /**
     * Shows the update dialog, without a "not now" option when the update is required
     */
    public final void showUpdateDialog(final Activity activity) {
        FLAlertDialogFragment frag = new FLAlertDialogFragment();
        long versionCode = parseVersion(getVersionNumber());
        // update opens the page of the new version
        frag.response = new FlipboardManager$37(this, activity);
        frag.setPositiveButtonRes(R.string.update);
        String title;
        String message;
        // A required update offers no "not now" button. The dialog is skipped when either dynamic
        // string is null.
        if (isUpdateRequired(versionCode)) {
            title = getDynamicString(appUpdateRequiredAlertTitle);
            message = getDynamicString(appUpdateRequiredAlertMessage);

            UsageEvent event = new UsageEvent("user-notification");
            event.putAttribute("reason", "update forced");
            event.send();
        } else {
            title = getDynamicString(appUpdateAlertTitle);
            message = getDynamicString(appUpdateAlertMessage);
            frag.setNegativeButtonRes(R.string.not_now);

            UsageEvent event = new UsageEvent("user-notification");
            event.putAttribute("reason", "update available");
            event.send();
        }

        if (title != null && message != null) {
            frag.title = title;
            frag.message = message;
            frag.showIfActive(((FlipboardActivity) activity).fragmentManager, "upgrade");
        }
    }

    public final boolean isUpdateRequired(long versionCode) {
        String minimumVersion = getConfigSetting().versionName;
        // No minimum version in the config means an update is never required.
        return minimumVersion != null && parseVersion(minimumVersion) > versionCode;
    }

    /** Turns a version name into a number, using up to four parts of three digits each */
    public static long parseVersion(String nameTest) {
        // Everything from the first character that is neither a digit nor a dot is dropped. For
        // example, "2.3.10-beta" becomes "2.3.10", which parses to 2*10^9 + 3*10^6 + 10*10^3 =
        // 2003010000. Parts past the fourth are ignored, and parts of 1000 or more overlap the
        // next place.
        nameTest = nameTest.replaceFirst("[^0-9.].*$", "");
        StringTokenizer t = new StringTokenizer(nameTest, ".");
        long version = 0L;
        for (int i = 3; t.hasMoreTokens() && i >= 0; i--) {
            String nextToken = t.nextToken();
            // An empty part, as in "2..3", is never returned by StringTokenizer. An empty name
            // gives 0.
            version += ((long) Integer.parseInt(nextToken)) * ((long) Math.pow(1000.0, i));
        }
        return version;
    }

    /** Get the lazy loaded app wide content drawer handler */
    public final ContentDrawerHandler getContentDrawerHandler() {
        if (contentDrawerHandler == null) {
            contentDrawerHandler = new ContentDrawerHandler(context2);
        }
        return contentDrawerHandler;
    }

    public final void setCurrentEdition(List<ConfigEdition> editions) {
        // If several editions are selected, the last one wins. If none is selected, the current
        // edition is left unchanged.
        for (ConfigEdition edition : editions) {
            if (edition.selected) {
                this.currentEdition = edition;
            }
        }
    }

    public final void setContentGuideLanguage(String languageName, String languageLocale) {
        SharedPreferences.Editor e = settings.edit();
        // Only the pair of both system defaults clears the stored values; any other combination is
        // stored as given.
        if (languageName.equals("language_system") && languageLocale.equals("locale_system")) {
            // don't write values that are system defaults,
            e.remove("content_guide_language").remove("content_guide_locale");
        } else {
            e.putString("content_guide_language", languageName)
                    .putString("content_guide_locale", languageLocale);
        }
        AndroidUtil.applyPreferences(e);

        // redownload the content guide with the new language
        synchronized (remoteFiles) {
            if (remoteFiles.get("contentGuide.json") != null) {
                remoteFiles.get("contentGuide.json").reload();
            }
        }
    }

    public static void ensureDebugHandlerReset() {
    }

    /** Try to show the limited access alert for the service. Logs a warning if not called on the UI thread */
    public final boolean tryShowLimitedAccessAlert(final FlipboardActivity activity, String serviceId, final boolean isProfileActivity, FLDialogResponse callback) {
        boolean didShowAlert = false;
        checkUiThread("FlipboardManager:tryShowLimitedAccessAlertForService");

        final ConfigService service = instance.getConfigService(serviceId);
        int layoutId;
        int logoId;
        // The alert is considered only for premium services marked dirty. It shows the badge when
        // there is no subscription, and the full layout for non-premium accounts or on the profile
        // screen.
        if (service.dirty && service.isPremium) {
            final Account account = currentUser.getAccountByService(serviceId);
            if (account == null || !account.hasSubscriptionLevel()) {
                layoutId = Account.getBadgeResId(serviceId);
                logoId = Account.getIconResId(serviceId);
            } else if (!account.isPremium() || isProfileActivity) {
                layoutId = Account.getLayoutResId(serviceId, isProfileActivity);
                logoId = Account.getLogoResId(serviceId);
            } else {
                logoId = 0;
                layoutId = 0;
            }
        } else {
            logoId = 0;
            layoutId = 0;
        }

        // Zero resource ids mean no alert. It is also skipped when the activity is not resumed.
        if (layoutId > 0 && logoId > 0 && activity.resumed) {
            final FLAlertDialogFragment dialog = FlipboardActivity.newDialogFragment(layoutId, logoId);
            dialog.response = callback;
            dialog.showIfActive(activity.fragmentManager, "limited_access");
            didShowAlert = true;
        }

        return didShowAlert;
    }

    public static void checkUiThread(String description) {
        // Only logs and counts calls made off the UI thread; the caller continues either way.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UsageEvent.logCount("unwanted.checkUIThread_" + description.replace(":", "_"));
            Log.mainLog.error("Only the UI thread is allowed to do that: %s", description);
        }
    }

    /** Returns true if the device and the manifest support GCM */
    private boolean registerGcm() {
        boolean deviceCanSupportGcm = false;
        try {
            GCMRegistrar.a(context2);
        } catch (UnsupportedOperationException e) {
            // Device does not have GCM installed or available, can not register
            return deviceCanSupportGcm;
        }
        try {
            // Make sure the manifest has the proper setup.
            GCMRegistrar.b(context2);
            deviceCanSupportGcm = true;
        } catch (IllegalStateException e) {
            // not supported
        }
        return deviceCanSupportGcm;
    }

    /**
     * Registers with GCM if there is no registration id yet, otherwise registers the id with the server if needed.
     */
    final void ensureGcmRegistered(String regId) {
        ConfigSetting setting = getConfigSetting();
        // Registration happens only for the compact layout and for users allowed notifications. A
        // missing GCM service or a manifest problem ends it early with a warning.
        if (getConfigSetting().useCompactLayout && currentUser != null && (currentUser.isSignedIn() || notificationsAllowedAnon)) {
            try {
                GCMRegistrar.a(context2);
            } catch (UnsupportedOperationException e) {
                Log.mainLog.warnException(e);
                return;
            }

            try {
                GCMRegistrar.b(context2);
            } catch (IllegalStateException e) {
                Log.mainLog.warnException(e);
                return;
            }

            if (!AndroidUtil.hasPermission(context2, "com.google.android.c2dm.permission.RECEIVE")) {
                Log.mainLog.warn("GCM not supported. Device does not have GCM receive permission");
            } else if (regId != null && !regId.equals("")) {
                if (!GCMRegistrar.i(context2)) {
                    registerNotifications(context2, regId);
                }
            } else {
                GCMRegistrar.register(context2, new String[]{setting.facebookAppId});
            }
        }
    }

    /**
     * Registers the GCM registration id with the notification service.
     *
     * @param regId the GCM registration id
     */
    public final void registerNotifications(final Context context, final String regId) {

        assert regId != null && regId.length() > 0;

        if (currentUser != null && (currentUser.isSignedIn() || notificationsAllowedAnon)) {
            ConfigSetting configSetting = getConfigSetting();
            // sessionTimeoutMs is multiplied by 1000 here, so a configured value is treated as
            // seconds; without one, the lifespan is 604800000 ms, one week.
            if (configSetting.sessionTimeoutMs > 0L) {
                GCMRegistrar.setRegisterOnServerLifespan(context, configSetting.sessionTimeoutMs * 1000L);
            } else {
                // one week
                GCMRegistrar.setRegisterOnServerLifespan(context, 604800000L);
            }
            User user = currentUser;
            // The server-registered flag is set only on success, so a failure leads to a retry in
            // ensureGcmRegistered.
            Flap$JSONResultObserver registerRequestObserver = new FlipboardManager$40(this, regId, context);
            new Flap$NotificationRequest(this, user).register(regId, registerRequestObserver);
        }
    }

    /**
     * Unregisters from GCM if supported and removes the registration id from the server.
     */
    private void refreshGcm(final String regId) {
        if (regId != null && !regId.equals("")) {
            if (registerGcm()) {
                GCMRegistrar.c(context2);
            }
            if (GCMRegistrar.i(context2)) {
                registerGcmNotifications(context2, regId);
            }
        }
    }

    /** Removes the registration id from the notification service */
    public final void registerGcmNotifications(Context context, final String regId) {
        assert regId != null && regId.length() > 0;
        // The id is marked as not registered on the server before the removal request, even if the
        // request is never sent.
        GCMRegistrar.setRegisteredOnServer(context, false);

        if (currentUser != null && (currentUser.isSignedIn() || notificationsAllowedAnon)) {
            User user = currentUser;
            Flap$JSONResultObserver unregisterObserver = new FlipboardManager$41(this, regId);
            new Flap$NotificationRequest(this, user).unregister(regId, unregisterObserver);
        }
    }

    public final String getInstalledVersion() {
        if (installedVersion == null) {
            installedVersion = settings.getString("installed_version", null);
        }
        // System apps with no stored version report "unknownBundle"; others may get null.
        if (installedVersion == null && SharedAndroidUtil.isSystemApp(context)) {
            installedVersion = "unknownBundle";
        }
        return installedVersion;
    }

    public static boolean isAppReady() {
        return FlipboardApplication.instance.isPhoneMode();
    }

    public static void ensureResourcesReady() {
    }

    /**
     * Store in shared prefs that we're hiding the widget logo hint box.
     */
    public final void hideWidgetLogoHint() {
        settings.edit().putBoolean("show_widget_logo_hint", false).apply();
    }

    public static boolean shouldShowWidgetHint() {
        return isChinaRelease && !instance.getConfigSetting().showPromo;
    }

    /** Reads the parts of the version this manager keeps: the suffix of the version name and the version code */
    private void readVersion(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            buildNumber = String.valueOf(pi.versionCode);
            String versionName = pi.versionName;
            int firstSpace = versionName != null ? versionName.indexOf(' ') : -1;
            if (firstSpace > 0) {
                versionSuffix = versionName.substring(firstSpace + 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            serviceLog.warn("unable to read the version: %-E", e);
        }
    }

    /** Runs the task on the background worker thread, one task after the other in the order given */
    public final void runTask(String name, Runnable r) {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            serviceLog.warn("interrupted while waiting to run %s", name);
            Thread.currentThread().interrupt();
            return;
        }
        handler.post(r);
    }

    /** Runs the runnable on the main thread after the delay in milliseconds */
    public final void runDelayed(long delay, Runnable r) {
        postToMainDelayed(r, delay);
    }

    /** true once the manager was created and the app's resources are ready */
    public static boolean isMagazineReady() {
        return instance != null && isAppReady();
    }

    /** true while the app is in the foreground */
    public final boolean isActive() {
        return started;
    }

    public final String getTrackingUuid() {
        return trackingUuid;
    }

    /** The toast the manager shows its own messages with */
    final synchronized FLToast getToast() {
        if (toast == null) {
            toast = new FLToast(context2);
        }
        return toast;
    }

    /**
     * Opens the service: the section of the user's account there, or the sign-in to it when the
     * user has none (which opens the section afterwards if asked).
     */
    public final void launchService(FlipboardActivity activity, String service, boolean viewSectionAfterSuccess, Bundle extras) {
        Account account = currentUser.getAccountByService(service);
        if (account != null) {
            Section section = new Section(account);
            Section existing = currentUser.findSectionById(section.getSectionId());
            if (existing != null) {
                section = existing;
            } else {
                currentUser.addDetachedSection(section);
            }
            activity.startActivity(section.getLaunchIntent(activity, extras));
        } else {
            Intent intent = new Intent(activity, ServiceLoginActivity.class);
            intent.putExtra("service", service);
            intent.putExtra("viewSectionAfterSuccess", viewSectionAfterSuccess);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Files a bug report with the issue tracker: the reporter is looked up by email, the issue is
     * filed, then the screenshot is added to it. The observer follows each step.
     */
    public final void createJIRAIssue(FlipboardManager$CreateIssueObserver observer, String platform, String summary, String type, String priority,
                                      String email, String description, String locale, String frequency, String flipmagPartnerId, String amlUrl,
                                      String feedId, String feedData, String itemData, String sourceUrl, File screenshotFile) {
        FlipboardManager$38 issueFiler = new FlipboardManager$38(this, observer, platform, summary, type, priority, email, description,
                locale, frequency, flipmagPartnerId, amlUrl, feedId, feedData, itemData, sourceUrl, screenshotFile);
        new FlipboardManager$IssueReporterRequest(this, email, issueFiler).start();
    }

    /** true if a launcher activity of an internal Flipboard package is installed */
    private static boolean hasInternalLauncher() {
        // This runs during construction, before isTablet can be set, so it always scans the
        // launcher activities at that point.
        if (!instance.isTablet) {
            PackageManager packageManager = FlipboardApplication.instance.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            for (ResolveInfo info : packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA)) {
                if (info.activityInfo.applicationInfo.packageName.contains("flipboard.internal")) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
