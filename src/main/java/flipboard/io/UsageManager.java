package flipboard.io;

import android.content.Context;
import android.content.SharedPreferences;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/** Saves usage events to disk and uploads files to server. */
public final class UsageManager {

	public static final Log log = Log.getLogger("usage");

	public static UsageManager instance;

	/**
	 * SimpleDateFormat is not thread-safe; writeHeader synchronizes on this instance before
	 * formatting.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yy HH:mm:ss +0000");
	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/** Directory where current and pending usage files are stored. */
	final File usageDir;

	/** Locally stored per-event counts and update times. */
	public final SharedPreferences localPrefs;

	/** App settings; holds the launch counts and the last upload time. */
	final SharedPreferences globalPrefs;

	/** Global identifier of this installation. */
	final String deviceId;

	/** Application version string. */
	final String version;

	/** Default locale string. */
	final String locale;

	/** Hours from UTC in current time zone. */
	final int utcOffset;
	
	/** The current launch ID string, generated at launch time. First two digits are year. */
	String launchId;

	/** User ID of the events in the current file. */
	String currentSessionId;

	/** The file that events are currently written to. */
	File currentFile;
	
	/**
	 * Opened on first use. The header/footer is written only if there have been events, but some events may not be
	 * written yet if they are still in the queue.
	 */
	RandomAccessFile currentWriter;

	/** Number of events stored in current file. */
	int currentEventCount;

	/** Thread that writes events to disk and uploads pending files. */
	public final UsageManager$Uploader uploader;

	/** Index of the next pending file. */
	int pendingFileCount;

	/** Approximate size of pending files. */
	long pendingBytes;

	/** Time of the last successful upload, or 0 if there was none. */
	long uploadTime;

