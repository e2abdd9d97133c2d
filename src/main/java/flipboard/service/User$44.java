/*
 * Sets the user state's sortOrder field to the given density string. It returns false when the
 * value already matches, and User.changeState then skips the save and the push.
 */
package flipboard.service;

import flipboard.objs.UserState$State;
import flipboard.util.JavaUtil;

/**
 * Sets the user's default image density, kept in the state under "prominenceOverrideType".
 */
public class User$44 extends User$StateChanger {
    final User user;
    final String density;

    public User$44(User user, String density) {
        this.user = user;
        this.density = density;
    }

    @Override
    public final boolean changeState(UserState$State state) {
        if (JavaUtil.equalsSafe(state.data.sortOrder, density)) {
            return false;
        }
        state.data.sortOrder = density;
        return true;
    }
}
