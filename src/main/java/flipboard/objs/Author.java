/*
 * Author profile fields shared by commentaries: identity, service, avatar and profile link.
 */
package flipboard.objs;

public class Author extends Base {
    public Image avatar;
    public String authorId;
    public String description;
    public String displayName;
    public String profileUrl;
    public String service;
    public String username;
}
