package flipboard.objs;

public class UserState extends FlapObjectResult {
    static final String USER_TYPE = String.valueOf("user");

    public String type = USER_TYPE;

    public String label;

    public int index;
    public UserState$State state;

    public transient boolean dirty;

    public UserState() {
        super();
    }

    public UserState(UserInfo user) {
        // Assumes the root has at least one state; an empty states list throws
        // IndexOutOfBoundsException here.
        this.state = user.getRoot().states.get(0);
        this.data = state.data;
    }

    public UserState(UserState other) {
        this.state = new UserState$State(other == null ? null : other.state);
        this.data = state.data;
    }

    public final int getStateId() {
        // Throws NumberFormatException if stateId is not a decimal integer; -1 stands for no id.
        return state.stateId == null ? -1 : Integer.parseInt(state.stateId);
    }


    /**
     * The data of the state this user state was made with.
     */
    public UserState$Data data;

    /**
     * The id of the user this state belongs to.
     */
    public final int getUid() {
        return index;
    }
}
