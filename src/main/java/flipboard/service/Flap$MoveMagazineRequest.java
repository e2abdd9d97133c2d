/*
 * Moves one magazine to sit after another on the server. moveAfterMagazine records both ids and
 * the observer, then starts the thread. Its perform builds the curator URL and passes it to the
 * shared JSON executor.
 */
package flipboard.service;

/**
 * Move magazine request.
 */
public class Flap$MoveMagazineRequest extends Flap$Request {
    private String moveId;
    private String anchorId;
    Flap$JSONResultObserver observer;
	
    public Flap$MoveMagazineRequest(Flap flap, User user) {
        super(flap, user);
    }

    public final Flap$MoveMagazineRequest moveAfterMagazine(String moveId, String anchorId, Flap$JSONResultObserver observer) {
        this.moveId = moveId;
        this.anchorId = anchorId;
        this.observer = observer;
        start();
        return this;
    }

    @Override
    protected final void perform() {
        String url;
        // A null anchor leaves the anchorId parameter out and sends only moveId.
        if (anchorId != null)
        	url = flap.buildUrl("/v1/curator/moveMagazineAfterMagazine", user, "anchorId", anchorId, "moveId", moveId);
        else
        	url = flap.buildUrl("/v1/curator/moveMagazineAfterMagazine", user, "moveId", moveId);

        flap.executeJson(observer, url, this, false);
    }

}
