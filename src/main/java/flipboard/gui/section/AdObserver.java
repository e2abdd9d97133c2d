/*
 * Listens for ad-manager messages for a SectionFragment. When an ad arrives, it passes the work to
 * the main thread through the fragment's manager. Every other message is ignored.
 */
package flipboard.gui.section;

import flipboard.objs.Ad;
import flipboard.service.FLAdManager;
import flipboard.service.FLAdManager$Message;
import flipboard.util.Log;
import flipboard.util.Observer;

class AdObserver implements Observer {
    final SectionFragment fragment;

    AdObserver(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onUpdate(Object sender, Object event, Object data) {
        FLAdManager$Message message = (FLAdManager$Message) event;
        switch (message) {
            case AD_RECEIVED:
                Ad ad = (Ad) data;
                Log log = FLAdManager.log;
                Object[] logArgs = new Object[]{ad.id};
                // The runnable gets this observer so it can reach the fragment, and posting it
                // keeps its work on the main thread whatever thread sent the message.
                this.fragment.flipboardManager.runOnMainThread(new AdReceivedRunnable(this));
                return;
            default:
                return;
        }
    }
}
