/*
 * Tracks device connectivity and wraps an Android HTTP client so that every request passes one
 * gate. The broadcast receiver, refreshStatus and pauseNetwork feed updateStatus, which stores the
 * connected, paused and wifi flags and notifies status observers. isNetworkUsable, isPaused and
 * isOnline derive answers from those flags and the mobile data setting. executeRequest counts each
 * running request in activeRequests, and wrapResponse turns its response into a
 * NetworkManager$NetworkInputStream counted in openConnections; when both reach zero, notifyIfIdle
 * informs idle observers. On internal builds each request also gets a RequestLogEntry, kept in
 * bounded lists and passed to its stream through entriesByRequest.
 */
package flipboard.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.telephony.TelephonyManager;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observable$Proxy;
import flipboard.util.Observer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class NetworkManager {
    public static final Log log = Log.getLogger("network");

    /**
     * How long a body read may keep retrying socket timeouts: 40 s on China release builds, 20 s
     * otherwise; wrapResponse hands it to each stream.
     */
    public static final long requestTimeout = FlipboardManager.isChinaRelease ? 40000 : 20000;

    /**
     * Set by the constructor to the most recently created manager.
     */
    public static NetworkManager instance;

    /**
     * Created only on internal builds; holds a request's log entry from executeRequest until its
     * body stream is created.
     */
    public ConcurrentHashMap<HttpRequest, RequestLogEntry> entriesByRequest;
    private final Context context;
    public final HttpClient httpClient;
    private final HttpParams requestParams;
    /**
     * Requests currently inside executeRequest; together with openConnections it decides idleness.
     */
    private AtomicInteger activeRequests;
    public AtomicInteger openConnections;
    /**
     * Running estimate of bytes moved: body bytes read, POST bodies of 200 responses, and fixed
     * estimates from addEstimatedRequestBytes.
     */
    public long totalBytes;
    final ConnectivityManager connectivityManager;
    final TelephonyManager telephonyManager;
    /**
     * When set, it is sent with every request as X-Forwarded-For.
     */
    public String locationOverride;
    public List<RequestLogEntry> recentLogEntries;
    public List<RequestLogEntry> archivedLogEntries;
    public String mobileDataSetting;
    /**
     * the maximum number of records to keep in the recentLogEntries array
     */
    private int maxRecentLogEntries = 50;

    /**
     * the number of records to keep in archivedLogEntries
     * the older entries will be culled
     */
    private int maxArchivedLogEntries = 150;

    boolean connected;
    /**
     * Starts true; in this class only refreshStatus clears it, and it stays set while the data use
     * dialog should be shown.
     */
    boolean paused;
    private boolean idle;
    private boolean onWifi;
    private final Observable$Proxy<NetworkManager, Boolean, Boolean> statusObservers;
    private final Observable$Proxy<NetworkManager, Object, Object> idleObservers;

    public NetworkManager(Context context) {
        instance = this;

        if (FlipboardManager.instance.isInternalBuild) {
            // The log collections exist only on internal builds; every use of them below sits
            // behind the same flag.
            recentLogEntries = Collections.synchronizedList(new ArrayList<RequestLogEntry>(maxRecentLogEntries));
            archivedLogEntries = Collections.synchronizedList(new ArrayList<RequestLogEntry>(maxArchivedLogEntries));
            entriesByRequest = new ConcurrentHashMap<>();
        }

        this.context = context;

        httpClient = AndroidHttpClient.newInstance(System.getProperty("user.agent") + " (FeedAppProxy/1.1; +http://feedapp.example/browserproxy)");

        SharedPreferences preferences = FlipboardManager.instance.settings;

        this.activeRequests = new AtomicInteger();
        this.openConnections = new AtomicInteger();

        this.totalBytes = 0;

        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        this.connected = networkInfo != null && networkInfo.isAvailable();
        this.paused = true;
        this.onWifi = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

        statusObservers = new Observable$Proxy<NetworkManager, Boolean, Boolean>(this);
        idleObservers = new Observable$Proxy<NetworkManager, Object, Object>(this);

        this.locationOverride = preferences.getString("location_override", null);
        this.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        mobileDataSetting = preferences.getString("mobile_data", "enabled"); // {enabled | disabled | ondemand}

        if (locationOverride != null) {
            Log.mainLog.warn("location override: %s", locationOverride);
        }

        HttpParams httpParams = httpClient.getParams();
        // Sets 20 s connection and socket timeouts; a socket timeout in the middle of a body is
        // what NetworkManager$NetworkInputStream retries.
        HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        HttpClientParams.setRedirecting(httpParams, true);

        // A copy of the client defaults that also allows circular redirects; executeRequest
        // installs it only when applyParams is true.
        requestParams = (HttpParams)httpParams.copy();
        requestParams.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                FlipboardManager.isMagazineReady();

                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // The broadcast reports a loss of connectivity, so connected is its negation;
                    // the current paused flag is passed through unchanged.
                    boolean hasConnection = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                    FlipboardManager.isMagazineReady();

                    boolean onWifi = false;

                    // Wifi is judged from the other network in the broadcast, or from the active
                    // network when the broadcast has none.
                    NetworkInfo otherInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
                    if (otherInfo == null)
                        otherInfo = connectivityManager.getActiveNetworkInfo();
                    if (otherInfo != null && otherInfo.getType() == ConnectivityManager.TYPE_WIFI)
                        onWifi = true;

                    updateStatus(hasConnection, paused, onWifi);
                }

                if (log.enabled) {
                    logStatus(action);
                }
            }
        }, filter);

        if (log.enabled)
            logStatus("started");
    }

    public final boolean isNetworkUsable() {
        // With mobile data "disabled", a connected device counts as usable only on wifi;
        // "ondemand" still counts as usable.
        return connected && (onWifi || !"disabled".equals(mobileDataSetting));
    }

    public final boolean isConnectedWifi() {
        return connected && onWifi;
    }

    /** True while the device has a network connection, whatever the settings and pause state. */
    public final boolean isConnected() {
        return connected;
    }


    public final boolean isPaused() {
        // Reduces to paused || screen off: an off screen reports paused even when the flag is
        // clear, without changing the flag.
        return !paused && AndroidUtil.isScreenOff(context) ? true : paused;
    }


    public final boolean isOnline() {
        return isNetworkUsable() && !isPaused();
    }

    /**
     * True on a usable mobile connection, not wifi, when the setting is "ondemand".
     */
    public final boolean isOnDemandMobile() {
        return isNetworkUsable() && !isConnectedWifi() && "ondemand".equals(mobileDataSetting);
    }

    /**
     * setting must be non-null. The field keeps "enabled", but the preference is removed in that
     * case so the constructor's default of "enabled" applies on the next read; other values are
     * stored. Observers are told only when the value changes.
     */
    public final synchronized void setMobileData(String setting) {
        if (!mobileDataSetting.equals(setting)) {
            mobileDataSetting = setting;
            SharedPreferences preferences = FlipboardManager.instance.settings;
            if (setting.equals("enabled"))
                setting = null;
            if (setting == null)
                AndroidUtil.applyPreferences(preferences.edit().remove("mobile_data"));
            else
                AndroidUtil.applyPreferences(preferences.edit().putString("mobile_data", setting));
            logStatus("mobile " + setting);
            statusObservers.notifyObservers(isOnline(), isConnectedWifi());
        }
    }

    /**
     * Idle means no request inside executeRequest and no body stream open; idle observers hear of
     * it only while connected, with null arguments.
     */
    final synchronized void notifyIfIdle() {
        if (activeRequests.get() == 0 && openConnections.get() == 0) {
            idle = true;
            if (connected) {
                if (log.enabled)
                    logStatus("network idle, notifying");
                idleObservers.notifyObservers(null, null);
            } else {
                if (log.enabled)
                    logStatus("network idle, not connected");
            }
        }
    }

    public static void init() {}

    public final void refreshStatus() {
        // Clears the pause while keeping connectivity and wifi as they are; the data use dialog
        // can still keep it paused.
        updateStatus(connected, false, onWifi);
    }

    public final void pauseNetwork() {
        updateStatus(connected, true, onWifi);
    }

    public static void clearStatic() {}

    /**
     * While the data use dialog should be shown, the network stays paused whatever the caller
     * passes. Nothing happens unless one of the three flags changes. On a change, idleness is
     * checked when connected, unpaused and no stream is open, and status observers get isOnline()
     * and the wifi flag. Example: losing wifi changes onWifi from true to false and notifies
     * (isOnline(), false).
     */
    final synchronized void updateStatus(boolean isConnected, boolean isPaused, boolean onWifi) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        isPaused |= flipboardManager.shouldShowDataUseDialog;
        FlipboardManager.isMagazineReady();

        if (this.connected != isConnected || this.paused != isPaused || this.onWifi != onWifi) {
            this.connected = isConnected;
            this.paused = isPaused;
            this.onWifi = onWifi;
            if (isConnected && openConnections.get() == 0 && ! isPaused) {
                notifyIfIdle();
            }
            if (log.enabled)
                logStatus("network status");
            statusObservers.notifyObservers(isOnline(), onWifi);
        }
    }

    public final void addStatusObserver(Observer<NetworkManager, Boolean, Boolean> observer) {
        statusObservers.addObserver(observer);
    }

    public final void removeStatusObserver(Observer<NetworkManager, Boolean, Boolean> observer) {
        statusObservers.removeObserver(observer);
    }

    public final void addIdleObserver(Observer<NetworkManager, Object, Object> observer) {
        idleObservers.addObserver(observer);
    }

    // counts an estimated 10 KB for every request that is not a beacon
    public final void addEstimatedRequestBytes(String url) {
        if (!url.startsWith("https://beacon.feedapp.example/")) {
            totalBytes += 10240L;
        }
    }

    /**
     * Builds a one-line summary of the flags; for example, connected on mobile with the setting
     * "ondemand" gives a summary starting "connected, mobile=ondemand".
     */
    public final void logStatus(String reason) {
        StringBuilder summary = new StringBuilder();
        summary.append(connected ? "connected" : "disconnected");
        if (connected && onWifi)
            summary.append(", wifi");
        if (connected && !onWifi)
            summary.append(", mobile");
        if (connected && !onWifi && !mobileDataSetting.equals("enabled")) {
            summary.append("=");
            summary.append(mobileDataSetting);
        }
        if (connected && idle)
            summary.append(", idle");
        if (paused)
            summary.append(", paused");
        if (AndroidUtil.isScreenOff(context))
            summary.append(", screenlocked");
        if (!FlipboardManager.instance.isInBackground)
            summary.append(", nouser");
        if (activeRequests.get() > 0)
            summary.append(", requests=" + activeRequests.get());
        if (openConnections.get() > 0)
            summary.append(", connections=" + openConnections.get());
        if (totalBytes > 0)
            summary.append(", total=" + JavaUtil.formatFileSize(totalBytes));
    }

    public final HttpResponse executeRequest(HttpRequest request,
                                        HttpContext context, boolean applyParams, boolean force) throws IOException {
        // HTTPS is refused while the application reports that it is not past its build date.
        if (!FlipboardApplication.instance.isAfterBuildDate() && request.getRequestLine().getUri().startsWith("https")) {
            throw new IOException("Date not set, can't do https request");
        }
        // force lets a request through the data use restriction only, not through the other
        // checks.
        if (FlipboardManager.instance.shouldShowDataUseDialog && !force) {
            throw new IOException("network is paused, or data use is restricted");
        }

        RequestLogEntry logEntry = null;
        if (FlipboardManager.instance.isInternalBuild) {
            // The log is bounded by recycling: when recentLogEntries is full, its oldest entry is
            // reset and reused; otherwise the oldest archived entry is reused once that list is
            // full. The reused entry then goes to the list that its new URL selects.
            if (recentLogEntries.size() >= maxRecentLogEntries) {
                logEntry = recentLogEntries.remove(0);
                logEntry.reset();
            } else if (archivedLogEntries.size() >= maxArchivedLogEntries)  {
                logEntry = archivedLogEntries.remove(0);
                logEntry.reset();
            } else {
                logEntry = new RequestLogEntry();
            }
            logEntry.url = request.getRequestLine().getUri();
            logEntry.startTime = System.currentTimeMillis();

            // URLs passing shouldArchive go to recentLogEntries, and all others go to
            // archivedLogEntries.
            if (logEntry.shouldArchive()) {
                recentLogEntries.add(logEntry);
            } else {
                archivedLogEntries.add(logEntry);
            }

            entriesByRequest.put(request, logEntry);
        }

        // Counted before the try so that the finally decrement always matches, including when the
        // network check below throws.
        activeRequests.incrementAndGet();
        HttpResponse response = null;
        HttpEntity requestEntity = null;
        try {
            if (applyParams) {
                request.setParams(requestParams);
            }

            // The advertised encodings match the two that wrapResponse can decode.
            request.addHeader("Accept-Encoding", "gzip, deflate");
            if (locationOverride != null) {
                request.addHeader("X-Forwarded-For", locationOverride);
            }

            // Checked inside the try so that the active-request count is still lowered.
            if (!isNetworkUsable()) {
                throw new NetworkManager$NoNetworkException();
            }

            long startTime = System.currentTimeMillis();
            response = httpClient.execute((HttpUriRequest) request, context);
            if (FlipboardManager.instance.isInternalBuild) {
                String uri = request.getRequestLine().getUri();
                // Only entries passing shouldArchive buffer their body; the stream copies into
                // this buffer and parses it on close.
                if (logEntry != null && logEntry.shouldArchive())
                    logEntry.responseBuffer = new ByteArrayOutputStream();
                Uri requestUri = Uri.parse(uri);
                // The first FL-JOB-ID response header, if present, is kept as the entry's job id.
                Header[] jobIds = response.getHeaders("FL-JOB-ID");
                if (jobIds.length != 0) {
                    if (logEntry != null) {
                        logEntry.jobId = jobIds[0].getValue();
                    }

                    String[] paths = requestUri.getPath().split("\\/\\d");
                    String realPath = uri;
                    if (paths.length != 0) {
                        realPath = paths[0];
                    }
                }
            }

            int statusCode = response.getStatusLine().getStatusCode();
            long requestBytes = 0;
            // Request bytes are counted only for POSTs answered with 200 that carry an entity.
            if (statusCode == 200) {
                if (request instanceof HttpPost) {
                    requestEntity = ((HttpPost) request).getEntity();
                    if (requestEntity != null) {
                        requestBytes = requestEntity.getContentLength();
                        totalBytes += requestBytes;
                    }
                }
            }

            // Elapsed time covers only the execute call, not the reading of the body.
            long elapsed = System.currentTimeMillis() - startTime;

            if (logEntry != null) {
                logEntry.statusCode = statusCode;
                logEntry.durationMs = elapsed;
                logEntry.requestBytes = requestBytes;
                logEntry.method = request.getRequestLine().getMethod();
            }

            return response;
        } catch (IllegalStateException e) {
          // An IllegalStateException from the client is reported as an invalid URL.
          throw new IOException("invalid url: " + request.getRequestLine().getUri());
        } catch (IOException e) {
          // I/O failures while disconnected become NetworkManager$NoNetworkException.
          if (!connected)
              throw new NetworkManager$NoNetworkException();
          throw e;
        } finally {
            activeRequests.decrementAndGet();
        }
    }

    public final HttpResponse execute(HttpRequest request) throws IOException {
        // Runs with a fresh context, the client's default params and no force.
        return executeRequest(request, FlipboardManager.instance.createHttpContext(), false, false);
    }

    /**
     * Wraps the body in a decoder for gzip or deflate, the two encodings executeRequest asks for,
     * and then in a counting stream the caller must close. Any other Content-Encoding is rejected,
     * as is a missing response or entity.
     */
    public final InputStream wrapResponse(HttpRequest request, HttpResponse response) throws IOException {
        long timeoutMs = requestTimeout;

        if (!isNetworkUsable()) {
            throw new NetworkManager$NoNetworkException();
        }
        if (response == null) {
            throw new IOException("null response");
        }

        HttpEntity entity = response.getEntity();
        if (entity == null) {
            throw new IOException("null response entity");
        }

        InputStream in = entity.getContent();
        Header contentEncoding;
        if ((contentEncoding = response.getFirstHeader("Content-Encoding")) != null) {
            String encoding = contentEncoding.getValue();
            if (encoding.equalsIgnoreCase("gzip")) {
                in = new GZIPInputStream(in);
            } else if (encoding.equalsIgnoreCase("deflate")) {
                in = new InflaterInputStream(in);
            } else {
                throw new IOException("unknown content encoding: " + encoding);
            }
        }

        return new NetworkManager$NetworkInputStream(this, request, response, in, timeoutMs);
    }
}
