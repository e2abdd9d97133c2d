/*
 * A state of either the pattern automaton or, after compile, the deterministic one. number is its
 * index in Regex.states, acceptIndex the 1-based pattern it accepts or 0 for none, and acceptChars
 * a set of pattern-state numbers: the empty-move closure of a pattern state, or the members of a
 * deterministic state. The collect methods OR into a caller's BitSet so that results for several
 * states gather into one set.
 */
package flipboard.regex;

import java.util.ArrayList;
import java.util.BitSet;

public final class Regex$State {

    Regex$State(int number) {
        this.number = number;
    }

    Regex$State(int number, int acceptIndex) {
        this.number = number;
        this.acceptIndex = acceptIndex;
    }

    final void addEdge(Regex$Edge edge) {
        if (edges == null) {
            edges = new ArrayList();
        }

        edges.add(edge);
    }

    /**
     * If an edge to target already exists its set gains ch, so every character leading to one
     * state shares one edge; that edge must have a set and not be negated, which holds while char
     * edges are added before the set edge.
     */
    public final void addCharEdge(Regex$State target, int ch) {
        if (edges == null) {
            edges = new ArrayList();
        }

        for(int i = edges.size() - 1; i >= 0; --i) {
            Regex$Edge edge = edges.get(i);
            if (edge.target == target) {
                edge.chars.set(ch);
                return;
            }
        }

        BitSet bits = new BitSet();
        bits.set(ch);
        edges.add(new Regex$Edge(target, false, bits));
    }

    /**
     * Adds the catch-all edge matching every character outside bits. Merging with a negated edge
     * to the same target intersects the excluded sets; merging with a positive edge makes it
     * negated, excluding bits minus its own characters: positive {a} with bits {a,b} becomes an
     * edge excluding only b. bits is kept and may be changed.
     */
    public final void addSetEdge(Regex$State target, BitSet bits) {
        if (edges == null) {
            edges = new ArrayList();
        }

        for(int i = edges.size() - 1; i >= 0; --i) {
            Regex$Edge edge = edges.get(i);
            if (edge.target == target) {
                if (edge.negated) {
                    edge.chars.and(bits);
                } else {
                    edge.negated = true;
                    bits.andNot(edge.chars);
                    edge.chars = bits;
                }

                return;
            }
        }

        edges.add(new Regex$Edge(target, true, bits));
    }

    public final Regex$State nextState(int ch) {
        if (edges != null) {
            for(int i = edges.size() - 1; i >= 0; --i) {
                if (edges.get(i).matches(ch)) {
                    return edges.get(i).target;
                }
            }
        }

        return null;
    }

    /**
     * Gathers the closures of all targets reachable on ch, so targets must already hold their
     * closures in acceptChars.
     */
    public final void collectStates(int ch, BitSet result) {
        if (edges != null) {
            for(int i = edges.size() - 1; i >= 0; --i) {
                Regex$Edge edge = edges.get(i);
                if (edge.matches(ch)) {
                    result.or(edge.target.acceptChars);
                }
            }
        }

    }

    /**
     * Only targets of negated edges count: these are the states reachable on characters that no
     * edge names.
     */
    public final void collectPositiveTargets(BitSet result) {
        if (edges != null) {
            for(int i = edges.size() - 1; i >= 0; --i) {
                Regex$Edge edge = edges.get(i);
                if (edge.negated) {
                    result.or(edge.target.acceptChars);
                }
            }
        }

    }

    public final void collectEpsilon(BitSet result) {
        // A closure already stored is reused; otherwise the visited check below stops the
        // recursion on loops of empty moves such as those * builds.
        if (acceptChars != null) {
            result.or(acceptChars);
        } else {
            if (result.get(number)) {
                return;
            }

            result.set(number);
            if (edges != null) {
                for(int i = edges.size() - 1; i >= 0; --i) {
                    Regex$Edge edge = edges.get(i);
                    if (edge.chars == null) {
                        edge.target.collectEpsilon(result);
                    }
                }
            }
        }

    }

    /**
     * True for a state that accepts or consumes a character; compile drops every other state from
     * closures.
     */
    public final boolean isAccepting() {
        if (acceptIndex != 0) {
            return true;
        } else {
            if (edges != null) {
                for(int i = edges.size() - 1; i >= 0; --i) {
                    if (edges.get(i).chars != null) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public final void collectCharSets(BitSet included, BitSet excluded) {
        if (edges != null) {
            for(int i = edges.size() - 1; i >= 0; --i) {
                Regex$Edge edge = edges.get(i);
                if (edge.chars != null) {
                    if (edge.negated) {
                        excluded.or(edge.chars);
                    } else {
                        included.or(edge.chars);
                    }
                }
            }
        }

    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.number + ":");
        if (this.acceptIndex != 0) {
            builder.append(" <" + this.acceptIndex + ">");
        } else {
            // Four spaces in place of the accept index keep dump lines aligned for single-digit
            // indexes.
            builder.append("    ");
        }

        if (this.acceptChars != null) {
            builder.append(" {");
            int count = 0;
            int length = this.acceptChars.length();

            for(int i = 0; i < length; ++i) {
                if (this.acceptChars.get(i)) {
                    if (count++ > 0) {
                        builder.append(",");
                    }

                    builder.append(i);
                }
            }

            builder.append("}");
        }

        if (this.edges != null) {
            for(int i = 0; i < this.edges.size(); ++i) {
                builder.append(' ');
                builder.append(this.edges.get(i));
            }
        }

        return builder.toString();
    }

    int number;
    ArrayList<Regex$Edge> edges;
    public int acceptIndex;
    public BitSet acceptChars;
}
