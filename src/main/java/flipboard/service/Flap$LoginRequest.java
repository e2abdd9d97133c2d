/*
 * Logs in to a Flipboard account by username and password through the account-request flow of its
 * base class. login() sets the credentials, the two account flags and the inherited observer, then
 * starts the request. The URL comes from the buildUrl() it overrides.
 */
package flipboard.service;

class Flap$LoginRequest extends Flap$AccountRequest {
    boolean forgetCurrentAccount;
    boolean migrateCurrentAccount;
    String password;
    String username;
    final Flap flap;

    Flap$LoginRequest(Flap parent_, User provider) {
        super(parent_, provider);
        this.flap = parent_;
    }

    Flap$LoginRequest login(String username, String password, boolean forgetCurrentAccount, boolean migrateCurrentAccount, Flap$AccountRequestObserver observer) {
        this.observer = observer;
        this.username = username;
        this.password = password;
        this.forgetCurrentAccount = forgetCurrentAccount;
        this.migrateCurrentAccount = migrateCurrentAccount;
        start();
        return this;
    }

    @Override
    protected final String buildUrl() {
        String requestUrl = this.flap.buildUrl("/v1/flipboard/login", this.user, "username", this.username, "password", this.password);
        // Each flag is appended only when it is true, so with both set the URL ends in
        // &forgetCurrentAccount=true&migrateCurrentAccount=true; false flags are left out.
        if (this.forgetCurrentAccount) {
            requestUrl = requestUrl + "&forgetCurrentAccount=true";
        }
        if (this.migrateCurrentAccount) {
            return requestUrl + "&migrateCurrentAccount=true";
        }
        return requestUrl;
    }
}
