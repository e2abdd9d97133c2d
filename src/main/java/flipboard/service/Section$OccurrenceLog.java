/*
 * Keeps a capped text log: appends are synchronized, and once the text passes MAX_LENGTH
 * characters the oldest part is cut off.
 */
package flipboard.service;

import flipboard.util.Format;

import java.util.Date;

/**
 * A short text log of what happened to a section and its screen, added to crash and debug
 * reports. Only the latest text is kept.
 */
public class Section$OccurrenceLog {
    static final int MAX_LENGTH = 8000;
    private final StringBuilder text = new StringBuilder();
    private long lastUpdate = System.currentTimeMillis();

    public final synchronized void append(String s) {
        text.append(s);
        // E.g. at 7990 characters, appending 30 gives 8020, so the first 20 are deleted and
        // exactly MAX_LENGTH remain.
        if (text.length() > MAX_LENGTH) {
            text.delete(0, text.length() - MAX_LENGTH);
        }
    }

    /** Starts a new stretch of the log, headed with the time. */
    public final void mark() {
        append("--- " + new Date() + "\n");
    }

    /** Notes the time passed since the last update. */
    public final synchronized void update() {
        long now = System.currentTimeMillis();
        // lastUpdate starts at construction, so the first update shows the time since the log was
        // made.
        append(Format.format("[+%d ms] ", now - lastUpdate));
        lastUpdate = now;
    }

    @Override
    public final synchronized String toString() {
        return text.toString();
    }
}
