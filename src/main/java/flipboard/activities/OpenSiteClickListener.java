package flipboard.activities;

import android.content.DialogInterface;

import flipboard.util.AndroidUtil;

/**
 * Opens the account help URL that the config names, from the failed-login dialog.
 */
class OpenSiteClickListener implements DialogInterface.OnClickListener {
    final LoginFailedRunnable outer;
    final String url;

    OpenSiteClickListener(LoginFailedRunnable outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AndroidUtil.openDetailActivityForResult(outer.outer.outer.activity, url);
    }
}
