/*
 * Removes a linked service from the user's account through the removeService endpoint. Callers set
 * service, and optionally observer, directly on the package-private fields before starting the
 * request. perform() sends a GET and reports the outcome to the observer when one is present.
 * Every callback is guarded, so the request also runs with no observer at all.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

class Flap$LogoutRequest extends Flap$Request {
    String service;
    Flap$JSONResultObserver observer;
    final Flap flap;

    Flap$LogoutRequest(Flap parent_, User provider) {
        super(parent_, provider);
        this.flap = parent_;
    }

    @Override
    protected final void perform() {
        String requestUrl = this.flap.buildUrl("/v1/flipboard/removeService", this.user, "service", this.service);
        try {
            HttpGet get = new HttpGet(requestUrl);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(get);
            StatusLine status = response.getStatusLine();
            int responseCode = status.getStatusCode();
            Flap$FLObjectInputStream fjin = new Flap$FLObjectInputStream(getResponseStream(get, response));
            // A non-200 reply ends the request whether or not an observer is attached, and its
            // body is never read.
            if (responseCode != 200) {
                if (this.observer != null) {
                    this.observer.onError("Unexpected response from flap: " + status);
                    return;
                }
                return;
            } else if (this.observer == null) {
            } else {
                FLObject result = (FLObject) fjin.readNext();
                if (result != null) {
                    // A 200 reply counts as a success only when its success flag is true;
                    // otherwise the server's errormessage is passed on.
                    if (result.getBoolean("success")) {
                        this.observer.onResult(result);
                    } else {
                        this.observer.onError(result.getString("errormessage"));
                    }
                } else {
                    this.observer.onError("Unexpected null response from flap");
                }
            }
        } catch (NetworkManager$BaseException e) {
            if (this.observer != null) {
                this.observer.onError(e.getMessage());
            }
        } catch (IOException ex) {
            Flap.log.errorException(ex);
            if (this.observer != null) {
                this.observer.onError("unexpected exception: " + ex);
            }
        } finally {
            // The observer is dropped after the outcome, whichever branch produced it.
            this.observer = null;
        }
    }
}
