/*
 * Files an issue report and checks that its screenshot and text reach the tracker unchanged. It
 * writes a file holding every byte value plus line breaks and dashes, then calls createJIRAIssue
 * with an observer that records the outcome. After the outcome arrives, it reads the issue's JSON
 * back from the server and downloads each attachment to compare bytes.
 */
package com.android.gingerbread.backport;

import static flipboard.testing.Reading.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager$CreateIssueObserver;
import flipboard.testing.StandInTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Multipart upload: a report's screenshot and text go to the issue tracker as file parts, byte for byte. */
public class PartTest extends StandInTest {

    /**
     * Reads the whole body at a URL; an HTTP error status becomes an exception that fails the
     * test.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void reportAttachmentsArriveWhole() throws Exception {
        // every byte value, and line breaks with dashes as a part's end has
        byte[] screenshot = new byte[264];
        // Bytes 0 to 255 fill the first 256 slots, and the 8 bytes copied below fill the rest, so
        // the array is exactly full.
        for (int i = 0; i < 256; i++) {
            screenshot[i] = (byte) i;
        }
        // ISO-8859-1 maps each char to one byte, so the 8 chars become exactly 8 bytes.
        System.arraycopy("\r\n--\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0, screenshot, 256, 8);
        File file = new File(app.getCacheDir(), "screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(screenshot);
        }
        // The callbacks may come on another thread, so the outcome passes through an
        // AtomicReference that the test thread polls.
        AtomicReference<String> outcome = new AtomicReference<String>();
        FlipboardManager.instance.createJIRAIssue(new FlipboardManager$CreateIssueObserver() {
            public void onUserFound(String username) {
            }

            public void onRequestStarted() {
            }

            public void onIssueIdAvailable(String identifier) {
            }

            public void onIssueFailed(String error) {
                outcome.set("failed: " + error);
            }

            public void onIssueCreated() {
                outcome.set("created");
            }

            public void onIssueCreatedWithoutScreenshot(String error) {
                outcome.set("without screenshot: " + error);
            }
        }, "AND", "Pages flip backwards", "Bug", "Major", "ada@example.com", "It flips", "en_US", "Always",
                null, null, "feed-7", "wifi", null, null, file);
        // Polls until any of the three outcome callbacks has set a value.
        waitFor(() -> outcome.get() != null);
        assertEquals("created", outcome.get());

        JSONArray attachments = new JSONObject(new String(get(server.baseUrl() + "/rest/api/2/issue/AND-1"), StandardCharsets.UTF_8))
                .getJSONArray("attachments");
        // Two attachments are expected: the screenshot first, then report.txt holding the feed and
        // network arguments, one per line.
        assertEquals(2, attachments.length());
        JSONObject image = attachments.getJSONObject(0);
        assertEquals("screen.png", image.getString("filename"));
        // Comparing every byte catches any change to the part's content, including to the trailing
        // line breaks and dashes.
        assertArrayEquals(screenshot, get(image.getString("content")));
        JSONObject text = attachments.getJSONObject(1);
        assertEquals("report.txt", text.getString("filename"));
        assertEquals("feed-7\nwifi\n", new String(get(text.getString("content")), StandardCharsets.UTF_8));
    }
}
