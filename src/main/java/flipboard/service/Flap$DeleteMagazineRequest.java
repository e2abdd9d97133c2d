/*
 * Deletes the magazine named by target: send stores it with the observer and calls start. perform
 * then passes the destroy URL to flap.executeJson, which issues the request and reports to the
 * observer.
 */
package flipboard.service;

public class Flap$DeleteMagazineRequest extends Flap$Request {

  public final Flap$DeleteMagazineRequest send(String target, Flap$JSONResultObserver o) {
    this.target = target;
    this.observer = o;
    start();
    return this;
  }

  @Override protected final void perform() {
    String url = flap.buildUrl("/v1/curator/destroyMagazine", user, "target", target);

    flap.executeJson(observer, url, this, false);
  }


  Flap$JSONResultObserver observer;
  private String target;
  final Flap flap;

  public Flap$DeleteMagazineRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
