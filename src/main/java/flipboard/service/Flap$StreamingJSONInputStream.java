/*
 * Splits a byte stream of concatenated JSON values into records by scanning the bytes itself,
 * tracking string state and bracket depth, before the JSONParser sees them. readNext and readValue
 * both call nextRecord. nextRecord grows and compacts a shared buffer through fill and hands the
 * record's byte range to the parser through feedParser. Subclasses implement parseRecord against
 * that parser. A closed flag, checked before each scan, makes every later read return null.
 */
package flipboard.service;

import flipboard.json.JSONParser;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a response body as a stream of JSON records: each record is one JSON value (usually an
 * object), and records follow each other separated by optional whitespace. The bytes of one
 * whole record are collected off the stream, handed to the parser and parsed by parseRecord().
 */
public abstract class Flap$StreamingJSONInputStream<T> {
    protected final InputStream in;
    protected final JSONParser parser;
    /**
     * Grows by doubling and is replaced rather than resized, so the parser is pointed at the
     * current array by setSource each time a record is fed.
     */
    protected byte[] buffer;
    /** bytes of the stream consumed by the records read so far */
    protected int bytesRead;
    /** when set, a record cut off by the end of the stream is still parsed */
    protected boolean allowTruncated;
    private int start;
    private int end;
    private boolean eof;
    private boolean truncated;
    /**
     * Volatile so a close from another thread is seen by the reading thread's next check.
     */
    private volatile boolean closed;

    protected Flap$StreamingJSONInputStream(InputStream in) {
        this(in, false);
    }

    protected Flap$StreamingJSONInputStream(InputStream in, boolean allowTruncated) {
        this.in = in;
        this.allowTruncated = allowTruncated;
        this.buffer = new byte[8192];
        this.parser = new JSONParser(buffer, 0, 0);
    }

    /**
     * Parses one record from the parser, which has been fed exactly the record's bytes.
     */
    protected abstract Object parseRecord() throws IOException;

    /**
     * Returns the next record, or null at the end of the stream.
     */
    @SuppressWarnings("unchecked")
    public final T readNext() throws IOException {
        if (!nextRecord()) {
            return null;
        }
        try {
            return (T) parseRecord();
        } catch (EOFException e) {
            if (truncated) {
                // the record was cut off by the end of the stream: it ends the stream
                return null;
            }
            throw e;
        }
    }

    /**
     * Returns the next record as a plain JSON value (FLObject, List, String, number...), or null at
     * the end of the stream.
     */
    public final Object readValue() throws IOException {
        if (!nextRecord()) {
            return null;
        }
        try {
            return parser.readValue();
        } catch (Exception e) {
            // the parser throws its IOException undeclared
            if (truncated) {
                return null;
            }
            throw e;
        }
    }

    protected final void feedParser(byte[] buf, int offset, int length) {
        parser.setSource(buf, offset, length);
    }

    public void close() throws IOException {
        closed = true;
        in.close();
    }

    /**
     * Closes the stream from another thread, so that a reader blocked on the network is released
     * without blocking the caller.
     */
    public void closeAsynchronously() {
        // closed is set before the closing thread starts, so reads begun after this call return
        // null without touching the stream.
        closed = true;
        new Thread("flap-close") {
            @Override
            public void run() {
                try {
                    in.close();
                } catch (IOException e) {
                    Flap.log.warnException(e);
                }
            }
        }.start();
    }

    /**
     * Reads more bytes into the buffer, keeping the unread bytes [start, end). Returns false at
     * the end of the stream.
     */
    private boolean fill() throws IOException {
        if (eof) {
            return false;
        }
        if (start > 0) {
            // Compacting first means the buffer only doubles when one unread record fills all of
            // it. A 20000-byte record grows it from 8192 to 16384 to 32768.
            System.arraycopy(buffer, start, buffer, 0, end - start);
            end -= start;
            start = 0;
        }
        if (end == buffer.length) {
            byte[] bigger = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, bigger, 0, end);
            buffer = bigger;
        }
        int read = in.read(buffer, end, buffer.length - end);
        if (read < 0) {
            eof = true;
            return false;
        }
        end += read;
        return true;
    }

    /**
     * Finds the next whole record in the stream and feeds it to the parser. Returns false when
     * the stream holds no further record.
     */
    private boolean nextRecord() throws IOException {
        // Set by close or closeAsynchronously; once set, the stream is not read again.
        if (closed) {
            return false;
        }
        // offsets are relative to start, since fill() may move the unread bytes
        int off = 0;
        int recordStart = -1;
        int depth = 0;
        boolean inString = false;
        // A record that starts with anything other than whitespace, a bracket or a quote is a bare
        // number, literal or stray byte. It runs until whitespace or a comma, ] or }.
        boolean scalar = false;
        for (;;) {
            if (start + off >= end) {
                if (!fill()) {
                    if (recordStart < 0) {
                        // Trailing whitespace is still consumed and counted in bytesRead.
                        bytesRead += off;
                        start += off;
                        return false;
                    }
                    // a bare scalar ends at the end of the stream; anything else is cut off
                    if (!scalar) {
                        if (!allowTruncated) {
                            throw new IOException("truncated response: record not complete at end of stream");
                        }
                        // Once this flag is set, the partial record is still fed to the parser.
                        // The parser's EOFException then becomes a null result, and eof makes
                        // every later call return null too.
                        truncated = true;
                    }
                    return feedRecord(recordStart, off);
                }
                continue;
            }
            // Bytes are read unsigned. UTF-8 multibyte characters never equal an ASCII delimiter,
            // so they pass through untouched.
            int c = buffer[start + off] & 0xff;
            if (recordStart < 0) {
                switch (c) {
                    case ' ': case '\t': case '\r': case '\n':
                        off++;
                        continue;
                    case '{': case '[':
                        depth = 1;
                        break;
                    case '"':
                        inString = true;
                        break;
                    default:
                        scalar = true;
                        break;
                }
                recordStart = off++;
                continue;
            }
            if (scalar) {
                switch (c) {
                    case ' ': case '\t': case '\r': case '\n': case ',': case ']': case '}':
                        // The delimiter is left unread. For the bytes 7 then a newline, the record
                        // is one byte, and the next call skips the newline as leading whitespace.
                        return feedRecord(recordStart, off);
                    default:
                        off++;
                        continue;
                }
            }
            off++;
            if (inString) {
                if (c == '\\') {
                    // Skips the escaped byte, so an escaped quote does not end the string. This
                    // can step one past end, which feedRecord clamps at the end of the stream.
                    off++;
                } else if (c == '"') {
                    inString = false;
                    // Only a top-level string record ends here. Quotes inside an object or array
                    // never change depth, so a brace inside a string is ignored.
                    if (depth == 0) {
                        return feedRecord(recordStart, off);
                    }
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (--depth == 0) {
                    // Example: two spaces then {"a":"}"} give recordStart 2 and end with off 11,
                    // which feeds 9 bytes and consumes 11.
                    return feedRecord(recordStart, off);
                }
            }
        }
    }

    private boolean feedRecord(int recordStart, int recordEnd) {
        // An escape at the very end of the stream may have moved recordEnd one past the last byte.
        recordEnd = Math.min(recordEnd, end - start);
        feedParser(buffer, start + recordStart, recordEnd - recordStart);
        // bytesRead includes the whitespace before the record, so it stays equal to the stream
        // offset of the next unread byte.
        bytesRead += recordEnd;
        start += recordEnd;
        return true;
    }
}
