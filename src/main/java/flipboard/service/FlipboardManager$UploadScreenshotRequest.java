package flipboard.service;

import flipboard.io.NetworkManager$BaseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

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
        if (screenshotFile == null || !screenshotFile.exists()) {
            observer.onIssueCreatedWithoutScreenshot("there is no screenshot");
            return;
        }
        String boundary = "----" + UUID.randomUUID().toString();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            appendPart(body, boundary, screenshotFile.getName(), "image/png", readFile(screenshotFile));
            StringBuilder data = new StringBuilder();
            if (screenSize != null) {
                data.append(screenSize).append('\n');
            }
            if (networkType != null) {
                data.append(networkType).append('\n');
            }
            if (logText != null) {
                data.append(logText).append('\n');
            }
            if (data.length() > 0) {
                appendPart(body, boundary, "report.txt", "text/plain", data.toString().getBytes("UTF-8"));
            }
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            observer.onIssueCreatedWithoutScreenshot("failed to read the screenshot: " + e.getMessage());
            return;
        }

        HttpPost post = new HttpPost(manager.jiraApiUrl() + "/issue/" + issueKey + "/attachments");
        post.setHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
        // the tracker refuses attachments without this header
        post.setHeader("X-Atlassian-Token", "no-check");
        post.setEntity(new ByteArrayEntity(body.toByteArray()));
        try {
            HttpResponse response = manager.execute(post);
            getResponseStream(post, response);
            int status = response.getStatusLine().getStatusCode();
            if (status == 200 || status == 201) {
                observer.onIssueCreated();
            } else {
                observer.onIssueCreatedWithoutScreenshot("Unexpected response from issue tracker: " + response.getStatusLine());
            }
        } catch (IOException e) {
            observer.onIssueCreatedWithoutScreenshot(e.getMessage());
        }
    }

    private static void appendPart(ByteArrayOutputStream body, String boundary, String fileName, String type, byte[] data) throws IOException {
        body.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write("\r\n".getBytes("UTF-8"));
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
