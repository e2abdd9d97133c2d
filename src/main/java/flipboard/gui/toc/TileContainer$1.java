/*
 * Handles a long press: unless the app is swiping or zooming, it looks up the pressed view's
 * TOCView ancestor and passes it to the drag-start callback, and it always reports the press as
 * consumed.
 */
package flipboard.gui.toc;

import android.view.View;

import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;

final class TileContainer$1 implements View.OnLongClickListener {
    TileContainer$1() {}
    
    @Override
    public final boolean onLongClick(View view) {
        FlipboardManager flipboardManager = FlipboardManager.instance;
        if (!flipboardManager.isSwiping() && !flipboardManager.isZooming())
            AndroidUtil.callAncestorOfType(view, TOCView.class, new TileContainer$1$1(this, view));
        return true;
    }
}
