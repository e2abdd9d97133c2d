/*
 * Runs as a request on the manager's current user and uploads a screenshot to an issue the tracker
 * already holds, along with a text part that joins the screen size, network type and log. perform
 * first builds the whole multipart body in memory and then posts it to the issue's attachments
 * path under the tracker's API URL. Each path through perform calls the observer once. Only a 200
 * or 201 reply leads to onIssueCreated, and every other end, whether no file, a read failure,
 * another status or a network error, leads to onIssueCreatedWithoutScreenshot with a reason.
 */
package flipboard.service;

import com.android.gingerbread.backport.FilePart;
import com.android.gingerbread.backport.FilePartSource;
import com.android.gingerbread.backport.Part;
import com.android.gingerbread.backport.PartSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Adds the screenshot, and the report's data as a text file, to a filed issue. The observer then
 * hears that the issue is complete, or that it went in without its screenshot.
 */
class FlipboardManager$UploadScreenshotRequest extends Flap$Request {
    final FlipboardManager manager;
    final String issueKey;
    final String networkType;
    final String logText;
    final String screenSize;
    final File screenshotFile;
    final FlipboardManager$CreateIssueObserver observer;

    FlipboardManager$UploadScreenshotRequest(FlipboardManager manager, String issueKey, String networkType, String logText, String screenSize, File screenshotFile, FlipboardManager$CreateIssueObserver observer) {
        super(manager, manager.currentUser);
        this.manager = manager;
        this.issueKey = issueKey;
        this.networkType = networkType;
        this.logText = logText;
        this.screenSize = screenSize;
        this.screenshotFile = screenshotFile;
        this.observer = observer;
    }

    @Override
    protected final void perform() {
        // With no file to attach there is nothing to upload, and the issue itself already exists,
        // so the observer hears that it stands without its screenshot.
        if (screenshotFile == null || !screenshotFile.exists()) {
            observer.onIssueCreatedWithoutScreenshot("there is no screenshot");
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            List<Part> parts = new ArrayList<Part>();
            // The screenshot is always the first part and is sent as image/png; the text part
            // below uses the same field name "file".
            parts.add(new FilePart("file", new FilePartSource(screenshotFile), "image/png", null));
            StringBuilder data = new StringBuilder();
            // Each value that is present becomes its own line, in the fixed order size, network,
            // log, and null values leave no blank line; e.g. a size "1080x1920" and a log with no
            // network type gives "1080x1920\n" followed by the log and "\n".
            if (screenSize != null) {
                data.append(screenSize).append('\n');
            }
            if (networkType != null) {
                data.append(networkType).append('\n');
            }
            if (logText != null) {
                data.append(logText).append('\n');
            }
            // When all three values are null the text part is left out and only the screenshot
            // goes up.
            if (data.length() > 0) {
                // The text is encoded once, up front, so getLength reports the byte count rather
                // than the character count ("é" is one char but two UTF-8 bytes), and each
                // openStream call returns a fresh stream over the same bytes.
                final byte[] text = data.toString().getBytes("UTF-8");
                parts.add(new FilePart("file", new PartSource() {
                    @Override
                    public long getLength() {
                        return text.length;
                    }

                    @Override
                    public String getFileName() {
                        return "report.txt";
                    }

                    @Override
                    public InputStream openStream() {
                        return new ByteArrayInputStream(text);
                    }
                }, "text/plain", "UTF-8"));
            }
            // Writes every part and its boundaries into the in-memory body; a failure to read the
            // screenshot file surfaces here as an IOException.
            Part.sendParts(body, parts.toArray(new Part[parts.size()]));
        } catch (IOException e) {
            // Nothing has been posted yet, so the issue stays as filed and the observer gets the
            // read error.
            observer.onIssueCreatedWithoutScreenshot("failed to read the screenshot: " + e.getMessage());
            return;
        }

        HttpPost post = new HttpPost(manager.jiraApiUrl() + "/issue/" + issueKey + "/attachments");
        // The boundary named in this header must be the one Part.sendParts wrote between the
        // parts, or the body cannot be split into its parts.
        post.setHeader("Content-Type", "multipart/form-data; boundary=" + Part.BOUNDARY);
        // the tracker refuses attachments without this header
        post.setHeader("X-Atlassian-Token", "no-check");
        // The whole body, screenshot included, is held in memory as one byte array for the post.
        post.setEntity(new ByteArrayEntity(body.toByteArray()));
        try {
            HttpResponse response = manager.execute(post);
            getResponseStream(post, response);
            int status = response.getStatusLine().getStatusCode();
            // Both 200 and 201 count as success; any other status, e.g. 403, is passed on with the
            // full status line as the reason.
            if (status == 200 || status == 201) {
                observer.onIssueCreated();
            } else {
                observer.onIssueCreatedWithoutScreenshot("Unexpected response from issue tracker: " + response.getStatusLine());
            }
        } catch (IOException e) {
            // Network failures reach the observer with only the exception's message as the reason.
            observer.onIssueCreatedWithoutScreenshot(e.getMessage());
        }
    }
}
