/*
 * Server result that lists section links, with a next page token and a message.
 */
package flipboard.objs;

import java.util.List;

public class UserListResult extends FlapObjectResult {
	public List<FeedSectionLink> sections;
	public String nextPage;
	public String displayMessage;
}
