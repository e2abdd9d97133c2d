/*
 * Uploads an image file to the imageURL endpoint, with its width, height and a reserved value as
 * query parameters, and reports the JSON reply to an observer. upload stores everything and starts
 * the request; perform posts the file and reports through onResult or onError.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

public class Flap$UploadImageRequest extends Flap$Request {
    Flap$JSONResultObserver observer;
    private int width;
    private int height;
    private File imageFile;
    private String mimeType;
    final Flap flap;
    private String reservedParam;

    public Flap$UploadImageRequest(Flap flap, User user) {
        super(flap, user);
        this.flap = flap;
    }

    /**
     * Stores the file, MIME type, size, reserved value and observer before starting, and returns
     * this so calls can be chained.
     */
    public final Flap$UploadImageRequest upload(String reserved, File imageFile, String mimeType, int width, int height, Flap$JSONResultObserver observer) {
        this.reservedParam = reserved;
        this.imageFile = imageFile;
        this.mimeType = mimeType;
        this.observer = observer;
        this.width = width;
        this.height = height;
        super.start();
        return this;
    }

    @Override
    protected final void perform() {
        String path = this.flap.buildUrl("/v1/social/imageURL", this.user, "width", Integer.valueOf(this.width), "height", Integer.valueOf(this.height), "reserved", this.reservedParam);
        try {
            HttpPost request = new HttpPost(path);
            // The file itself is the chunked body, sent with the given MIME type.
            FileEntity entity = new FileEntity(this.imageFile, this.mimeType);
            entity.setChunked(true);
            request.setEntity(entity);
            HttpResponse response = this.flap.execute(request);
            StatusLine statusLine = response.getStatusLine();
            Flap$FLObjectInputStream is = new Flap$FLObjectInputStream(getResponseStream(request, response));
            // A 200 reply carrying a JSON object with success true goes to onResult. A false flag
            // reports errormessage, and a missing object or any other status is reported as an
            // error.
            if (statusLine.getStatusCode() == 200) {
                FLObject result = (FLObject) is.readNext();
                if (result != null) {
                    if (result.getBoolean("success")) {
                        this.observer.onResult(result);
                    } else {
                        this.observer.onError(result.getString("errormessage"));
                    }
                } else {
                    this.observer.onError("Unexpected null response from flap");
                }
            } else {
                this.observer.onError("Unexpected response from flap: " + statusLine);
            }
        } catch (NetworkManager$BaseException e) {
            this.observer.onError(e.getMessage());
        } catch (IOException ie) {
            Flap.log.errorException(ie);
            this.observer.onError("unexpected exception: " + ie);
        } finally {
            // The observer is released after each run, including after exceptions.
            this.observer = null;
        }
    }
}
