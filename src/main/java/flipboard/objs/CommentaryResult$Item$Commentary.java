/*
 * One commentary entry that extends Author with timing, counts, sections and text. fillFromAccount
 * stamps it with the identity of an Account's service.
 */
package flipboard.objs;

import flipboard.service.Account;

import java.util.List;

public class CommentaryResult$Item$Commentary extends Author {
    public long createdAt;
    public boolean edited;
    public boolean hiddenFlag;
    public String id;
    public int likeCount;
    public List<FeedSectionLink> sections;
    public String status;
    public String subject;
    public String type;
    public String sourceURL;
    public int commentCount;
    public boolean connection;
    public boolean canDelete;
    public String text;

    /**
     * Copies identity fields from account.service, sets type and subject, reuses any existing
     * avatar, and resets sections and likeCount; other fields keep their values. It returns this
     * so calls can chain. account and account.service must be non-null.
     */
    public final CommentaryResult$Item$Commentary fillFromAccount(String type, String subject, Account account) {
        this.authorId = account.service.ownerId;
        this.service = account.service.serviceId;
        this.displayName = account.service.displayName;
        this.username = account.service.username;
        this.description = account.service.description;
        this.profileUrl = account.service.profileUrl;
        this.type = type;
        this.subject = subject;
        if (this.avatar == null) {
            this.avatar = new Image();
        }
        this.avatar.originalUrl = account.service.getAvatarUrl();
        // Stored in seconds, not milliseconds: 12,345,678 ms becomes 12345.
        this.createdAt = System.currentTimeMillis() / 1000;
        this.sections = null;
        this.likeCount = 0;
        return this;
    }
}
