/*
 * Callback for forEachActivity that finishes each SectionTabletActivity it is given, closing those
 * screens once a relogin result has been applied.
 */
package flipboard.service;

import flipboard.activities.SectionTabletActivity;
import flipboard.util.Callback;

class FlipboardManager$20$1$1 implements Callback {
   final FlipboardManager$20$1 parent;

   FlipboardManager$20$1$1(FlipboardManager$20$1 parent) {
      this.parent = parent;
   }

   @Override
   public final void call(Object activity) {
      ((SectionTabletActivity)activity).finish();
   }
}
