/*
 * Fetches social activity for a list of object ids: fetch() stores the ids and a
 * Flap$CommentaryObserver, then calls the base class's start(), and perform() GETs the activity
 * URL, reads one CommentaryResult from the body and hands it to the observer. A non-200 status,
 * network failure or read error goes to onError instead, and the observer is dropped afterwards.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.objs.CommentaryResult;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

class Flap$ActivityRequest extends Flap$Request
{
    @Override
    protected final void perform() {
        // The list becomes one oid parameter per element, e.g. ["a","b"] gives &oid=a&oid=b.
        String url = flap.buildUrl("/v1/social/activity", user, "oid", oids);
        HttpResponse response = null;
        StatusLine status = null;
        try {
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            response = flap.execute(get);
            status = response.getStatusLine();
            Flap$CommentaryInputStream jsonStream = new Flap$CommentaryInputStream(flap, getResponseStream(get, response));
            if (status.getStatusCode() != 200) {
                observer.onError("Unexpected response from flap: " + status);
                return;
            }
            // No success field is checked here; whatever readNext returns goes straight to
            // onResult.
            CommentaryResult result = jsonStream.readNext();
            observer.onResult(result);
        } catch (NetworkManager$BaseException ex) {
            observer.onError(ex.getMessage());
        } catch (IOException ex) {
            Flap.log.errorException(ex);
            observer.onError("Unexpected exception: " + ex);
        } finally {
            observer = null;
        }
    }

    List<String> oids;
    Flap$CommentaryObserver observer;
    final Flap flap;

    /**
     * The list passed in is sent as the oid values; the request's user comes from the constructor.
     */
    public final Flap$ActivityRequest fetch(List<String> urls, Flap$CommentaryObserver observer) {
        oids = urls;
        this.observer = observer;

        super.start();
        return this;
    }

    Flap$ActivityRequest(Flap service, User magazineService) {
        super(service, magazineService);
        flap = service;
    }
}
