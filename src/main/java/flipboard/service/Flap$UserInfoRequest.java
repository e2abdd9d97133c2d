/*
 * Fetches the user's info, including the user state with the requested revision count, from the
 * userInfo endpoint and hands the parsed UserInfo to a typed observer. fetch stores the revision
 * count and observer, then starts the request. perform issues a GET and reads one record through
 * Flap$UserInfoRequest$1. It applies any saved table-of-contents section pages from the first
 * state before delivering the result.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.objs.UserInfo;
import flipboard.objs.UserState$State;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

class Flap$UserInfoRequest extends Flap$Request {
    protected Flap$TypedResultObserver<UserInfo> observer;
    private int revisions;
    final Flap flap;

    Flap$UserInfoRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * revisions is sent as the revisions query parameter, alongside states=user.
     */
    public final Flap$UserInfoRequest fetch(int revisions, Flap$TypedResultObserver<UserInfo> observer) {
        this.observer = observer;
        this.revisions = revisions;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        UserState$State state;
        String path = this.flap.buildUrl("/v1/flipboard/userInfo", this.user, "states", "user", "revisions", Integer.valueOf(this.revisions));
        try {
            HttpRequest request = new HttpGet(path);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(request);
            StatusLine statusLine = response.getStatusLine();
            InputStream stream = getResponseStream(request, response);
            Flap$UserInfoRequest$1 is = new Flap$UserInfoRequest$1(this, stream);
            if (statusLine.getStatusCode() == 200) {
                UserInfo info = (UserInfo) is.readNext();
                // A null record is reported to the observer as an error.
                if (info == null) {
                    Flap.log.warn("NULL result from flap: %T", Integer.valueOf(1));
                    this.observer.onError("NULL result from flap");
                    return;
                }
                // Only the first returned state is used; an empty or missing list leaves state
                // null and skips the section-page step.
                if (info.states == null || info.states.size() <= 0) {
                    state = null;
                } else {
                    state = info.states.get(0);
                }
                // tocSectionPages is looked up in the state's extraData and, when present, applied
                // to info before it is delivered.
                if (!(state == null || state.data == null || state.data.extraData == null)) {
                    List sectionStates = (List) state.data.extraData.getByPath("tocSectionPages");
                    if (sectionStates != null) {
                        info.applyStates(sectionStates);
                    }
                }
                this.observer.onResult(info);
                return;
            }
            // Non-200 statuses are reported without reading a record from the body.
            this.observer.onError("Unexpected response from flap: " + statusLine);
        } catch (NetworkManager$BaseException e) {
            this.observer.onError(e.getMessage());
        } catch (IOException ie) {
            Flap.log.errorException(ie);
            this.observer.onError("unexpected exception: " + ie);
        } finally {
            // The observer is released after each run, whatever the outcome.
            this.observer = null;
        }
    }
}
