/*
 * Forwards each callback to the caller's observer, held only weakly so that a pending request does
 * not keep it alive. Once that observer has been collected, callbacks are dropped. On error the
 * item's liked state is first set to the opposite of the requested one.
 */
package flipboard.objs;

import flipboard.activities.FlipboardActivity;
import flipboard.json.FLObject;
import flipboard.service.Section;
import flipboard.service.ServiceReloginObserver;

import java.lang.ref.WeakReference;

/**
 * Result of a like or unlike request. The item's liked state is set before the request goes out;
 * when the request fails it is set back. The outcome is passed on to the caller's observer while
 * that observer is still reachable.
 */
public class FeedItem$JSONResultObserver extends ServiceReloginObserver {
    final FeedItem item;
    final WeakReference<ServiceReloginObserver> observer;
    final Section section;
    final boolean liked;

    public FeedItem$JSONResultObserver(FeedItem item, WeakReference<ServiceReloginObserver> observer, Section section, boolean liked) {
        this.item = item;
        this.observer = observer;
        this.section = section;
        this.liked = liked;
    }

    @Override
    public void onResult(FLObject result) {
        // Read once into a local, so the referent cannot be cleared between the check and the
        // call.
        ServiceReloginObserver o = observer.get();
        if (o != null) {
            o.onResult(result);
        }
    }

    @Override
    public void onError(String message) {
        // Runs even after the caller's observer is gone, so the item's state is restored
        // regardless.
        item.setLiked(!liked);
        ServiceReloginObserver o = observer.get();
        if (o != null) {
            o.onError(message);
        }
    }

    @Override
    public void showRelogin(FlipboardActivity activity, String serviceId, String contextMessage) {
        ServiceReloginObserver o = observer.get();
        if (o != null) {
            o.showRelogin(activity, serviceId, contextMessage);
        }
    }
}
