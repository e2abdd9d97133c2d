/*
 * Maps one item to its text; Format.join calls it once per item.
 */
package flipboard.util;

/**
 * Gives the text that Format.join writes for one item.
 */
public interface Format$Formatter<T> {
    String format(T item);
}
