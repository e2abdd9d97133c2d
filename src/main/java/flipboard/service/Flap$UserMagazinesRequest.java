/*
 * Fetches the magazines a user owns or contributes to from the curator endpoints and passes the
 * parsed list to a typed observer. fetch picks the mode and starts the request. perform builds the
 * URL, issues a GET and reads one JSON object. When that object reports success, perform parses
 * its magazines string with JSONParser.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.objs.Magazine;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

class Flap$UserMagazinesRequest extends Flap$Request {
    Flap$TypedResultObserver<List<Magazine>> observer;
    private boolean contributor;
    final Flap flap;

    Flap$UserMagazinesRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * isContributor selects the contributor endpoint instead of the owner endpoint.
     */
    public final Flap$UserMagazinesRequest fetch(boolean isContributor, Flap$TypedResultObserver<List<Magazine>> observer) {
        this.observer = observer;
        this.contributor = isContributor;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // Both the owner id and the contributor id fall back to 0 when there is no user, so the id
        // parameter is still sent.
        Object ownerId;
        Flap flap = this.flap;
        String[] params = new String[2];
        params[0] = "ownerid";
        if (this.user == null) {
            ownerId = Integer.valueOf(0);
        } else {
            ownerId = this.user.uid;
        }
        params[1] = String.valueOf(ownerId);
        String path;
        // Contributor mode queries contributorMagazines by contributorid; otherwise magazines is
        // queried with the ownerid pair from params.
        if (this.contributor) {
            path = flap.buildUrl("/v1/curator/contributorMagazines", this.user, "contributorid", String.valueOf(this.user == null ? Integer.valueOf(0) : this.user.uid));
        } else {
            path = flap.buildUrl("/v1/curator/magazines", this.user, params);
        }
        try {
            HttpGet request = new HttpGet(path);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(request);
            StatusLine statusLine = response.getStatusLine();
            Flap$FLObjectInputStream stream = new Flap$FLObjectInputStream(getResponseStream(request, response));
            // The inner finally closes the response stream on every path, including the early
            // return after a 200.
            try {
                if (statusLine.getStatusCode() == 200) {
                    FLObject object = (FLObject) stream.readNext();
                    if (object != null) {
                        // A success flag without a magazines key is still reported as an error;
                        // the magazines value is read as a string and parsed into the list.
                        if (object.getBoolean("success")) {
                            if (object.containsKey("magazines")) {
                                this.observer.onResult(new JSONParser(object.getString("magazines")).parseMagazineList());
                            } else {
                                this.observer.onError("No magazines key in result object");
                            }
                        } else {
                            this.observer.onError(object.getString("errormessage"));
                        }
                    } else {
                        this.observer.onError("Unexpected null response from flap");
                    }
                    return;
                }
                this.observer.onError("Unexpected response from flap: " + statusLine);
            } finally {
                stream.close();
            }
        } catch (NetworkManager$BaseException e) {
            this.observer.onError(e.getMessage());
        } catch (IOException ie) {
            Flap.log.errorException(ie);
            this.observer.onError("unexpected exception: " + ie);
        } finally {
            // The observer is released after each run, so it is not kept after the outcome is
            // reported.
            this.observer = null;
        }
    }
}
