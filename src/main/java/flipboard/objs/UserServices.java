/*
 * The user's subscribed and unsubscribed services, with a revision, a version, extra data and
 * per-part state revisions.
 */
package flipboard.objs;

import flipboard.json.FLObject;

import java.util.List;

public class UserServices extends Base {
	public String revision;
	public int version;
	public List<UserService> subscribed;
	public List<UserService> unsubscribed;
	public FLObject data;
	public UserServices$StateRevisions stateRevisions;
}
