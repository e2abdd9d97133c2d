/*
 * Revision strings for the user's magazines, sections, user state and feeds.
 */
package flipboard.objs;

public class UserServices$StateRevisions extends Base {
	public String magazines;
	public String sections;
	public String userState;
	public String feeds;
}
