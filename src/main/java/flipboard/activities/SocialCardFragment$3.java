/*
 * Text watcher for the comment field that enables the send button only for non-empty text. When
 * the fragment's limitCharacters flag is set, it also shows a counter of characters left out of
 * 140.
 */
package flipboard.activities;

import android.text.Editable;
import android.text.TextWatcher;

import flipboard.util.AndroidUtil;

class SocialCardFragment$3 implements TextWatcher {
   final SocialCardFragment fragment;

   SocialCardFragment$3(SocialCardFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void afterTextChanged(Editable editable) {
      boolean enable = true;
      boolean withinLimit = true;
      if(this.fragment.limitCharacters) {
         AndroidUtil.setTextVisibility(this.fragment.charCounter, 0);
         // Example: 150 characters gives remaining -10, so the counter shows -10, withinLimit
         // becomes false and the second color resource is used.
         int remaining = 140 - this.fragment.commentField.getText().length();
         this.fragment.charCounter.setText(String.valueOf(remaining));
         if(remaining >= 0) {
            withinLimit = true;
         } else {
            withinLimit = false;
         }

         this.fragment.charCounter.setTextColor(this.fragment.getResources().getColor(remaining >= 0?2131230830:2131230814));
      }

      // Empty text disables sending even when there is no limit, and the button is made visible in
      // every case.
      if(!withinLimit || this.fragment.commentField.getText().length() <= 0) {
         enable = false;
      }

      this.fragment.sendButton.setEnabled(enable);
      this.fragment.sendButton.setVisibility(0);
   }

   @Override
   public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence sequence, int start, int before, int count) {
   }
}
