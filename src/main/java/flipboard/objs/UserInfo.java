/*
 * A user info server result with magazines, services, states and an optional parent. getRoot and
 * getUserInfo both return the parent when one is set and this object otherwise, and they go up one
 * level only.
 */
package flipboard.objs;

import flipboard.json.FLObject;

import java.io.IOException;
import java.util.List;

public class UserInfo extends FlapObjectResult {
	public int type;
	public String name;
	public List<Magazine> magazines;
	public List<UserService> services;
	public List<UserService> linkedServices;
	public FLObject data;
	public List<UserState$State> states;

	public boolean isActive = true;

	public UserInfo parent;
	public String displayMessage;
	public List<UserService> myReadLaterServices;
	public int userid;

	public final UserInfo getRoot() {
		if (parent != null) {
			return parent;
		}
		return this;
	}

	public final void applyStates(List<List<FLObject>> allStates) throws IOException {
		// Requires a parent whose states list has at least one entry; all the given states are
		// added to that first state.
		UserState$State state = parent.states.get(0);
		state.addSections(allStates);
	}


	/**
	 * The user info nested in this result, or this one when there is none.
	 */
	public final UserInfo getUserInfo() {
		return parent != null ? parent : this;
	}
}
