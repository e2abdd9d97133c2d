/*
 * Pairs a pattern string with the int that Tokenizer reports as tokenType when that pattern's
 * match wins.
 */
package flipboard.regex;

/**
 * A pattern added to a Regex and the value a match of it yields.
 */
public final class Regex$Action {
    public final String pattern;
    public final int value;

    Regex$Action(String pattern, int value) {
        this.pattern = pattern;
        this.value = value;
    }
}
