package flipboard.io;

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
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

/** Background thread that writes queued usage events to disk and uploads files. */
public final class UsageManager$Uploader extends Thread {
	
	/** The owner of this Uploader. */
	final UsageManager manager;
	
	/** Head of the queue of events waiting to be written to the current file. */
	UsageEvent queueHead;
	
	/** Tail of the queue of usage events. */
	UsageEvent queueTail;
	
	/** If true, pending files should be uploaded. */ 
	boolean flushRequested;
	
	/** If true, try to upload all pending files ignoring on-demand cellular setting. */
	boolean forceUpload;

	UsageManager$Uploader(UsageManager manager) {
		super("usage uploader");
		this.manager = manager;
	}
	
	/** Adds an event to the queue, which is written to the current disk file by the uploader thread. */
	final void enqueue(UsageEvent event) {
		if (event.tag != null) {
			// Count tagged events locally.
			manager.logEventLocally(event.tag);
		}
		
		synchronized (manager) {
			if (queueTail == null) {
				queueTail = event;
				queueHead = event;
			} else {
				// parentEvent links each event to the next one in the queue; the uploader follows
				// it from the head.
				queueTail.parentEvent = event;
				queueTail = event;
			}
			// Wakes the uploader thread, which waits on the manager while the queue is empty.
			manager.notifyAll();
		}
	}
	
	/** Waits until the queue is empty. */
	final void waitUntilEmpty() {
		synchronized (manager) {
			try {
				// Loop guards against spurious wakeups; interruption ends the wait early without
				// restoring the flag.
				while (queueHead != null) {
					manager.wait();
				}
			} catch (InterruptedException e) {
			}
		}
	}
	
	/**
	 * Requests that pending files be uploaded soon.
	 */
	final void requestFlush(boolean forceUpload) {
		synchronized (manager) {
			// Nothing is requested when no pending file exists.
			if (manager.pendingFileCount > 0) {
				// Flush when forced or when the network is not paused.
				flushRequested = forceUpload || !NetworkManager.instance.isPaused();
				this.forceUpload = forceUpload;
				manager.notify();
			}
		}
	}
	
	/**
	 * Finishes current file and adds it to the pending upload queue.
	 */
	final synchronized void rollCurrentFile() {
		// Zero events means no header was written, so the file is left in place and no empty
		// pending file is made.
		if (manager.currentEventCount > 0) {
			try {
				if (manager.currentWriter == null) {
					manager.currentWriter = new RandomAccessFile(manager.currentFile, "rw");
					manager.currentWriter.seek(manager.currentWriter.length());
				}
				writeFooter(manager.currentWriter);
				manager.currentWriter.close();
				manager.currentWriter = null;
				long fileSize = manager.currentFile.length();
				manager.pendingBytes += fileSize;
				// Index increments after use, keeping pending names unique and ordered oldest
				// first.
				manager.currentFile.renameTo(new File(manager.usageDir, Format.format("pending-%d.json", manager.pendingFileCount++)));
				manager.currentEventCount = 0;
			} catch (IOException e) {
				Log.mainLog.warnException(e);
			}
		}
	}
	
	/**
	 * Deletes the oldest pending files once they take more than 5MB.
	 */
	private synchronized void trimPendingFiles() {
		// Starts trimming above 5 MB and deletes oldest files until at most 3.75 MB remain.
		if (manager.pendingBytes > 1024 * 1024 * 5) {
			long originalSize = manager.pendingBytes;
			// Uses <= so the highest index is checked too; missing indices are skipped.
			for (int i = 0; i <= manager.pendingFileCount; i++) {
				File file = new File(manager.usageDir, Format.format("pending-%d.json", i));
				if (file.exists()) {
					if (manager.pendingBytes > 1024 * 1024 * 3.75) {
						UsageManager.log.warn("trimming: %s", file);
						manager.pendingBytes -= file.length();
						file.delete();
					} else {
						break;
					}
				}
			}
			UsageManager.log.warn("trimmed %,d bytes", originalSize - manager.pendingBytes);
		}
	}
	
	@Override
	final public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
		NetworkManager networkManager = NetworkManager.instance;
		
