/*
 * A target author with extra metadata and naming fields, none of which take part in equality.
 */
package flipboard.objs;

import flipboard.json.FLObject;
import flipboard.util.JavaUtil;

public class UserState$MutedAuthor extends UserState$TargetAuthor {
    public FLObject metadata;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UserState$MutedAuthor) {
            UserState$MutedAuthor other = (UserState$MutedAuthor) obj;
            // Same rule as the target author's test, but only another muted author can be equal; a
            // null service name, or ids and URLs that are not set on both sides, gives false.
            return other.serviceName != null && serviceName != null && JavaUtil.equalsIgnoreSpaceAndCase(other.serviceName, serviceName)
                    && ((other.userId != null && userId != null && other.userId.equals(userId))
                    || (other.profileUrl != null && profileUrl != null && JavaUtil.equalsIgnoreSpaceAndCase(other.profileUrl, profileUrl)));
        }
        return false;
    }

    public String authorName;
    public String handle;
    public String serviceId;
}
