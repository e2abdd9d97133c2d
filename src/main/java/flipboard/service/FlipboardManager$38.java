/*
 * Files a feedback issue in two stages. This object receives the result of an earlier request
 * whose response carries a name, and submitIssue then builds and starts a create-issue request
 * whose result goes to FlipboardManager$38$1. Through these two handlers the observer hears of the
 * user lookup, the start of filing, and then the issue key or the failure. The captured fields
 * hold the data for both stages, including the screenshot upload that follows.
 */
package flipboard.service;

import flipboard.json.FLObject;

import java.io.File;

public class FlipboardManager$38 implements Flap$JSONResultObserver {
    final FlipboardManager manager;
    final FlipboardManager$CreateIssueObserver observer;
    final String title;
    final String description;
    final String email;
    final String userAgent;
    final String appVersion;
    final String deviceModel;
    final String osVersion;
    final String locale;
    final String account;
    final String sessionId;
    final String screenSize;
    final String networkType;
    final String logText;
    final String apiKey;
    /**
     * Not passed to the create-issue request; FlipboardManager$38$1 reads it through its parent
     * reference for the screenshot upload.
     */
    final File screenshotFile;

    public FlipboardManager$38(FlipboardManager manager, FlipboardManager$CreateIssueObserver observer, String title, String description, String email, String userAgent, String appVersion, String deviceModel, String osVersion, String locale, String account, String sessionId, String screenSize, String networkType, String logText, String apiKey, File screenshotFile) {
        super();
        this.manager = manager;
        this.observer = observer;
        this.title = title;
        this.description = description;
        this.email = email;
        this.userAgent = userAgent;
        this.appVersion = appVersion;
        this.deviceModel = deviceModel;
        this.osVersion = osVersion;
        this.locale = locale;
        this.account = account;
        this.sessionId = sessionId;
        this.screenSize = screenSize;
        this.networkType = networkType;
        this.logText = logText;
        this.apiKey = apiKey;
        this.screenshotFile = screenshotFile;
    }

    @Override
    public final void onResult(FLObject response) {
        // The issue is submitted before onUserFound is called, and both use the response's name
        // value.
        this.submitIssue(response.getString("name"));
        this.observer.onUserFound(response.getString("name"));
    }

    @Override
    public final void onError(String errorMessage) {
        // If the lookup fails the issue is still filed, with a null reporter, after the observer
        // hears that the filing starts.
        this.observer.onRequestStarted();
        this.submitIssue(null);
    }

    /**
     * reporter is null when the lookup failed. The other request fields come from the captured
     * constructor values through the locals below.
     */
    private void submitIssue(String reporter) {
        FlipboardManager$CreateIssueRequest request = new FlipboardManager$CreateIssueRequest(this.manager);
        String projectKeyValue = this.title;
        String issueSummary = this.description;
        String issueTypeValue = this.email;
        String priority = this.userAgent;
        String username = this.appVersion;
        String category = this.deviceModel;
        String description = this.osVersion;
        String componentId = this.locale;
        String environment = this.account;
        String expectedResult = this.sessionId;
        String attachmentId = this.screenSize;
        String logText = this.networkType;
        String extraText = this.logText;
        String reproSteps = this.apiKey;
        // The nested handler keeps a reference to this object, which is how it later reaches the
        // observer and the upload data.
        Flap$JSONResultObserver resultObserver = new FlipboardManager$38$1(this);
        request.projectKey = projectKeyValue;
        request.summary = issueSummary;
        request.issueTypeId = issueTypeValue;
        request.priorityId = priority;
        request.reporter = reporter;
        request.category = username;
        request.description = category;
        request.observer = resultObserver;
        request.componentId = componentId;
        request.environment = environment;
        request.expectedResult = attachmentId;
        request.logText = logText;
        request.extraText = extraText;
        request.reproSteps = expectedResult;
        request.platform = description;
        request.deviceModel = reproSteps;
        // start is called only after every field, including the observer, has been set.
        request.start();
    }
}
