/*
 * One transition of a pattern automaton, pointing at a target state. With chars null it is an
 * empty move that consumes nothing; otherwise it consumes one character in chars, or, when
 * negated, any character not in chars. toString and its helpers render it in bracket form for
 * dumps.
 */
package flipboard.regex;

import java.util.BitSet;

final class Regex$Edge {

    Regex$Edge(Regex$State target) {
        this.target = target;
    }

    Regex$Edge(Regex$State target, boolean negated, BitSet chars) {
        this.target = target;
        this.negated = negated;
        this.chars = chars;
    }

    /**
     * Runs of consecutive set bits are merged: {97,98,99,101} gives "a-c" then "e", and a run of
     * exactly two, such as {97,98}, is written "ab" without a dash.
     */
    private static String describeSet(BitSet bits) {
        StringBuilder builder = new StringBuilder();
        int length = bits.length();

        for(int first = 0; first < length; ++first) {
            if (bits.get(first)) {
                int last = first;

                while(last + 1 < length && bits.get(last + 1)) {
                    ++last;
                }

                if (first < last) {
                    if (first + 1 == last) {
                        builder.append(escapeChar(first) + escapeChar(last));
                    } else {
                        builder.append(escapeChar(first) + "-" + escapeChar(last));
                    }
                } else {
                    builder.append(escapeChar(first));
                }

                first = last;
            }
        }

        return builder.toString();
    }

    /**
     * Escapes tab, newline, form feed, return and the three characters with meaning inside
     * brackets, so the output reads as a class.
     */
    private static String escapeChar(int ch) {
        String text;
        switch(ch) {
        case 9:
            text = "\\t";
            break;
        case 10:
            text = "\\n";
            break;
        case 12:
            text = "\\f";
            break;
        case 13:
            text = "\\r";
            break;
        case 45:
            text = "\\-";
            break;
        case 91:
            text = "\\[";
            break;
        case 93:
            text = "\\]";
            break;
        default:
            if (ch < 32) {
                text = "\\" + ch;
            } else if (ch > 255) {
                text = "\\u" + ch;
            } else {
                text = String.valueOf((char)ch);
            }
        }

        return text;
    }

    final boolean matches(int ch) {
        // Empty moves never match here. Negated with {10}: ch 10 gives true ^ true, false; ch 97
        // gives true ^ false, true.
        return this.chars != null && this.negated ^ this.chars.get(ch);
    }

    @Override
    public final String toString() {
        return this.chars == null ? "*:" + this.target.number : (this.negated ? "[^" : "[") + describeSet(this.chars) + "]:" + this.target.number;
    }

    Regex$State target;
    boolean negated;
    BitSet chars;
}
