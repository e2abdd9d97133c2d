/*
 * Listens to ad-manager messages for one franchise group. On AD_RECEIVED it posts an
 * AdReceivedRunnable to the main thread, so the ad page is built there rather than on the
 * notifying thread. Every other message is ignored.
 */
package flipboard.gui.section;

import flipboard.objs.Ad;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$Message;
import flipboard.util.Log;
import flipboard.util.Observer;

class AdReceivedObserver implements Observer {
    final GroupFranchiseMeta franchiseMeta;
    final SectionFragment fragment;

    AdReceivedObserver(SectionFragment sectionFragment, GroupFranchiseMeta groupFranchiseMeta) {
        this.fragment = sectionFragment;
        this.franchiseMeta = groupFranchiseMeta;
    }

    @Override
    public final void onUpdate(Object obj, Object obj2, Object obj3) {
        // The message type comes in the second onUpdate argument, and the received ad in the
        // third.
        switch (((FLAdManager$Message) obj2)) {
            case AD_RECEIVED:
                Ad ad = (Ad) obj3;
                Log log = FLAdManager.log;
                (new Object[1])[0] = ad.adId;
                this.fragment.flipboardManager.runOnMainThread(new AdReceivedRunnable(this));
                return;
            default:
                return;
        }
    }
}