	public UsageManager(Context context) {
		instance = this;
		usageDir = context.getDir("usage", Context.MODE_PRIVATE);
		uploader = new UsageManager$Uploader(this);
		globalPrefs = FlipboardManager.instance.settings;
		localPrefs = context.getSharedPreferences("flipboard_local_usage", Context.MODE_PRIVATE);

		long now = System.currentTimeMillis();
		deviceId = FlipboardManager.instance.udid;
		version = FlipboardManager.instance.getVersionNumber();
		locale = Locale.getDefault().toString();
		Calendar c = Calendar.getInstance();
		// Offsets are in milliseconds; 3600000 ms per hour, so UTC-5 with one DST hour gives
		// (-18000000 + 3600000) / 3600000 = -4. Half-hour zones truncate toward zero.
		utcOffset = (int)((c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 3600000L);
		uploadTime = globalPrefs.getLong("uploadTime", 0L);
		
		// Runs before the inventory, so each construction counts as one launch.
		recordLaunch();

		// Inventory usage directory.
		for (String fileName : usageDir.list()) {
			File file = new File(usageDir, fileName);
			long fileSize = file.length();
			if (fileName.startsWith("current-")) {
				// Empty current files hold no header yet and are dropped instead of being resumed.
				if (fileSize == 0L) {
					file.delete();
				} else {
					if (currentFile != null) {
						// If we have more than one current file, delete one.
						Log.mainLog.warn("multiple current usage files: %s, %s", currentFile, fileName);
						// Only the last current file seen is kept; any earlier one is deleted with
						// its events.
						currentFile.delete();
					}
					currentFile = new File(usageDir, fileName);
					// Name is "current-<sessionId>.json"; index 8 skips the "current-" prefix, so
					// a name without a dot after it throws.
					currentSessionId = fileName.substring(8, fileName.indexOf('.', 8));
					// Assumes roughly 100 bytes per event, e.g. a 2500-byte file counts as 26
					// events; +1 keeps the count above zero so rolling writes a footer.
					currentEventCount = (int)(fileSize / 100) + 1;	// Rough estimate.
				}
			} else if (fileName.startsWith("pending-")) {
				// Next pending index is one past the highest seen, so gaps in numbering never
				// reuse an existing name.
				pendingFileCount = Math.max(pendingFileCount, Integer.valueOf(fileName.substring(8, fileName.indexOf('.', 8))) + 1);
				pendingBytes += fileSize;
			} else {
				log.warn("invalid usage file: %s", file);
				file.delete();
			}
		}
		
		// Roll current file if too old or too large.
		if (currentFile != null && (currentEventCount > 100 || currentFile.lastModified() < now - 60 * 60 * 1000)) {
			uploader.rollCurrentFile();
		}
		
		// Load the analytics tracker on its own thread.
		if (!FlipboardManager.analyticsDisabled) {
			new Thread("load-analytics-tracker") {
				public void run() {
					AnalyticsService.init();
				}
			}.start();
		}
	}

	/** Records a Throwable as a performance event. */
	public final void logThrowable(final Throwable t) {
		// Records as a caught exception from the calling thread.
		logException(Thread.currentThread(), t, false);
	}

	/**
	 * Records the root cause of an exception as a performance event and waits until the event queue is written.
	 */
	public final void logException(final Thread thread, final Throwable throwable, final boolean isUncaughtException) {
		try {
			UsageEvent event = new UsageEvent("performance");
			
			ArrayList metrics = new ArrayList<>(1);

			StringBuilder uid = new StringBuilder("exception.");
			if (isUncaughtException) {
				uid.append("uncaught.");
			} else {
				uid.append("caught.");
			}
			String key = uid.toString();;
			
			Throwable t = throwable;
			// Walks to the innermost cause; only its type decides the metric.
			while (t.getCause() != null) {
				t = t.getCause();
			}
			System.out.println("Name: " + t.getClass().getName());
			// A NullPointerException gets both this metric and the RuntimeException one below.
			if (t instanceof NullPointerException) {
				metrics.add(UsageEvent.createMetric(key + "NullPointerException", 1, true));
			}
			if (t instanceof RuntimeException) {
				metrics.add(UsageEvent.createMetric(key + "RuntimeException", 1, true));
			} else if (t instanceof IOException) {
				metrics.add(UsageEvent.createMetric(key + "IOException", 1, true));
			} else {
				metrics.add(UsageEvent.createMetric(key + "other", 1, true));
			}
			
			// Appended after key was taken, so the thread class name never reaches the metric
			// names.
			uid.append(thread.getClass().getName());
			
			event.putAttribute("metrics", metrics);
			System.out.println("event: " + event.toString());
			event.send();
			// Blocks until the uploader has drained the queue, so the event is on disk before
			// returning; skipped if the thread was never started, which would otherwise wait
			// forever.
			if (uploader.isAlive()) {
				uploader.waitUntilEmpty();
			}
		} catch (Throwable error) {
			error.printStackTrace();
		}
	}
	
	public static String getServerHost() {
		return FlipboardManager.instance.getConfigSetting().usageHost;
	}
	
	public final void recordLaunch() {
		Calendar calNow = Calendar.getInstance();
		int launchCount = globalPrefs.getInt("launchCount", 0);
		int storedVersionLaunchCount = globalPrefs.getInt("currentVersionLaunchCount", 0);
		// The stored value is read only to be incremented; nothing here resets it when the version
		// changes.
		int currentVersionLaunchCount = storedVersionLaunchCount;
		launchCount++;
		currentVersionLaunchCount++;
		AndroidUtil.applyPreferences(globalPrefs.edit().putInt("launchCount", launchCount).putInt("currentVersionLaunchCount", currentVersionLaunchCount));
		
		// Two-digit year, day of year and launch count mod 100, e.g. day 45 of a year ending 24 on
		// launch 107 gives "24-045-07".
		launchId = Format.format("%02d-%03d-%02d", (calNow.get(Calendar.YEAR) % 100), calNow.get(Calendar.DAY_OF_YEAR),
				(launchCount % 100));
	}
	
	/** Increments a local count for an event. */
	public final void logEventLocally(final String eventName) {
		// Runs as a background task, so getEventCount may not yet reflect a just-logged event.
		FlipboardManager.instance.executeTask("UsageManager:logEventLocally", new Runnable() {
			@Override
			public void run() {
				final String countKey = eventName + "__count_";
				final String updatedKey = eventName + "__updated_";
				int count = localPrefs.getInt(countKey, 0);
				AndroidUtil.applyPreferences(localPrefs.edit().putInt(countKey, count + 1).putLong(updatedKey, System.currentTimeMillis()));				
			}
		});
	}
	
	/** Get the locally stored usage count for a tag. */
	public final int getEventCount(final String eventName) {
		final String countKey = eventName + "__count_";
		int count = localPrefs.getInt(countKey, 0);
		return count;
	}
	
	/** Tells the uploader to write the current file to pending and start uploading. */
	public final void uploadPending(boolean requireAllConnections) {
		uploader.rollCurrentFile();
		uploader.requestFlush(requireAllConnections);
	}

	/** Deletes usage files. */
	public final void clear() {
		// Holding the uploader lock stops the uploader thread from writing events or rolling the
		// file while files are deleted.
		synchronized (uploader) {
			uploader.rollCurrentFile();
			for (String fileName : usageDir.list()) {
				File file = new File(usageDir, fileName);
				file.delete();
			}
			// Zeroed counts make the next event start a fresh file with a new header.
			currentEventCount = 0;
			pendingFileCount = 0;
			pendingBytes = 0;
		}
	}

	/** Rolls the current file and reads through every usage file. */
	public final void dumpUsage() {
		synchronized (uploader) {
			uploader.rollCurrentFile();
			for (String fileName : usageDir.list()) {
				File file = new File(usageDir, fileName);
				try {
					dumpFile("dump usage", file);
				} catch (IOException e) {
					Log.mainLog.warnException(e);
				}
			}
		}
	}
	
	/** Reads a file line by line. */
	public static void dumpFile(String logPrefix, File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line = reader.readLine();
			// Lines are read and discarded; the method only proves the file is readable.
			while (line != null) {
				line = reader.readLine();
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * Validates a usage file by parsing it as a JSON object in memory.
	 */
	final boolean validateFile(File file) throws IOException {
		StringBuilder buffer = new StringBuilder();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line = reader.readLine();
			while (line != null) {
				buffer.append(line);
				line = reader.readLine();
			}
			try {
				// Files begin with "json=", a form field name, so those five bytes are skipped
				// before parsing.
				JSONObject lastUsage = new JSONObject(buffer.substring(5));	// Skip json=.
				lastUsage.length();
				return true;
			} catch (JSONException e) {
				Log.mainLog.error("Error parsing: %s", file.getAbsolutePath());
				Log.mainLog.error(buffer.toString());
				e.printStackTrace();
				// Called before logThrowable, which sends an event through the uploader.
				FlipboardManager.ensureResourcesReady();
				logThrowable(e);
				return false;
			}
		} finally {
			reader.close();
		}
	}
	
	/**
	 * Whether usage should be sent to the monitoring server instead of the usage server.
	 */
	public static boolean isMonitoringRedirect() {
		return FlipboardManager.instance.settings.getBoolean("usage_redirect_for_monitoring", false);
	}

}
