/*
 * Builds the account creation URL through the with-token endpoint, sending accessToken along with
 * a fixed service name and serviceId.
 */
package flipboard.service;

public class Flap$CreateAccountWithFacebookWithTokenRequest extends Flap$AccountRequest {

  @Override protected final String buildUrl() {
    return flap.buildUrl("/v1/flipboard/createWithSSOWithToken", user, "service", "facebook", "serviceId", serviceId, "access_token", accessToken);
  }


  String accessToken;
  String serviceId;
  final Flap flap;

  Flap$CreateAccountWithFacebookWithTokenRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
