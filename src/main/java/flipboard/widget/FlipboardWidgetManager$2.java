/*
 * Runs a deferred widget refresh once the network becomes usable; the pending flag is cleared
 * first, so each deferral triggers one forced update.
 */
package flipboard.widget;

import flipboard.io.NetworkManager;
import flipboard.util.Observer;

class FlipboardWidgetManager$2 implements Observer {
    final FlipboardWidgetManager manager;

    FlipboardWidgetManager$2(FlipboardWidgetManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onUpdate(Object observed, Object update1, Object update2) {
        if (((NetworkManager) observed).isNetworkUsable() && manager.updatePending) {
            manager.updatePending = false;
            manager.updateWidgets(true);
        }
    }
}
