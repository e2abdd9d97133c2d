/*
 * Conditional GET of one file into cacheFile. The file's modification time stands for when the
 * copy was last known to be current, and the observer hears one outcome per perform(). url,
 * cacheFile and observer must be set before perform runs.
 */
package flipboard.service;

import flipboard.io.NetworkManager$BaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.DateUtils;

/**
 * Downloads a watched file into its local cache file: a flap static file (/v1/static/<name>) when
 * authorize is set, otherwise the http url itself. A cached copy is sent as If-Modified-Since
 * unless the download is forced; a 304 answer leaves the copy and only marks it current.
 */
class Flap$StaticFileRequest extends Flap$Request {
    String url;
    File cacheFile;
    Flap$StaticFileObserver observer;
    boolean authorize;
    final boolean force;

    Flap$StaticFileRequest(Flap flap, User user, boolean force) {
        super(flap, user);
        this.force = force;
    }

    @Override
    protected final void perform() {
        String requestUrl = authorize ? flap.buildStaticUrl(url, user) : url;
        try {
            HttpGet get = new HttpGet(requestUrl);
            // The cache file's modification time is sent as the date. force skips the header, so
            // the server always sends the full body.
            if (!force && cacheFile.exists()) {
                get.setHeader("If-Modified-Since", DateUtils.formatDate(new Date(cacheFile.lastModified())));
            }
            HttpResponse response = flap.execute(get, force);
            int status = response.getStatusLine().getStatusCode();
            // The body stream is obtained for every status, though only a 200 reads it.
            InputStream in = getResponseStream(get, response);
            switch (status) {
                case 200:
                    writeCacheFile(in);
                    observer.onFetched(true);
                    break;
                case 304:
                    // Touching the file moves the next If-Modified-Since date to now, since the
                    // copy was just confirmed.
                    cacheFile.setLastModified(System.currentTimeMillis());
                    observer.onFetched(false);
                    break;
                case 418:
                    observer.onFetchRejected("Service down for maintenance: " + response.getStatusLine());
                    break;
                default:
                    observer.onFetchFailed("Unexpected response for " + url + ": " + response.getStatusLine());
                    break;
            }
        } catch (NetworkManager$BaseException e) {
            // Its message is passed on as it is. Other IOExceptions, including a failed cache
            // write, are logged with the url first.
            observer.onFetchFailed(e.getMessage());
        } catch (IOException e) {
            Flap.log.warn("failed to fetch %s: %s", url, e);
            observer.onFetchFailed(e.toString());
        }
    }

    /**
     * Writes the body to a temporary file of its own first, so an interrupted download never
     * replaces a good copy, nor do two downloads of one file at once write into each other's.
     */
    private void writeCacheFile(InputStream in) throws IOException {
        // The temp file sits beside cacheFile, so the final rename stays within one directory.
        File tmp = File.createTempFile(cacheFile.getName(), ".tmp", cacheFile.getParentFile());
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Copies until read reports the end; with an 8192-byte buffer, a 20000-byte body takes
            // at least three reads.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        } finally {
            out.close();
        }
        // When the rename fails, the old cache file stays as it was and perform's catch reports
        // the fetch as failed.
        if (!tmp.renameTo(cacheFile)) {
            tmp.delete();
            throw new IOException("unable to save " + cacheFile);
        }
    }
}
