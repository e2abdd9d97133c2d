/*
 * Builds the fields object from the values set on this request, posts it as JSON to the issue
 * endpoint under the manager's tracker API url, and reports the parsed answer or an error to the
 * observer. All the fields and the observer must be set before perform runs. Project, summary,
 * issue type and description are always written; the other top-level fields are written only when
 * non-null.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;
import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.json.JSONSerializerBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Files an issue with the issue tracker. The observer gets the tracker's answer, whose "key" is the
 * new issue's id, or an error.
 */
class FlipboardManager$CreateIssueRequest extends Flap$Request {
    final FlipboardManager manager;
    String projectKey;
    String summary;
    String issueTypeId;
    String priorityId;
    String reporter;
    String category;
    String description;
    String componentId;
    String environment;
    String expectedResult;
    String logText;
    String extraText;
    String reproSteps;
    String platform;
    String deviceModel;
    Flap$JSONResultObserver observer;

    FlipboardManager$CreateIssueRequest(FlipboardManager manager) {
        super(manager, manager.currentUser);
        this.manager = manager;
    }

    @Override
    protected final void perform() {
        FLObject fields = new FLObject();
        fields.put("project", new FLObject("key", projectKey));
        fields.put("summary", summary);
        fields.put("issuetype", new FLObject("id", issueTypeId));
        // Optional fields are left out entirely when null rather than sent empty.
        if (priorityId != null) {
            fields.put("priority", new FLObject("id", priorityId));
        }
        if (reporter != null) {
            fields.put("reporter", new FLObject("name", reporter));
        }
        if (componentId != null) {
            // Components is sent as a one-element list holding the single component id.
            fields.put("components", Collections.singletonList(new FLObject("id", componentId)));
        }
        if (environment != null) {
            fields.put("environment", environment);
        }
        // Everything else in the report goes into the description text built below.
        fields.put("description", buildDescription());

        HttpPost post = new HttpPost(manager.jiraApiUrl() + "/issue");
        post.setHeader("Content-Type", "application/json;charset=UTF-8");
        post.setHeader("Accept", "application/json");
        post.setEntity(new ByteArrayEntity(JSONSerializerBase.toJsonBytes(new FLObject("fields", fields))));
        try {
            HttpResponse response = manager.execute(post);
            InputStream in = getResponseStream(post, response);
            int status = response.getStatusLine().getStatusCode();
            // Both 200 and 201 count as success; the body of any other status is not read.
            if (status != 200 && status != 201) {
                observer.onError("Unexpected response from issue tracker: " + response.getStatusLine());
                return;
            }
            FLObject result = new JSONParser(in).readObject();
            // A parsed answer without a key counts as a failure even though the status was a
            // success.
            if (result != null && result.getString("key") != null) {
                observer.onResult(result);
            } else {
                observer.onError("issue tracker returned no issue id");
            }
        } catch (NetworkManager$BaseException e) {
            // Network errors keep their own message; other IOExceptions get a prefix.
            observer.onError(e.getMessage());
        } catch (IOException e) {
            observer.onError("unexpected exception: " + e);
        }
    }

    /** The description followed by each detail of the report that was given */
    private String buildDescription() {
        // Example: description Crash and platform Android give Crash, a blank line, then Platform:
        // Android. With no description, the text begins with the blank line.
        StringBuilder text = new StringBuilder();
        if (description != null) {
            text.append(description);
        }
        // category is written under the label Reporter email.
        appendDetail(text, "Reporter email", category);
        appendDetail(text, "Platform", platform);
        appendDetail(text, "Expected result", expectedResult);
        appendDetail(text, "Steps", reproSteps);
        appendDetail(text, "Source", deviceModel);
        appendDetail(text, "Data", logText);
        appendDetail(text, "Details", extraText);
        return text.toString();
    }

    private static void appendDetail(StringBuilder text, String label, String value) {
        // Null and empty values are both skipped, so an empty string adds no label.
        if (value != null && value.length() > 0) {
            text.append("\n\n").append(label).append(": ").append(value);
        }
    }
}
