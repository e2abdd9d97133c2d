/*
 * Builds the with-token account creation URL for another fixed service name, carrying only the
 * access token and no serviceId.
 */
package flipboard.service;

public class Flap$CreateAccountWithGoogleWithTokenRequest extends Flap$AccountRequest {

  @Override protected final String buildUrl() {
    return flap.buildUrl("/v1/flipboard/createWithSSOWithToken", user, "service", "googleplus", "access_token", accessToken);
  }


  String accessToken;
  final Flap flap;

  Flap$CreateAccountWithGoogleWithTokenRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
