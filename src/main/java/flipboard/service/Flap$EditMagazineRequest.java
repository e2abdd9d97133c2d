/*
 * Edits a magazine's settings: send stores the target, the new values and the observer and calls
 * start. perform then builds an edit URL made of repeated key and value parameters and hands it to
 * flap.executeJson.
 */
package flipboard.service;

public class Flap$EditMagazineRequest extends Flap$Request {

  public final Flap$EditMagazineRequest send(String target, String title, String visibility, String description, String category, Flap$JSONResultObserver o) {
    this.target = target;
    this.title = title;
    this.visibility = visibility;
    this.description = description;
    this.observer = o;
    this.category = category;
    start();
    return this;
  }

  @Override protected final void perform() {
    String url;
    // Category adds a fourth key and a fourth value only when it is non-null; otherwise three of
    // each are sent, listed in the order written.
    if (category != null) {
      url = flap.buildUrl("/v1/curator/editMagazine", user, "target", target,
          "key", "magazineVisibility",
          "key", "title",
          "key", "description",
          "key", "magazineCategory",
          "value", title,
          "value", visibility,
          "value", description,
          "value", category
          );
    } else {
      url = flap.buildUrl("/v1/curator/editMagazine", user, "target", target,
          "key", "magazineVisibility",
          "key", "title",
          "key", "description",
          "value", title,
          "value", visibility,
          "value", description
          );
    }

    flap.executeJson(observer, url, this, false);
  }


  private String title;
  private String visibility;
  Flap$JSONResultObserver observer;
  private String description;
  private String target;
  private String category;
  final Flap flap;

  public Flap$EditMagazineRequest(Flap flap, User user) {
    super(flap, user);
    this.flap = flap;
  }
}
