/*
 * Asks the server for an API token for one client id: requestToken records the client id and
 * observer, then calls the base class's start(), and perform() builds the getApiToken URL and
 * leaves the call to Flap.executeJson.
 */
package flipboard.service;

class Flap$APITokenRequest extends Flap$Request
{
    @Override
    protected final void perform() {
        String url = flap.buildUrl("/v1/users/getApiToken", user, "client_id", clientId);
        // true lets executeJson accept a cached reply; a non-200 status, a false success field or
        // a network error all reach the observer as onError.
        flap.executeJson(observer, url, this, true);
    }

    String clientId;
    Flap$JSONResultObserver observer;
    final Flap flap;

    public final Flap$APITokenRequest requestToken(String clientId, Flap$JSONResultObserver observer) {
        this.clientId = clientId;
            this.observer = observer;
        super.start();
        return this;
    }

    Flap$APITokenRequest(Flap service, User magazineService) {
        super(service, magazineService);
        flap = service;
    }
}
