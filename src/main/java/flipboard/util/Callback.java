/*
 * A single-method listener that receives one value of type T.
 */
package flipboard.util;

/**
 * Called back with one value.
 */
public interface Callback<T> {
    void call(T value);
}
