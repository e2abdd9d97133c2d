/*
 * Base for server calls that each run once on their own background thread. A subclass stores its
 * arguments, calls start, and implements perform. run lowers the thread priority, calls perform,
 * then closes the last stream handed out by getResponseStream. getResponseStream also records the
 * response's country code header, both in settings and on the shared Flap, before it chooses the
 * body stream.
 */
package flipboard.service;

import android.os.Process;

import flipboard.io.NetworkManager;
import flipboard.util.AndroidUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

public abstract class Flap$Request extends Thread {
    protected final boolean cacheable;
	/**
	 * Holds the last stream returned by getResponseStream, so run can close it after perform.
	 */
	private InputStream in;
	final Flap flap;
    final User user;
    protected Flap$Request(Flap flap, User user) {
    	this(flap, user, false);
    }
    protected Flap$Request(Flap flap, User user, boolean cacheable) {
        this.flap = flap;
        this.user = user;
        // Names the thread from the Flap's counter: a counter of 7 names it flap-7 and leaves the
        // counter at 8.
        setName("flap-"+(flap.retryCount++));
        this.cacheable = cacheable;
    }

    protected abstract void perform();

    protected final InputStream getResponseStream(HttpRequest request, HttpResponse response) throws IOException {
        Header countryCodeHeader = response.getLastHeader("X-Flipboard-GEOIP_COUNTRY_CODE");
        String value = countryCodeHeader != null ? countryCodeHeader.getValue() : null;
        // The value is lowercased, and a missing header stores null.
        if (value != null) value = value.toLowerCase();
        // Locked on the Flap because every request thread runs this same block against the shared
        // Flap and settings.
        synchronized(this.flap) {
        	AndroidUtil.applyPreferences(FlipboardManager.instance.settings.edit().putString("country_code", value));
            this.flap.sessionToken = value;
        }

        // These statuses carry no body, so the shared empty stream is returned, and run never
        // closes it.
        switch(response.getStatusLine().getStatusCode()) {
        case 204: // No Content 
        case 205: // Reset Content 
        case 304: // Not Modified
        	in = Flap.emptyStream;
        	break;
        default:
        	in = NetworkManager.instance.wrapResponse(request, response);
        }
        return in;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            perform();
        } finally {
            try {
                // The shared empty stream is skipped, and errors from close are ignored.
                if (in != null && in != Flap.emptyStream) {
                    in.close();
                }
            } catch (IOException e) {}
        }
    }

    /**
     * Always logs a warning and returns false, so callers cannot stop a started request this way.
     */
    public boolean cancel() {
        Flap.log.warn("Don't know how to cancel this request: %s", this.getClass().getName());
        return false;
    }

}
