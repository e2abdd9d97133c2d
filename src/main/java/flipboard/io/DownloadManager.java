/*
 * Manages a size-bounded disk cache of HTTP downloads. A background thread opens the SQLite index,
 * loads cached entries into an access-ordered map, and resets the cache directory when its
 * placeholder file is gone. getDownload hands out one shared Download per url and marks it Ready
 * from the cache or puts it in the priority queue. Worker threads started by startDownloads take
 * queued downloads and stream each one through NetworkManager into a temp file, then move it into
 * the cache directory and record it in the database and the map. totalSize and fileCount track the
 * cache, purgeToSize evicts unused entries oldest access first, and pauseAll and resumeAll follow
 * network status changes.
 */
package flipboard.io;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import flipboard.app.FlipboardApplication;
import flipboard.objs.ConfigSetting;
import flipboard.objs.ConfigSetting$GeoCountryCode;
import flipboard.service.FlipboardManager;
import flipboard.util.AndroidUtil;
import flipboard.util.HttpUtil;
import flipboard.util.JavaUtil;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Downloads files into a disk cache and keeps track of them in a database.
 */
public final class DownloadManager {

    /**
     * Maps url => cached file data, least recently used first.
     */
    final Map<String,DownloadManager$FileData> fileDataByUrl;
    /**
     * Downloads waiting for a worker, kept in Download's natural ordering; workers wait on this
     * set as a monitor, and code that adds entries calls notifyAll on it.
     */
    final SortedSet<Download> queue;
    /**
     * Starts true and is set from the network state once initialization ends; pauseAll does
     * nothing while it is set, and resumeAll clears it.
     */
    boolean paused;
    /**
     * Each worker loop ends when this is true.
     */
    boolean stopped;
    /**
     * Set by the one idle worker that claims the purge after downloads finish, and cleared once
     * that purge has run, so other idle workers wait instead of purging too.
     */
    boolean purgeScheduled;
    /**
     * Count of workers blocked in queue.wait; it is changed under the queue lock and reported by
     * dumpState.
     */
    int idleWorkers;
    final Context context;
    /**
     * Holds the downloads directory, the temp files of downloads in progress and the renamed *.tmp
     * directories that the cleanup thread deletes.
     */
    final File cacheRoot;
    public final File cacheDir;
    /** Maps url => Download */
    final Map<String,Download> downloadsByUrl;
    /**
     * Assigned on the initialization thread, so it stays null until that thread has opened the
     * database.
     */
    SQLiteDatabase database;
    /**
     * Sum in bytes of contentLength over the entries in fileDataByUrl; it is loaded at start,
     * raised by each finished download and lowered on replacement and purge.
     */
    public long totalSize;
    public int fileCount;
    /**
     * Cache limit in bytes, taken from the cache_size setting and never below 32 MB.
     */
    final long maxSize;
    /**
     * Set by the constructor to the most recently created manager.
     */
    public static DownloadManager instance;

    public static final Log log = Log.getLogger("downloads");

    /**
     * Sorting by touched puts the placeholder row, inserted with touched 0, ahead of real rows,
     * which arrive least recently touched first; the loader reads columns 0 to 8 in this order.
     */
    private static final String queryFilesSql = "SELECT url,downloaded,expires,contentLength,contentType,charset,location,width,height FROM download ORDER BY touched";
    private static final String createSql = "CREATE TABLE download(url TEXT, downloaded INTEGER, touched INTEGER, expires INTEGER, contentLength INTEGER, contentType TEXT, charset Text, location TEXT, width INTEGER, height INTEGER, PRIMARY KEY(url))";
    /**
     * INSERT OR REPLACE is keyed by the url primary key, so a fresh download of a cached url
     * overwrites its row; times are stored in seconds.
     */
    private static final String insertFileSql = "INSERT OR REPLACE INTO download (url,touched,downloaded,expires,contentLength,contentType,charset,location,width,height) VALUES (?,?,?,?,?,?,?,?,?,?)";
    /**
     * Only url, touched and location are set; this row marks the cache directory that the index
     * belongs to.
     */
    private static final String insertPlaceholderSql = "INSERT INTO download (url,touched,location) VALUES (?,?,?)";

