/*
 * Gets one call per step of filing an issue, from the issue id through the screenshot upload to
 * the outcome.
 */
package flipboard.service;

/**
 * Told how filing an issue report goes: the issue's id, who filed it, the screenshot upload and
 * the end result.
 */
public interface IssueReportListener {
    void onUserName(String username);

    void onUploadStarted();

    void onIssueId(String issueId);

    void onError(String errorMessage);

    void onCreated();

    void onCreatedWithoutScreenshot(String message);
}
