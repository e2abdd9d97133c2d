/*
 * Posts a URL to Flap's sourceMagazineURL endpoint and passes the JSON reply or an error message
 * to a JSON result observer. submit stores the URL and observer and starts the request; perform
 * reads one object from a 200 reply, where success=true yields onResult and success=false yields
 * its errormessage through onError.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;

public class Flap$SourceMagazineURLRequest extends Flap$Request {
    private String url = null;
    Flap$JSONResultObserver observer;
    final Flap flap;

    public Flap$SourceMagazineURLRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    public final Flap$SourceMagazineURLRequest submit(String url, Flap$JSONResultObserver observer) {
        this.url = url;
        this.observer = observer;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        String requestUrl = this.flap.buildUrl("/v1/users/sourceMagazineURL", this.user, new Object[]{"url", this.url});

        String message;
        try {
            HttpPost post = new HttpPost(requestUrl);
            HttpResponse response = this.flap.execute(post);
            StatusLine statusLine = response.getStatusLine();
            Flap$FLObjectInputStream stream = new Flap$FLObjectInputStream(super.getResponseStream(post, response));
            if(statusLine.getStatusCode() != 200) {
                message = "Unexpected response from flap: " + statusLine;
                this.observer.onError(message);
            } else {
                // A null from readNext is reported as an error, not passed to onResult.
                FLObject object = (FLObject)stream.readNext();
                if(object != null) {
                    if(object.getBoolean("success")) {
                        this.observer.onResult(object);
                    } else {
                        message = object.getString("errormessage");
                        this.observer.onError(message);
                    }
                } else {
                    this.observer.onError("Unexpected null response from flap");
                }
            }
        } catch (NetworkManager$BaseException e) {
            // Unlike the other requests here, a network error is reported with the same unexpected
            // exception text as other I/O failures, not with its bare message, and it is not
            // logged.
            message = "unexpected exception: " + e;
            this.observer.onError(message);
        } catch (IOException e) {
            Flap.log.errorException(e);
            this.observer.onError("unexpected exception: " + e);
        } finally {
            // Cleared on every exit so the request holds no observer after finishing.
            this.observer = null;
        }

    }
}
