/*
 * Sends one GET to the user search endpoint with the email as the username query parameter, and
 * reports the first matching user object, or an error, to the observer.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.util.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Looks up the issue tracker's user with the reporter's email. The observer gets the first user
 * found (its "name" is the user name) or an error.
 */
class FlipboardManager$IssueReporterRequest extends Flap$Request {
    final FlipboardManager manager;
    final String email;
    final Flap$JSONResultObserver observer;

    FlipboardManager$IssueReporterRequest(FlipboardManager manager, String email, Flap$JSONResultObserver observer) {
        super(manager, manager.currentUser);
        this.manager = manager;
        this.email = email;
        this.observer = observer;
    }

    @Override
    protected final void perform() {
        HttpGet get = new HttpGet(manager.jiraApiUrl() + "/user/search?username=" + HttpUtil.urlEncode(email));
        get.setHeader("Accept", "application/json");
        try {
            HttpResponse response = manager.execute(get);
            InputStream in = getResponseStream(get, response);
            int status = response.getStatusLine().getStatusCode();
            // Only 200 counts as success here. Any other status ends with the status line as the
            // error, and the body is left unread.
            if (status != 200) {
                observer.onError("Unexpected response from issue tracker: " + response.getStatusLine());
                return;
            }
            // Parsed as a generic value, since a list is expected rather than an object.
            Object users = new JSONParser(in).readValue();
            // An empty list, a non-list answer or a first element that is not an object all end in
            // the same error. Users after the first are ignored.
            if (users instanceof List && !((List<?>) users).isEmpty() && ((List<?>) users).get(0) instanceof FLObject) {
                observer.onResult((FLObject) ((List<?>) users).get(0));
            } else {
                observer.onError("no issue tracker user for " + email);
            }
        } catch (NetworkManager$BaseException e) {
            observer.onError(e.getMessage());
        } catch (IOException e) {
            observer.onError("unexpected exception: " + e);
        }
    }
}
