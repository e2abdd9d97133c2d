/*
 * Fetches one page of a section list from a Flap path and hands the single parsed
 * SectionListResult, or an error message, to a section list observer. fetch and fetchFriends store
 * the path, page key and observer and then start the request; perform builds the URL, issues a GET
 * and reads one record from the reply. The observer reference is cleared when perform ends.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.objs.SectionListResult;
import flipboard.util.HttpUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

class Flap$SectionListRequest extends Flap$Request {
    String path;
    String pageKey;
    Flap$SectionListObserver observer;
    final Flap flap;

    Flap$SectionListRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    public final Flap$SectionListRequest fetch(String path, String pageKey, Flap$SectionListObserver observer) {
        this.path = path;
        this.pageKey = pageKey;
        this.observer = observer;
        super.start();
        return this;
    }

    public final Flap$SectionListRequest fetchFriends(Flap$SectionListObserver observer) {
        // Same as fetch with a fixed path and the friends page key.
        this.path = "v1/social/sectionList";
        this.pageKey = "friends";
        this.observer = observer;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // A slash is prepended, so path is given without one, as fetchFriends does; a non-null
        // pageKey is URL-encoded and appended as one more query parameter.
        String url = this.flap.buildUrl("/" + this.path, this.user);
        if(this.pageKey != null) {
            url = url + "&pageKey=" + HttpUtil.urlEncode(this.pageKey);
        }

        try {
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(get);
            StatusLine statusLine = response.getStatusLine();
            Flap$SectionListInputStream stream = new Flap$SectionListInputStream(this.flap, super.getResponseStream(get, response));
            if(statusLine.getStatusCode() != 200) {
                this.observer.onError("Unexpected response from flap: " + statusLine);
            } else {
                // Only the first record is read, and a null from readNext is passed straight to
                // onResult.
                SectionListResult result = (SectionListResult)stream.readNext();
                this.observer.onResult(result);
            }
        } catch (NetworkManager$BaseException e) {
            String message = e.getMessage();
            this.observer.onError(message);
        } catch (IOException e) {
            String message = "Unexpected exception: " + e;
            Flap.log.errorException(e);
            this.observer.onError(message);
        } finally {
            this.observer = null;
        }

    }
}
