/*
 * Background thread that turns queued usage events into files and uploads them. enqueue appends
 * events to a linked queue, and run takes them one at a time and appends each, url-escaped, to a
 * JSON array in current-<fileId>.json. flushToFile closes that array and renames the file to the
 * next pending-N.json. A flush request makes run upload the pending files in number order and
 * delete each one the server accepts. Queue fields are guarded by the manager's monitor; file and
 * counter state are guarded by this object's monitor.
 */
package flipboard.usage;

import flipboard.io.NetworkManager;
import flipboard.io.UTF8StreamWriter;
import flipboard.objs.UsageEventV2;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.Format;
import flipboard.util.JavaUtil;
import flipboard.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

public final class UsageManagerV2$Uploader extends Thread {
	/**
	 * Size of the pending files, in kilobytes, above which old pending files are trimmed.
	 */
	private static final int MAX_UPLOAD_KB = 5 * 1024;

	/**
	 * Number of events written to the current file before it is flushed to a pending file.
	 */
	private static final int WRITE_BLOCK_SIZE = 100;

	/**
	 * Oldest queued event. Events link forward through their parent field to queueTail, and both
	 * are null when the queue is empty.
	 */
	UsageEventV2 queueHead;
	UsageEventV2 queueTail;
	public final UsageManagerV2 manager;
	boolean flushRequested;
	boolean uploadPending;

	UsageManagerV2$Uploader(UsageManagerV2 manager) {
		super("usage uploader");
		this.manager = manager;
	}

	/**
	 * Queue an event for the uploader thread.
	 */
	public final void enqueue(final UsageEventV2 event) {
		synchronized (manager) {
			if (this.queueTail == null) {
				this.queueTail = event;
				this.queueHead = event;
			} else {
				this.queueTail.parent = event;
				this.queueTail = event;
			}

			manager.notifyAll();
		}
	}

	/**
	 * Flush the current batch of events to a pending file.
	 */
	final synchronized void flushToFile() {
		if (this.manager.currentFileEventCount > 0) {
			try {
				// The writer is null when the current file was found on disk at startup, so it is
				// reopened at its end before the closing bracket is appended.
				if (this.manager.usageWriter == null) {
					this.manager.usageWriter = new RandomAccessFile(
							this.manager.currentFile, "rw");
					this.manager.usageWriter.seek(this.manager.usageWriter.length());
				}

				writeDataSuffix(this.manager.usageWriter);
				this.manager.usageWriter.close();
				this.manager.usageWriter = null;

				// pendingBytes counts the file at its final size, suffix included. The file then
				// becomes pending-N.json, where N is the old pendingFileCount, and the count grows
				// by one.
				this.manager.pendingBytes += this.manager.currentFile.length();

				this.manager.currentFile.renameTo(new File(this.manager.usageDir,
						Format.format("pending-%d.json", this.manager.pendingFileCount++)));
				this.manager.currentFileEventCount = 0;
			} catch (IOException e) {
				Log.mainLog.warnException(e);
			}
		}
	}

