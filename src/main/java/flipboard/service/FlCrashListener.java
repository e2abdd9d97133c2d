/*
 * Supplies HockeyApp's crash manager with a user id and a plain-text report describing the app,
 * device and current user, and logs a warning at each reporting stage. The report is built at call
 * time from global application and manager state.
 */
package flipboard.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import flipboard.app.FlipboardApplication;
import flipboard.util.Format;
import flipboard.util.Log;

import net.hockeyapp.android.CrashManagerListener;

public class FlCrashListener extends CrashManagerListener {
	@Override public final String getUserID() {
		User user = FlipboardManager.instance.currentUser;
		Account account = user.getAccountByService("flipboard");
		// Uses the Flipboard account's refresh token when the user has one, otherwise the user's
		// uid.
		return account != null ? account.service.refreshToken : user.uid;
	}

	/**
	 * HockeyApp's description of the crash: the report, which subclasses extend.
	 */
	@Override public String getDescription() {
		return getReport();
	}

	public String getReport() {
		FlipboardApplication app = FlipboardApplication.instance;
		String newline = System.getProperty("line.separator");

		String pn = FlipboardApplication.instance.getPackageName();
		String buildVersion;
		try {
			PackageManager pm = app.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pn, 0);
			buildVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails the exception message takes the version's place, so the
			// report is still produced.
			buildVersion = e.getMessage();
		}

		return Format.format("flap ver: %s%sbuild ver: %s%ssystem: %s%sscreen: %s%sinfo: %s%suser: %s",
				FlipboardManager.instance.getVersionNumber(), newline,
				buildVersion, newline,
				app.getSystemInfo(), newline,
				app.getScreenInfo(), newline,
				FlipboardManager.instance.crashInfo.toString(), newline,
				format()
				);
	}

	private String format() {
		User user = FlipboardManager.instance.currentUser;
		// Lists section and account counts, then the accounts themselves after a blank line.
		return Format.format("User[uid=%s: %d sections, %d accounts]\n\naccounts=%s\n", user.uid, user.sections.size(), user.accounts.size(), user.accounts);
	}

	@Override public final boolean onCrashesFound() {
		Log.mainLog.warn("hockeyapp, crashes found", new Object[]{});
		return true;
	}

	@Override public final void onCrashesSent() {
		Log.mainLog.warn("hockeyapp, crashes sent", new Object[]{});
	}

	@Override public final void onCrashesNotSent() {
		Log.mainLog.warn("hockeyapp, crashes not sent", new Object[]{});
	}


}
