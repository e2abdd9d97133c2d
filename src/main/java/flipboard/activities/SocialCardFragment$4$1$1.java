/*
 * Posted by the reply observer after a successful reply, it rebinds the commentary list so the
 * item's comments are drawn again.
 */
package flipboard.activities;

class SocialCardFragment$4$1$1 implements Runnable {
   final SocialCardFragment$4$1 outer;

   SocialCardFragment$4$1$1(SocialCardFragment$4$1 outer) {
      this.outer = outer;
   }

   @Override
   public void run() {
      this.outer.outer.fragment.commentaryList.bind(this.outer.outer.fragment.section, this.outer.outer.fragment.configService, this.outer.outer.fragment.primaryItem);
   }
}
