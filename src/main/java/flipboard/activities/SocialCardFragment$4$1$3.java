/*
 * Runs after a relogin prompt: it removes the locally added commentary from the primary item and
 * puts its text back in the comment field with the cursor at the end, so the draft can be sent
 * again.
 */
package flipboard.activities;

class SocialCardFragment$4$1$3 implements Runnable {
   final SocialCardFragment$4$1 outer;

   SocialCardFragment$4$1$3(SocialCardFragment$4$1 outer) {
      this.outer = outer;
   }

   @Override
   public void run() {
      this.outer.outer.fragment.primaryItem.removeCommentary(this.outer.commentary);
      this.outer.outer.fragment.commentField.setText(this.outer.commentary.subject);
      this.outer.outer.fragment.commentField.setSelection(this.outer.outer.fragment.commentField.getText().length());
   }
}
