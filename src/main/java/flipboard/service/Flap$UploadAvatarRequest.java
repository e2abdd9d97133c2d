/*
 * Uploads avatar image bytes to the uploadImage endpoint with type Avatar and reports the JSON
 * reply to an observer. upload stores the bytes, content type and observer, then starts the
 * request; perform posts the body and reports the outcome through onResult or onError.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public class Flap$UploadAvatarRequest extends Flap$Request {
    Flap$JSONResultObserver observer;
    private byte[] avatarBytes;
    private String contentType;
    final Flap flap;

    public Flap$UploadAvatarRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Stores the upload data before starting the request, and returns this so calls can be
     * chained.
     */
    public final Flap$UploadAvatarRequest upload(byte[] bytes, String contentType, Flap$JSONResultObserver observer) {
        this.avatarBytes = bytes;
        this.contentType = contentType;
        this.observer = observer;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        String path = this.flap.buildUrl("/v1/flipboard/uploadImage", this.user, "type", "Avatar");
        try {
            HttpPost request = new HttpPost(path);
            ByteArrayEntity entity = new ByteArrayEntity(this.avatarBytes);
            entity.setContentType(this.contentType);
            // The byte body is sent chunked, with the caller's content type.
            entity.setChunked(true);
            request.setEntity(entity);
            HttpResponse response = this.flap.execute(request);
            StatusLine statusLine = response.getStatusLine();
            // The response stream is wrapped before the status is checked, but it is only read on
            // 200.
            Flap$FLObjectInputStream is = new Flap$FLObjectInputStream(getResponseStream(request, response));
            // On 200 the first JSON object decides the outcome: success true leads to onResult,
            // otherwise the server's errormessage goes to onError. No object at all is also
            // reported as an error.
            if (statusLine.getStatusCode() == 200) {
                FLObject result = (FLObject) is.readNext();
                if (result != null) {
                    if (result.getBoolean("success")) {
                        this.observer.onResult(result);
                        return;
                    } else {
                        this.observer.onError(result.getString("errormessage"));
                        return;
                    }
                }
                this.observer.onError("Unexpected null response from flap");
                return;
            }
            this.observer.onError("Unexpected response from flap: " + statusLine);
        } catch (NetworkManager$BaseException e) {
            this.observer.onError(e.getMessage());
        } catch (IOException ie) {
            Flap.log.errorException(ie);
            this.observer.onError("unexpected exception: " + ie);
        } finally {
            // The observer is dropped after each run, so it is not held once the outcome is
            // reported.
            this.observer = null;
        }
    }
}
