/*
 * Fetches flip content for a URL from the flipus endpoint and delivers it as a typed FlipResponse.
 * fetchFlip() records the URL and observer and starts the request. perform() builds a GET whose
 * owner id comes from the current user, checks the HTTP status, then reads a JSON envelope.
 * Success requires the flus.ok flag, and the first value inside the flip object is re-serialised
 * and parsed into a FlipResponse. Once opened, the response stream is closed on every path, and
 * the observer is cleared afterwards.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.objs.FlipResponse;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$FlipusRequst extends Flap$Request {
    Flap$TypedResultObserver<FlipResponse> observer;
    String url;
    final Flap flap;

    public Flap$FlipusRequst(Flap parent_, User provider) {
        super(parent_, provider);
        this.flap = parent_;
    }

    /**
     * Returns this request so the caller can keep hold of it after it has been started.
     */
    public final Flap$FlipusRequst fetchFlip(String url, Flap$TypedResultObserver<FlipResponse> observer) {
        this.observer = observer;
        this.url = url;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // With no user the owner id is sent as "0"; otherwise it is the user's uid converted with
        // String.valueOf.
        String requestUrl = this.flap.buildUrl("/v1/content/flipus", user, "ownerid", String.valueOf(user == null ? Integer.valueOf(0) : user.uid), "url", url);
        try {
            HttpGet get = new HttpGet(requestUrl);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(get);
            StatusLine status = response.getStatusLine();
            Flap$FLObjectInputStream fjin = new Flap$FLObjectInputStream(getResponseStream(get, response));
            try {
                if (status.getStatusCode() != 200) {
                    this.observer.onError("Unexpected response from flap: " + status);
                    return;
                }
                FLObject result = (FLObject) fjin.readNext();
                if (result == null) {
                    this.observer.onError("Unexpected null response from flap");
                } else if (result.getObject("flus").getBoolean("ok")) {
                    // Only the first entry's value in the flip object is used; its key is never
                    // inspected and any further entries are ignored.
                    Set<Map.Entry<String, Object>> entries = result.getObject("flip").entrySet();
                    if (entries != null && entries.size() > 0) {
                        Object flipResult = entries.iterator().next().getValue();
                        // The value is turned back into JSON text with toString() and parsed
                        // again, because JSONParser works from a string.
                        this.observer.onResult(new JSONParser(flipResult.toString()).parseFlipResponse());
                    } else {
                        this.observer.onError("Unexpected response from flap, no flip result object found");
                    }
                } else {
                    this.observer.onError(result.getString("errormessage"));
                }
            } finally {
                fjin.close();
            }
        } catch (NetworkManager$BaseException e) {
            this.observer.onError(e.getMessage());
        } catch (IOException ex) {
            // IO failures are logged before being reported, and the error text includes the
            // exception itself rather than only its message.
            Flap.log.errorException(ex);
            this.observer.onError("unexpected exception: " + ex);
        } finally {
            this.observer = null;
        }
    }
}
