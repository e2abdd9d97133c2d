/*
 * Logs in or creates an account using a service access token and delivers the resulting user info.
 * login() records the service, the token, the endpoint path and the observer, then starts the
 * request. perform() sends them as query parameters to the path the caller chose and reads the
 * reply as a single UserInfo record. A successful reply also stores server-provided experiment
 * data. When the first user state holds table-of-contents pages, they are applied to the user info
 * before onResult is called.
 */
package flipboard.service;

import flipboard.abtest.Experiments;
import flipboard.io.NetworkManager$BaseException;
import flipboard.objs.UserInfo;
import flipboard.objs.UserState$State;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class Flap$LoginOrCreateRequestWithServiceWithTokenRequest extends Flap$Request {
    private String accessToken;
    Flap$TypedResultObserver<UserInfo> observer;
    private String path;
    private String service;
    final Flap flap;

    public Flap$LoginOrCreateRequestWithServiceWithTokenRequest(Flap parent_, User provider) {
        super(parent_, provider);
        this.flap = parent_;
    }

    public Flap$LoginOrCreateRequestWithServiceWithTokenRequest login(String service, String accessToken, String path, Flap$TypedResultObserver<UserInfo> observer) {
        this.service = service;
        this.accessToken = accessToken;
        this.observer = observer;
        this.path = path;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // The caller supplies the path, so this one request serves any endpoint that takes service
        // and access_token parameters.
        String requestUrl = this.flap.buildUrl(this.path, this.user, "service", this.service, "access_token", this.accessToken);
        try {
            HttpGet get = new HttpGet(requestUrl);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse response = this.flap.execute(get);
            StatusLine status = response.getStatusLine();
            // The anonymous subclass makes each record a UserInfo read by the parser's
            // readUserInfo().
            Flap$StreamingJSONInputStream<UserInfo> fjin = new Flap$StreamingJSONInputStream<UserInfo>(getResponseStream(get, response), true) {
                @Override
                public final Object parseRecord() throws IOException {
                    return this.parser.readUserInfo();
                }
            };
            try {
                int responseCode = status.getStatusCode();
                if (responseCode != 200) {
                    // For a non-200 reply the error text is just the numeric status, such as
                    // "401", and the body is not read.
                    this.observer.onError(Integer.toString(responseCode));
                } else {
                    UserInfo info = fjin.readNext();
                    if (info == null) {
                        Flap.log.warn("NULL result from flap: %T", Integer.valueOf(1));
                        this.observer.onError("unexpected null result");
                    } else {
                        // Experiments are stored before the cover state is examined, so they are
                        // kept even when no pages are applied.
                        Experiments.storeServerExperiments(info.data);
                        UserState$State coverState = null;
                        // Only the first state is treated as the cover state; any later states are
                        // ignored here.
                        if (!(info.states == null || info.states.size() <= 0)) {
                            coverState = info.states.get(0);
                        }
                        if (!(coverState == null || coverState.data == null || coverState.data.extraData == null)) {
                            // The tocSectionPages value is cast to List without a check; when the
                            // lookup yields null, info keeps its states as parsed.
                            List users = (List) coverState.data.extraData.getByPath("tocSectionPages");
                            if (users != null) {
                                info.applyStates(users);
                            }
                        }
                        this.observer.onResult(info);
                    }
                }
            } finally {
                // Once the stream has been created it is closed on every path, including non-200
                // replies.
                fjin.close();
            }
        } catch (NetworkManager$BaseException e) {
            this.observer.onError(e.getMessage());
        } catch (IOException ex) {
            Flap.log.errorException(ex);
            this.observer.onError("unexpected exception: " + ex);
        } finally {
            this.observer = null;
        }
    }
}
