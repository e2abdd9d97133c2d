/*
 * Callbacks for the stages of an issue report: one gives a user name, one an issue id, and the
 * last ones say whether the screenshot was added.
 */
package flipboard.service;

/**
 * Follows the filing of an issue report, from finding the reporter to the screenshot upload.
 */
public interface FlipboardManager$CreateIssueObserver {
    /** the issue tracker knows the reporter's email under this user name */
    void onUserFound(String username);

    /** the issue is being filed */
    void onRequestStarted();

    /** the issue was filed under this id */
    void onIssueIdAvailable(String identifier);

    /**
     * Gets the error text when filing fails.
     */
    void onIssueFailed(String error);

    /** the issue and its screenshot are in */
    void onIssueCreated();

    /** the issue is in, but its screenshot could not be added */
    void onIssueCreatedWithoutScreenshot(String error);
}