		while (true) {
			try {
				if (manager.pendingBytes > 1024 * 1024 * 5) {
					trimPendingFiles();
				}
				
				UsageEvent event = null;
				boolean flush = false;
				synchronized (manager) {
					// We are not doing anything, so notify waiters.
					manager.notifyAll();
		
					while (queueHead == null && !flushRequested) {
						manager.wait();
					}
		
					if (queueHead != null) {
						event = queueHead;
						queueHead = queueHead.parentEvent;
						if (queueHead == null) queueTail = null;
					} else if (flushRequested) {
						flush = true;
						flushRequested = false;
					}
				}
				
				if (event != null) {
					synchronized (this) {
						// If this is a new user, finish current file and make a new current file.
						if (!event.userId.equals(manager.currentSessionId)) {
							rollCurrentFile();
							manager.currentSessionId = event.userId;
							manager.currentFile = new File(manager.usageDir, "current-" + manager.currentSessionId + ".json");
						}
						if (manager.currentWriter == null) {
							manager.currentWriter = new RandomAccessFile(manager.currentFile, "rw");
							// Appends to the end so events are added after any data already on
							// disk.
							manager.currentWriter.seek(manager.currentWriter.length());
						}
						
						// Write start of batch if needed.
						RandomAccessFile writer = manager.currentWriter;
						// The first event of a file gets the header, later ones a comma, keeping
						// the usageData array valid.
						if (manager.currentEventCount == 0) {
							writeHeader(writer, event.userId);
						} else {
							// Write comma separator.
							writer.write((byte)',');
						}
						manager.currentEventCount++;
						
						// Write event as JSON.
						writeEscaped(writer, event.serialize());
		
						// If current usage file is full, roll it.
						if (manager.currentEventCount > 100) {
							rollCurrentFile();
						}
					}
		
					if (!event.interactionType.equals("performance")) {
						AnalyticsService.track(event);
					}	
				}
		
				if (flush) {
					// Upload pending files in index order.
					for (int i = 0; i <= manager.pendingFileCount; i++) {
						synchronized (this) {
							// Once every index has been tried, numbering restarts at 0; any loop
							// break leaves the count unchanged so unsent files remain reachable.
							if (i == manager.pendingFileCount) {
								manager.pendingFileCount = 0;
								break;
							}
						}
						File file = new File(manager.usageDir, Format.format("pending-%d.json", i));
						if (file.exists()) {
							// Uploading stops on an unusable network, other open connections or
							// on-demand mobile data unless forced.
							if (!networkManager.isNetworkUsable() ||
									networkManager.openConnections.get() != 0 && !forceUpload ||
									!forceUpload && networkManager.isOnDemandMobile()) {
								// Unable to upload now.
								break;
							}
		
							try {
								uploadFile(file);
								manager.pendingBytes -= file.length();
								file.delete();
								manager.uploadTime = System.currentTimeMillis();
								AndroidUtil.applyPreferences(manager.globalPrefs.edit().putLong("uploadTime", manager.uploadTime));
							} catch (IOException e) {
								UsageManager.log.warn("usage: upload failed: %s", file);
								// Stops at the first failure so later files wait and upload order
								// is preserved.
								break;
							}
						}
					}
					
					// Clear forceUpload after the flush.
					forceUpload = false;
		
					// Flush analytics as well.
					AnalyticsService.flush();
				}
		
				synchronized (manager) {
					// Notify waiters that this pass is done.
					manager.notifyAll();
				}
			} catch (InterruptedException e) {
				// Terminate uploader thread.
				break;
			} catch (Throwable t) {
				UsageManager.log.warnException(t);
			}
		}
	}

	/**
	 * Writes a usage file to the server.
	 */
	final void uploadFile(File file) throws IOException {
		// Get HTTP URL.
		String url;
		if (UsageManager.isMonitoringRedirect()) {
			url = FlipboardManager.instance.getUsageMonitorUrl();
		} else {
			url = FlipboardManager.instance.buildUrl("/v1/usage/up", null);
		}
		if (UsageManager.log.enabled) {
			UsageManager.dumpFile("upload", file);
		}
		if (FlipboardManager.instance.validateUsage) {
			manager.validateFile(file);
		}
		
		String hostOverride = UsageManager.getServerHost();
		if (hostOverride != null && !UsageManager.isMonitoringRedirect()) {
			// Replace the host part of the URL.
			int startOfHost = url.indexOf("://");
			int endOfHost = url.indexOf('/', startOfHost + 3);
			url = url.substring(0, startOfHost + 3) + hostOverride + url.substring(endOfHost);
		}

		// Read file bytes.
		byte[] bytes = new byte[(int)file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int nbytes = 0;
			while (nbytes < bytes.length) {
				// read may return fewer bytes than asked, so it loops until the buffer is full.
				nbytes += in.read(bytes, nbytes, bytes.length - nbytes);
			}
		} finally {
			in.close();
		}

		// Compress to save bandwidth.
		byte[] bytesToSend;
		if (UsageManager.isMonitoringRedirect()) {
			bytesToSend = bytes;
		} else {
			bytesToSend = JavaUtil.compress(bytes);
		}

		// Send to server using POST.
		HttpPost post = new HttpPost(url);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// The monitoring redirect sends uncompressed bytes.
		if (!UsageManager.isMonitoringRedirect()) {
			post.setHeader("Content-Encoding", "deflate");
		}
		post.setEntity(new ByteArrayEntity(bytesToSend));
		HttpResponse response = NetworkManager.instance.execute(post);
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("unexpected response: " + status + ", " + url);
		}
		InputStream responseStream = NetworkManager.instance.wrapResponse(post, response);
		try {
			// Read response and discard, since there is nothing to parse.
			while (responseStream.read() >= 0) { }
		} finally {
			responseStream.close();
		}
	}

	/**
	 * Writes bytes to the file, percent-escaping '%', '&' and bytes outside printable ASCII.
	 */
	static void writeEscaped(RandomAccessFile out, byte[] b) throws IOException {
		int startPos = 0;
		for (int i = 0; i < b.length; i++) {
			int octet = b[i] & 0xFF;
			// Escaping keeps the body valid form data, e.g. byte 0xE9 becomes "%e9" and '&'
			// becomes "%26".
			if (octet == '%' || octet == '&' || octet < 32 || octet >= 127) {
				if (startPos < i) out.write(b, startPos, i - startPos);
				out.write('%');
				out.write("0123456789abcdef".charAt((octet >> 4) & 0x0f));
				out.write("0123456789abcdef".charAt((octet >> 0) & 0x0f));
				startPos = i + 1;
			}
		}
		if (startPos < b.length) out.write(b, startPos, b.length - startPos);
	}

	final void writeHeader(RandomAccessFile out, String userId) throws IOException {
		long now = System.currentTimeMillis();
		String timestamp;
		synchronized (UsageManager.dateFormat) {
			timestamp = UsageManager.dateFormat.format(new Date());
		}
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(10 * 1024);
		
		UTF8StreamWriter writer = new UTF8StreamWriter(bytes);
		// userId is written without quotes, so the value must already be valid JSON.
		writer.writeFormatted("json={\"userId\":%s,", userId);
		writer.writeFormatted("\"deviceId\":\"%s\",", manager.deviceId);
		writer.writeFormatted("\"messageId\":\"%s\",", UUID.randomUUID().toString());
		// Seconds with milliseconds as fraction, e.g. 1234567 ms gives 1234.567.
		writer.writeFormatted("\"beginTime\":%d.%03d,", (now / 1000L), (now % 1000L));
		writer.writeFormatted("\"createTime\":%d.%03d,", (now / 1000L), (now % 1000L));
		writer.writeFormatted("\"timestamp\":\"%s\",", timestamp);
		writer.writeFormatted("\"utcOffset\":%d,", manager.utcOffset);
		writer.writeFormatted("\"locale\":\"%s\",", manager.locale);
		writer.writeFormatted("\"version\":\"%s\",", manager.version);
		writer.writeFormatted("\"usageData\":[");

		writeEscaped(out, bytes.toByteArray());
	}

	static void writeFooter(RandomAccessFile out) throws IOException {
		long now = System.currentTimeMillis();
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream( 1 * 1024);
		// Closes the usageData array and the top-level object opened by writeHeader.
		new UTF8StreamWriter(bytes).writeFormatted("],\"endTime\":%d.%03d}", (now / 1000L), (now % 1000L));
		writeEscaped(out, bytes.toByteArray());
	}
}
