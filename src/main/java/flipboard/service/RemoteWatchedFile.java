/*
 * Keeps a local copy of one remote source, either a listed Flap static file or an http URL, and
 * hands its bytes to registered observers. initFile derives the cache file and the initial ready
 * state, and refresh then decides whether to start a Flap$StaticFileRequest that reports back
 * through onFetched, onFetchFailed or onFetchRejected. Those callbacks either dispatch the
 * contents, mark the copy ready, or schedule a single retry on the shared timer. The ready flag is
 * guarded by this object's monitor, so setReady wakes threads blocked in awaitReady. retryTask
 * allows at most one pending retry, which the task clears after it refreshes.
 */
package flipboard.service;

import android.content.SharedPreferences;

import flipboard.app.FlipboardApplication;
import flipboard.io.NetworkManager;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

/**
 * Keeps a copy of a remote file available locally, notifying observers every time a contents change.
 *
 */
public class RemoteWatchedFile implements Flap$StaticFileObserver {
    static final Log log = FlipboardManager.serviceLog;
    /**
     * Maps a source name to an asset path shipped with the app; initFile counts a bundled source
     * as ready, and readContents falls back to the asset when no downloaded copy exists.
     */
    static final Map<String, String> bundledFiles = new HashMap<>();

    /**
     * True for Flap static files; refresh copies it into request.authorize, so only those requests
     * are sent authorized.
     */
    boolean flapStatic;
    /**
     * Pending retry, guarded by this object's monitor; while it is non-null scheduleRetry does
     * nothing.
     */
    TimerTask retryTask;
    /**
     * Cache file in sharedDir named by the SHA-1 hex of the cache key plus "_1"; reload replaces
     * it when the key changes.
     */
    File localFile;
    /**
     * dispatchContents walks this list from its last element to its first.
     */
    final List<RemoteWatchedFile$Observer> observers = new ArrayList<>();
    final String source;
    /**
     * Set when a local or bundled copy exists, or after contents are dispatched or confirmed as
     * current; awaitReady blocks on it.
     */
    public boolean ready;
    /**
     * One-shot flag: it lets refresh download while the network is paused, is passed on to the
     * request, and is cleared at the end of every refresh.
     */
    public boolean forceDownload;

    static {
        bundledFiles.put("config.json", "config/config.json");
        bundledFiles.put("dynamicStrings.json", "config/dynamicStrings.json");
        bundledFiles.put("services.json", "config/services.json");
    }

    /**
     * initFile must run first, because refresh reads localFile.lastModified().
     */
    RemoteWatchedFile(String source) {
        this.source = source;
        initFile();
        refresh(false);
    }

    private void initFile() {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        String cacheKey = source;

        // The manager's check and Flap.isStaticFile must agree; a source the manager treats as
        // static that Flap does not list throws.
        flapStatic = FlipboardManager.isFlapStaticFile(source);
        if (flapStatic) {
            if (Flap.isStaticFile(source)) {
                /* Append locale and sessionproperties, if this file can have different contents depending on such properties */
                // get locale and session properties
                SharedPreferences prefs = flipboardManager.settings;
                Locale locale = Locale.getDefault();
                String language = locale.getLanguage();
                String localeStr = locale.toString();
                language = Flap.resolveLocale(language, localeStr);
                if (source == "contentGuide.json") {
                    // additionally: the content guide files can have different languages depending on the session settings
                    language = prefs.getString("content_guide_language", language);
                    localeStr = prefs.getString("content_guide_locale", localeStr);
                }
                // For example, with resolved language L, locale string en_US and session key K,
                // the key becomes source-L-en_US-K. A change of locale or session therefore maps
                // to a different cache file.
                cacheKey += "-" + language + "-" + localeStr + "-" + flipboardManager.getSessionKey();
            } else {
                throw new IllegalArgumentException("flap static files must be one of Flap." + Flap.staticJsonFiles);
            }
        } else if (!cacheKey.startsWith("http")) {
            // Any other source must start with "http", otherwise the constructor or reload throws.
            throw new IllegalArgumentException("Remote watched files must be either static flap files or valid urls. This is neither: " + cacheKey);
        }

        // set up the local file to be saved to, consider that we might have bundled this file with the app
        localFile = new File(flipboardManager.sharedDir, JavaUtil.sha1Hex(cacheKey) + "_1");
        // A missing file with a bundled asset still counts as ready, since readContents can serve
        // the asset.
        setReady(localFile.exists() || bundledFiles.containsKey(source));
    }

