/*
 * Shows one promotional dialog over an otherwise empty layout, chosen from the launching intent's
 * extras: the share-magazine promotion when its flag is true, otherwise the also-flipped dialog
 * when that flag is true, otherwise nothing.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.gui.dialog.FLDialogFragment;

public class SharePromoteActivity extends FlipboardActivity {
    private Bundle extras;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2130903271);
        this.extras = this.getIntent().getExtras();
    }

    protected final void onResumeFragments() {
        super.onResumeFragments();
        // Checked each time fragments resume rather than in onCreate. The share-magazine flag wins
        // when both flags are set.
        if(extras.getBoolean("flipboard.extra.show.share.magazine", false)) {
            new SharePromoteFragment(this.extras).showIfActive(this, "share_promote");
        }else if(extras.getBoolean("flipboard.extra.show.also.flipped", false)) {
            FLDialogFragment fragment = AlsoFlippedFragment.newInstance();
            // The dialog receives the same extras the activity was launched with.
            fragment.setArguments(this.extras);
            fragment.showIfActive(this, "also_flipped");
        }
    }
}
