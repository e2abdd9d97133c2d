/*
 * Broadcast receiver that drops the cached dynamic strings and asks every watched remote file to
 * reload, holding the remoteFiles lock while it does so. When a content drawer handler exists, it
 * also resets the flipboardFolder title from a string resource and tells the drawer observers that
 * the top level is invalidated.
 */
package flipboard.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FlipboardManager$7 extends BroadcastReceiver {
    final FlipboardManager manager;

    FlipboardManager$7(FlipboardManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.manager.dynamicStrings = null;
        synchronized (this.manager.remoteFiles) {
            for (RemoteWatchedFile file : this.manager.remoteFiles.values()) {
                file.reload();
            }
        }

        if(this.manager.contentDrawerHandler != null) {
            ContentDrawerHandler handler = this.manager.getContentDrawerHandler();
            handler.flipboardFolder.title = String.valueOf(handler.context.getString(2131492897));
            handler.observers.notifyObservers(ContentDrawerHandler$ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED, handler.drawerItems);
        }
    }
}
