/*
 * Walks the text through the compiled states of a Regex and remembers the last accepting state it
 * reached, so each token is the longest match from the current position. tokenizeInto must run
 * before next(), since regex stays null until then.
 */
package flipboard.regex;

import java.io.IOException;

/**
 * Splits a text into tokens with a compiled Regex. Each call to next() takes the longest text
 * from the current position that a pattern matches (on a tie, the pattern added first) and sets
 * tokenType to that pattern's value and tokenText to the text. At the end of the text tokenType
 * is -1. ^ matches only at the start of the text and $ only at its end.
 */
public class Tokenizer {
    private final String text;
    private int position;
    private Regex regex;

    /** The value of the last token's pattern, or -1 once the text is used up. */
    public int tokenType;
    /** The text of the last token. */
    public CharSequence tokenText;

    public Tokenizer(String text) {
        this.text = text;
    }

    /**
     * Uses the patterns of regex for the tokens, compiling it first if needed.
     */
    public final void tokenizeInto(Regex regex) {
        regex.compile();
        this.regex = regex;
    }

    /**
     * Reads the next token.
     *
     * @throws IOException when no pattern matches at the current position
     */
    public final void next() throws IOException {
        int length = text.length();
        if (position >= length) {
            tokenType = -1;
            tokenText = "";
            return;
        }
        // Only offset 0 starts from inputStart, which is how ^ is kept to the start of the text;
        // every later token starts from state 0.
        Regex$State state = position == 0 ? regex.inputStart : regex.states.get(0);
        int acceptIndex = state.acceptIndex;
        // acceptEnd equal to position means no characters matched yet; acceptIndex 0 means no
        // accepting state, and otherwise it is one more than the index in regex.actions.
        int acceptEnd = position;
        int i = position;
        while (state != null && i < length) {
            state = state.nextState(text.charAt(i));
            i++;
            if (state != null && state.acceptIndex != 0) {
                acceptIndex = state.acceptIndex;
                acceptEnd = i;
            }
        }
        if (state != null && i == length) {
            // at the end of the text, $ may still match
            Regex$State end = state.nextState(2);
            if (end != null && end.acceptIndex != 0) {
                acceptIndex = end.acceptIndex;
                acceptEnd = i;
            }
        }
        // An empty match is refused as well, since position would not advance and every later
        // next() would return the same empty token.
        if (acceptIndex == 0 || acceptEnd == position) {
            throw new IOException("no token matches at offset " + position);
        }
        // acceptIndex 1 picks actions.get(0), the first action added.
        tokenType = regex.actions.get(acceptIndex - 1).value;
        tokenText = text.subSequence(position, acceptEnd);
        position = acceptEnd;
    }
}
