/*
 * Owns the on-disk state of usage collection and the uploader that acts on it. The constructor
 * captures device ids, locale and time zone offset, and bumps the launch counters. It then
 * rebuilds the file counters from what is left in the usage directory: one current-<id>.json file
 * being filled and any pending-N.json files waiting for upload. currentFile, pendingFileCount,
 * pendingBytes and the writer are shared with the uploader, which reads and updates them. Static
 * helpers choose the upload URL and validate a file.
 */
package flipboard.usage;

import android.content.Context;
import android.content.SharedPreferences;

import flipboard.objs.ConfigSetting;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implementation for new usage collection.
 *
 *   start each file with "data="
 *   url-encode data
 *   compress with deflate before upload
 *
 * Since compression make the data opaque in upload files,
 * the "data=" prefix in the upload file enables easy identification
 * of file containing usage data.
 */
public final class UsageManagerV2 {
	public static UsageManagerV2 instance;
	public static final Log log = Log.getLogger("usagev2");

	/**
	 * The directory containing the usage files.
	 */
	public final File usageDir;

	/**
	 * The usage uploader.
	 */
	public final UsageManagerV2$Uploader uploader;

	/**
	 * Our shared preferences.
	 */
	final SharedPreferences prefs;

	/**
	 * Local shared preferences.
	 */
	final SharedPreferences localPrefs;

	/**
	 * The UDID for the device.
	 */
	final String udid;

	/**
	 * The trackingUuid for the device.
	 */
	final String tuuid;

	/**
	 * The country and language for the device.
	 */
	final String locale;

	/**
	 * Timezone of device, offset in minutes from UTC.
	 *
	 * <p>The offset is automatically adjusted for Daylight Saving Time (DST).
	 */
	public final int timezoneOffsetMinutes;

	/**
	 * Timezone of device, offset in hours from UTC.
	 *
	 * <p>The offset is automatically adjusted for Daylight Saving Time (DST).
	 * There are some timezones with fractional hours, so this offset has
	 * limited usefulness.
	 */
	public final int timezoneOffsetHours;

	/**
	 * Last time that we uploaded.
	 */
	long lastUploadTime;

	/**
	 * The current usage file.
	 */
	File currentFile;

	/**
	 * The current file id.
	 */
	int currentFileId;

	/**
	 * The number of pending events in the current file.
	 */
	int currentFileEventCount;

	/**
	 * Number of pending files.
	 */
	int pendingFileCount;

	/**
	 * Number of bytes in pending files.
	 */
	long pendingBytes;

	/**
	 * A writer for the current usage file.
	 */
	RandomAccessFile usageWriter;

	/**
	 * Date format in the UTC timezone.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yy HH:mm:ss +0000");

	/**
	 * UTC date stamp for the current launch.
	 */
	public String dateStamp;

	/**
	 * Determine which usage server to send to.
	 */
	public static String getUsageUrl() {
		ConfigSetting config = FlipboardManager.instance.getConfigSetting();
		// Tablets report to usageTestUrl; all other devices report to usageUrl.
		return FlipboardManager.instance.isTablet ? config.usageTestUrl : config.usageUrl;
	}

