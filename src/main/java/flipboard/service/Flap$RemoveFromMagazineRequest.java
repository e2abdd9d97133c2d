/*
 * Removes an item from a magazine on a background thread by calling /v1/social/destroy with the
 * item's id, its source URL and the target. The result reaches the observer through the shared
 * JSON executor.
 */
package flipboard.service;

import flipboard.objs.FeedItem;

/**
 * Remove magazine item request.
 */
public class Flap$RemoveFromMagazineRequest extends Flap$Request {
    private String target;
    private String oid;
    private String url;
    Flap$JSONResultObserver observer;

    public Flap$RemoveFromMagazineRequest(Flap flap, User user) {
        super(flap, user);
    }

    public final Flap$RemoveFromMagazineRequest removeFromMagazine(String target, FeedItem item, Flap$JSONResultObserver observer) {
        this.target = target;
        // The id and source URL are copied out of the item now, so reassigning the item's fields
        // later does not change the request.
        this.oid = item.id;
        this.url = item.sourceURL;
        this.observer = observer;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        // this.url is needed here because the local variable url shadows the field.
        String url = flap.buildUrl("/v1/social/destroy", user, "url", this.url, "oid", this.oid, "target", target);

        flap.executeJson(observer, url, this, false);
    }

}
