/*
 * Application subclass that sets up process-wide state once at startup and exposes it through the
 * static instance. onCreate holds the shared lock while it applies logging and locale preferences
 * and fixes display density and font scale. It also picks phone or tablet mode, creates or reuses
 * the manager, judges device performance, records launch and version bookkeeping, and loads
 * section page templates from assets. waitForInit lets other threads block on the same lock until
 * that work finishes. Memory-trim callbacks are forwarded to registered observers as integer
 * levels. Helper methods build device, screen and version description strings for usage events.
 */
package flipboard.app;

import flipboard.util.Observable$Proxy;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import flipboard.activities.FlipboardActivity;
import flipboard.io.UsageEvent;
import flipboard.io.UsageManager;
import flipboard.json.JSONParser;
import flipboard.objs.RecentImage;
import flipboard.objs.SectionPageTemplate;
import flipboard.objs.SectionPageTemplate$Area;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.FixSamsungCrashFactory;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observable;
import flipboard.util.Observer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Process-wide singleton: the constructor publishes itself to the static instance, and most
 * helpers read settings through the manager's static instance, so they assume onCreate has already
 * run.
 */
public class FlipboardApplication extends Application {
    public static FlipboardApplication instance;
    /**
     * True when the VM heap limit is above 63 MiB; it is computed once when the class loads.
     */
    public static final boolean largeHeap = Runtime.getRuntime().maxMemory() > 63 * 1024 * 1024;
    /**
     * Monitor held for the whole of onCreate and waited on by waitForInit; onCreate ends with
     * notifyAll on it.
     */
    public static final Object lock = new Object();
    public FlipboardManager manager;
    public String buildDate;
    public int screenWidth;
    public int screenHeight;
    public boolean tabletMode;
    public boolean tabletUpgrade;
    /**
     * Kept in insertion order by the LinkedHashMap; nothing in this class fills or reads it.
     */
    public LinkedHashMap<String, RecentImage> recentImages;
    /**
     * Every template parsed from the assets layout file; filled by loadSectionLayouts.
     */
    public List<SectionPageTemplate> sectionLayouts;
    /**
     * Subset of sectionLayouts whose bounds admit this screen's dp sizes; findLayout searches only
     * this list.
     */
    public List<SectionPageTemplate> matchingLayouts;
    public long startTime;
    public FixSamsungCrashFactory samsungCrashFactory;
    private long buildTimeMillis;
    private String appVersionInfo;
    private float screenDiagonal;
    /**
     * -1 means not yet read; getTotalMemory caches the result here, including 0 when /proc/meminfo
     * cannot be parsed, so the file is read at most once.
     */
    private long memTotalBytes = -1;
    private final String layoutsFileName = "section_layouts.json";
    public boolean rotationLocked = false;
    private final boolean kindleFix = false;

    /** True if the device has enough resources to use the app at full performance. */
    public boolean performanceOk;

    /**
     * Receives memory-pressure notifications from onLowMemory and onTrimMemory, with an integer
     * level and a null payload.
     */
    private Observable<FlipboardApplication, Integer, Object> observers;

    /**
     * The default locale at the time the application was created.
     */
    public final Locale defaultLocale;

    /**
     * Throws on a second construction so the static instance always refers to the first object
     * created. defaultLocale is captured here, before onCreate can replace the default with a
     * locale override.
     */
    public FlipboardApplication() {
        if (instance != null) {
            throw new IllegalStateException("More than one MainApp instance!");
        }
        instance = this;
        performanceOk = true;
        observers = new Observable$Proxy<FlipboardApplication, Integer, Object>(this);
        defaultLocale = Locale.getDefault();
    }

