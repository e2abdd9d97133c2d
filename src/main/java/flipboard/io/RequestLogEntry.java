/*
 * Mutable record of one HTTP request for the internal request log, filled in by executeRequest and
 * the response stream, and reused after reset.
 */
package flipboard.io;

import flipboard.json.FLObject;
import flipboard.objs.Base;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Value object used for logging request data
 */
public class RequestLogEntry extends Base {

    public String url;
    public boolean closed;
    public int statusCode;
    public long requestBytes;
    public FLObject responseBody;

    public String jobId;
    public long startTime;
    public long durationMs;
    public String method;
    /**
     * Not serialized; cleared by reset and after close parses it.
     */
    public transient ByteArrayOutputStream responseBuffer;
    public AtomicLong bytesRead = new AtomicLong();

    /**
     * True for URLs on the service domain except the cdn and jira hosts and the v1/static path; a
     * null url gives false.
     */
    public final boolean shouldArchive() {
        return url != null && url.contains("feedapp.example")
                && !url.contains("cdn.feedapp.example")
                && !url.contains("jira.feedapp.example")
                && !url.contains("feedapp.example/v1/static")
                ;
    }

    public final void reset() {
        this.startTime = 0;
        this.url = null;
        this.durationMs = 0;
        this.statusCode = 0;
        this.requestBytes = 0;
        this.jobId = null;
        this.method = null;
        this.closed = false;
        this.bytesRead.set(0);
        this.responseBody = null;
        this.responseBuffer = null;
    }
}
