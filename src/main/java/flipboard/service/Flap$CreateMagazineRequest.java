/*
 * Creates a magazine: a send overload fills the fields and calls start. perform then builds the
 * create URL and lets flap.executeJson run it and report to the observer.
 */
package flipboard.service;

public class Flap$CreateMagazineRequest extends Flap$Request {

  /**
   * This overload never touches link, so a reused object still sends the link from an earlier
   * call.
   */
  public final Flap$CreateMagazineRequest send(String title, String description, String visibility, String category, Flap$JSONResultObserver o) {
    this.title = title;
    this.description = description;
    this.visibility = visibility;
    this.observer = o;
    this.category = category;
    start();
    return this;
  }

  /**
   * Description and category are cleared so that values from an earlier send on this object do not
   * go out with the link.
   */
  public final Flap$CreateMagazineRequest send(String title, String visibility, String link, Flap$JSONResultObserver o) {
    this.title = title;
    this.description = null;
    this.visibility = visibility;
    this.observer = o;
    this.category = null;
    this.link = link;
    start();
    return this;
  }

  @Override protected final void perform() {
    String url = flap.buildUrl("/v1/curator/createMagazine", user, "magazineVisibility", visibility, "title", title, "description", description, "magazineCategory", category, "link", link);

    flap.executeJson(observer, url, this, false);
  }


  private String title;
  private String description;
  private String visibility;
  private String category;
  Flap$JSONResultObserver observer;
  private String link;
  final Flap flap;

  public Flap$CreateMagazineRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
