/*
 * Base for account calls whose reply is one UserInfo record: subclasses supply only buildUrl(),
 * and perform() GETs it, parses the body as a UserInfo stream, stores any server experiments and
 * reports to a Flap$AccountRequestObserver. The stream is kept in a field so cancel() can close it
 * while perform() is still reading; the two coordinate through that field and the canceled flag.
 * The observer must be set before the request starts and is cleared once perform() returns.
 */
package flipboard.service;

import flipboard.abtest.Experiments;
import flipboard.io.NetworkManager$BaseException;
import flipboard.objs.UserInfo;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public abstract class Flap$AccountRequest extends Flap$Request
{
    @Override
    protected final void perform() {
        // With assertions off, a null observer fails instead with a NullPointerException at the
        // first callback.
        assert observer != null;
        startTime = System.currentTimeMillis();

        String url = buildUrl();
        HttpResponse response = null;
        StatusLine status = null;
        try {
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            response = flap.execute(get);
            status = response.getStatusLine();
            int statusCode = status.getStatusCode();
            // Read through a local, as cancel() may clear the field meanwhile.
            Flap$StreamingJSONInputStream<UserInfo> userStream = new Flap$StreamingJSONInputStream<UserInfo>(getResponseStream(get, response), true) {
                    @Override
                    public final UserInfo parseRecord() throws IOException {
                        return parser.readUserInfo();
                    }};
            // Published only once the stream exists, so cancel() returns false for a request that
            // has not reached this point.
            stream = userStream;
            switch (statusCode) {
            // 418 is taken as the server's maintenance signal, which the observer by default turns
            // into error 1100.
            case 418:
				observer.onMaintenance();
				return;
            case 200:
                try {
                    UserInfo result = userStream.readNext();
                    if (result != null) {
                        // Experiments are stored from any non-null reply, even one that failed or
                        // arrived after cancel.
                        Experiments.storeServerExperiments(result.data);
                    }

                    if (result == null) {
                        observer.onError("Unexpected null response from flap");
                    } else if (canceled) {
                        observer.onError("request was canceled");
                    } else if (result.success) {
                        // When the reply carries a parent record, the observer gets that instead
                        // of the outer one.
                        observer.onResult(result.parent != null ? result.parent : result);
                    } else {
                        observer.onError(result.errorCode, result.errorMessage != null ? result.errorMessage : "");
                    }
                } finally {
                    // If canceled, cancel() has already closed the stream and cleared the field,
                    // so closing here would dereference null.
                    if (!canceled) {
                        stream.close();
                        stream = null;
                    }
                }
                break;
            default:
                observer.onError("Unexpected response from flap: " + status);
                break;
            }
        } catch (NetworkManager$BaseException ex) {
            observer.onError(ex.getMessage());
        } catch (IOException ex) {
            Flap.log.errorException(ex);
            observer.onError("unexpected exception: " + ex);
        } finally {
            // Cleared on every exit path so the observer is not held after perform() returns.
            observer = null;
        }
    }

    /**
     * Full request URL supplied by the subclass; perform() sends it as a GET.
     */
    protected abstract String buildUrl();
    
    public Flap$AccountRequestObserver observer;
    Flap$StreamingJSONInputStream<UserInfo> stream;
    long startTime;
    boolean canceled;
    final Flap flap;

    @Override
    public boolean cancel() {
        if (!canceled && stream != null) {
            canceled = true;
            stream.closeAsynchronously();
            stream = null;
            return true;
        }
        return false;
    }

    Flap$AccountRequest(Flap service, User magazineService) {
        super(service, magazineService);
        flap = service;
    }
}
