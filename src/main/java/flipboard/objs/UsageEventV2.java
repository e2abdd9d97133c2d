/*
 * A usage analytics event with a fixed action and category, a snapshot of device and user
 * properties, and a free-form data object. Callers create it with an action and a category, fill
 * data through setValue or setCommonValue, then call send from a worker thread or use
 * sendInBackground. send either queues the event with the uploader, or writes it to its own file
 * and uploads it at once, and falls back to the queue when that upload throws an IOException.
 */
package flipboard.objs;

import android.os.Looper;

import flipboard.json.FLObject;
import flipboard.service.FlipboardManager;
import flipboard.usage.UsageManagerV2;
import flipboard.usage.UsageManagerV2$Uploader;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

@SuppressWarnings({"PointlessBooleanExpression", "ConstantConditions", "UnusedDeclaration", "CanBeFinal"})
public class UsageEventV2 extends Base {
	static Log log = Log.getLogger("usage");

	public UsageEventV2$Properties properties;

	public FLObject data;

	public final UsageEventV2$EventAction action;

	public final UsageEventV2$EventCategory category;

	public final UsageEventV2$ProductType productType = UsageEventV2$ProductType.android;

	// Transient, so Java serialization leaves it out.
	public transient UsageEventV2 parent;

	// Leaves data unset, so values can only be set on events created with an action and a category.
	public UsageEventV2() {
		this.action = null;
		this.category = null;
	}

	public UsageEventV2(UsageEventV2$EventAction action, UsageEventV2$EventCategory category) {
		this.action = action;
		this.category = category;
		this.properties = new UsageEventV2$Properties(FlipboardManager.instance);
		this.data = new FLObject();
	}

	/*
	 * Call as many times as you want to set a value.
	 */
	public final void setValue(String key, Object value) {
		// A null key is ignored, and a null value removes the key, so setValue(k, null) clears a
		// value set earlier.
		if (key != null) {
			if (data != null) {
				if (value == null) {
					data.remove(key);
				} else {
					data.putByPath(key, value);
				}
			} else {
				throw new RuntimeException("Attempting to set values on a usage event that was initialized without " +
						"using the designated constructor (takes event_action and event_category)");
			}
		}
	}

	public final UsageEventV2 setCommonValue(UsageEventV2$CommonEventData commonEventData, Object value) {
		// Uses the enum constant's name as the key and returns this, so calls can chain, as in
		// setCommonValue(page_num, 3).setCommonValue(success, true).
		setValue(commonEventData.toString(), value);
		return this;
	}

	// Blocking!
	public final void send() {
		UsageManagerV2$Uploader uploader = UsageManagerV2.instance.uploader;

		Log log = UsageManagerV2.log;
		// On the main thread, tablets throw while other devices only log a warning and go on to
		// send.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			if (FlipboardManager.instance.isTablet) {
				throw new RuntimeException("Wrong thread. This method does network calls, so don't run it on the UI thread");
			} else {
				Log.mainLog.warn("Wrong thread. This method does network calls, so don't run it on the UI thread");
			}
		}

		// While the data use dialog flag is set, events are only queued, never written out and
		// uploaded at once.
		if (FlipboardManager.instance.shouldShowDataUseDialog) {
			uploader.enqueue(this);
		} else {
			try {
				// Writes the event's text, wrapped in the uploader's prefix and suffix, to its own
				// file in the usage directory before uploading it.
				File eventFile = new File(uploader.manager.usageDir, Format.format("highprio-%s-%s-%s.json", action, category, System.currentTimeMillis()));
				RandomAccessFile file = new RandomAccessFile(eventFile, "rw");
				UsageManagerV2$Uploader.writeDataPrefix(file);
				UsageManagerV2$Uploader.writeEscaped(file, toString().getBytes());
				UsageManagerV2$Uploader.writeDataSuffix(file);
				file.close();
				try {
					uploader.upload(eventFile);
				} catch (IOException e) {
					// Treat IOException as a transient error and retry the upload on the normal schedule.
					uploader.enqueue(this);
					Log.mainLog.warn("Failed to upload high priority usage right away, putting it on the normal schedule", e);
				} finally {
					// The file is deleted in both outcomes; a failed upload is retried from the
					// queued event, not from this file.
					eventFile.delete();
				}
			} catch (Exception e) {
				// Any other failure, such as an error while writing the file, is only logged, and
				// the event is not queued.
				Log.mainLog.warnException(e);
			}
		}
	}

	// Doesn't block the main thread, but it's not guaranteed to finish.
	public final void sendInBackground() {
		AndroidUtil.executeTaskOnPool(new SendAsyncTask(this));
	}
}
