/*
 * Asks Flap for a shortened link to a section, sending its id, title, image, description and
 * message as query parameters of a POST, and reports the resulting JSON object or an error to a
 * JSON result observer. submit stores all inputs and the observer and starts the request; perform
 * reads one object from a 200 reply and checks its success flag. The observer is cleared when
 * perform ends.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;

class Flap$ShortenSectionRequest extends Flap$Request {
    String sectionId;
    String title;
    String imageUrl;
    String description;
    String message;
    boolean inviteToContribute;
    Flap$JSONResultObserver observer;
    final Flap flap;

    Flap$ShortenSectionRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    public final Flap$ShortenSectionRequest submit(String sectionId, String title, String imageUrl, String description, String message, boolean inviteToContribute, Flap$JSONResultObserver observer) {
        this.observer = observer;
        this.sectionId = sectionId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
        this.message = message;
        this.inviteToContribute = inviteToContribute;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        String baseUrl = this.flap.buildUrl("/v1/social/shortenSection", this.user, new Object[]{"sectionid", this.sectionId, "title", this.title, "imageUrl", this.imageUrl, "description", this.description, "message", this.message});
        StringBuilder builder = (new StringBuilder()).append(baseUrl);
        // Appended by hand after buildUrl, so createAction appears only when the flag is set; with
        // it false the URL carries just the five named fields plus whatever buildUrl adds.
        if(this.inviteToContribute) {
            builder.append("&createAction=inviteToContribute");
        }

        String url = builder.toString();

        try {
            // The POST has no body; every value travels in the URL.
            HttpPost post = new HttpPost(url);
            HttpResponse response = this.flap.execute(post);
            StatusLine statusLine = response.getStatusLine();
            Flap$FLObjectInputStream stream = new Flap$FLObjectInputStream(super.getResponseStream(post, response));
            if(statusLine.getStatusCode() != 200) {
                this.observer.onError("Unexpected response from flap: " + statusLine);
            } else {
                FLObject object = (FLObject)stream.readNext();
                if(object != null) {
                    // success=true passes the whole object on; success=false passes its
                    // errormessage instead.
                    if(object.getBoolean("success")) {
                        this.observer.onResult(object);
                    } else {
                        String errorMessage = object.getString("errormessage");
                        this.observer.onError(errorMessage);
                    }
                } else {
                    // An empty 200 reply becomes an error rather than a null result.
                    this.observer.onError("Unexpected null response from flap");
                }
            }
        } catch (NetworkManager$BaseException e) {
            String errorMessage = e.getMessage();
            this.observer.onError(errorMessage);
        } catch (IOException e) {
            Flap.log.errorException(e);
            this.observer.onError("unexpected exception: " + e);
        } finally {
            this.observer = null;
        }

    }
}
