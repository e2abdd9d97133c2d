/*
 * Logs a user in to an external service with a username and password through Flap, as an account
 * request whose URL is built here. login stores the credentials and observer, then starts the
 * request, and buildUrl supplies the address it uses.
 */
package flipboard.service;

import flipboard.objs.ConfigService;

public class Flap$ServiceLoginXauthRequest extends Flap$AccountRequest {
    String username;
    String password;
    final Flap flap;
    ConfigService service;

    public Flap$ServiceLoginXauthRequest(Flap flap, User user, ConfigService service) {
        super(flap, user);
        this.flap = flap;
        this.service = service;
    }

    public Flap$ServiceLoginXauthRequest login(String username, String password, Flap$AccountRequestObserver observer) {
        this.observer = observer;
        this.username = username;
        this.password = password;
        super.start();
        return this;
    }

    @Override
    protected final String buildUrl() {
        // the service may name its own username parameter and login path
        String usernameKey = "username";
        if(this.service.welcomeMessage != null) {
            usernameKey = this.service.welcomeMessage;
        }

        String url;
        if(this.service.iconMonochromeUrl != null) {
            // With iconMonochromeUrl set, that value becomes the path and loginService is not
            // sent; otherwise the fixed xauthLogin path carries serviceId as loginService. Both
            // forms put the password in the query.
            url = this.flap.buildUrl("/" + this.service.iconMonochromeUrl, this.user, usernameKey, this.username, "password", this.password);
        } else {
            url = this.flap.buildUrl("/v1/users/xauthLogin", this.user, usernameKey, this.username, "password", this.password, "loginService", this.service.serviceId);
        }

        return url;
    }
}
