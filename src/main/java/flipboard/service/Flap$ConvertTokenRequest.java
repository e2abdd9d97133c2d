/*
 * Converts a token through the server: send stores the token and the observer and calls start.
 * perform then passes the built URL to flap.executeJson, which runs the request and reports to
 * that observer.
 */
package flipboard.service;

public class Flap$ConvertTokenRequest extends Flap$Request {

  public final Flap$ConvertTokenRequest send(String token, Flap$JSONResultObserver o) {
    this.token = token;
    this.observer = o;
    start();
    return this;
  }

  @Override protected final void perform() {
    String url = flap.buildUrl("/v1/users/convertToken", user, "token", this.token);
    flap.executeJson(observer, url, this, false);
  }


  Flap$JSONResultObserver observer;
  private String token;
  final Flap flap;

  public Flap$ConvertTokenRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
