/*
 * Carries nothing but the user's uid.
 */
package flipboard.objs;

/**
 * The user a stream's metadata belongs to.
 */
public class FeedItem$Metadata$User extends Base {
    public String uid;
}
