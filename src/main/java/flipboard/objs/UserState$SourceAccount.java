package flipboard.objs;

/**
 * The account a user state came from.
 */
public class UserState$SourceAccount extends Base {
    public UserState$SourceAccount$Details details;
}