    @Override
    public void onCreate() {
        // The lock stays held for all of startup so a thread in waitForInit cannot see a
        // half-built instance. It is released only at the end of this block, after notifyAll.
        synchronized (lock) {
            super.onCreate();
            startTime = System.currentTimeMillis();

            // set up logging enabled state
            SharedPreferences sharedPreferences = getSharedPreferences("flipboard_settings", MODE_PRIVATE);
            // Each preference key of the form "log_<name>" turns the logger named by the text
            // after the 4-character prefix on or off. For example, "log_net" set to true enables
            // the "net" logger.
            for (String prefKey : sharedPreferences.getAll().keySet()) {
                if (prefKey.startsWith("log_")) {
                    Log.getLogger(prefKey.substring(4)).setEnabled(sharedPreferences.getBoolean(prefKey, false));
                }
            }

            if (!sharedPreferences.contains("installed_version")) {
                "store".equals("internal");
            }

            // Run before the mode is chosen, because a true result forces tablet mode below
            // instead of reading the application_mode preference.
            boolean kindleFired = fixKindleDensity(getResources().getConfiguration());

            // apply locale override, if any
            String localeString = sharedPreferences.getString("locale_override", null);
            if (localeString != null) {
                Log.mainLog.warn("overriding locale: %s", localeString);
                // A bare language gets a country made from its uppercase form, so "fr" becomes
                // "fr_FR" and yields Locale("fr", "FR"). "pt_BR" splits at the underscore into
                // ("pt", "BR").
                int underscore = localeString.indexOf('_');
                if (underscore < 0) {
                    underscore = localeString.length();
                    localeString = localeString + '_' + localeString.toUpperCase();
                }
                Locale locale = new Locale(localeString.substring(0, underscore), localeString.substring(underscore + 1));
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }

            AndroidUtil.applyPreferences(sharedPreferences.edit()
                    .putInt("analytics_tracker", 0));

            // applyRtlLocale reads tabletMode, so it must run after the mode is settled here.
            if (kindleFired) {
                tabletMode = true;
            } else {
                applyApplicationMode(sharedPreferences);
            }
            applyRtlLocale();

            // Reuses an existing manager when one is already registered. Later code reads
            // FlipboardManager.instance directly, so it relies on the constructor having set that
            // static field.
            manager = FlipboardManager.instance != null ? FlipboardManager.instance :
                    new FlipboardManager(this);

            if (FlipboardManager.isChinaRelease) {
                manager.settings.edit().putString("content_guide_locale", "zh_CN").apply();
            }

            if ("store".equals("play-beta")) {
                manager.settings.edit().putBoolean("was_ever_external_beta", true).apply();
            }

            // Let's check to make sure processor is fast enough before anything gets started
            if (!new File("/sys/devices/system/cpu/cpu1").exists()) {
                try {
                    // Runs only when the sysfs entry for a second CPU is absent. The frequency
                    // file is in kHz, so 780000 is 780 MHz and the log divides by 1000. If the
                    // file cannot be read, readFirstLine returns "unknown" and the resulting
                    // NumberFormatException is caught and logged.
                    long maxCpuFreq = Long.parseLong(readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
                    if (maxCpuFreq <= 780000) {
                        Log.mainLog.warn("processor too slow %dMhz", maxCpuFreq / 1000);
                        performanceOk = false;
                    }
                } catch (NumberFormatException e) {
                    Log.mainLog.warn("Exception in cpu speed check %s", e);
                }
            }

            // Similarly, let's make sure screen is big enough
            switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                // Only the SMALL screen-size class fails the check; every other size class leaves
                // performanceOk unchanged.
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    Log.mainLog.warn("screen size too small");
                    performanceOk = false;
                    break;
                default:
                    break;
            }

            // A heap limit below 32 MiB also marks the device as under-powered; the log reports
            // the limit in whole MiB.
            if (Runtime.getRuntime().maxMemory() < 32 * 1024 * 1024) {
                Log.mainLog.warn("heap size too small: %d mB", Runtime.getRuntime().maxMemory() / (1024 * 1024));
                performanceOk = false;
            }

            // Must come after any density change above, since the scaled density is derived from
            // the current density.
            applyFontScale();

            int version;
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.mainLog.warnException(e);
                version = 0;
            }
            // The cached build date is trusted only when it was stored for this same versionCode.
            // After an upgrade, or when the package lookup failed and version is 0 with no match,
            // it is computed again and stored together with the version.
            if (sharedPreferences.getInt("build_date_version", 0) == version) {
                buildDate = sharedPreferences.getString("build_date", null);
            }
            if (buildDate == null) {
                buildDate = AndroidUtil.getBuildDate(this);
                AndroidUtil.applyPreferences(sharedPreferences.edit()
                        .putString("build_date", buildDate)
                        .putInt("build_date_version", version));
            }
            buildTimeMillis = 0;

            // A stored 0 means the key is unset, so the first launch time is written only once, in
            // milliseconds.
            if (FlipboardManager.instance.settings.getLong("firstLaunchTime", 0) == 0) {
                AndroidUtil.applyPreferences(FlipboardManager.instance.settings.edit().putLong("firstLaunchTime", System.currentTimeMillis()));
            }

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            String appVersion = FlipboardManager.instance.getVersionName();
            // A new version name resets the per-version launch counter to 1; launches of an
            // unchanged version leave it alone here.
            if (!appVersion.equals(FlipboardManager.instance.settings.getString("lastLaunchedVersion", null))) {
                AndroidUtil.applyPreferences(FlipboardManager.instance.settings.edit()
                        .putString("lastLaunchedVersion", appVersion)
                        .putInt("currentVersionLaunchCount", 1));
            }

            String minorVersion = FlipboardManager.instance.getVersionNumber();
            // A change in version number resets update_alert_count to 0 and records the new
            // number.
            if (!minorVersion.equals(FlipboardManager.instance.settings.getString("lastLaunchedMinorVersion", null))) {
                AndroidUtil.applyPreferences(FlipboardManager.instance.settings.edit()
                        .putInt("update_alert_count", 0)
                        .putString("lastLaunchedMinorVersion", minorVersion));
            }

            tabletUpgrade = FlipboardManager.instance.settings.getBoolean("tabletUpgrade", false);
            // Handles the first launch in tablet mode, before the "tablet" flag is stored. The
            // flag is always written, but an upgrade is recorded and a usage event is sent only
            // when the stored launch count, defaulting to 1, is above 1.
            if (tabletMode && !FlipboardManager.instance.settings.getBoolean("tablet", false)) {
                // first launch in tablet mode; count it as an upgrade if the app was launched before
                SharedPreferences.Editor editor = FlipboardManager.instance.settings.edit();
                editor.putBoolean("tablet", true);
                if (getLaunchCount() > 1) {
                    editor.putBoolean("tabletUpgrade", true);
                    Log.mainLog.warn("tablet upgrade");
                    tabletUpgrade = true;
                    UsageEvent event = new UsageEvent("tabletupgrade");
                    event.putAttribute("appVersion", getAppVersionInfo());
                    event.putAttribute("system", getSystemInfo());
                    event.putAttribute("screen", describeScreen(metrics));
                    event.send();
                }
                AndroidUtil.applyPreferences(editor);
            }

            // Throws a RuntimeException if the asset cannot be loaded or parsed, which aborts
            // startup while the lock is still held.
            loadSectionLayouts();

            // The launch count defaults to 1 when unset, so this branch covers a first launch. It
            // sends the "helloworld" event and uploads pending usage, passing the negation of
            // shouldShowDataUseDialog.
            if (getLaunchCount() <= 1) {
                UsageEvent.logEventId("helloworld");
                UsageManager.instance.uploadPending(!FlipboardManager.instance.shouldShowDataUseDialog);
            }

            if (FlipboardManager.instance.isTablet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Enable remote debugging of web views
                WebView.setWebContentsDebuggingEnabled(true);
            }

            // Wakes every thread blocked in waitForInit. They resume once this synchronized block
            // exits.
            lock.notifyAll();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs in the same order as in onCreate. Because fixKindleDensity comes after
        // applyFontScale, on a matching device it sets scaledDensity to the plain density and
        // overrides the font-scaled value.
        applyFontScale();
        fixKindleDensity(newConfig);
        applyRtlLocale();
    }

