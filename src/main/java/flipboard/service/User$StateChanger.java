package flipboard.service;

import flipboard.objs.UserState$State;

/**
 * One change to the user's state, applied through User.changeState to a copy of the current state.
 */
public abstract class User$StateChanger {
    /**
     * Changes the given state in place; returns false when nothing changed, so no sync is needed.
     */
    public abstract boolean changeState(UserState$State state);
}
