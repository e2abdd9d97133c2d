/*
 * Lets an object that does not extend Observable still appear as the sender, by returning the
 * object given at construction from getSender.
 */
package flipboard.util;

/**
 * An observer list kept on behalf of another object, which observers get as the sender.
 */
public class Observable$Proxy<T, M, A> extends Observable<T, M, A> {
    private final T sender;

    public Observable$Proxy(T sender) {
        this.sender = sender;
    }

    @Override
    protected T getSender() {
        return sender;
    }
}
