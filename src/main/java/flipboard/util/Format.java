/*
 * format scans the pattern with SPEC, copies the literal text between specifiers, and works out
 * each specifier's argument itself, by explicit index, by reuse with '<' or by a running counter.
 * The Throwable %e/%E and %T cases are written through pad and callerStack. Every other specifier
 * is rebuilt and passed to String.format in the US locale with just its one argument. join builds
 * text with separators from any Iterable, optionally through a Format$Formatter.
 */
package flipboard.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingFormatArgumentException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * printf-style formatting, always in the US locale so numbers written into URLs, scripts and
 * file names read the same on every device. On top of java.util.Formatter's conversions:
 * <ul>
 * <li>{@code %e} given a Throwable writes its toString(), {@code %E} its stack trace (other
 * arguments keep the usual scientific notation);</li>
 * <li>{@code %T} writes the calling thread's stack, starting at the code that called the logger or
 * formatter; its Integer argument skips that many more frames;</li>
 * <li>{@code %d} given a float or double writes its whole part.</li>
 * </ul>
 * Width and the '-' flag pad these the way they pad {@code %s}.
 */
public final class Format {
    /**
     * Groups: 1 the "n$" index, 2 the flags, 3 the width, 4 the ".precision", 5 the one-letter
     * conversion.
     */
    private static final Pattern SPEC = Pattern.compile("%(\\d+\\$)?([-#+ 0,(<]*)(\\d+)?(\\.\\d+)?([a-zA-Z%])");

    private Format() {
    }

    public static String format(String format, Object... args) {
        // With no '%' the pattern is returned as is and the arguments are ignored.
        if (format.indexOf('%') < 0) {
            return format;
        }
        StringBuilder out = new StringBuilder(format.length() + 16);
        Matcher m = SPEC.matcher(format);
        int last = 0;
        int nextArg = 0;
        int lastArg = -1;
        while (m.find()) {
            out.append(format, last, m.start());
            last = m.end();
            String index = m.group(1);
            String flags = m.group(2);
            String width = m.group(3);
            String precision = m.group(4);
            char conversion = m.group(5).charAt(0);

            // %% and %n take no argument.
            if (conversion == '%') {
                out.append('%');
                continue;
            } else if (conversion == 'n') {
                out.append(System.getProperty("line.separator", "\n"));
                continue;
            }

            int argIndex;
            if (index != null) {
                // Indexes are 1-based, so "%2$s" gives argIndex 1. nextArg does not move, so in
                // "%2$s %s" the plain %s still takes the first argument.
                argIndex = Integer.parseInt(index.substring(0, index.length() - 1)) - 1;
            } else if (flags.indexOf('<') >= 0) {
                // Reuses the previous specifier's argument; before any argument has been taken,
                // lastArg is -1 and the check below throws.
                argIndex = lastArg;
            } else {
                argIndex = nextArg++;
            }
            // Covers a missing or too high index, "0$" and a null args array. %T takes an argument
            // slot too, even though a non-Number value there is ignored.
            if (argIndex < 0 || args == null || argIndex >= args.length) {
                throw new MissingFormatArgumentException(m.group());
            }
            lastArg = argIndex;
            Object arg = args[argIndex];

            if ((conversion == 'e' || conversion == 'E') && arg instanceof Throwable) {
                Throwable t = (Throwable) arg;
                // Precision is ignored here. Example: "%-6e" on a Throwable whose toString is "E:
                // x" gives "E: x" followed by two spaces.
                pad(out, conversion == 'e' ? t.toString() : stackTrace(t), flags, width);
            } else if (conversion == 'T') {
                // A non-Number argument, including null, skips no extra frames.
                int skip = arg instanceof Number ? ((Number) arg).intValue() : 0;
                pad(out, callerStack(skip), flags, width);
            } else {
                if (conversion == 'd' && (arg instanceof Float || arg instanceof Double)) {
                    // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
                    arg = ((Number) arg).longValue();
                }
                // The index and '<' are dropped because String.format gets only this one argument,
                // so they would point to the wrong place.
                String spec = "%" + flags.replace("<", "") + (width != null ? width : "")
                        + (precision != null ? precision : "") + conversion;
                out.append(String.format(Locale.US, spec, arg));
            }
        }
        // A lone '%' that SPEC cannot match, as in "50%", is copied here as literal text.
        out.append(format, last, format.length());
        return out.toString();
    }

    /**
     * Joins the items' string values (null as "null") with the separator between them.
     */
    public static String join(String separator, Iterable<?> items) {
        // An empty Iterable gives the empty string.
        StringBuilder out = new StringBuilder();
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            out.append(it.next());
            if (it.hasNext()) {
                out.append(separator);
            }
        }
        return out.toString();
    }

    /**
     * Joins the text the formatter gives for each item with the separator between them.
     */
    public static <T> String join(String separator, Iterable<T> items, Format$Formatter<? super T> formatter) {
        StringBuilder out = new StringBuilder();
        for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
            out.append(formatter.format(it.next()));
            if (it.hasNext()) {
                out.append(separator);
            }
        }
        return out.toString();
    }

    private static void pad(StringBuilder out, String text, String flags, String width) {
        // The width is only a minimum: longer text is never cut, since fill is then negative and
        // no spaces are added.
        int w = width != null ? Integer.parseInt(width) : 0;
        int fill = w - text.length();
        boolean left = flags.indexOf('-') >= 0;
        if (left) {
            out.append(text);
        }
        for (int i = 0; i < fill; i++) {
            out.append(' ');
        }
        if (!left) {
            out.append(text);
        }
    }

    private static String stackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        t.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }

    /**
     * The current stack without the frames of the thread, this class and Log, less skip more
     * frames, one "at" line per frame.
     */
    private static String callerStack(int skip) {
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        int i = 0;
        // Skips only the leading run of internal frames; the first outside frame is where the
        // caller's stack begins.
        while (i < frames.length && isInternal(frames[i].getClassName())) {
            i++;
        }
        // A negative skip counts as 0, and a skip past the end gives the empty string.
        i += Math.max(0, skip);
        StringBuilder out = new StringBuilder();
        for (; i < frames.length; i++) {
            out.append("\n\tat ").append(frames[i]);
        }
        return out.toString();
    }

    private static boolean isInternal(String className) {
        // startsWith also matches Log's nested classes.
        return className.equals(Thread.class.getName()) || className.equals(Format.class.getName())
                || className.startsWith(Log.class.getName()) || className.startsWith("dalvik.system.VMStack");
    }
}
