/*
 * Reacts to an update whose first data value is a Boolean: when it is true, a pending user-state
 * sync is scheduled and the remote files are refreshed; when it is false, nothing happens.
 */
package flipboard.service;

import flipboard.util.Observer;

class FlipboardManager$3 implements Observer {
    final FlipboardManager manager;

    FlipboardManager$3(FlipboardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void onUpdate(Object observable, Object data1, Object data2) {
        // data1 must be a non-null Boolean; anything else throws on the cast or the unboxing.
        boolean connectedBefore = ((Boolean)data1).booleanValue();
        if(connectedBefore) {
            if(this.manager.currentUser != null && this.manager.currentUser.pendingUserState != null) {
                this.manager.currentUser.scheduleStateSync(100);
            }

            this.manager.refreshRemoteFiles();
        }
    }
}
