/*
 * Shows a web page from the extra_url extra, with an optional action bar title from extra_title,
 * and overrides the transition in onBackPressedDone.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.gui.FLTextIntf;
import flipboard.gui.FLWebView;
import flipboard.gui.actionbar.FLActionBar;

public class LightBoxHintActivity extends FlipboardActivity {
    public LightBoxHintActivity() {
        super();
    }

    @Override
    protected final void onBackPressedDone() {
        // No enter animation is used; the given animation plays for the closing screen.
        this.overridePendingTransition(0, 2130968583);
    }

    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.swipeEnabled = false;
        this.setContentView(2130903206);
        FLActionBar actionBar = this.getFlActionBar();
        actionBar.createHomeButton(true, true);
        // The intent must carry extras; only extra_title is checked for presence.
        Bundle extras = this.getIntent().getExtras();
        if(extras.containsKey("extra_title")) {
            String titleText = extras.getString("extra_title");
            ((FLTextIntf)(actionBar.findViewById(2131100168))).setText(titleText);
        }

        String attributionURL = extras.getString("extra_url");
        FLWebView attributionWebView = (FLWebView)this.findViewById(2131100169);
        attributionWebView.setWebViewClient(new LightBoxHintActivity$1(this, this));
        attributionWebView.loadUrl(attributionURL);
    }
}
