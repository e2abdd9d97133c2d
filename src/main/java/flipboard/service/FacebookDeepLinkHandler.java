/*
 * Receives links opened from the Facebook app, marks the app entry as coming from there, and
 * forwards any link to a section screen that resolves it. The activity always finishes at the end
 * of onCreate, so it never stays visible.
 */
package flipboard.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FlipboardFragmentActivity;

import flipboard.objs.UsageEventV2$AppEnterNavFrom;
import flipboard.util.HttpUtil;
import flipboard.util.Log;

public class FacebookDeepLinkHandler extends FlipboardFragmentActivity {

	/**
	 * The logger for this activity.
	 */
	private static Log logger = Log.getLogger("facebookdeeplinkhandler");

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
			Bundle extras = new Bundle();
			extras.putString("source", "facebook_app");
			FlipboardManager.instance.appEnterNavFrom = UsageEventV2$AppEnterNavFrom.facebook_app;
			Uri data = intent.getData();
			if (data != null) {
				String externalUrl = data.toString();
				StringBuilder sb = new StringBuilder();
				// The link is encoded alone, then again with its url/ prefix, giving a doubly
				// encoded path segment.
				sb.append("resolve/flipboard/");
				StringBuilder sb2 = new StringBuilder();
				sb2.append("url/");
				sb2.append(HttpUtil.encode(externalUrl));
				sb.append(HttpUtil.encode(sb2.toString()));
				Intent newIntent = Section.createIntent(this, sb.toString(), extras);
				startActivity(newIntent);
			}
        }
		finish();
	}
}