	/**
	 * Remove the oldest pending files once they hold more than 5M bytes of data.
	 */
	private synchronized void trimPendingFiles() {
		// The limit is 5,242,880 bytes. Once pending files exceed it, the lowest-numbered (oldest)
		// ones are deleted until at most 3,932,160 bytes, three quarters of the limit, remain;
		// missing numbers are skipped.
		if (this.manager.pendingBytes > MAX_UPLOAD_KB * 1024) {
			long trimStart = this.manager.pendingBytes;
			for (int f = 0; f <= this.manager.pendingFileCount
					&& this.manager.pendingBytes > MAX_UPLOAD_KB * 1024 * 3 / 4; f++) {
				File pending = new File(this.manager.usageDir, Format.format("pending-%d.json", f));
				if (pending.exists()) {
					UsageManagerV2.log.warn("trimming: %s", pending);
					this.manager.pendingBytes -= pending.length();
					pending.delete();
				}
			}
			UsageManagerV2.log.warn("trimmed %,d bytes", trimStart - this.manager.pendingBytes);
		}
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(19);

		NetworkManager network = NetworkManager.instance;
		while (true) {
			try {
				if (this.manager.pendingBytes > MAX_UPLOAD_KB * 1024) {
					this.manager.uploader.trimPendingFiles();
				}

				boolean flushRequested = false;

				// grab an event from queue
				UsageEventV2 event = null;
				synchronized (this.manager) {
					this.manager.notifyAll();

					// Waits until an event arrives or a flush is requested. A queued event is
					// always taken first, so a requested flush runs only once the queue is empty.
					while (this.queueHead == null && !this.flushRequested) {
						this.manager.wait();
					}

					if (this.queueHead != null) {
						event = this.queueHead;
						this.queueHead = this.queueHead.parent;
						if (this.queueHead == null) {
							this.queueTail = null;
						}
					} else if (this.flushRequested) {
						flushRequested = true;
						this.flushRequested = false;
					}
				}

				// process event
				if (event != null) {
					synchronized (this) {
						// with no current file yet (none was found at start), the event's file is started
						if (this.manager.currentFile == null || event.properties.fileId != this.manager.currentFileId) {
							// Each event carries the id of the file it belongs to. A new id closes
							// the current file into a pending file first, so one file never mixes
							// ids.
							flushToFile();

							this.manager.currentFileId         = event.properties.fileId;
							this.manager.currentFile           = new File(this.manager.usageDir,
								"current-" + this.manager.currentFileId + ".json");
						}

						if (this.manager.usageWriter == null) {
							this.manager.usageWriter = new RandomAccessFile(
									this.manager.currentFile, "rw");
							this.manager.usageWriter.seek(this.manager.usageWriter.length());
						}

						RandomAccessFile writer = this.manager.usageWriter;

						// The first event of a file writes the data=[ prefix and later events a
						// comma, so the file holds data=[e1,e2,... until flushToFile appends the
						// closing bracket.
						if (this.manager.currentFileEventCount == 0) {
							writeDataPrefix(writer);
						} else {
							writer.write(',');
						}
						this.manager.currentFileEventCount++;
						writeEscaped(writer, event.toString().getBytes());

						// The check comes after the increment, so a file is flushed once it holds
						// 101 events.
						if (this.manager.currentFileEventCount > WRITE_BLOCK_SIZE) {
							flushToFile();
						}
					}
				}

				// process requested flush
				if (flushRequested) {
					// Files are scanned from pending-0 upward. Reaching pendingFileCount, read
					// under this object's monitor like flushToFile's updates, means every file was
					// handled, and numbering restarts at 0.
					for (int f = 0; f <= this.manager.pendingFileCount; f++) {
						// grab a file to upload
						synchronized (this) {
							if (f == this.manager.pendingFileCount) {
								this.manager.pendingFileCount = 0;
								break;
							}
						}

						// upload it
						File pending = new File(this.manager.usageDir, Format.format(
								"pending-%d.json", f));
						if (pending.exists()) {
							if (!network.isNetworkUsable()) {
								break;
							}

							// Unless uploadPending is set, uploads also wait until no other
							// connection is open and the network is not on-demand mobile. Any
							// failed check stops the whole pass and leaves the remaining files and
							// the count in place.
							if (network.openConnections.get() != 0 && !uploadPending) {
								break;
							}

							if (!uploadPending && network.isOnDemandMobile()) {
								break;
							}

							try {
								// A file is deleted and subtracted from pendingBytes only after
								// upload returns without an exception; the upload time is then
								// saved to preferences.
								upload(pending);
								this.manager.pendingBytes -= pending.length();
								pending.delete();

								this.manager.lastUploadTime = System.currentTimeMillis();
								AndroidUtil.applyPreferences(this.manager.prefs
										.edit().putLong("uploadTime", this.manager.lastUploadTime));
							} catch (IOException e) {
								UsageManagerV2.log.warn("usage: upload failed: %s", pending);
								break;
							}
						}
					}

					uploadPending = false;
				}

				synchronized (this.manager) {
					this.manager.notifyAll();
				}
			} catch (InterruptedException e) {
				return;
			} catch (Throwable t) {
				UsageManagerV2.log.warnException(t);
			}
		}
	}

