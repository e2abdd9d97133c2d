/*
 * Sends a flag report for one item to the flap service and reports the outcome through a JSON
 * observer. flag() stores the item identifiers and the observer on the request, then starts it.
 * perform() reads those fields, sends a GET to the flagItem endpoint, and turns the reply into one
 * onResult or onError call.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

/**
 * Flags a feedItem
 */
class Flap$FlagRequest extends Flap$Request {
    String oid;
    String section;
    String type;
    Flap$JSONResultObserver observer;
    String url;
    final Flap flap;

    Flap$FlagRequest(Flap parent_, User provider) {
        super(parent_, provider);
        this.flap = parent_;
    }

    /**
     * All five values must be set before start(), because perform() reads them from the fields
     * rather than from arguments.
     */
    public final void flag(String section, String oid, String url, String type, Flap$JSONResultObserver observer) {
        this.section = section;
        this.oid = oid;
        this.url = url;
        this.type = type;
        this.observer = observer;
        super.start();
    }

    @Override
    protected final void perform() {
        String requestUrl = this.flap.buildUrl("/v1/social/flagItem", user, "oid", oid, "section", section, "url", url, "type", type);
        try {
            HttpGet get = new HttpGet(requestUrl);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(get);
            StatusLine status = response.getStatusLine();
            Flap$FLObjectInputStream fjin = new Flap$FLObjectInputStream(getResponseStream(get, response));
            // The body stream is wrapped before the status check, but for any non-200 status the
            // body is ignored and the status line goes into the error text.
            if (status.getStatusCode() != 200) {
                this.observer.onError("Unexpected response from flap: " + status);
                return;
            }
            FLObject result = (FLObject) fjin.readNext();
            if (result == null) {
                this.observer.onError("Unexpected null response from flap");
            } else if (result.getBoolean("success")) {
                this.observer.onResult(result);
            } else {
                this.observer.onError(result.getString("errormessage"));
            }
        } catch (NetworkManager$BaseException e) {
            this.observer.onError(e.getMessage());
        } catch (IOException e2) {
            this.observer.onError(e2.getMessage());
        } finally {
            // The observer is cleared after every outcome, including exceptions, so the request
            // drops its reference to the caller once the callback has run.
            this.observer = null;
        }
    }
}