    public final void applyFontScale() {
        SharedPreferences prefs = getSharedPreferences("flipboard_settings", MODE_PRIVATE);
        // font_size is stored as a percentage. With density 2.0 and font_size 115, the scale is
        // 1.15 and 2.0 × 1.15 × 8 = 18.4, which rounds to 18, giving scaledDensity 18 / 8 = 2.25.
        float fontScale = prefs.getInt("font_size", 100) / 100f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // scaledDensity is rounded to steps of 0.125
        metrics.scaledDensity = Math.round(metrics.density * fontScale * 8.0f) / 8.0f;
    }

    public final String getAppVersionInfo() {
        // Built once and cached, so it reflects buildDate at the time of the first call; onCreate
        // sets buildDate before it can call this.
        if (appVersionInfo == null) {
            PackageInfo pi = null;
            try {
                pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.mainLog.warnException(e);
            }
            // Form: "versionName/versionCode,versionNumber,buildDate", or "null" in place of the
            // first part when the package lookup failed, followed by optional ", china" and
            // extra-info suffixes.
            appVersionInfo = (pi == null ? "null" : pi.versionName + "/" + pi.versionCode) + "," + FlipboardManager.instance.getVersionNumber() + "," + buildDate;
            if (FlipboardManager.isChinaRelease) {
                appVersionInfo += ", china";
            }
            if (FlipboardManager.instance.extraVersionInfo != null) {
                appVersionInfo += ", " + FlipboardManager.instance.extraVersionInfo;
            }
        }
        return appVersionInfo;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE + "/" + android.os.Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + "," + Build.MODEL;
    }

