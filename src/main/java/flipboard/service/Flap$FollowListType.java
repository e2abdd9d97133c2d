/*
 * Names the kinds of follow list and maps each one to the endpoint path that the follow-list
 * request calls.
 */
package flipboard.service;

public enum Flap$FollowListType {
    FOLLOWERS("/v1/social/followers"),
    FOLLOWING("/v1/social/follows"),
    SUGGESTED_FOLLOWERS("/v1/social/suggestedFollows"),
    SUGGESTED_FOLLOWERS_FROM_EMAIL("/v1/social/suggestedFollowsFromEmail");

    public String path;

    private Flap$FollowListType(String path) {
        this.path = path;
    }
}
