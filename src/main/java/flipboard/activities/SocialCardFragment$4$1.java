/*
 * Callback for the reply request started by the send runnable, holding the commentary that was
 * already added to the primary item locally. Each outcome hands work to the main thread. On
 * success the commentary list is rebound after 2000 ms, and on error an alert is shown. On a
 * relogin request the base relogin flow runs with the fragment's activity, and then the draft text
 * is restored.
 */
package flipboard.activities;

import flipboard.json.FLObject;
import flipboard.objs.CommentaryResult$Item$Commentary;
import flipboard.service.FlipboardManager;
import flipboard.service.ServiceReloginObserver;
import flipboard.util.Log;

class SocialCardFragment$4$1 extends ServiceReloginObserver {
   final SocialCardFragment$4 outer;
   /**
    * The locally added comment, which the relogin path needs in order to remove it and restore its
    * subject text.
    */
   final CommentaryResult$Item$Commentary commentary;

   SocialCardFragment$4$1(SocialCardFragment$4 outer, CommentaryResult$Item$Commentary commentary) {
      this.outer = outer;
      this.commentary = commentary;
   }

   @Override
   public final void onError(String message) {
      Log log = this.outer.fragment.log;
      this.outer.fragment.flipboardManager.runOnMainThread(new SocialCardFragment$4$1$2(this));
   }

   @Override
   public final void onResult(FLObject result) {
      Log log = this.outer.fragment.log;
      FlipboardManager.instance.postToMainAfter(2000L, new SocialCardFragment$4$1$1(this));
   }

   @Override
   public final void showRelogin(FlipboardActivity currentActivity, String userServiceId, String message) {
      Log log = this.outer.fragment.log;
      // Passes the fragment's current activity rather than the currentActivity argument.
      super.showRelogin((FlipboardActivity)this.outer.fragment.getActivity(), userServiceId, message);
      this.outer.fragment.flipboardManager.runOnMainThread(new SocialCardFragment$4$1$3(this));
   }
}
