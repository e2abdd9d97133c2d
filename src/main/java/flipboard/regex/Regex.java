/*
 * Compiles patterns, each tagged with a value, into one automaton. addPattern parses each into
 * pattern states that hang off state 0 and end in a state whose acceptIndex is the pattern's
 * 1-based position in actions; compile then builds deterministic states from sets of pattern
 * states and replaces states with them, after which addPattern throws. Every state is made with
 * the size of its list as its number, so a state's number is also its index.
 */
package flipboard.regex;

import flipboard.util.Log;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;

/**
 * Builds a nondeterministic automaton from simple patterns; state 0 is the shared start for every
 * pattern added. compile() turns it into a deterministic one that a Tokenizer runs.
 */
public class Regex {

    public Regex() {
        this.states = new ArrayList();
        this.actions = new ArrayList();
        this.addState();
    }

    /**
     * The accept state is made before parsing, so for a first pattern "ab" it is state 1 with
     * acceptIndex 1. Only IOException becomes false; an IllegalArgumentException from a malformed
     * pattern reaches the caller, with the action and the states added so far still in place.
     */
    public final boolean addPattern(String pattern, int value) {
        if (this.compiled) {
            throw new RuntimeException("Regex already compiled");
        } else {
            Regex$Action action = new Regex$Action(pattern, value);
            this.actions.add(action);
            Regex$State acceptState = new Regex$State(this.states.size(), this.actions.size());
            this.states.add(acceptState);

            try {
                this.parseExpression(new StringReader(pattern), this.states.get(0), acceptState);
                return true;
            } catch (IOException e) {
                Log.mainLog.error("invalid regular expression: '%s', %s", pattern, e.getMessage());
                return false;
            }
        }
    }

    public final Regex$State addState() {
        Regex$State state = new Regex$State(this.states.size());
        this.states.add(state);
        return state;
    }

