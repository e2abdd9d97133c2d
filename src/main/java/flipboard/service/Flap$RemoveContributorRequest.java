/*
 * Removes one contributor from a magazine. removeContributor stores the target, contributor id and
 * observer and starts the thread. perform sends the curator call through the shared JSON executor.
 */
package flipboard.service;

/**
 * Remove contributor request.
 */
public class Flap$RemoveContributorRequest extends Flap$Request {
    private String target;
    private String contributorId;
    Flap$JSONResultObserver observer;

    public Flap$RemoveContributorRequest(Flap flap, User user) {
        super(flap, user);
    }

    public final Flap$RemoveContributorRequest removeContributor(String target, String contributorId, Flap$JSONResultObserver observer) {
        this.target = target;
        this.observer = observer;
        this.contributorId = contributorId;
        // Starting the thread allows only one call per instance.
        start();
        return this;
    }

    @Override
    protected final void perform() {
        String url = flap.buildUrl("/v1/curator/removeContributor", user, "target", target, "contributorid", contributorId);
        flap.executeJson(observer, url, this, false);
    }

}
