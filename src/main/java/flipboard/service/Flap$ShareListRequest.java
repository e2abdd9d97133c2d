/*
 * Fetches the user's share lists for one service from Flap and passes the parsed
 * SectionListResult, or an error message, to a section list observer. perform keeps the open
 * response stream in a field so that a cancel call made while perform is underway can close it
 * asynchronously; the canceled flag is also checked before parsing. Whichever side finishes with
 * the stream clears the field.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.objs.ConfigService;
import flipboard.objs.SectionListResult;
import flipboard.util.HttpUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$ShareListRequest extends Flap$Request {
    ConfigService service;
    String pageKey;
    Flap$SectionListObserver observer;
    boolean canceled;
    Flap$SectionListInputStream stream;
    final Flap flap;

    Flap$ShareListRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    public final Flap$ShareListRequest fetch(ConfigService service, Flap$SectionListObserver observer) {
        this.service = service;
        // fetch always starts from the first page by clearing pageKey, so the pageKey branch in
        // perform only applies when the field is set some other way.
        this.pageKey = null;
        this.observer = observer;
        super.start();
        return this;
    }

    @Override
    public boolean cancel() {
        boolean result = false;
        if(!this.canceled) {
            this.canceled = true;
            result = true;
            if(this.stream != null) {
                this.stream.closeAsynchronously();
                this.stream = null;
            }
        }

        return result;
    }

    @Override
    protected final void perform() {
        String url = this.flap.buildUrl("/v1/social/getMyShareLists", this.user, "service", this.service.serviceId);
        if(this.pageKey != null) {
            url = url + "&pageKey=" + HttpUtil.urlEncode(this.pageKey);
        }

        try {
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(get);
            StatusLine statusLine = response.getStatusLine();
            Flap$SectionListInputStream stream = new Flap$SectionListInputStream(this.flap, super.getResponseStream(get, response));
            this.stream = stream;

            try {
                if(statusLine.getStatusCode() != 200) {
                    this.observer.onError("Unexpected response from flap: " + statusLine);
                    return;
                }

                // A cancel that arrived any time before this point is reported to the observer as
                // an error instead of a result.
                if(this.canceled) {
                    this.observer.onError("request was canceled");
                    return;
                }

                // Only the first record is read and handed to onResult, as in the section list
                // request.
                SectionListResult result = (SectionListResult)stream.readNext();
                this.observer.onResult(result);
            } finally {
                // a stream already closed by cancel is no longer held in the field
                if(this.stream == stream) {
                    stream.close();
                    this.stream = null;
                }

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