    // Character code 1 marks the start of the input, 2 marks its end.
    private void parseExpression(Reader reader, Regex$State start, Regex$State end) throws IOException {
        // Each atom gets a pair of states: an empty move into the first, kept in last, and a
        // character edge to the second, the new current, so a following quantifier can loop or
        // skip over last to current. Trace for "ab" after state 1: 0 to 2 empty, 2 to 3, 3 on a to
        // 4, 4 to 5, 5 on b to 6, then 6 to 1 at the end.
        Regex$State current = this.addState();
        start.addEdge(new Regex$Edge(current));
        Regex$State last = null;
        int ch = reader.read();
        // ^ counts only at the start of a pattern or group, where it matches the start marker;
        // elsewhere it falls to the literal case.
        if (ch == 94) {
            BitSet bits = new BitSet();
            bits.set(1);
            last = this.addState();
            current.addEdge(new Regex$Edge(last));
            current = this.addState();
            last.addEdge(new Regex$Edge(current, false, bits));
            ch = reader.read();
        }

        while(ch >= 0) {
            BitSet bits;
            switch(ch) {
                case 36:
                    bits = new BitSet();
                    bits.set(2);
                    last = this.addState();
                    current.addEdge(new Regex$Edge(last));
                    current = this.addState();
                    last.addEdge(new Regex$Edge(current, false, bits));
                    if (reader.read() >= 0) {
                        throw new IllegalArgumentException("stuff after $");
                    }
                    break;
                case 40:
                    last = this.addState();
                    current.addEdge(new Regex$Edge(last));
                    current = this.addState();
                    // The group is parsed by a recursive call between last and current that
                    // returns at the matching ), so a quantifier after it applies to the whole
                    // group.
                    this.parseExpression(reader, last, current);
                    break;
                case 41:
                    current.addEdge(new Regex$Edge(end));
                    return;
                case 42:
                    if (last == null) {
                        throw new IllegalArgumentException("invalid regex at *");
                    }

                    // * adds both a loop back to last and a skip past it; + below adds only the
                    // loop, and ? only the skip.
                    current.addEdge(new Regex$Edge(last));
                    last.addEdge(new Regex$Edge(current));
                    break;
                case 43:
                    if (last == null) {
                        throw new IllegalArgumentException("invalid regex at +");
                    }

                    current.addEdge(new Regex$Edge(last));
                    break;
                case 46:
                    last = this.addState();
                    current.addEdge(new Regex$Edge(last));
                    current = this.addState();
                    // any character except newline and the start/end markers
                    bits = new BitSet();
                    bits.set(10);
                    bits.set(1);
                    bits.set(2);
                    last.addEdge(new Regex$Edge(current, true, bits));
                    break;
                case 63:
                    if (last == null) {
                        throw new IllegalArgumentException("invalid regex at ?");
                    }

                    last.addEdge(new Regex$Edge(current));
                    break;
                case 91:
                    boolean negated = false;
                    bits = new BitSet();
                    int prev = -1;
                    ch = reader.read();
                    if (ch == 94) {
                        negated = true;
                        ch = reader.read();
                        // A negated class also excludes the start and end markers, so it never
                        // consumes them.
                        bits.set(1);
                        bits.set(2);
                    }

                    while(ch >= 0 && ch != 93) {
                        // A dash after a character reads the next character raw as the range end,
                        // so [a-c] sets a, b and c. prev is then reset to -1, so a dash first in
                        // the class or right after a range is taken literally.
                        if (ch == 45 && prev != -1) {
                            int rangeEnd = reader.read();

                            for(ch = prev; ch <= rangeEnd; ++ch) {
                                bits.set(ch);
                            }

                            ch = -1;
                        } else {
                            // \f, \n, \r and \t become their control characters; any other escaped
                            // character, such as \], is taken literally and does not end the
                            // class.
                            if (ch == 92) {
                                ch = reader.read();
                                switch(ch) {
                                case 102:
                                    ch = 12;
                                    break;
                                case 110:
                                    ch = 10;
                                    break;
                                case 114:
                                    ch = 13;
                                    break;
                                case 116:
                                    ch = 9;
                                }
                            }

                            bits.set(ch);
                        }

                        prev = ch;
                        ch = reader.read();
                    }

                    last = this.addState();
                    current.addEdge(new Regex$Edge(last));
                    current = this.addState();
                    last.addEdge(new Regex$Edge(current, negated, bits));
                    break;
                case 92:
                    bits = new BitSet();
                    ch = reader.read();
                    switch(ch) {
                    case 102:
                        ch = 12;
                        break;
                    case 110:
                        ch = 10;
                        break;
                    case 114:
                        ch = 13;
                        break;
                    case 116:
                        ch = 9;
                    }

                    bits.set(ch);
                    last = this.addState();
                    current.addEdge(new Regex$Edge(last));
                    current = this.addState();
                    last.addEdge(new Regex$Edge(current, false, bits));
                    break;
                case 94:
                default:
                    bits = new BitSet();
                    bits.set(ch);
                    last = this.addState();
                    current.addEdge(new Regex$Edge(last));
                    current = this.addState();
                    last.addEdge(new Regex$Edge(current, false, bits));
                    break;
                // Ends this branch at end and starts a new one from start; clearing last makes a
                // quantifier right after | throw.
                case 124:
                    current.addEdge(new Regex$Edge(end));
                    last = null;
                    current = this.addState();
                    start.addEdge(new Regex$Edge(current));
            }

            ch = reader.read();
        }

        // Also reached at end of input, including inside a group that has no closing ).
        current.addEdge(new Regex$Edge(end));
    }