    public final String getSystemInfo() {
        // Disk figures are for the /data filesystem. Used space is total blocks minus free blocks,
        // each multiplied by the block size. Each CPU frequency field is the raw first line of its
        // sysfs file, or "unknown" if unreadable.
        StatFs fs = new StatFs("/data");
        long blockSize = fs.getBlockSize();
        long diskTotal = fs.getBlockCount() * blockSize;
        long diskUsed = diskTotal - fs.getFreeBlocks() * blockSize;
        Runtime runtime = Runtime.getRuntime();
        return "cpus=" + runtime.availableProcessors()
                + ",mem=" + JavaUtil.formatFileSize(runtime.totalMemory() - runtime.freeMemory()) + "/" + JavaUtil.formatFileSize(runtime.maxMemory())
                + ",disk=" + JavaUtil.formatFileSize(diskUsed) + "/" + JavaUtil.formatFileSize(diskTotal)
                + ",cpufreq(min,max,cur)=" + readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq") + "," + readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq") + "," + readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")
                + ",MemTotal=" + getTotalMemory();
    }

    public final long getTotalMemory() {
        if (memTotalBytes < 0) {
            // Only the first line of /proc/meminfo is parsed. Spaces are removed and the text is
            // lowercased, so "MemTotal:  2048000 kB" becomes "memtotal:2048000kb". The digits
            // between the 9-character "memtotal:" and "kb" are then parsed as kB and multiplied by
            // 1024, giving 2097152000 bytes.
            String meminfo = readFirstLine("/proc/meminfo");
            meminfo = meminfo.replaceAll(" ", "").toLowerCase();
            int index1 = meminfo.indexOf("memtotal:");
            int index2 = meminfo.indexOf("kb");
            memTotalBytes = (index1 < 0 || index2 < 0) ? 0 : Long.parseLong(meminfo.substring(index1 + 9, index2)) * 1024;
        }
        return memTotalBytes;
    }

    private static String readFirstLine(String fileName) {
        // Any failure to open or read leaves the "unknown" default, so callers get a placeholder
        // string instead of an exception. A file with no lines makes readLine return null, which
        // is what gets returned then.
        String line = "unknown";
        try {
            FileReader fileReader = new FileReader(fileName);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            line = bufferedReader.readLine();
            bufferedReader.close();
            fileReader.close();
        } catch (Exception ignore) {
        }
        return line;
    }

    public final String getScreenInfo() {
        return describeScreen(getResources().getDisplayMetrics());
    }

    private String describeScreen(DisplayMetrics metrics) {
        // Values outside the named size and density constants are reported as their raw integers
        // rather than as names.
        float diagonal = computeDiagonal(metrics);
        String screenSize;
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenSize = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenSize = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenSize = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenSize = "xlarge";
                break;
            default:
                screenSize = String.valueOf(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        }
        String density;
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                density = "low";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = "medium";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = "high";
                break;
            case DisplayMetrics.DENSITY_TV:
                density = "tv";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                density = "xhigh";
                break;
            default:
                density = String.valueOf(metrics.densityDpi);
        }

        return "size=" + screenSize + "," + diagonal + "," + metrics.widthPixels + "x" + metrics.heightPixels + ",density=" + density + "," + metrics.xdpi + "x" + metrics.ydpi + ",densityDpi=" + metrics.densityDpi + ",density=" + metrics.density + ",scaledDensity=" + metrics.scaledDensity;
    }

    public final float getScreenDiagonal() {
        // Zero marks an uncomputed diagonal, so the first call computes and caches it. The result
        // is not refreshed when the display metrics change later.
        if (screenDiagonal == 0) {
            screenDiagonal = computeDiagonal(getResources().getDisplayMetrics());
        }
        return screenDiagonal;
    }

    private static float computeDiagonal(DisplayMetrics metrics) {
        // Pixels divided by dots per inch gives inches per side. For 1080×1920 at 480 dpi that is
        // 2.25 × 4, and the diagonal is sqrt(5.0625 + 16) ≈ 4.59 inches.
        float w = (float) metrics.widthPixels / metrics.xdpi;
        float h = (float) metrics.heightPixels / metrics.ydpi;
        return (float) Math.sqrt(w * w + h * h);
    }

    public static int getLaunchCount() {
        return FlipboardManager.instance.settings.getInt("launchCount", 1);
    }

    public static int getCurrentVersionLaunchCount() {
        return FlipboardManager.instance.settings.getInt("currentVersionLaunchCount", 1);
    }

    public static long getFirstLaunchTime() {
        return FlipboardManager.instance.settings.getLong("firstLaunchTime", System.currentTimeMillis() / 1000);
    }

    public final boolean isAfterBuildDate() {
        long now = System.currentTimeMillis();
        // Zero means not yet computed; onCreate resets it to 0 so the first call here parses
        // buildDate.
        if (buildTimeMillis == 0) {
            if (buildDate != null && !buildDate.equals("unknown")) {
                try {
                    // The parsed build time is moved back by one day (24 × 3600 × 1000 ms), so the
                    // method returns true from one day before the stamped build date onward.
                    buildTimeMillis = new SimpleDateFormat("yyyy-MM-dd HH:mm, Z").parse(buildDate).getTime() - 24 * 3600 * 1000;
                } catch (ParseException e) {
                    Log log = FlipboardActivity.activitiesLog;
                }
            }
            // Covers an unknown build date, a parse failure and a null buildDate, so the method
            // always compares against a fixed non-zero time.
            if (buildTimeMillis == 0) {
                // set it to 2012-12-01 if we fail to read a build date
                buildTimeMillis = 1354320000 * 1000L;
            }
        }
        return now > buildTimeMillis;
    }

    public final boolean isPhoneMode() {
        return !tabletMode;
    }

    public final void applyApplicationMode(SharedPreferences prefs) {
        // Mode 1 forces tablet, mode 2 (the default) takes a boolean resource, and any other value
        // means phone. TV system features then force tablet mode in every case.
        int mode = prefs.getInt("application_mode", 2);
        tabletMode = mode == 1;
        if (mode == 2) {
            // automatic: use the resource default
            tabletMode = getResources().getBoolean(2131165185);
        }
        if (getPackageManager().hasSystemFeature("com.google.android.tv")) {
            tabletMode = true;
        }
        if (getPackageManager().hasSystemFeature("android.hardware.type.television")
                && getPackageManager().hasSystemFeature("android.hardware.faketouch")) {
            tabletMode = true;
        }
    }

    /**
     * Whether portrait layout applies for the current "flip_orientation" setting.
     */
    public final boolean allowsPortrait() {
        // Setting 2 (the default) allows portrait only for phones currently held in portrait.
        // Setting 1 never allows it, and any other value always does.
        int pref = FlipboardManager.instance.settings.getInt("flip_orientation", 2);
        if (2 == pref) {
            return !tabletMode && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        } else {
            return 1 != pref;
        }
    }

    public final void addObserver(Observer<FlipboardApplication, Integer, Object> observer) {
        observers.addObserver(observer);
    }

    @Override
    public void onLowMemory() {
        Log.mainLog.warn("holy cow, onLowMemory called !!!!!!!!!!!!!!!!!!!");
        // Low memory is reported with the same level, 90, as TRIM_MEMORY_COMPLETE in onTrimMemory.
        observers.notifyObservers(90, null);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        // Maps four platform trim levels to observer levels 0, 25, 50 and 90. Other trim levels
        // notify no one.
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN: {
                Log log = Log.mainLog;
                observers.notifyObservers(0, null);
                break;
            }

            case TRIM_MEMORY_BACKGROUND: {
                Log log = Log.mainLog;
                observers.notifyObservers(25, null);
                break;
            }

            case TRIM_MEMORY_MODERATE: {
                Log log = Log.mainLog;
                observers.notifyObservers(50, null);
                break;
            }

            case TRIM_MEMORY_COMPLETE: {
                Log log = Log.mainLog;
                observers.notifyObservers(90, null);
                break;
            }

            default:
                break;
        }
    }

    public static void exitApp() {
        System.exit(2);
    }

    private void loadSectionLayouts() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts physical inches to dp at 160 dp per inch. For example, 1080 px at 480 xdpi
        // gives 2.25 in, which is 360 dp.
        int screenWidthDp = (int) ((metrics.widthPixels / metrics.xdpi) * 160.0f);
        int screenHeightDp = (int) ((metrics.heightPixels / metrics.ydpi) * 160.0f);
        int screenWidthPx = metrics.widthPixels;
        int screenHeightPx = metrics.heightPixels;

        // Normalizes to orientation-independent sizes: the shorter pixel side counts as the
        // portrait width and the longer as the landscape width, whatever the current rotation.
        int portraitWidthDp = screenWidthPx > screenHeightPx ? screenHeightDp : screenWidthDp;
        int landscapeWidthDp = screenWidthPx > screenHeightPx ? screenWidthDp : screenHeightDp;

        try {
            InputStream stream = getAssets().open(layoutsFileName);
            try {
                // The stream is closed in the finally block even when parsing fails. Any failure
                // is then logged and rethrown as a RuntimeException.
                sectionLayouts = new JSONParser(stream).parseSectionPageTemplateList();
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            Log.mainLog.error("Could not load layouts file, creating a backup 1 up layout");
            Log.mainLog.errorException(e);
            throw new RuntimeException("Unable to load layout file");
        }

        matchingLayouts = new ArrayList<SectionPageTemplate>();
        // Every area in a template's landscape list is flagged as rotated, whether or not the
        // template ends up matching.
        for (SectionPageTemplate template : sectionLayouts) {
            if (template.landscapeAreas != null) {
                Iterator<SectionPageTemplate$Area> areaIterator = template.landscapeAreas.iterator();
                while (areaIterator.hasNext()) {
                    areaIterator.next().isRotated = true;
                }
            }
            // A template is kept only when both inequalities hold strictly on each axis, comparing
            // the portrait and landscape dp widths against the four template fields shown.
            if (portraitWidthDp > template.columns
                    && portraitWidthDp < template.minWidth
                    && landscapeWidthDp > template.rows
                    && landscapeWidthDp < template.minHeight
                    ) {
                matchingLayouts.add(template);
            }
        }
    }

    public final SectionPageTemplate findLayout(String name) {
        // Name comparison ignores case. Returns null when no matching template has that name,
        // including templates that were parsed but filtered out.
        for (SectionPageTemplate oneLayout : matchingLayouts) {
            if (oneLayout.name.equalsIgnoreCase(name)) {
                return oneLayout;
            }
        }
        return null;
    }

    /**
     * Logs activity starts from the application context and adds FLAG_ACTIVITY_NEW_TASK so they don't crash.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            // The exception is created only to record the caller's stack trace in the warning log;
            // it is caught straight away and never escapes.
            throw new RuntimeException("Activity started from application context");
        } catch (RuntimeException e) {
            Log.mainLog.warnException(e);
        }
        Log.mainLog.warn(
                "Starting Activity from Application context, we probably don't want this. Adding FLAG_ACTIVITY_NEW_TASK so we don't crash");

        // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
        // non-activity context such as this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    private boolean fixKindleDensity(Configuration config) {
        boolean fixed = false;

        // Applies only to one manufacturer and model pair. It sets density to 4/3, copies it to
        // scaledDensity, and pushes the metrics into the resources together with the given
        // configuration.
        if (Build.MANUFACTURER.toLowerCase().contains("amazon") && Build.MODEL.toLowerCase().equals("kftt")) {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            metrics.density = 1.3333334f;
            metrics.scaledDensity = metrics.density;
            getResources().updateConfiguration(config, metrics);
            fixed = true;
        }

        return fixed;
    }

    private void applyRtlLocale() {
        if (tabletMode) {
            String language = getResources().getConfiguration().locale.getLanguage();
            if ("iw".equals(language) || "ar".equals(language) || "fa".equals(language) || "ur".equals(language)) {
                // On right-to-left languages, force the locale to en_US
                Locale.setDefault(Locale.US);
                Configuration config = getResources().getConfiguration();
                Locale locale = Locale.US;
                // Configuration.setLocale exists only from API 17, so older releases assign the
                // locale field directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    config.setLocale(locale);
                } else {
                    config.locale = locale;
                }
                getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            }
        }
    }

    public static void waitForInit() {
        synchronized (FlipboardApplication.lock) {
            // Waits only when startup has not yet produced the manager, and at most 5 seconds. It
            // returns after a timeout or wakeup without checking again, so callers may still find
            // the manager null.
            if (FlipboardApplication.instance == null || FlipboardApplication.instance.manager == null) {
                try {
                    FlipboardApplication.lock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