	public final void upload(File file) throws IOException {
		String usageUrl;
		// In monitoring mode the data goes uncompressed to the monitor URL with no
		// Content-Encoding header. Otherwise it is deflated and marked as such.
		if (UsageManagerV2.isRedirectForMonitoring()) {
			usageUrl = FlipboardManager.instance.getUsageMonitorUrl();
		} else {
			usageUrl = UsageManagerV2.getUsageUrl();
		}

		if (UsageManagerV2.log.enabled) {
			UsageManagerV2.logFileContents("upload", file);
		}

		if (FlipboardManager.instance.isTablet) {
			UsageManagerV2.validateFile(file);
		}

		byte [] data = new byte [(int) file.length()];
		FileInputStream fis = new FileInputStream(file);
		try {
			for (int len = 0; len < data.length;) {
				len += fis.read(data, len, data.length - len);
			}
		} finally {
			fis.close();
		}

		if (!UsageManagerV2.isRedirectForMonitoring()) {
			data = JavaUtil.compress(data);
		}

		// create a request
		HttpPost post = new HttpPost(usageUrl);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		if (!UsageManagerV2.isRedirectForMonitoring()) {
			post.setHeader("Content-Encoding", "deflate");
		}
		post.setEntity(new ByteArrayEntity(data));

		// wait for response
		HttpResponse httpResponse = NetworkManager.instance.execute(post);
		StatusLine status = httpResponse.getStatusLine();

		System.out.println("Response: " + httpResponse);
		System.out.println("Statusline: " + status);

		int statusCode = status.getStatusCode();
		// Any status other than 200 throws IOException, which makes run keep the file and stop the
		// pass.
		if (statusCode != 200) {
			throw new IOException("unexpected response: " + statusCode + ", " + usageUrl);
		}

		// read the response to its end
		InputStream instream = NetworkManager.instance.wrapResponse(post, httpResponse);
		try {
			while (instream.read() >= 0) {
			}
		} finally {
			instream.close();
		}
	}

	public static void writeEscaped(RandomAccessFile file, byte[] bytes) throws IOException {
		int beg = 0;
		for (int i = 0; i < bytes.length; i++) {
			// Each byte that is % or &, a control byte, or 127 and above is written as % followed
			// by two lowercase hex digits. For example, & becomes %26, a newline %0a, and a UTF-8
			// byte 0xc3 %c3. Runs of plain bytes are written in a single call.
			int ch = bytes[i] & 0xff;
			switch (ch) {
			case '%':
			case '&':
				if (beg < i) {
					file.write(bytes, beg, i - beg);
				}
				file.write('%');
				file.write("0123456789abcdef".charAt((ch >> 4) & 0xf));
				file.write("0123456789abcdef".charAt((ch >> 0) & 0xf));
				beg = i + 1;
				break;
			default:
				if (ch < 32 || ch >= 127) {
					if (beg < i) {
						file.write(bytes, beg, i - beg);
					}
					file.write('%');
					file.write("0123456789abcdef".charAt((ch >> 4) & 0xf));
					file.write("0123456789abcdef".charAt((ch >> 0) & 0xf));
					beg = i + 1;
				}
				break;
			}
		}
		if (beg < bytes.length) {
			file.write(bytes, beg, bytes.length - beg);
		}
	}

	public static void writeDataPrefix(RandomAccessFile file) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(10 * 1024);
		UTF8StreamWriter writer = new UTF8StreamWriter(bytes);
		writer.write("data=[");
		writeEscaped(file, bytes.toByteArray());
	}

	public static void writeDataSuffix(RandomAccessFile file) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(1024);
		UTF8StreamWriter writer = new UTF8StreamWriter(bytes);
		writer.write("]");
		writeEscaped(file, bytes.toByteArray());
	}
}
