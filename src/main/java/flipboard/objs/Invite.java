/*
 * Holds one invitation: its URL, id, code, subject and message, the inviter and invitee, an image
 * and a status.
 */
package flipboard.objs;

public class Invite extends Base {
	public String inviteUrl;
	public String inviteId;
	public String inviteSubject;
	public String inviteMessage;
	public String inviteCode;
	public String inviterName;
	public String inviteeName;
	public Image inviteImage;
	public String inviteStatus;
	public String title;
	public String token;
	public String inviter;

	public Invite() {
		super();
	}
}