    /**
     * Turns the pattern automaton into a deterministic one, which replaces it in states: each
     * deterministic state keeps in acceptChars the set of pattern states it stands for, and in
     * acceptIndex the first pattern that accepts there. states.get(0) starts a match inside the
     * input; inputStart starts one at the beginning of the input, where a leading ^ may match.
     * No pattern can be added afterwards; compiling twice does nothing.
     */
    public final void compile() {
        if (this.compiled) {
            return;
        }
        ArrayList<Regex$State> nfa = this.states;
        // epsilon closures, kept to the states that consume a character or accept
        for (Regex$State state : nfa) {
            BitSet closure = new BitSet();
            state.collectEpsilon(closure);
            for (int i = closure.nextSetBit(0); i >= 0; i = closure.nextSetBit(i + 1)) {
                if (!nfa.get(i).isAccepting()) {
                    closure.clear(i);
                }
            }
            state.acceptChars = closure;
        }

        ArrayList<Regex$State> dfa = new ArrayList<Regex$State>();
        HashMap<BitSet, Regex$State> bySet = new HashMap<BitSet, Regex$State>();
        BitSet startSet = nfa.get(0).acceptChars;
        dfaState(nfa, dfa, bySet, startSet);
        // Cloned because startSet is now a key in bySet and the start state's acceptChars; or-ing
        // into it would change both.
        BitSet beginSet = (BitSet) startSet.clone();
        for (int i = startSet.nextSetBit(0); i >= 0; i = startSet.nextSetBit(i + 1)) {
            // Adds the states reachable on the start marker, so ^ patterns can begin only from
            // inputStart.
            nfa.get(i).collectStates(1, beginSet);
        }
        this.inputStart = dfaState(nfa, dfa, bySet, beginSet);

        // dfa grows inside this loop as dfaState makes new states, and its size is read on each
        // pass, so every new state is expanded too; the loop ends because there are finitely many
        // sets of pattern states.
        for (int n = 0; n < dfa.size(); n++) {
            Regex$State state = dfa.get(n);
            BitSet set = state.acceptChars;
            BitSet included = new BitSet();
            BitSet excluded = new BitSet();
            for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1)) {
                nfa.get(i).collectCharSets(included, excluded);
            }
            BitSet mentioned = (BitSet) included.clone();
            mentioned.or(excluded);
            // the characters some edge names, one by one; char edges go in before the set edge
            for (int ch = mentioned.nextSetBit(0); ch >= 0; ch = mentioned.nextSetBit(ch + 1)) {
                BitSet next = new BitSet();
                for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1)) {
                    nfa.get(i).collectStates(ch, next);
                }
                // An empty set means no pattern continues on ch, so no edge is added and nextState
                // returns null for it.
                if (!next.isEmpty()) {
                    state.addCharEdge(dfaState(nfa, dfa, bySet, next), ch);
                }
            }
            // every other character is only matched by the negated edges
            BitSet others = new BitSet();
            for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1)) {
                nfa.get(i).collectPositiveTargets(others);
            }
            if (!others.isEmpty()) {
                // mentioned is handed over and may be changed by addSetEdge; it is not used again
                // in this pass.
                state.addSetEdge(dfaState(nfa, dfa, bySet, others), mentioned);
            }
        }
        this.states = dfa;
        this.compiled = true;
    }

    /**
     * The deterministic state for a set of pattern states, made on first use. Its accept index is
     * the lowest of the set, so the pattern added first wins a tie.
     */
    private static Regex$State dfaState(ArrayList<Regex$State> nfa, ArrayList<Regex$State> dfa, HashMap<BitSet, Regex$State> bySet, BitSet set) {
        // BitSet equality and hash follow its bits, so equal sets map to one state; the set
        // becomes both key and acceptChars, so it must not change afterwards.
        Regex$State state = bySet.get(set);
        if (state == null) {
            int accept = 0;
            for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1)) {
                int index = nfa.get(i).acceptIndex;
                if (index != 0 && (accept == 0 || index < accept)) {
                    accept = index;
                }
            }
            state = new Regex$State(dfa.size(), accept);
            state.acceptChars = set;
            dfa.add(state);
            bySet.put(set, state);
        }
        return state;
    }

    /**
     * Prints the actions numbered from 1, matching acceptIndex, then every state through its
     * toString: pattern states before compile, deterministic ones after it.
     */
    public final void dump(String title) {
        System.out.println("---- " + title + " ----");

        for(int i = 0; i < this.actions.size(); ++i) {
            System.out.println("<" + (i + 1) + "> = /" + this.actions.get(i).pattern + "/ --> " + this.actions.get(i).value);
        }

        for(int i = 0; i < this.states.size(); ++i) {
            System.out.println(this.states.get(i));
        }

    }

    /**
     * Before compile the pattern states, indexed by number; after it the deterministic states.
     */
    public ArrayList<Regex$State> states;
    /**
     * Position i holds the action whose acceptIndex is i + 1.
     */
    public ArrayList<Regex$Action> actions;
    public boolean compiled;
    /** After compile, the state that starts a match at the beginning of the input. */
    Regex$State inputStart;
}
