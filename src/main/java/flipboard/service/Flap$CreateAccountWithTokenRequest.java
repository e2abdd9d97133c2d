/*
 * Builds the same with-token creation URL, but takes the service name from the service field
 * instead of fixing it, and sends it with accessToken.
 */
package flipboard.service;

public class Flap$CreateAccountWithTokenRequest extends Flap$AccountRequest {

  @Override protected final String buildUrl() {
    return flap.buildUrl("/v1/flipboard/createWithSSOWithToken", user, "service", service, "access_token", accessToken);
  }


  String accessToken;
  String service;
  final Flap flap;

  Flap$CreateAccountWithTokenRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
