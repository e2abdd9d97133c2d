/*
 * The callback Observable calls for each message, with the sender that getSender gives.
 */
package flipboard.util;

/**
 * Receives the messages of an {@link Observable}: the sender, what happened and an optional
 * argument.
 */
public interface Observer<T, M, A> {
    void onUpdate(T sender, M message, A arg);
}