    public DownloadManager(Context context) {
        this.context = context;
        // When the preferred root is unavailable, which getCacheRoot signals by returning null,
        // internal storage is used instead.
        String cacheLocation = FlipboardManager.instance.settings.getString("cache_location", "external");
        File root = AndroidUtil.getCacheRoot(this.context, cacheLocation);
        if (root == null) {
            root = AndroidUtil.getCacheRoot(this.context, "internal");
        }

        final long MB = 1024L * 1024L;

        // the setting ends in "MB"; the cache gets at least 32 MB
        String cacheMax = FlipboardManager.instance.settings.getString("cache_size", "128MB");
        // Example: "256MB" loses its last two characters to give 256, so 256 * 1,048,576 =
        // 268,435,456 bytes; "16MB" becomes max(32, 16) = 32 MB.
        long cacheSize = Math.max(32L, Long.valueOf(cacheMax.substring(0, cacheMax.length() - 2)).longValue()) * MB;

        this.cacheRoot = root;
        this.cacheDir = new File(cacheRoot, "downloads");
        this.downloadsByUrl = new HashMap<String,Download>();
        this.queue = new TreeSet<Download>();
        // The instance is published before initialization ends; the map and the database are
        // filled later by the background thread.
        DownloadManager.instance = this;
        this.maxSize = cacheSize;
        // With access order (third argument true), get and put move an entry to the end, so
        // iteration runs least recently used first, which purgeToSize relies on.
        this.fileDataByUrl = new LinkedHashMap<String,DownloadManager$FileData>(256, 1F, true);
        // Stays paused until the initialization thread has loaded the index and checked the
        // network.
        this.paused = true;

        // Opening the database, loading the index and any cache reset run off the constructor's
        // thread, so the constructor returns before the index exists.
        Thread initialize = new Thread() {
            @Override
            public void run() {
                // Schema version 2; opening a version 1 database calls onUpgrade.
                database = new SQLiteOpenHelper(DownloadManager.this.context, "downloads-v1.db", null, 2) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        db.execSQL(createSql);
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        // Version 1 tables lack the width and height columns; they are added with
                        // null values for existing rows.
                        if (oldVersion == 1) {
                            db.execSQL("ALTER TABLE download ADD COLUMN width INTEGER");
                            db.execSQL("ALTER TABLE download ADD COLUMN height INTEGER");
                        }
                    }
                }.getWritableDatabase();

                // Set whenever the index cannot be trusted: no rows at all, a missing placeholder
                // file, or any exception while reading rows.
                boolean cleanup = false;
                Cursor c = database.rawQuery(queryFilesSql, null);
                try {
                    // the first row is the placeholder; its file tells whether the cache directory is still there
                    if (c.moveToNext()) {
                        try {
                            String location = c.getString(6);
                            File file = new File(cacheDir, location);
                            if (!file.exists()) {
                                cleanup = true;
                            } else {

                                // Holding the map's lock during the load keeps getDownload and
                                // purgeToSize from seeing a half-filled map.
                                synchronized (fileDataByUrl) {
                                    while (c.moveToNext()) {
                                        String url = c.getString(0);
                                        // The database stores seconds, which are turned into
                                        // milliseconds here; for example, 1,000 becomes 1,000,000.
                                        long downloaded = 1000L * c.getLong(1);
                                        long expires = 1000L * c.getLong(2);
                                        long length = c.getLong(3);
                                        String contentType = c.getString(4);
                                        String charset = c.getString(5);
                                        location = c.getString(6);
                                        int width = c.getInt(7);
                                        int height = c.getInt(8);
                                        file = new File(cacheDir, location);
                                        // totalSize adds the recorded contentLength, not the size
                                        // of the file on disk.
                                        totalSize += length;
                                        fileCount++;
                                        // Rows arrive in touched order, so inserting them one
                                        // after another rebuilds the least-recently-used order of
                                        // the map.
                                        fileDataByUrl.put(url, new DownloadManager$FileData(DownloadManager.this, url, downloaded, expires, length, contentType, charset, width, height, file));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // One bad row causes the whole index to be reset, not just that row.
                            cleanup = true;
                        }
                    } else {
                        cleanup = true;
                    }
                } finally {
                    c.close();
                }

                // The reset clears every row, moves the old directory aside under a timestamped
                // *.tmp name for the cleanup thread, and creates an empty cacheDir.
                if (cleanup) {
                    Log.mainLog.warn("new cache directory: %s", cacheDir);
                    database.delete("download", "", new String[0]);
                    File dest = new File(cacheRoot, System.currentTimeMillis() + ".tmp");
                    cacheDir.renameTo(dest);
                    cacheDir.mkdir();

                    // A random UUID serves as the placeholder's url and its SHA-1 hex digest as
                    // the file name, the same naming that real downloads use.
                    String dummyUrl = UUID.randomUUID().toString();
                    String location = JavaUtil.sha1Hex(dummyUrl);
                    // The insert is issued through rawQuery; moving the cursor runs it, and
                    // closing the cursor frees it.
                    c = database.rawQuery(insertPlaceholderSql, new String[] {dummyUrl, "0", location});
                    try {
                        c.moveToFirst();
                    } finally {
                        c.close();
                    }
                    try {
                        File placeholder = new File(cacheDir, location);
                        // If the placeholder file cannot be created, the next start finds it
                        // missing and resets the cache again.
                        placeholder.createNewFile();
                    } catch (IOException e) {
                        Log.mainLog.error("could not create: %s", new File(cacheDir, location));
                    }
                }

                // Removes directories set aside by this reset, by earlier ones and by clearCache.
                createCleanupThread().start();

                // Purges when the application reports a value above 75; the observer casts data to
                // Integer.
                FlipboardApplication.instance.addObserver(new Observer() {
                    @Override
                    public void onUpdate(Object observable, Object data, Object arg) {
                        if (((Integer) data) > 75) {
                            purgeIfOverLimit();
                        }
                    }

                });
                // Downloads become allowed once the index is ready, but only if the network is
                // connected.
                paused = !NetworkManager.instance.isConnected();
            }
        };
        initialize.start();
    }

    /**
     * Both the internal and the external roots are scanned, so *.tmp directories left on the root
     * not in use are removed too; the thread is returned without being started.
     */
    final Thread createCleanupThread() {
        final File[] roots = new File[] {AndroidUtil.getCacheRoot(context, "internal"), AndroidUtil.getCacheRoot(context, "external")};
        return new Thread("cache-cleanup") {
            @Override
            public void run() {
                // delete cache directories that were set aside as *.tmp
                for (File root : roots) {
                    if (root == null) {
                        continue;
                    }
                    // listFiles returns null when the root is not a readable directory.
                    File[] files = root.listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File file : files) {
                        // Only directories are deleted, so the *.tmp files that downloadResource
                        // writes directly in the root are left alone.
                        if (file.isDirectory() && file.getName().endsWith(".tmp")) {
                            deleteRecursively(file);
                        }
                    }
                }
            }

            // Deletes the children before the parent, because File.delete fails on a non-empty
            // directory.
            private void deleteRecursively(File file) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteRecursively(child);
                    }
                }
                file.delete();
            }
        };
    }

    /**
     * Moves the current cache directory aside.
     * If wait is set, also runs the cleanup thread and waits for it to finish.
     */
    public final void clearCache(boolean wait) {
        Log.mainLog.warn("clearing cache: %s", cacheRoot);
        // The name uses the current time in milliseconds, so repeated clears give distinct
        // directory names.
        File dest = new File(cacheRoot, System.currentTimeMillis() + ".tmp");
        cacheDir.renameTo(dest);
        if (wait) {
            try {
                Thread cleanup = createCleanupThread();
                cleanup.start();
                // join blocks the caller until the cleanup thread has deleted the *.tmp
                // directories.
                cleanup.join();
            } catch (InterruptedException e) {
                Log.mainLog.warnException(e);
            }
        }
    }

    /** Returns the download for url, creating and scheduling it if needed. */
    public final Download getDownload(String url, boolean fromCache, boolean forceDownload) {
        // A null url is counted as an unwanted event, and the caller gets null instead of a
        // Download.
        if (url == null) {
            Log.mainLog.warn("DownloadManager trying to download a null url", new Object[0]);
            UsageEvent.logCount("unwanted.download_url_null");
            return null;
        }
        synchronized (downloadsByUrl) {
            Download download = downloadsByUrl.get(url);
            if (download == null) {
                // One Download object is kept per url, so concurrent requesters share it and
                // refCount tracks how many use it.
                download = new Download(this, url);
                downloadsByUrl.put(url, download);
                synchronized (fileDataByUrl) {
                    // A cached entry lets the download be Ready at once; the get also moves that
                    // entry to the most recently used end.
                    download.data = fileDataByUrl.get(url);
                }
                // Cases: a cached url that is not forced becomes Ready. Otherwise the download is
                // queued when fromCache or forceDownload is set or Wi-Fi is connected, and is
                // Paused in the remaining case. For example, an uncached url asked for on mobile
                // data with both flags false stays Paused until resumeAll schedules it.
                if (forceDownload || download.data == null) {
                    if (fromCache || forceDownload || NetworkManager.instance.isConnectedWifi()) {
                        download.status = Download$Status.Scheduled;
                        synchronized (queue) {
                            queue.add(download);
                            // notifyAll wakes workers blocked in queue.wait so that one of them
                            // can take the new entry.
                            queue.notifyAll();
                        }
                    } else {
                        download.status = Download$Status.Paused;
                    }
                } else {
                    download.status = Download$Status.Ready;
                }
            }
            // The count rises for new and existing downloads alike; while a url stays in
            // downloadsByUrl, purgeToSize keeps its file.
            download.refCount++;
            return download;
        }
    }

    /**
     * Any url with a Download in the map counts as in use, whatever that download's status.
     */
    private boolean hasDownload(String url) {
        synchronized (downloadsByUrl) {
            return downloadsByUrl.containsKey(url);
        }
    }

    /**
     * Runs on a worker thread. Each attempt sends a GET, streams the body into a timestamped temp
     * file under cacheRoot, then renames the file into cacheDir under the url's SHA-1 hex name and
     * records it in the database and the map. Each exit sets a final status on the download:
     * Ready, NotFound, Failed, Timeout or Paused.
     */
    private static void downloadResource(DownloadManager manager, Download download) {
        String tname = Thread.currentThread().getName();
        String url = download.key;

        String location = JavaUtil.sha1Hex(url);
        // The millisecond timestamp keeps two attempts at the same url from sharing a temp file.
        File dest = new File(manager.cacheRoot, location + "." + System.currentTimeMillis() + ".tmp");
        // bytes of the temp file that hold downloaded data
        long offset = 0;
        // tries grows only when a partial response is malformed; network errors end the loop at
        // once without a retry.
        int maxTries = 3;
        // resuming from an existing partial file is turned off
        final long resumeOffset = 0L;

        download.setState(Download$Status.Loading, null);
        int tries = 0;

        while (true) {
            try {
                // A retry that no observer is waiting for goes back on the queue as Paused instead
                // of being attempted.
                if (tries > 0) {
                    if (!download.hasObservers()) {
                        download.setState(Download$Status.Paused, null);
                        synchronized (manager.queue) {
                            manager.queue.add(download);
                        }
                        break;
                    }
                }
                // With maxTries 3, tries values 0, 1 and 2 send requests, and the pass with tries
                // 3 marks the download Failed.
                if (tries > maxTries - 1) {
                    download.setState(Download$Status.Failed, null);
                    break;
                }

                long requestStart = System.currentTimeMillis();
                // The request goes to the rewritten url, while the cache key, the temp file name
                // and the database row use the original url.
                HttpGet request = new HttpGet(rewriteUrlForCountry(url));
                // resumeOffset is the constant 0, so this Range header is never added.
                if (resumeOffset > 0) {
                    request.addHeader("Range", "bytes=" + resumeOffset + "-");
                }
                HttpResponse response = NetworkManager.instance.execute(request);
                try {
                    StatusLine statusLine = response.getStatusLine();
                    int status = statusLine.getStatusCode();
                    // Any status other than 200 or 206 ends as NotFound with no retry; the return
                    // skips the temp-file cleanup at the end, so the file is deleted here instead.
                    if (status != 200 && status != 206) {
                        log.warn("%s: unexpected response: %s, url=%s, file=%s", tname, statusLine, url, dest);
                        dest.delete();
                        offset = 0;
                        download.setState(Download$Status.NotFound, null);
                        if (log.enabled) {
                            AndroidUtil.describeRequest(request);
                            AndroidUtil.describeResponse(response);
                        }
                        return;
                    }

                    // refuse content over 100 MB
                    long contentLength = -1;
                    Header header = response.getFirstHeader("Content-Length");
                    if (header != null) {
                        // The limit is 104,857,600 bytes, and a larger declared length ends as
                        // NotFound; without the header contentLength stays -1 and no size check is
                        // made.
                        contentLength = Integer.valueOf(header.getValue()).intValue();
                        if (contentLength > 100 * 1024 * 1024) {
                            log.warn("%s: content too big: url=%s, file=%s, clen=%,d", tname, url, dest, contentLength);
                            dest.delete();
                            offset = 0;
                            download.setState(Download$Status.NotFound, null);
                            break;
                        }
                    }
                    // Measures the time from building the request to having the response, and logs
                    // it when it is over two seconds.
                    long connectionDelay = System.currentTimeMillis() - requestStart;
                    if (connectionDelay > 2000) {
                        log.warn("%s: connection took %,d ms, %s", tname, connectionDelay, download);
                    }

                    // Mode "rw" creates the temp file if it is missing, and writing starts at
                    // position 0 unless the seek below moves it.
                    RandomAccessFile out = new RandomAccessFile(dest, "rw");
                    try {
                        // partial content: continue at the offset given by Content-Range, retry if it is invalid
                        if (status == 206) {
                            header = response.getFirstHeader("Content-Range");
                            if (header == null) {
                                log.warn("%s: invalid partial response: no Content-Range header, url=%s, file=%s", tname, url, dest);
                                dest.delete();
                                offset = 0;
                                // Each malformed partial response discards the temp file and uses
                                // up one try before the request is sent again.
                                ++tries;
                                continue;
                            }
                            String v = header.getValue();
                            if (v == null || !v.startsWith("bytes ")) {
                                log.warn("%s: invalid partial response: %s, url=%s, file=%s", tname, v, url, dest);
                                dest.delete();
                                offset = 0;
                                ++tries;
                                continue;
                            }
                            int ix = v.indexOf('-');
                            if (ix < 0) {
                                log.warn("%s: invalid partial response: %s, url=%s, file=%s", tname, v, url, dest);
                                dest.delete();
                                offset = 0;
                                ++tries;
                                continue;
                            }
                            // Example: Content-Range "bytes 500-999/1000" gives substring(6, 9) =
                            // "500", so writing resumes at byte 500, which must not lie beyond the
                            // data already in the temp file.
                            offset = Integer.valueOf(v.substring(6, ix)).intValue();
                            if (offset > dest.length()) {
                                log.warn("%s: invalid partial response: %s, url=%s, file=%s", tname, v, url, dest);
                                dest.delete();
                                offset = 0;
                                ++tries;
                                continue;
                            }
                            out.seek(offset);
                        } else if (status == 200 && resumeOffset > 0) {
                            // A full response that follows a resume request empties the file, so
                            // writing starts again from byte 0.
                            out.setLength(0);
                            offset = 0;
                        }

                        // wrapResponse supplies the body stream for this request; the finally
                        // block closes it even when a write fails.
                        InputStream in = NetworkManager.instance.wrapResponse(request, response);
                        try {
                            byte[] buffer = new byte[4096];
                            long totalLength = 0;
                            while (true) {
                                int length = in.read(buffer, 0, buffer.length);
                                if (length <= 0) break;
                                totalLength += length;
                                // Progress is the share of the declared length read so far, for
                                // example 2,048 of 8,192 bytes gives 0.25; observers are told
                                // after each chunk.
                                download.progress = (float) totalLength / contentLength;
                                download.setState(Download$Status.Progress, download.data);
                                try {
                                    out.write(buffer, 0, length);
                                } catch (IOException e) {
                                    log.warnException(e);
                                    manager.purgeIfOverLimit();
                                    out.write(buffer, 0, length);
                                }
                                // offset ends up as the number of bytes written, and that number
                                // is stored as the entry's contentLength.
                                offset += length;
                            }
                        } finally {
                            in.close();
                        }
                    } finally {
                        out.close();
                    }
                    // A body shorter than the declared length fails the download, and the cleanup
                    // after the loop then deletes the temp file because offset is positive.
                    if (contentLength > 0 && offset < contentLength) {
                        log.warn("%s: data truncated: url=%s, file=%s, clen=%,d,  offset=%,d", tname, url, dest, contentLength, offset);
                        download.setState(Download$Status.Failed, null);
                        break;
                    }

                    // Unless we get an Expires header set expiration for our data to 1 week.
                    long now = System.currentTimeMillis();
                    long expires = now + (1000L * 60 * 60 * 24 * 7);
                    String contentType = null;
                    String charset = "";
                    int semicolon = -1;
                    header = response.getFirstHeader("Content-Type");
                    if (header != null) {
                        contentType = header.getValue();
                    }
                    // Example: "text/html; charset=UTF-8" gives charset "UTF-8" and contentType
                    // "text/html"; a value with no semicolon is kept whole and charset keeps its
                    // default.
                    if (contentType != null && (semicolon = contentType.indexOf(';')) >= 0) {
                        int charsetStart = contentType.indexOf("charset=");
                        if (charsetStart >= 0) {
                            charset = contentType.substring(charsetStart + 8);
                        }
                        contentType = contentType.substring(0, semicolon).trim();
                    }
                    header = response.getFirstHeader("Expires");
                    if (header != null) {
                        try {
                            // parseDate reads the HTTP date formats; a value it cannot parse
                            // leaves the one-week default in place.
                            expires = DateUtils.parseDate(header.getValue()).getTime();
                        } catch (DateParseException e) {
                            // keep the default expiration
                        }
                    }
                    // A missing or generic octet-stream type is replaced by a guess made from the
                    // url's extension and the downloaded file; the guess may be null.
                    if (contentType == null || contentType.endsWith("/octet-stream")) {
                        String suffix = HttpUtil.extractExtension(url);
                        contentType = HttpUtil.detectMimeType(dest, suffix);
                        if (contentType != null) {
                            log.warn("guessed contentType=%s from sufix %s", contentType, suffix);
                        } else {
                            log.warn("could not guess contentType, %s", url);
                        }
                    }
                    int width = -1;
                    int height = -1;
                    // inJustDecodeBounds reads only the image header, so the size is known without
                    // allocating pixels; a dimension not reported as positive stays -1.
                    if (contentType != null && contentType.startsWith("image/")) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(dest.getAbsolutePath(), options);
                        if (options.outWidth > 0) {
                            width = options.outWidth;
                        }
                        if (options.outHeight > 0) {
                            height = options.outHeight;
                        }
                    }
                    File file = new File(manager.cacheDir, location);
                    // Moves the finished temp file to its permanent name, the url's SHA-1 hex
                    // digest, which is the same name purgeToSize recomputes to delete it.
                    dest.renameTo(file);
                    // The row stores seconds; for example, a now of 1,234,567 ms is stored as
                    // 1234.
                    String nowString = String.valueOf(now/1000L);
                    // nowString fills both touched and downloaded, and location is saved so that a
                    // later load finds the same file.
                    Cursor c = manager.database.rawQuery(insertFileSql, new String[] {url, nowString,
                            nowString, String.valueOf(expires/1000L), String.valueOf(offset), contentType, charset, location, String.valueOf(width), String.valueOf(height)});
                    try {
                        c.moveToFirst();
                    } finally {
                        c.close();
                    }
                    // The in-memory entry keeps times in milliseconds while the row holds seconds.
                    DownloadManager$FileData data = new DownloadManager$FileData(manager, url, now, expires, offset, contentType, charset, width, height, file);
                    synchronized (manager.fileDataByUrl) {
                        DownloadManager$FileData previous = manager.fileDataByUrl.put(url, data);
                        // A replaced url no longer counts the size of the entry it replaced.
                        if (previous != null) {
                            manager.fileCount--;
                            manager.totalSize -= previous.contentLength;
                        }
                        manager.fileCount++;
                        manager.totalSize += offset;
                    }

                    // Ready hands the new data to the download's observers.
                    download.setState(Download$Status.Ready, data);
                    return;
                } finally {
                    // Runs on every exit from the response, including return and continue, so the
                    // connection is released before any retry.
                    consume(response);
                }
            } catch (NetworkManager$NoNetworkException e) {
                // No network leaves the download Paused, so resumeAll can schedule it again when
                // connectivity returns.
                download.setState(Download$Status.Paused, null);
                break;
            } catch (NetworkManager$DNSTimeoutException e) {
                // DNS and socket timeouts end as Timeout, which resumeAll also reschedules.
                download.setState(Download$Status.Timeout, null);
                break;
            } catch (SocketTimeoutException e) {
                download.setState(Download$Status.Timeout, null);
                break;
            } catch (UnknownHostException e) {
                // Unknown hosts and other I/O errors end as Failed, a status resumeAll reschedules
                // too.
                download.setState(Download$Status.Failed, null);
                break;
            } catch (IOException e) {
                download.setState(Download$Status.Failed, null);
                break;
            } catch (Throwable e) {
                // Any other error, including runtime exceptions from parsing headers, is logged
                // and ends as Failed.
                Log.mainLog.warnException(e);
                download.setState(Download$Status.Failed, null);
                break;
            }
        }
        // Exits through break delete the partial temp file when bytes were written; a successful
        // download has already renamed it and returned.
        if (offset > 0) {
            dest.delete();
        }
    }

    private static void consume(HttpResponse response) {
        // Consuming the entity releases the connection; a null response or entity is skipped.
        if (response != null && response.getEntity() != null) {
            try {
                // release the connection
                response.getEntity().consumeContent();
            } catch (IOException e) {
                // nothing more to release
            }
        }
    }

    public static String rewriteUrlForCountry(String url) {
        // Insert the geo code after the scheme when the url starts with the configured host.
        ConfigSetting config = FlipboardManager.instance.getConfigSetting();
        // Every lookup must be present: the config, its weatherApiKey and geoCountryCodes, and the
        // user's countryCode; if any is missing, the url comes back unchanged.
        if (url != null && config != null && config.weatherApiKey != null && config.geoCountryCodes != null && FlipboardManager.instance.countryCode != null) {
            ConfigSetting$GeoCountryCode geoCountryCode = config.geoCountryCodes.get(FlipboardManager.instance.countryCode);
            if (geoCountryCode != null && geoCountryCode.code != null) {
                int country = url.indexOf("://");
                int weatherApiKey = url.indexOf(config.weatherApiKey);
                if (country + 3 == weatherApiKey) {
                    url = url.substring(0, country + 3) + geoCountryCode.code + url.substring(weatherApiKey);
                }
            }
        }
        return url;
    }

    /**
     * Runs only when totalSize exceeds maxSize, and purges down to a target below the limit.
     */
    final void purgeIfOverLimit() {
        if (totalSize > maxSize) {
            // Target is maxSize minus the smaller of a third of maxSize and 2 MB; for 128 MB that
            // is 134,217,728 - min(44,739,242, 2,097,152) = 132,120,576 bytes.
            purgeToSize(maxSize - Math.min(maxSize / 3, 1024 * 1024 * 2));
        }
    }

    /** Deletes files that are not in use, least recently used first, until the cache is at most targetSize. Runs on the calling thread. */
    public final void purgeToSize(long targetSize) {
        // The values are copied under the lock, so the loop below can walk them while other
        // threads change the map.
        final DownloadManager$FileData[] candidates;
        synchronized (fileDataByUrl) {
            candidates = fileDataByUrl.values().toArray(new DownloadManager$FileData[fileDataByUrl.size()]);
        }
        // The loop stops once totalSize is at most targetSize or the candidates run out; for
        // example, with 130 MB cached and a 126 MB target, the oldest unused files go until at
        // most 126 MB remains.
        for (int i = 0; i < candidates.length && totalSize > targetSize; ++i) {
            // These files are in access order, so recently used files come last.
            String url = candidates[i].url;

            // Files whose url still has a Download in downloadsByUrl are kept, however old they
            // are.
            if (!hasDownload(url)) {
                synchronized (fileDataByUrl) {
                    fileDataByUrl.remove(url);
                    // totalSize drops by the recorded contentLength, not by the file length that
                    // deleteDownload returns.
                    long fileSize = candidates[i].contentLength;
                    // The file name is recomputed from the url, the same way downloadResource
                    // named it.
                    String location = JavaUtil.sha1Hex(url);
                    deleteDownload(url, location);
                    totalSize -= fileSize;
                    fileCount--;
                }
            }
        }

        if (totalSize > maxSize) {
            log.warn("failed to purge enough, size=%,d, goal=%,d, limit=%,d, candidates=%d", totalSize, targetSize, maxSize,
                    candidates.length);
        }
    }

    /**
     * Deletes the row and then the file, and deletes the file even if the row delete failed or
     * threw; it returns the file length read beforehand, which is 0 when the file was missing.
     */
    private long deleteDownload(String url, String location) {
        File file = new File(cacheDir, location);
        long size = file.length();
        try {
            int deleted = database.delete("download", "url=?", new String[] {url});
            // url is the primary key, so any count other than one means there was no row for it.
            if (deleted != 1) {
                log.warn("failed to delete %s from cache", url);
                UsageEvent.logCount("unwanted.DownloadManager_cant_delete_url");
            }
        } catch (Exception e) {
            log.warn("failed to delete %s from cache, %s", url, e);
            UsageEvent.logCount("unwanted.DownloadManager_cant_delete_url");
        }

        file.delete();
        return size;
    }

    /**
     * Registers for network changes and starts eight worker threads. Worker 0 takes any priority
     * while on Wi-Fi, the others take only priority 25 and up, and workers 6 and 7 also wait
     * unless Wi-Fi is connected.
     */
    public final synchronized void startDownloads() {
        NetworkManager.instance.addStatusObserver(new Observer() {
            @Override
            public void onUpdate(Object observable, Object data, Object arg) {
                Boolean active = (Boolean) data;
                Boolean wifi = (Boolean) arg;
                // Going connected resumes downloads, with low-priority ones allowed only on Wi-Fi;
                // going disconnected pauses everything queued or scheduled.
                if (active) {
                    resumeAll(wifi.booleanValue());
                } else {
                    pauseAll();
                }
            }
        });

        int workerCount = 8;
        boolean openWorker = false;
        for (int i = 0; i < workerCount; ++i) {
            if (i == 0) {
                openWorker = true;
            } else if (i > 0) {
                openWorker = false;
            }

            boolean workerRequiresNetwork = false;
            if (i > 5) {
                workerRequiresNetwork = true;
            }
            final boolean workerRequiresNetwork2 = workerRequiresNetwork;
            final boolean openWorker2 = openWorker;
            new Thread("downloader-" + i) {
                @Override
                public void run() {
                    // Treat as low priority so UI gets priority
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    try {
                        boolean purgeNow = false;
                        boolean candidatePurge = true;
                        while (!stopped) {
                            int minimumPriority;
                            // The threshold is worked out again on each pass, so worker 0 drops to
                            // 25 as soon as Wi-Fi is lost.
                            if (openWorker2 && NetworkManager.instance.isConnectedWifi()) {
                                minimumPriority = 0;
                            } else {
                                minimumPriority = 25;
                            }

                            // A purge claimed on the previous pass runs here, outside the queue
                            // lock; candidatePurge then stays false until this worker finishes
                            // another download.
                            if (purgeNow) {
                                if (totalSize > maxSize) {
                                    purgeIfOverLimit();
                                }
                                purgeScheduled = false;
                                purgeNow = false;
                                candidatePurge = false;
                            }

                            // Get next in queue, blocking if there is nothing this worker may take
                            Download nextCandidate;
                            synchronized (queue) {
                                boolean empty = queue.isEmpty();
                                // A worker goes idle when the queue is empty, when the head is
                                // below its threshold, or when it needs Wi-Fi and Wi-Fi is not
                                // connected.
                                if (empty || queue.first().priority < minimumPriority || (workerRequiresNetwork2 && !NetworkManager.instance.isConnectedWifi())) {
                                    if (candidatePurge && !purgeScheduled) {
                                        // Only one idle worker purges after downloads have finished
                                        purgeScheduled = true;
                                        purgeNow = true;
                                        continue;
                                    } else {
                                        ++idleWorkers;
                                        // After a one-second wait the worker blocks again with no
                                        // timeout, unless the head now meets its threshold and any
                                        // Wi-Fi need is met; it then waits for a notifyAll on the
                                        // queue.
                                        queue.wait(1000L);
                                        if (!queue.isEmpty() && queue.first().priority >= minimumPriority) {
                                            if (workerRequiresNetwork2 && !NetworkManager.instance.isConnectedWifi()) {
                                                queue.wait();
                                            }
                                        } else {
                                            queue.wait();
                                        }
                                        --idleWorkers;
                                        // continue works out the threshold again and looks at the
                                        // queue from the top.
                                        continue;
                                    }
                                } else {
                                    nextCandidate = queue.first();
                                    // Removing the head under the queue lock means only one worker
                                    // gets each download.
                                    queue.remove(nextCandidate);
                                }
                            }
                            synchronized (nextCandidate) {
                                // The status is checked again under the download's lock because it
                                // may have changed while the download sat in the queue.
                                if (nextCandidate.status.ordinal() >= Download$Status.Ready.ordinal()) {
                                    continue;
                                }
                            }
                            downloadResource(DownloadManager.this, nextCandidate);
                            // Only a worker that has finished a download can claim the next idle
                            // purge, so idle workers do not purge an unchanged cache over and
                            // over.
                            candidatePurge = true;
                        }
                    } catch (InterruptedException e) {
                        Log.mainLog.warnException(e);
                    }
                }
            }.start();
        }
    }

    /**
     * Empties the queue and marks queued and Scheduled downloads Paused; workers woken by
     * notifyAll find the queue empty and wait again, and downloads already Loading run to their
     * end.
     */
    public final synchronized void pauseAll() {
        if (!paused) {
            paused = true;
            List<Download> downloads = new ArrayList<Download>();
            synchronized (queue) {
                downloads.addAll(queue);
                queue.clear();
                queue.notifyAll();
            }
            synchronized (downloadsByUrl) {
                for (Download download : downloadsByUrl.values()) {
                    switch (download.status) {
                    case Scheduled:
                        downloads.add(download);
                        break;
                    }
                }

            }
            for (Download download : downloads) {
                download.setState(Download$Status.Paused, null);
            }
        }
    }

    /**
     * Requeues Paused, Timeout and Failed downloads, and drops scheduled low-priority ones unless
     * enableLowPriority is set. Example: on mobile data (false), a Failed download of priority 10
     * stays Failed and a Scheduled one of priority 10 is paused and removed from the queue, while
     * in those statuses priority 25 and up is always queued.
     */
    final synchronized void resumeAll(boolean enableLowPriority) {
        paused = false;
        int downloading = 0;
        synchronized (downloadsByUrl) {
            for (Download download : downloadsByUrl.values()) {
                switch (download.status) {
                case Paused:
                    // fall through
                case Timeout:
                    // fall through
                case Failed:
                    if (download.priority >= 25 || enableLowPriority) {
                        download.setState(Download$Status.Scheduled, null);
                        synchronized (queue) {
                            queue.add(download);
                            ++downloading;
                        }
                    }
                    break;
                case Scheduled:
                    // Pause low priority downloads unless they are enabled.
                    if (download.priority >= 25 || enableLowPriority) {
                        // keep it scheduled
                    } else {
                        download.setState(Download$Status.Paused, null);
                        synchronized (queue) {
                            queue.remove(download);
                        }
                    }
                    break;
                }
            }
        }
        // One notifyAll after the loop wakes every idle worker to check the refilled queue.
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    public final synchronized void logStatus() {
        SortedSet<Download> scheduled = new TreeSet<Download>();
        scheduled.addAll(downloadsByUrl.values());
        for (Download d : scheduled) {
            Download$Data data = d.data;
            if (data != null) {
                data.getWidth();
                data.getHeight();
            }
        }
    }

    /**
     * Writes every known download, its use count and its data to the log, then the queue.
     */
    public final void dumpState() {
        // Each section holds its own lock while logging, so each listing is consistent, but the
        // two sections are taken at different moments.
        synchronized (downloadsByUrl) {
            log.warn("%d downloads, %d files, %,d bytes", downloadsByUrl.size(), fileCount, totalSize);
            for (Download d : downloadsByUrl.values()) {
                // uses is refCount, the number of getDownload calls that returned this download.
                log.warn("  %s uses=%d priority=%d observers=%d data=%s", d, d.refCount, d.priority, d.observers.length, d.data);
            }
        }
        synchronized (queue) {
            log.warn("queue: %d waiting, %d idle workers, paused=%s", queue.size(), idleWorkers, paused);
        }
    }
}
