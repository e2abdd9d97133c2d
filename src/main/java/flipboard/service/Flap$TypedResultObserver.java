/*
 * Callback pair through which a request reports either a typed result or a message string.
 */
package flipboard.service;

/**
 * Receives the typed result of a flap request, or an error message.
 */
public interface Flap$TypedResultObserver<T> {
    void onResult(T result);

    void onError(String message);
}