	static {
		// The pattern prints a literal +0000, which is correct only because the formatter is set
		// to UTC here.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Create an instance.
	 *
	 * @param context The app context.
	 */
	public UsageManagerV2(final Context context) {
		instance = this;

		// init paths
		usageDir = context.getDir("usagev2", 0);

		// init uploader
		uploader = new UsageManagerV2$Uploader(this);

		// init prefs
		this.prefs = FlipboardManager.instance.settings;

		this.localPrefs = context.getSharedPreferences("flipboard_local_usage", 0);

		// init udid and locale
		long now = System.currentTimeMillis();
		udid = FlipboardManager.instance.udid;
		tuuid = FlipboardManager.instance.getTrackingUuid();
		locale = Locale.getDefault().toString();

		// get DST-adjusted offset of UTC
		Calendar cal = Calendar.getInstance();
		int zoneOffsetMsec = cal.get(Calendar.ZONE_OFFSET);
		int dstOffsetMsec = cal.get(Calendar.DST_OFFSET);
		// ZONE_OFFSET and DST_OFFSET are in milliseconds. A zone at -5 hours with 1 hour of DST
		// gives (-18,000,000 + 3,600,000) / 60,000 = -240 minutes and -4 hours. Integer division
		// truncates, so a +5:30 zone gives 330 minutes but 5 hours.
		timezoneOffsetMinutes = (int) ((zoneOffsetMsec + dstOffsetMsec) / 60000L);
		timezoneOffsetHours = timezoneOffsetMinutes / 60;

		// get last upload time
		lastUploadTime = prefs.getLong("uploadTime", 0);

		// record launch
		recordLaunch();

		// read info on usage files
		for (String filename : usageDir.list()) {
			File f = new File(usageDir, filename);
			long len = f.length();
			// An empty current file holds no events and is deleted. A later non-empty one deletes
			// an earlier one and takes its place, so at most one current file survives.
			if (filename.startsWith("current-")) {
				if (len == 0) {
					f.delete();
				} else {
					if (currentFile != null) {
						Log.mainLog.warn("multiple current usage files: %s, %s", currentFile, filename);
						currentFile.delete();
					}
					currentFile = new File(usageDir, filename);
					// The id sits between the 8-character prefix and the first dot that follows,
					// so current-42.json gives 42.
					currentFileId = Integer.parseInt(filename.substring(8, filename.indexOf('.', 8)));
					// The event count is estimated from the file size as one event per 100 bytes
					// plus one; for example, 2,550 bytes gives 26. A nonzero count also lets
					// flushToFile close the file later.
					currentFileEventCount = (int) (len / 100) + 1;
				}
			} else if (filename.startsWith("pending-")) {
				int pendingFileId = Integer.valueOf(filename.substring(8, filename.indexOf('.', 8))).intValue();
				// pendingFileCount becomes one past the highest number seen. For example,
				// pending-0 and pending-3 give 4: the next flush writes pending-4, and the upload
				// loop scans 0 to 3, skipping the gaps.
				pendingFileCount = Math.max(pendingFileCount, pendingFileId + 1);
				pendingBytes += len;
			} else {
				log.warn("invalid usage file: %s", f);
				f.delete();
			}
		}

		// flush a large or stale current file
		if (null != currentFile) {
			// The current file is flushed to pending when its estimate exceeds 100 events, which
			// happens from 10,000 bytes, or when it was last modified more than an hour ago.
			if (currentFileEventCount > 100 || currentFile.lastModified() < now - 3600 * 1000) {
				uploader.flushToFile();
			}
		}
	}

	/**
	 * Record when we last launched, for usage stats.
	 */
	public final void recordLaunch() {
		Calendar cal = Calendar.getInstance();
		int launchCount = prefs.getInt("launchCount", 0);
		int currentVersionLaunchCount = prefs.getInt("currentVersionLaunchCount", 0);

		AndroidUtil.applyPreferences(prefs.edit().putInt("launchCount", ++launchCount).putInt(
				"currentVersionLaunchCount", ++currentVersionLaunchCount));

		// The stamp is a two-digit year, a three-digit day of year and the launch count modulo
		// 100. For example, day 5 and launch 123 give yy-005-23.
		dateStamp = Format.format("%02d-%03d-%02d", cal.get(Calendar.YEAR) % 100, cal.get(Calendar.DAY_OF_YEAR),
				launchCount % 100);
	}

	public static void logFileContents(String msg, File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line = reader.readLine();
			while (line != null) {
				line = reader.readLine();
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * @return a boolean indicating whether the file has proper JSON
	 */
	static boolean validateFile(File file) throws IOException {
		// Lines are joined without their line breaks. If the text after the first five characters,
		// the data= prefix, does not parse as a JSON array, the contents are logged and false is
		// returned; I/O errors propagate.
		boolean jsonIsValid = true;

		StringBuilder contents = new StringBuilder();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line = reader.readLine();
			while (line != null) {
				contents.append(line);
				line = reader.readLine();
			}
			try {
				// skip the "data=" prefix
				new JSONArray(contents.toString().substring(5));
			} catch (JSONException e) {
				Log.mainLog.error("Error parsing: %s", file.getAbsolutePath());
				Log.mainLog.error(contents.toString());
				e.printStackTrace();
				FlipboardManager.ensureResourcesReady();
				jsonIsValid = false;
			}
		} finally {
			reader.close();
		}
		return jsonIsValid;
	}

	public static boolean isRedirectForMonitoring() {
		// Reads the usage_redirect_for_monitoring setting, which defaults to false; the uploader
		// checks it to choose both the URL and whether to compress.
		return FlipboardManager.instance.settings.getBoolean("usage_redirect_for_monitoring", false);
	}

}
