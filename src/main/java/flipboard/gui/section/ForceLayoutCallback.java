/*
 * Per-child callback for the debug relayout: it marks each visited view to be laid out again, and
 * every object it receives must be a View.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.util.Callback;

class ForceLayoutCallback implements Callback {
    final DebugMenuAdapter debugMenuAdapter;

    ForceLayoutCallback(DebugMenuAdapter debugMenuAdapter) {
        this.debugMenuAdapter = debugMenuAdapter;
    }

    @Override
    public final void call(Object obj) {
        ((View) obj).forceLayout();
    }
}
