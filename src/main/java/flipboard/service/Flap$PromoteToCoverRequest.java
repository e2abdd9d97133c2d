/*
 * Makes a feed item a magazine's cover by editing the magazine on the server. promoteToCover
 * records the target, item and observer and starts the thread. perform then sends the edit through
 * the shared JSON executor.
 */
package flipboard.service;

import flipboard.objs.FeedItem;

/**
 * Promote post to cover request.
 */
public class Flap$PromoteToCoverRequest extends Flap$Request {
    private String target;
    private FeedItem item;
    Flap$JSONResultObserver observer;

    public Flap$PromoteToCoverRequest(Flap flap, User user) {
        super(flap, user);
    }

    public final Flap$PromoteToCoverRequest promoteToCover(String target, FeedItem item, Flap$JSONResultObserver observer) {
        this.target = target;
        this.item = item;
        this.observer = observer;
        start();
        return this;
    }

    @Override
    protected final void perform() {
    	String url;
    	String imageUrl = item.getImageUrl();
    	// With an image URL, two keys and two values are sent in matching order: coverItemId then
    	// imageURL, and the item id then the image URL. Without one, only the cover item id is
    	// set.
    	if (imageUrl != null)
    		url = flap.buildUrl("/v1/curator/editMagazine", user, "target", target, "key", "coverItemId", "key", "imageURL", "value", item.id, "value", imageUrl);
    	else
    		url = flap.buildUrl("/v1/curator/editMagazine", user, "target", target, "key", "coverItemId", "value", item.id);
        flap.executeJson(observer, url, this, false);
    }

}
