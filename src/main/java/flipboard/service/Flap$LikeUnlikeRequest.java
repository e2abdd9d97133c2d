/*
 * Likes or unlikes a feed item and reports back through an observer that can also ask the user to
 * log in to a service again. prepare() sets the direction, the optional extra query parameters and
 * the observer, then starts the request. perform() calls the like or unlike endpoint with the
 * item's activity id. On success it logs a usage event with the elapsed time and then calls
 * onResult; on failure it either reports the error or asks for relogin.
 */
package flipboard.service;

import android.os.Bundle;

import flipboard.io.NetworkManager$BaseException;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$LikeUnlikeRequest extends Flap$Request {
    private Bundle extras;
    final FeedItem item;
    boolean liked;
    ServiceReloginObserver observer;
    final Section section;
    final Flap flap;

    public Flap$LikeUnlikeRequest(Flap parent_, User provider, Section section, FeedItem item) {
        super(parent_, provider);
        this.flap = parent_;
        this.section = section;
        this.item = item;
    }

    /**
     * Starts the request after storing its arguments, so all three are in place before perform()
     * reads them.
     */
    public final Flap$LikeUnlikeRequest prepare(boolean liked, Bundle extras, ServiceReloginObserver observer) {
        this.liked = liked;
        this.observer = observer;
        this.extras = extras;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        long startTime = System.currentTimeMillis();
        String path = this.liked ? "like" : "unlike";
        String requestUrl = this.flap.buildUrl("/v1/social/" + path, this.user, "oid", this.item.getActivityId());
        // Each extra is appended as &key=value, using the Bundle's string value for that key in
        // the Bundle's key order; values are added exactly as given.
        if (this.extras != null) {
            for (String key : this.extras.keySet()) {
                requestUrl = requestUrl + "&" + key + "=" + this.extras.getString(key);
            }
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
                // The event carries no target author, and its elapsed time covers all of perform()
                // up to this point.
                UsageEvent.logSocial(this.liked ? "liked" : "unliked", System.currentTimeMillis() - startTime, this.section, this.item, null);
                this.observer.onResult(result);
            } else {
                String action = result.getString("action");
                String errormessage = result.getString("errormessage");
                // When the reply has no errormessage, neither onError nor showRelogin is called.
                if (errormessage != null) {
                    // An action of "relogin" turns the failure into a showRelogin prompt for the
                    // service named in the reply; any other action, or none, goes to onError.
                    if (action == null || !action.equals("relogin")) {
                        this.observer.onError(result.getString("errormessage"));
                    } else {
                        this.observer.showRelogin(null, result.getString("service"), errormessage);
                    }
                }
            }
        } catch (NetworkManager$BaseException e) {
            this.observer.onError(e.getMessage());
        } catch (IOException e2) {
            Flap.log.errorException(e2);
            this.observer.onError("unexpected exception: " + e2);
        } finally {
            this.observer = null;
        }
    }
}
