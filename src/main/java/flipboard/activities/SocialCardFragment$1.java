/*
 * Click listener for the social card's comment field: a click on that field makes the fragment's
 * send button visible, and clicks on other views are ignored.
 */
package flipboard.activities;

import android.view.View;

import flipboard.util.AndroidUtil;

class SocialCardFragment$1 implements View.OnClickListener {
   final SocialCardFragment fragment;

   SocialCardFragment$1(SocialCardFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      if(view == this.fragment.commentField) {
         AndroidUtil.setVisibilityIfChanged(this.fragment.sendButton, 0);
      }

   }
}
