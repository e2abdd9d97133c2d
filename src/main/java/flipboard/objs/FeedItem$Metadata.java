/*
 * Plain fields: the user, their state with its revision number, an expired uid, and the
 * experiments as an untyped JSON object.
 */
package flipboard.objs;

import flipboard.json.FLObject;

/**
 * What a "userMetadata" item of a feed stream carries: the signed-in user, their state and the
 * server's experiments.
 */
public class FeedItem$Metadata extends Base {
    public FeedItem$Metadata$User user;
    public UserState$State state;
    public int stateRevision;
    public int expiredUid;
    public FLObject experiments;
}
