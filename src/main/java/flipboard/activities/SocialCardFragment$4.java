/*
 * Does the actual send on the main thread. It adds the comment text to the primary item locally,
 * then sends it as a social card comment reply with an observer that holds the local commentary,
 * and then resets the field.
 */
package flipboard.activities;

import flipboard.objs.CommentaryResult$CommentType;
import flipboard.objs.CommentaryResult$Item$Commentary;

class SocialCardFragment$4 implements Runnable {
   final SocialCardFragment fragment;

   SocialCardFragment$4(SocialCardFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      // Does nothing once the fragment's view is gone.
      if(this.fragment.getView() != null) {
         CommentaryResult$Item$Commentary commentary = this.fragment.primaryItem.addCommentary(String.valueOf(this.fragment.commentField.getText()));
         // A null result from addCommentary means no reply is sent and the field keeps its text.
         if(commentary != null) {
            this.fragment.flipboardManager.getFlap().reply(CommentaryResult$CommentType.SOCIAL_CARD_COMMENT, this.fragment.flipboardManager.currentUser, this.fragment.section, this.fragment.primaryItem, String.valueOf(this.fragment.commentField.getText()), new SocialCardFragment$4$1(this, commentary));
            // Runs as soon as reply returns rather than when the request finishes, so the field is
            // reset while the reply is still pending.
            this.fragment.prefillComment();
         }
      }

   }
}
