/*
 * Fetches a magazine's contributor list on a background thread. fetchContributors stores the
 * section id and observer and starts the thread, and perform sends the curator call through the
 * shared JSON executor, which reports to the observer.
 */
package flipboard.service;

/**
 * Get a list of contributors for a magazine.
 */
class Flap$MagazineContributorsRequest extends Flap$Request {
    private String sectionId;
    Flap$JSONResultObserver observer;

	Flap$MagazineContributorsRequest(Flap flap, User user) {
		super(flap, user);
    }

    /**
     * This starts the thread, so each instance serves only one call, because Thread.start cannot
     * run twice.
     */
    public final Flap$MagazineContributorsRequest fetchContributors(String sectionId, Flap$JSONResultObserver observer) {
        this.sectionId = sectionId;
        this.observer = observer;
        start();
        return this;
   }

    @Override
    protected final void perform() {
        String url = flap.buildUrl("/v1/curator/magazineContributors", user, "sectionid", sectionId);
        flap.executeJson(observer, url, this, false);
    }

}
