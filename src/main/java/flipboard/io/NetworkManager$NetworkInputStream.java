/*
 * Wraps a response body stream so that each read is counted into the manager's byte total and
 * retried across socket timeouts up to a time limit. It becomes a
 * NetworkManager$NoNetworkException whenever the manager has lost its connection. The constructor
 * raises the manager's open-connection count and close lowers it once, calling notifyIfIdle at
 * zero, so each stream must be closed; finalize closes leaked ones. On internal builds the stream
 * takes the request's log entry from entriesByRequest, counts bytes into it, copies them into its
 * response buffer when one exists, and on close parses that buffer into the entry's responseBody.
 */
package flipboard.io;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.service.Flap$FLObjectInputStream;
import flipboard.service.FlipboardManager;
import flipboard.util.Log;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

class NetworkManager$NetworkInputStream extends FilterInputStream {

    final NetworkManager manager;
    final HttpRequest request;
    final HttpResponse response;
    /**
     * Total time to keep retrying reads that time out; each attempt is counted as 20000 ms, the
     * socket timeout NetworkManager sets on its client.
     */
    final long timeoutMs;
    /**
     * Set once a read returns -1; close aborts the request when the body was not read to its end.
     */
    boolean eof;
    /**
     * Guards close so the open-connection count is lowered only once per stream.
     */
    boolean closed;
    final RequestLogEntry logEntry;

    NetworkManager$NetworkInputStream(NetworkManager manager, HttpRequest request, HttpResponse response, InputStream in, long timeoutMs) {
        super(in);
        this.manager = manager;
        this.request = request;
        this.response = response;
        this.timeoutMs = timeoutMs;
        manager.openConnections.incrementAndGet();

        if (FlipboardManager.instance.isInternalBuild) {
            // Removing the entry, rather than reading it, means the map no longer holds it once
            // its stream exists.
            this.logEntry = manager.entriesByRequest.remove(request);
        } else {
            this.logEntry = null;
        }
    }

    @Override
    public int read() throws IOException {
        // Fails fast while the manager reports no connection, before touching the underlying
        // stream.
        if (!manager.connected)
            throw new NetworkManager$NoNetworkException();

        try {
            // Retry rule: a SocketTimeoutException is retried while i*20000 is below timeoutMs.
            // With timeoutMs 20000, attempt i=0 retries (0 < 20000) and i=1 rethrows (20000 is not
            // below 20000), so two reads are tried; with 40000, three are tried.
            for (int i = 0; true; i++) {
                try {
                    int b = super.read();
                    if (b >= 0) {
                        manager.totalBytes++;
                        if (logEntry != null) {
                            logEntry.bytesRead.incrementAndGet();
                            if (logEntry.responseBuffer != null) {
                                logEntry.responseBuffer.write(b);
                            }
                        }
                    }
                    if (b < 0)
                        eof = true;
                    return b;
                } catch (SocketTimeoutException e) {
                    if (i * 20000L < timeoutMs && manager.connected)
                        continue;
                    else
                        throw e;
                }
            }
        } catch (IOException e) {
            // Any I/O failure, including the last timeout, is reported as
            // NetworkManager$NoNetworkException if the connection dropped meanwhile, so callers
            // can tell lost connectivity from other errors.
            if (!manager.connected)
                throw new NetworkManager$NoNetworkException();
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        if (!manager.connected)
            throw new NetworkManager$NoNetworkException();

        try {
            for (int i = 0; true; i++) {
                try {
                    int byteCount = super.read(buffer, offset, count);
                    // A count of 0 or -1 adds nothing; only positive counts go into the totals and
                    // the logged copy.
                    if (byteCount > 0) {
                        manager.totalBytes += byteCount;
                        if (logEntry != null) {
                            logEntry.bytesRead.addAndGet(byteCount);
                            if (logEntry.responseBuffer != null) {
                                logEntry.responseBuffer.write(buffer, offset, byteCount);
                            }
                        }
                    }
                    if (byteCount < 0)
                        eof = true;
                    return byteCount;
                } catch (SocketTimeoutException e) {
                    // Same retry rule as the single-byte read.
                    if (i * 20000L < timeoutMs && manager.connected)
                        continue;
                    else
                        throw e;
                }
            }
        } catch (IOException e) {
            if (!manager.connected)
                throw new NetworkManager$NoNetworkException();
            throw e;
        }
    }

    @Override
    public void finalize() {
        // A stream collected unclosed would otherwise leave openConnections raised and the manager
        // never idle, so it is logged and closed here.
        if (!closed) {
            Log.mainLog.error("leaked connection: %s", response);
            try {
                close();
            } catch (IOException e) {
                NetworkManager.log.warnException(e);
            }
        }
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            // Only the drop to zero open connections tries the idle notification; notifyIfIdle
            // still checks that no request is active.
            int openRequests = manager.openConnections.decrementAndGet();
            if (openRequests == 0)
                manager.notifyIfIdle();
            closed = true;

            if (logEntry != null) {
                logEntry.closed = true;
                if (logEntry.responseBuffer != null) {
                    try {
                        // Responses from URLs containing updateFeed are a sequence of objects,
                        // read with Flap$FLObjectInputStream until readNext returns null and
                        // stored as a list under "streamed"; other responses are parsed as one
                        // JSON object.
                        if (logEntry.url.contains("updateFeed")) {
                            ByteArrayInputStream in = new ByteArrayInputStream(logEntry.responseBuffer.toByteArray());
                            try {
                                Flap$FLObjectInputStream objectStream = new Flap$FLObjectInputStream(in);
                                ArrayList<FLObject> fragments = new ArrayList<FLObject>();
                                FLObject fragment;
                                while ((fragment = (FLObject) objectStream.readNext()) != null) {
                                    fragments.add(fragment);
                                }
                                logEntry.responseBody = new FLObject();
                                logEntry.responseBody.putByPath("streamed", fragments);
                            } catch (OutOfMemoryError oom) {
                                Log.mainLog.error("Out of memory parsing network request response for debugging, %s", oom);
                                oom.printStackTrace();
                                logEntry.responseBody = new FLObject("client-side error", "out of memory while parsing for this log entry");
                            } finally {
                                in.close();
                            }
                        } else {
                            JSONParser parser = new JSONParser(logEntry.responseBuffer.toByteArray());
                            logEntry.responseBody = parser.readObject();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logEntry.responseBody = new FLObject("client-side error", e.getMessage());
                    } finally {
                        // The raw copy is dropped in every case once parsing ends, freeing its
                        // memory.
                        logEntry.responseBuffer = null;
                    }
                }
            }
        }
        // This part runs on every call, even repeated ones, closing the wrapped stream each time.
        try {
            super.close();
            // When the body was not read to -1, the request is aborted; the cast needs every
            // wrapped request to be an HttpUriRequest, as executeRequest also does.
            if (!eof) {
                NetworkManager.log.warn("end of file not reached, aborting connection: %s", request.getRequestLine().getUri());
                ((HttpUriRequest) request).abort();
            }
        } catch (IOException e) {
            if (!manager.connected)
                throw new NetworkManager$NoNetworkException();
            throw e;
        } catch (Throwable e) {
            // other failures while closing are ignored
        }
    }
}
