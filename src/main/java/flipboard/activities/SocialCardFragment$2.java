/*
 * Focus listener on the comment field: gaining focus makes the fragment's send button visible, and
 * losing focus leaves the button as it is.
 */
package flipboard.activities;

import android.view.View;

import flipboard.util.AndroidUtil;

class SocialCardFragment$2 implements View.OnFocusChangeListener {
   final SocialCardFragment fragment;

   SocialCardFragment$2(SocialCardFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus) {
         AndroidUtil.setVisibilityIfChanged(this.fragment.sendButton, 0);
      }

   }
}
