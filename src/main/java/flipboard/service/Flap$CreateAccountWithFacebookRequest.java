/*
 * Supplies the URL for creating an account through single sign-on, with a fixed service name and
 * the serviceId field; sending is left to Flap$AccountRequest.
 */
package flipboard.service;

public class Flap$CreateAccountWithFacebookRequest extends Flap$AccountRequest {

  @Override protected final String buildUrl() {
    return flap.buildUrl("/v1/flipboard/createWithSSO", user, "service", "facebook", "serviceId", serviceId);
  }


  String serviceId;
  final Flap flap;

  Flap$CreateAccountWithFacebookRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
