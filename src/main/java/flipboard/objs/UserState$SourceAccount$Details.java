package flipboard.objs;

import java.util.List;

/**
 * Contact details of the account a user state came from.
 */
public class UserState$SourceAccount$Details extends Base {
    public List<String> emailAddresses;
}