    public final void removeObserver(RemoteWatchedFile$Observer obs) {
        observers.remove(obs);
    }

    /**
     * If the locale has changed (only for flap static files) then the file may be completely new and needs to be loaded.
     */
    public final void reload() {
        // Recomputes the cache file for the current locale and session, then refreshes with
        // notification so observers get the contents even when no download is needed.
        initFile();
        refresh(true);
    }

    /**
     * Waits at most 20 seconds in total, not per wake-up; each pass waits only for the time left.
     * For example, a notifyAll at 7 s that leaves ready false waits 13 s more. After the timeout
     * it returns normally, and ready may still be false.
     */
    public final synchronized void awaitReady() throws InterruptedException {
        long maxWaitMS = 20 * 1000;
        long start, now, elapsed, remaining;
        start = System.currentTimeMillis();
        now = start;
        elapsed = now - start;
        while (elapsed < maxWaitMS && !ready) {
            remaining = maxWaitMS - elapsed;
            // wait releases this monitor, so setReady can run from another thread and wake this
            // loop.
            wait(remaining);
            now = System.currentTimeMillis();
            elapsed = now - start;
        }
    }

    final synchronized void setReady(boolean ready) {
        // Waiters are notified only when the value actually changes.
        if (this.ready != ready) {
            this.ready = ready;
            notifyAll();
        }
    }

