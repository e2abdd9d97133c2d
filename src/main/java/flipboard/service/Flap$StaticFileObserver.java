/*
 * Each static file fetch ends with one of these three callbacks, called from within the request's
 * perform on the thread that runs it.
 */
package flipboard.service;

/**
 * Told how a static file fetch ended: fetched (newContents is false when the server reported the
 * cached copy as current), failed, or rejected by the server (down for maintenance).
 */
public interface Flap$StaticFileObserver {
    void onFetched(boolean newContents);

    void onFetchFailed(String errorDetail);

    void onFetchRejected(String errorDetail);
}
