package android.support.v4.app;

import android.content.Intent;

public class FlipboardFragmentActivity extends FragmentActivity {
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Clears a support-library flag once a result has been delivered.
      mFragments.noteStateNotSaved();
   }
}
