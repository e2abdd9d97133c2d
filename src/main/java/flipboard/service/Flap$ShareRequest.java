/*
 * Shares one feed item through Flap's social share endpoint and reports the outcome to a JSON
 * result observer. fetch stores the observer and starts the request; perform sends a GET with the
 * item's activity id and service, reads one JSON object from a 200 reply and treats its success
 * flag as the outcome. Successful shares are also logged as a social usage event with the elapsed
 * time.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$ShareRequest extends Flap$Request {
    final FeedItem item;
    final Section section;
    Flap$JSONResultObserver observer;
    final Flap flap;

    public Flap$ShareRequest(Flap flap, User user, Section section, FeedItem item) {
        super(flap, user);
        this.flap = flap;
        this.item = item;
        this.section = section;
    }

    public final Flap$ShareRequest fetch(Flap$JSONResultObserver observer) {
        this.observer = observer;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // Taken before the URL is built, so the logged time covers building, sending and parsing.
        long startTime = System.currentTimeMillis();
        String url = this.flap.buildUrl("/v1/social/share", this.user, "oid", this.item.getActivityId(), "service", this.item.serviceId);

        try {
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(get);
            StatusLine statusLine = response.getStatusLine();
            Flap$FLObjectInputStream stream = new Flap$FLObjectInputStream(super.getResponseStream(get, response));
            if(statusLine.getStatusCode() != 200) {
                this.observer.onError("Unexpected response from flap: " + statusLine);
            } else {
                FLObject object = (FLObject)stream.readNext();
                if(object != null) {
                    if(object.getBoolean("success")) {
                        // For example, a start at 1000 ms and success at 1350 ms logs 350 ms.
                        long elapsed = System.currentTimeMillis() - startTime;
                        UsageEvent.logSocial("shared", elapsed, this.section, this.item, null);
                        this.observer.onResult(object);
                    } else {
                        // On success=false the server's errormessage text is passed on as the
                        // error.
                        String message = object.getString("errormessage");
                        this.observer.onError(message);
                    }
                } else {
                    // A 200 reply with no JSON object still counts as an error.
                    this.observer.onError("Unexpected null response from flap");
                }
            }
        } catch (NetworkManager$BaseException e) {
            String message = e.getMessage();
            this.observer.onError(message);
        } catch (IOException e) {
            Flap.log.errorException(e);
            this.observer.onError("unexpected exception: " + e);
        } finally {
            this.observer = null;
        }

    }
}
