/*
 * Runnable that retries a commentary fetch. It calls fetchCommentary again with the manager's
 * current user at run time, the parent's item list, and the observer given here.
 */
package flipboard.service;

import java.util.List;

class FlipboardManager$11$1 implements Runnable {
   final FlipboardManager$11 parent;
   final Flap$CommentaryObserver observer;

   FlipboardManager$11$1(FlipboardManager$11 parent, Flap$CommentaryObserver observer) {
      this.parent = parent;
      this.observer = observer;
   }

   @Override
   public void run() {
      FlipboardManager manager = this.parent.manager;
      User user = this.parent.manager.currentUser;
      List list = this.parent.list;
      Flap$CommentaryObserver commentaryObserver = this.observer;
      manager.fetchCommentary(user, list, commentaryObserver);
   }
}
