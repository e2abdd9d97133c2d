/*
 * Collects the device, app, user and session properties attached to each usage event. The
 * no-argument constructor leaves every field at its default. The other constructor fills the
 * fields from the given manager, the usage manager, the build info and the default locale, all
 * read at construction time.
 */
package flipboard.objs;

import android.os.Build;

import flipboard.abtest.Experiments;
import flipboard.service.FlipboardManager;
import flipboard.usage.UsageManagerV2;
import flipboard.util.Log;

import java.util.Locale;

public class UsageEventV2$Properties {
	public String appVersion;
	public String deviceUuid;

	public String deviceId;
	public String edition;
	public String experiments;
	public int userId;
	public long timestamp; // Epoch time

	public int sessionNumber;

	public String installId;

	/*
	 * 'android'
	 */
	public String platform;

	public String osBuild;

	public String manufacturer;
	public String model;

	public String buildNumber;

	public String locale;
	public String language;

	public String region;

	public UsageEventV2$Properties() {

	}

	public UsageEventV2$Properties(FlipboardManager fm) {
		appVersion = fm.udid;
		deviceId = UsageManagerV2.instance.dateStamp;

		// Handle userId possibly being null
		try {
			// A uid that is not a number, such as "abc", is logged and gives user id 0.
			this.userId = Integer.parseInt(fm.currentUser.uid);
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
			Log.mainLog.warnException(nfe);
			this.userId = 0;
		}

		// Milliseconds since the epoch, taken when the properties are built, not when the event is
		// sent.
		this.timestamp = System.currentTimeMillis();
		this.sessionNumber = UsageManagerV2.instance.timezoneOffsetMinutes;
		this.installId = FlipboardManager.instance.getTrackingUuid();

		this.platform = "android";
		// Joins the release string and the SDK level with a slash.
		this.osBuild = Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT;
		this.manufacturer = Build.MANUFACTURER;
		this.model = Build.MODEL;

		this.buildNumber = fm.buildNumber;

		Locale defaultLocale = Locale.getDefault();
		this.locale = defaultLocale.toString();
		this.language = defaultLocale.getLanguage();
		this.deviceUuid = fm.getInstalledVersion();
		this.experiments = Experiments.getExperimentsParam();

		if (FlipboardManager.isChinaRelease) {
			region = "china";
		}

		// Edition becomes an empty string rather than null when no edition is set.
		if (FlipboardManager.instance.currentEdition != null) {
			edition = FlipboardManager.instance.currentEdition.id;
		} else {
			edition = "";
		}
	}

	public int fileId;
}
