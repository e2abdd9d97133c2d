/*
 * Asks the sectionCover endpoint for the cover images of a list of sections and returns the
 * server's result object to a JSON observer. fetch() stores the sections and observer and starts
 * the request. perform() builds the base URL, appends one sections parameter per entry, sends a
 * GET and unwraps the reply envelope.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;
import flipboard.util.HttpUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$ImageRequest extends Flap$Request {
    Flap$JSONResultObserver observer;
    private List<String> sections;
    final Flap flap;

    Flap$ImageRequest(Flap parent_, User provider) {
        super(parent_, provider);
        this.flap = parent_;
    }

    public final Flap$ImageRequest fetch(List<String> sections, Flap$JSONResultObserver observer) {
        this.sections = sections;
        this.observer = observer;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        String requestUrl = this.flap.buildUrl("/v1/users/sectionCover", this.user);
        // A null or empty list adds no sections parameters. Each name is URL-encoded and appended
        // with a leading &, so ["a b", "c"] gives &sections= + urlEncode("a b") + &sections=c.
        if (this.sections != null) {
            StringBuilder sectionUrls = new StringBuilder();
            for (String p : this.sections) {
                sectionUrls.append("&sections=").append(HttpUtil.urlEncode(p));
            }
            requestUrl = requestUrl + sectionUrls.toString();
        }
        try {
            HttpGet get = new HttpGet(requestUrl);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(get);
            StatusLine status = response.getStatusLine();
            Flap$FLObjectInputStream fjin = new Flap$FLObjectInputStream(getResponseStream(get, response));
            if (status.getStatusCode() != 200) {
                this.observer.onError("Unexpected response from flap: " + status);
                return;
            }
            FLObject result = (FLObject) fjin.readNext();
            if (result == null) {
                this.observer.onError("Unexpected null response from flap");
            } else if (result.getBoolean("success")) {
                // Only the inner result object reaches the observer, not the envelope with its
                // success flag; the observer gets whatever getObject returns for that key.
                this.observer.onResult(result.getObject("result"));
            } else {
                this.observer.onError(result.getString("errormessage"));
            }
        } catch (NetworkManager$BaseException e) {
            this.observer.onError(e.getMessage());
        } catch (IOException ex) {
            // IO failures are logged and reported with the exception's string form.
            Flap.log.errorException(ex);
            this.observer.onError("unexpected exception: " + ex);
        } finally {
            this.observer = null;
        }
    }
}
