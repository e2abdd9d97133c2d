/*
 * Wraps a caller's relogin observer for a like or unlike of one feed item. A result is forwarded,
 * then the section is marked updated and saved in a task named "FeedItem:notifySuccess". An error
 * or a relogin prompt first calls setLiked with the opposite of like to undo the local change,
 * then forwards.
 */
package flipboard.objs;

import flipboard.activities.FlipboardActivity;
import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.ServiceReloginObserver;

import java.lang.ref.WeakReference;

public class FeedItemReloginObserver extends ServiceReloginObserver {
    final FeedItem item;
    /**
     * Held weakly, so the wrapped observer can be collected; the forwarding calls then do nothing.
     */
    final WeakReference reference;
    final Section section;
    final boolean like;

    public FeedItemReloginObserver(FeedItem _item, WeakReference _reference, Section _section, boolean _like) {

        this.item = _item;
        this.reference = _reference;
        this.section = _section;
        this.like = _like;
    }

    @Override
    public final void onResult(FLObject result) {
        ServiceReloginObserver observer = (ServiceReloginObserver) reference.get();
        // The section is only marked and saved while the wrapped observer is still reachable.
        if (observer != null) {
            observer.onResult(result);
            section.markUpdated(true);
            FlipboardManager.instance.executeTask("FeedItem:notifySuccess", new Runnable() {
                public void run() {
                    section.saveChanges();
                }
            });
        }
    }

    @Override
    public final void onError(String errorMessage) {
        // Undone even when the wrapped observer is gone.
        item.setLiked(!like);
        ServiceReloginObserver observer = (ServiceReloginObserver) reference.get();
        if (observer != null) {
            observer.onError(errorMessage);
        }
    }

    @Override
    public final void showRelogin(FlipboardActivity context, String service, String username) {
        item.setLiked(!like);
        ServiceReloginObserver observer = (ServiceReloginObserver) reference.get();
        if (observer != null) {
            observer.showRelogin(context, service, username);
        }
    }
}
