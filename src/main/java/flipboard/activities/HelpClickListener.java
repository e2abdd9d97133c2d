/*
 * Help button of the switcharoo dialog. It opens the account help URL from the config in a detail
 * activity, reaching the activity through SwitcharooRunnable, LoginResultObserver and
 * FlipboardLoginClickListener.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.util.AndroidUtil;

class HelpClickListener implements DialogInterface.OnClickListener {
    final SwitcharooRunnable outer;
    final String url;

    HelpClickListener(SwitcharooRunnable outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AndroidUtil.openDetailActivity(outer.outer.outer.activity, url, null);
    }
}
