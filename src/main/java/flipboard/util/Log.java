/*
 * Keeps a registry of named loggers that filter by level and an enabled flag, prefix each message
 * with its level, and write it to logcat in chunks. Loading the class also installs a process-wide
 * uncaught exception handler. That handler logs and reports the crash through the main logger,
 * then passes it on to whichever handler was set before. getLogger creates disabled loggers on
 * demand, and mainLog is a separate logger that starts enabled.
 */
package flipboard.util;

import flipboard.io.UsageManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Named loggers that write to Android's logcat. */
public final class Log {
    /**
     * Guarded by the class lock, through the synchronized static methods.
     */
    static final Map<String, Log> logsByName = new HashMap<String, Log>();
    /**
     * Captured during class initialization, before the static block replaces it, so that crashes
     * can still be passed on to it.
     */
    static final Thread.UncaughtExceptionHandler defaultExceptionHandler =
            Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Declared before the static block. Static initializers run in textual order, so mainLog
     * exists before the crash handler can use it.
     */
    public static final Log mainLog = new Log("main", Log$Level.DEBUG, true); // a special "main" logger

    static {
        // catch uncaught exceptions before the process crashes
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                mainLog.log(Log$Level.ERROR, "%-E", throwable);
                if (UsageManager.instance != null) {
                    UsageManager.instance.logException(thread, throwable, true);
                }
                HappyUser.recordCrash();
                try {
                    // Waits one second after logging and recording the crash before handing it to
                    // the earlier handler.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
                // A process may have had no handler before this one (a plain JVM has none).
                if (defaultExceptionHandler != null) {
                    defaultExceptionHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * Returns the single logger for each name, creating it on first request as disabled at CUSTOM
     * level.
     */
    public static synchronized Log getLogger(String name) {
        Log log = logsByName.get(name);
        if (log == null) {
            log = new Log(name, Log$Level.CUSTOM, false);
            logsByName.put(name, log);
        }
        return log;
    }

    public static synchronized Collection<String> getLoggerNames() {
        // Returns a sorted copy, so callers cannot change the registry through it.
        ArrayList<String> names = new ArrayList<String>(logsByName.keySet());
        Collections.sort(names);
        return names;
    }

    final String name;
    final Log$Level level;
    public boolean enabled;

    // Use getLogger
    private Log(String name, Log$Level level, boolean enabled) {
        this.name = name;
        this.level = level;
        this.enabled = enabled;
    }

    public final Log setEnabled(boolean value) {
        // Only a real change of the flag is announced, at DEBUG level.
        if (enabled != value) {
            enabled = value;
            logChunked(Log$Level.DEBUG, Format.format("%s: logging %s", name, enabled ? "on" : "off"));
        }
        return this;
    }

    private synchronized void log(Log$Level level, String message, Object... args) {
        // A message is formatted only if its level's ordinal is at least this logger's and the
        // logger is enabled. The main logger leaves its name out of the prefix.
        if (level.ordinal() >= this.level.ordinal() && enabled) {
            String text = Format.format(message, args);
            if (name.equals("main")) {
                text = Format.format("[%s:%d] %s", level, level.ordinal(), text);
            } else {
                text = Format.format("%s: [%s:%d] %s", name, level, level.ordinal(), text);
            }
            logChunked(level, text);
        }
    }

    private static void logChunked(Log$Level level, String text) {
        // write in chunks of at most 2048 characters
        int textLen = text.length();
        int MAX_CHUNK_SIZE = 2048;
        // Splits text into 2048-character pieces, so 5000 characters go out as 2048, 2048 and 904.
        // Only WARN, ERROR and INFO are written, all tagged "flip"; any other level writes
        // nothing.
        for (int i = 0; i < textLen; i += MAX_CHUNK_SIZE) {
            int chunkLen = Math.min(textLen - i, MAX_CHUNK_SIZE);
            String chunk = text.substring(i, i + chunkLen);
            switch (level) {
                case WARN:
                    android.util.Log.w("flip", chunk);
                    break;
                case ERROR:
                    android.util.Log.e("flip", chunk);
                    break;
                case INFO:
                    android.util.Log.i("flip", chunk);
                    break;
            }
        }
    }

    public final void warn(String message, Object... args) {
        log(Log$Level.WARN, message, args);
    }

    public final void error(String message, Object... args) {
        log(Log$Level.ERROR, message, args);
    }

    public final void warnException(Throwable throwable) {
        log(Log$Level.WARN, "%-e", throwable);
    }

    public final void debug(String message, Object... args) {
        log(Log$Level.DEBUG, message, args);
    }

    public final void errorException(Throwable throwable) {
        log(Log$Level.ERROR, "%-E", throwable);
        // Reported to the usage manager only while this logger is enabled and the manager exists.
        if (enabled && UsageManager.instance != null) {
            UsageManager.instance.logThrowable(throwable);
        }
    }
    
    public static void logToApi(Log$Level level, String message, Object... args) {
        // Writes regardless of any logger's level or enabled flag, under the tag "flipapi", in the
        // same 2048-character chunks and for the same three levels.
        String text = Format.format(message, args);
        text = Format.format("[%s:%d] %s", level, level.ordinal(), text);

        // write in chunks of at most 2048 characters
        int textLen = text.length();
        int MAX_CHUNK_SIZE = 2048;
        for (int i = 0; i < textLen; i += MAX_CHUNK_SIZE) {
            int chunkLen = Math.min(textLen - i, MAX_CHUNK_SIZE);
            String chunk = text.substring(i, i + chunkLen);
            switch (level) {
                case WARN:
                    android.util.Log.w("flipapi", chunk);
                    break;
                case ERROR:
                    android.util.Log.e("flipapi", chunk);
                    break;
                case INFO:
                    android.util.Log.i("flipapi", chunk);
                    break;
            }
        }
    }
    
    /**
     * Keeps the last i characters behind a star prefix: maskLast(4, "abcdefgh") gives "****efgh",
     * maskLast(4, "abc") gives "*abc", and null gives "n/a".
     */
    public static String maskLast(int i, String s) {
        if (s == null) {
            return "n/a";
        }

        String t = s;
        if (s.length() > i) {
            t = s.substring(s.length() - i, s.length());
        }
        if (s.length() <= i) {
            t = "*" + t;
        } else {
            t = "****" + t;
        }
        return t;
    }
}
