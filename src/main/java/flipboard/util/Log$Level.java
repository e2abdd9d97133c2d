/*
 * Enumerates the severities a log message can carry and the level a logger itself is set to.
 */
package flipboard.util;

/**
 * Log message levels, lowest first. A logger writes messages at or above its own level; named
 * loggers are at CUSTOM, below everything, so once enabled they write all their messages.
 */
public enum Log$Level {
    CUSTOM,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