    /**
     * Make sure we have the latest version of the file.
     * @param notifyWhenCurrent True if observers should always be notified, regardless of timeliness.
     */
    public final void refresh(boolean notifyWhenCurrent) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        User user = flipboardManager.currentUser;
        boolean isOnline = NetworkManager.instance.isNetworkUsable();
        boolean isPaused = NetworkManager.instance.isPaused();
        // A paused network counts as offline unless a forced download was requested.
        if (isPaused && !forceDownload) {
            isOnline = false;
        }
        boolean isCurrent = false;
        long refreshSeconds = 0;
        if (flipboardManager.configSetting != null) {
            refreshSeconds = flipboardManager.configSetting.refreshSeconds;
        }
        if (refreshSeconds <= 0) {
            // Falls back to one hour when there is no config or its value is zero or negative.
            refreshSeconds = 60 * 60;
        }
        if (NetworkManager.instance.isOnDemandMobile()) {
            // On-demand mobile data raises the interval to at least one day; for example 3600
            // becomes 86400, while 172800 stays as it is.
            refreshSeconds = Math.max(refreshSeconds, 24 * 60 * 60);
        }
        long staleDuration = refreshSeconds * 1000;
        long lastModified = localFile.lastModified();
        long now = System.currentTimeMillis();
        long age = now - lastModified;
        // For example, with 3600 s and a file modified 30 minutes ago, the age is 1,800,000 ms,
        // below 3,600,000, so the copy is current. A missing file reports lastModified 0, so its
        // age is never below the limit.
        if (age < staleDuration) {
            isCurrent = true;
        }
        // A download starts when the device is online and the copy is either not ready or stale;
        // the result comes back later through the Flap$StaticFileObserver callbacks.
        if (isOnline && !(ready && isCurrent)) {
            Flap$StaticFileRequest request = new Flap$StaticFileRequest(flipboardManager, user, forceDownload);
            request.url = source;
            request.cacheFile = localFile;
            request.observer = this;
            request.authorize = flapStatic;
            request.start();
        } else if (notifyWhenCurrent) {
            // With no download, cached contents go out flagged as not freshly downloaded, and only
            // when the caller asked for them.
            dispatchContents(false);
        }
        // Cleared even when no request started, so a force applies to one refresh call only.
        forceDownload = false;
    }

    /**
     * Returns a byte[] of file contents if possible, otherwise null.
     */
    public final byte[] readContents() {
        InputStream in = null;
        byte[] buf;
        try {
            // A downloaded copy takes priority over the bundled asset.
            if (localFile.exists()) {
                System.out.println("Reading from downloaded version for " + source);
                in = new FileInputStream(localFile);
            } else if (bundledFiles.containsKey(source)) {
                System.out.println("Reading bundled version for " + source);
                in = FlipboardApplication.instance.getAssets().open(bundledFiles.get(source));
            }
            if (in != null) {
                buf = new byte[in.available()];
                DataInputStream ds = new DataInputStream(in);
                try {
                    ds.readFully(buf);
                } finally {
                    // Closing the underlying stream also covers the DataInputStream that wraps it.
                    in.close();
                }
                return buf;
            } else {
                // Neither a file nor an asset exists; the null result makes dispatchContents
                // report an error to every observer.
                log.error("failed to load %s", source);
                return null;
            }
        } catch (IOException e) {
            log.error("failed to load %s", source);
        }
        return null;
    }

    @Override
    public final void onFetched(boolean newContents) {
        // Only new contents are read and dispatched; a not-modified answer just marks the copy
        // ready.
        if (newContents) {
            dispatchContents(true);
        } else {
            // the server confirmed the local copy as current (not modified): it is ready again
            // for those waiting on a refresh
            setReady(true);
        }
    }

    @Override
    public final void onFetchFailed(String errorDetail) {
        // Retries after 60 s when a usable copy exists, and after 5 s when nothing is ready yet.
        scheduleRetry(ready ? 60 * 1000 : 5 * 1000);
    }

    @Override
    public final void onFetchRejected(String errorDetail) {
        // Every observer hears about the rejection with the server's detail before a retry is
        // scheduled in 60 s.
        for (RemoteWatchedFile$Observer observer : observers) {
            observer.onMaintenance(errorDetail);
        }
        scheduleRetry(60 * 1000);
    }

    /**
     * Reads the current contents and sends them, or an error, to each observer. ready is set to
     * true even when the read failed, which releases threads blocked in awaitReady.
     */
    private void dispatchContents(boolean isFreshlyDownloaded) {
        byte[] data = readContents();
        String error = null;
        if (data == null) {
            error = "failed to load file: " + source;
        }
        try {
            setReady(true);
            int i = observers.size() - 1;
            while (i >= 0) {
                RemoteWatchedFile$Observer obs = observers.get(i);
                if (error != null) {
                    obs.onError(error);
                } else if (i == 0) {
                    // give last observer the original buffer
                    obs.onLoaded(source, data, isFreshlyDownloaded);
                } else {
                    // Each observer except index 0 gets its own copy, so changes one observer
                    // makes to its array cannot reach another. With three observers, indices 2 and
                    // 1 get copies and index 0 gets the original.
                    byte[] dataCopy = new byte[data.length];
                    System.arraycopy(data, 0, dataCopy, 0, data.length);
                    obs.onLoaded(source, dataCopy, isFreshlyDownloaded);
                }
                i--;
            }
        } catch (IOException ex) {
            // An IOException thrown by an observer while loading drops the cached file and
            // schedules a fresh download.
            removeLocalCopy(ex);
        }
    }

    /**
     * Does nothing while the network is paused or a retry is already pending; the scheduled
     * RemoteWatchedFile$1 calls refresh(false) and then clears retryTask under this lock.
     */
    private synchronized void scheduleRetry(long retryInterval) {
        if (!NetworkManager.instance.isPaused() && retryTask == null) {
            retryTask = new RemoteWatchedFile$1(this);
            FlipboardManager.instance.sharedTimer.schedule(retryTask, retryInterval);
        }
    }

    final void removeLocalCopy(IOException ex) {
        Log.mainLog.error("Removing local copy of remote %s: exception=%E", source, ex);
        // Not ready plus no file means the next refresh, 2 s later, downloads unconditionally once
        // the device is online.
        setReady(false);
        localFile.delete();
        scheduleRetry(2000);
    }
}
