/*
 * An author picked out by service and by user id or profile URL, with equality over those fields
 * only; displayName plays no part.
 */
package flipboard.objs;

import flipboard.util.JavaUtil;

public class UserState$TargetAuthor extends Base {
    public String serviceName;

    public String userId;

    public String profileUrl;

    public String displayName;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserState$TargetAuthor) {
            UserState$TargetAuthor other = (UserState$TargetAuthor) obj;
            // For example, the same service and userId "42" on both sides are equal even if the
            // profile URLs differ; a null serviceName on either side always gives false.
            return other.serviceName != null && serviceName != null && JavaUtil.equalsIgnoreSpaceAndCase(other.serviceName, serviceName)
                    && ((other.userId != null && userId != null && other.userId.equals(userId))
                    || (other.profileUrl != null && profileUrl != null && JavaUtil.equalsIgnoreSpaceAndCase(other.profileUrl, profileUrl)));
        }
        return false;
    }
}
