/*
 * Base for requests that read or write a typed state document on Flap, leaving subclasses to turn
 * the reply stream into their FlapObjectResult type. get stores a type, revision and observer and
 * starts the request; put also stores the data to send. perform then picks getState or putState,
 * sends a GET or a compressed POST, and hands the parsed result or an error message to the typed
 * observer.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.objs.FlapObjectResult;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

abstract class Flap$StateRequest<T extends FlapObjectResult> extends Flap$Request {
    protected int revision;
    protected String type;
    /**
     * Set only by put and left untouched by get; perform sends a put exactly when it is non-null.
     */
    protected String data;
    protected Flap$TypedResultObserver<T> observer;
    final Flap flap;

    Flap$StateRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    public final Flap$StateRequest<T> get(String type, int revision, Flap$TypedResultObserver<T> observer) {
        this.type = type;
        this.revision = revision;
        this.observer = observer;
        super.start();
        return this;
    }

    public final Flap$StateRequest<T> put(String type, String data, int revision, Flap$TypedResultObserver<T> observer) {
        this.type = type;
        this.observer = observer;
        this.data = data;
        this.revision = revision;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        // having data to send makes this a putState request
        boolean isPut = this.data != null;
        StringBuilder path = new StringBuilder();
        // The path becomes /v1/social/putState or /v1/social/getState; a Boolean of revision >= 0
        // is passed into buildUrl's argument list ahead of the revision pair.
        String url = this.flap.buildUrl(path.append("/v1/social/").append(isPut?"put":"get").append("State").toString(), this.user, new Object[]{"type", this.type, Boolean.valueOf(this.revision >= 0), "revision", Integer.valueOf(this.revision)});

        try {
            HttpRequest request;
            if(isPut) {
                request = new HttpPost(url);
            } else {
                request = new HttpGet(url);
            }

            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // The put body is form-encoded as data= followed by the URL-encoded text, compressed
            // with JavaUtil.compress and marked with a deflate Content-Encoding header.
            if(isPut) {
                request.setHeader("Content-Encoding", "deflate");
                String body = "data=" + HttpUtil.urlEncode(this.data);
                byte[] bodyBytes = body.getBytes();
                byte[] compressed = JavaUtil.compress(bodyBytes);
                ((HttpPost)request).setEntity(new ByteArrayEntity(compressed));
            }

            HttpResponse response = this.flap.execute(request);
            StatusLine statusLine = response.getStatusLine();
            InputStream stream = super.getResponseStream(request, response);
            if(statusLine.getStatusCode() != 200) {
                this.observer.onError("Unexpected response from flap: " + statusLine);
            } else {
                // The subclass parses the reply; a null from parseResult becomes an error, so
                // onResult is only ever called with a non-null result.
                T result = this.parseResult(stream);
                if(result == null) {
                    this.observer.onError("null result from flap");
                } else {
                    this.observer.onResult(result);
                }
            }
        } catch (NetworkManager$BaseException e) {
            String message = e.getMessage();
            this.observer.onError(message);
        } catch (IOException e) {
            String message = "unexpected exception: " + e;
            Flap.log.errorException(e);
            this.observer.onError(message);
        } finally {
            this.observer = null;
        }

    }

    /**
     * Implemented by each subclass to read one result of type T from the reply stream; it may
     * return null, and an IOException it throws is reported by perform as an error.
     */
    protected abstract T parseResult(InputStream stream) throws IOException;
}
