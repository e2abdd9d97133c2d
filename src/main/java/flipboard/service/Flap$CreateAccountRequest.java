/*
 * Supplies only the URL for creating an account, built from the five package-visible fields; the
 * rest of the request handling comes from Flap$AccountRequest.
 */
package flipboard.service;

public class Flap$CreateAccountRequest extends Flap$AccountRequest {

  @Override protected final String buildUrl() {
    return flap.buildUrl("/v1/flipboard/create", this.user, "username", this.username, "password", this.password, "email", this.email, "realName", this.realName, "image", image);
  }


  String username;
  String password;
  String email;
  String realName;
  String image;
  final Flap flap;

  Flap$CreateAccountRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
