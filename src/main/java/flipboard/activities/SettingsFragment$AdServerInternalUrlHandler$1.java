/*
 * Observer for the frequency cap clear request sent by the internal ad server URL dialog. It
 * reports success or failure to the user as a toast on the fragment's activity.
 */
package flipboard.activities;

import flipboard.gui.FLToast;
import flipboard.json.FLObject;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.util.Format;

/**
 * Reports the result of clearing frequency caps as a toast. On error the server message is put
 * into the text.
 */
class SettingsFragment$AdServerInternalUrlHandler$1 implements Flap$JSONResultObserver {
   final SettingsFragment$AdServerInternalUrlHandler owner;

   SettingsFragment$AdServerInternalUrlHandler$1(SettingsFragment$AdServerInternalUrlHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void onError(String message) {
      // The cast requires the fragment to be hosted by a FlipboardActivity; getActivity returns
      // null once the fragment is detached.
      FLToast.showFailureToast((FlipboardActivity)this.owner.settingsFragment.getActivity(), Format.format("Error clearing frequency cap state for user: %s", new Object[]{message}));
   }

   @Override
   public final void onResult(FLObject result) {
      FLToast.showSuccessToast((FlipboardActivity)this.owner.settingsFragment.getActivity(), "Cleared frequency cap state for user");
   }
}
