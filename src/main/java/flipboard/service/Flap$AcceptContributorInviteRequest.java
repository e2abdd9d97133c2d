/*
 * Accepts a contributor invite: accept() stores the target, token and observer, then calls the
 * base class's start(); perform() puts target and inviteToken into the acceptContributorInvite
 * query and lets Flap.executeJson send it and report back.
 */
package flipboard.service;

public class Flap$AcceptContributorInviteRequest extends Flap$Request
{
    @Override
    protected final void perform() {
        String url = flap.buildUrl("/v1/curator/acceptContributorInvite", user, "target", inviteTarget,
                                   "inviteToken", inviteToken
                                   );
        // Unlike the token request, this passes useCache false down to the network layer.
        flap.executeJson(observer, url, this, false);
    }

    private String inviteToken;
    Flap$JSONResultObserver observer;
    private String inviteTarget;
    final Flap flap;

    public final Flap$AcceptContributorInviteRequest accept(String target, String token, Flap$JSONResultObserver observer) {
        this.inviteTarget = target;
        this.observer = observer;
        this.inviteToken = token;
        super.start();
        return this;
    }

    public Flap$AcceptContributorInviteRequest(Flap service, User magazineService) {
        super(service, magazineService);
        flap = service;
    }
}
