/*
 * Follows or unfollows one or more accounts on a service and reports the server's answer through a
 * JSON observer. One constructor targets the author of a feed item or the owner of a section and
 * can unfollow; the other takes explicit user ids and always follows. perform() picks the
 * endpoint, works out the user ids and service name from whichever inputs were given, and sends a
 * GET. On success it logs a usage event when exactly one account was targeted, then calls
 * onResult. begin() attaches the observer and starts the request.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.io.UsageEvent;
import flipboard.json.FLObject;
import flipboard.objs.FeedItem;
import flipboard.objs.UserState$TargetAuthor;
import flipboard.util.JavaUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$FollowRequest extends Flap$Request {
    final boolean follow;
    final FeedItem item;
    Flap$JSONResultObserver observer;
    final List<String> serviceUserids;
    final Section section;
    final String service;
    final Flap flap;

    /**
     * The observer is the only field that no constructor sets, so it must be attached here before
     * start().
     */
    public static Flap$FollowRequest begin(Flap$FollowRequest followRequest, Flap$JSONResultObserver observer) {
        followRequest.observer = observer;
        followRequest.start();
        return followRequest;
    }

    Flap$FollowRequest(Flap parent_, User provider, Section section, FeedItem item, boolean follow) {
        super(parent_, provider);
        this.flap = parent_;
        this.item = item;
        this.section = section;
        this.serviceUserids = null;
        this.service = null;
        this.follow = follow;
    }

    public Flap$FollowRequest(Flap parent_, User provider, List serviceUserids, String service) {
        super(parent_, provider);
        this.flap = parent_;
        this.serviceUserids = serviceUserids;
        this.service = service;
        this.item = null;
        this.section = null;
        this.follow = true;
    }

    /**
     * Precedence is the item's serviceId, then a non-blank explicit service, then the section's
     * table-of-contents service; the section is read only when neither of the others applies.
     */
    private String serviceName() {
        if (this.item != null) {
            return this.item.serviceId;
        }
        if (!JavaUtil.isBlank(this.service)) {
            return this.service;
        }
        return this.section.tocSection.service;
    }

    @Override
    protected final void perform() {
        String path;
        long startMS = System.currentTimeMillis();
        if (this.follow) {
            path = "/v1/social/follow";
        } else {
            path = "/v1/social/unfollow";
        }
        // User ids follow the same precedence as the service: item author, then a non-empty
        // explicit list, then the section's table-of-contents user. An empty explicit list
        // therefore falls back to the section.
        List userIds;
        if (this.item != null) {
            userIds = Arrays.asList(new String[]{this.item.userId});
        } else if (this.serviceUserids != null && !this.serviceUserids.isEmpty()) {
            userIds = this.serviceUserids;
        } else {
            userIds = Arrays.asList(new String[]{this.section.tocSection.userId});
        }
        // The whole id list is passed as a single parameter value, and buildUrl decides how
        // repeated ids are written into the URL.
        String requestUrl = this.flap.buildUrl(path, this.user, "serviceUserid", userIds, "service", serviceName());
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
                // The usage event takes a single target author, so follows of several ids finish
                // without logging. The elapsed time runs from the start of perform(), so it covers
                // URL building and the network round trip.
                if (userIds.size() == 1) {
                    UserState$TargetAuthor target = new UserState$TargetAuthor();
                    target.userId = (String) userIds.get(0);
                    target.serviceName = serviceName();
                    UsageEvent.logSocial("follow", System.currentTimeMillis() - startMS, this.section, this.item, target);
                }
                this.observer.onResult(result);
            } else {
                this.observer.onError(result.getString("errormessage"));
            }
        } catch (NetworkManager$BaseException e) {
            this.observer.onError(e.getMessage());
        } catch (IOException e2) {
            // IO failures are logged and reported with the exception's string form; network-layer
            // exceptions pass on only their message.
            Flap.log.errorException(e2);
            this.observer.onError("unexpected exception: " + e2);
        } finally {
            this.observer = null;
        }
    }
}
