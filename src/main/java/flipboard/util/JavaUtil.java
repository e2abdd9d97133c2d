/*
 * Static helpers used across the app: null-safe comparisons, string tests and trimming, SHA-1 hex
 * digests, relative and absolute date text, file size text, deflate compression, regex URL
 * extraction, clamping, and JSON text. The methods are independent of one another, with three
 * exceptions: formatSmartDate delegates to formatRelativeTime or formatTimeAgo, the two URL
 * methods share urlPattern, and sha1Hex uses readIntBigEndian. Date and size text is built from
 * Android string resources and the Format helper.
 */
package flipboard.util;

import flipboard.app.R;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import flipboard.json.JSONSerializer;
import flipboard.objs.Image;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

import org.json.JSONException;
import org.json.JSONObject;

/** Java utility methods, similar to those available in java.lang.String and java.util.Arrays. */
public class JavaUtil {
    
    static Pattern urlPattern = Pattern
            .compile("\\b(([\\w-]+://?|www[.])[^\\s()<>]+(?:\\([\\w\\d]+\\)|([^[:punct:]\\s]|/)))");

    /** Null-safe string equality comparison. */
    public static boolean equalsSafe(String string1, String string2) {
        return string1 == null ? string2 == null : string1.equals(string2);
    }

    /** Null-safe comparison. */
    public static boolean objectsEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Null-safe comparison to check if Images are equal. */
    public static boolean imagesEqual(Image a, Image b) {
        if (a == null) {
            return b == null;
        } else if (b == null) {
            return false;
        } else {
            // Two non-null images are equal only when both best URLs are non-null and match, so
            // two images with no URL compare unequal.
            String url1 = a.getBestUrl();
            String url2 = b.getBestUrl();
            return url1 != null && url2 != null && url1.equals(url2);
        }
    }

    /** True if the string is null or consists only of whitespace. */
    public static boolean isBlank(String string) {
        return string == null || string.trim().length() == 0;
    }

    /** True if the CharSequence is null or has zero length. */
    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    /** Compare strings ignoring casing and collapsing redundant whitespace. */
    public static boolean equalsIgnoreSpaceAndCase(String a, String b) {
        boolean noDiff = true;
        final int aLength = a.length();
        final int bLength = b.length();
        int indexA = 0, indexB = 0;
        // Both strings are walked together. When the characters differ and one of them is a space,
        // the other index steps back, so only that space is skipped. For "Hello World" against
        // "helloworld", the space is skipped and the rest match case-insensitively, giving true.
        // Null arguments throw NullPointerException.
        while (indexA < aLength && indexB < bLength && noDiff) {
            char ca = a.charAt(indexA++);
            char cb = b.charAt(indexB++);
            if (ca != cb) {
                if (ca == ' ') {
                    indexB--;
                } else if (cb == ' ') {
                    indexA--;
                } else {
                    noDiff = Character.toLowerCase(ca) == Character.toLowerCase(cb);
                }
            }
        }
        // Both indexes must reach their ends, so a leftover trailing space, as in "ab " against
        // "ab", gives false.
        noDiff &= indexA == aLength && indexB == bLength;

        return noDiff;
    }

    /** Returns the empty string instead of null. */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /** Converts byte[] to a utf-8 string. */
    public static String bytesToString(byte[] bytes) {
        try {
            // Java platforms always support UTF-8, so this catch is not expected to run; if it
            // does, it rethrows unchecked.
            return new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public static String stringOrNull(Object obj) {
        return obj != null ? obj.toString() : null;
    }

    /** Interpret four bytes as a big-endian 32-bit integer value. */
    private static int readIntBigEndian(byte[] bytes, int offset) {
        // Each byte is masked with 0xFF to drop sign extension before shifting. Bytes 01 02 03 04
        // give 0x01020304, and a leading 0x80 byte gives a negative int.
        return ((0xFF & bytes[offset + 0]) << 24)
                + ((0xFF & bytes[offset + 1]) << 16)
                + ((0xFF & bytes[offset + 2]) << 8)
                + ((0xFF & bytes[offset + 3]) << 0);
    }

    public static String sha1Hex(String string) {
        try {
            // getBytes uses the platform default charset, so non-ASCII input is hashed as the
            // bytes of that encoding.
            byte[] rgb = string.getBytes();
            MessageDigest sha1 = MessageDigest.getInstance("SHA1");
            sha1.update(rgb, 0, rgb.length);
            byte[] rgb2 = sha1.digest();
            // The 20-byte digest is read as five big-endian words, each printed as eight
            // zero-padded hex digits, for 40 characters in all.
            return Format.format("%08x%08x%08x%08x%08x",
                    readIntBigEndian(rgb2, 0),
                    readIntBigEndian(rgb2, 4),
                    readIntBigEndian(rgb2, 8),
                    readIntBigEndian(rgb2, 12),
                    readIntBigEndian(rgb2, 16)
            );
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA1: " + e.getMessage());
        }
    }

    /** True if the code point is not a surrogate and is at most 0x2ffff. */
    public static boolean isValidCodePoint(int cp) {
        // The first test excludes the high surrogates D800–DBFF and the second excludes the low
        // surrogates DC00–DFFF.
        return (cp < 0xD800 || cp > 0xDBFF) && (cp < 0xDC00 || cp > 0xDFFF) && cp <= 0x2ffff;
    }

    public static CharSequence formatDateTime(Context context, long timeInMillis) {
        // Only the date and year are requested, with no time of day.
        return DateUtils.formatDateTime(context, timeInMillis, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static CharSequence formatElapsedTime(long elapsedSeconds) {
        return DateUtils.formatElapsedTime(elapsedSeconds);
    }

    public static CharSequence formatRelativeTime(Context context, long timeInMillis) {
        long now = System.currentTimeMillis();
        long elapsed = now - timeInMillis;

        long minutesAgo = elapsed / (60 * 1000);
        long hoursAgo = elapsed / (60 * 60 * 1000);

        Time time = new Time();
        time.set(timeInMillis);
        Time currentTime = new Time();
        currentTime.set(now);

        // Minutes and hours are whole elapsed periods, truncated. daysAgo instead compares local
        // calendar days by Julian day number, using each instant's GMT offset. So 23:30 yesterday,
        // seen at 00:30 today, has hoursAgo 1 but daysAgo 1, and yields the day-ago text.
        int julianDay = Time.getJulianDay(timeInMillis, time.gmtoff);
        int currentJulianDay = Time.getJulianDay(now, currentTime.gmtoff);
        long daysAgo = currentJulianDay - julianDay;

        // Up to one minute counts as now, and so does a future time, whose negative elapsed also
        // divides to at most 1. So 90 seconds gives now, 30 minutes gives the minutes text, and 3
        // hours on the same calendar day gives the hours text.
        if (minutesAgo <= 1) {
            return context.getString(R.string.relative_date_now_short);
        } else if (hoursAgo < 1) {
            return Format.format(context.getString(R.string.relative_date_minutes_ago_short), minutesAgo);
        } else if (daysAgo == 0) {
            if (hoursAgo == 1) {
                return context.getString(R.string.relative_date_hour_ago_short);
            } else {
                return Format.format(context.getString(R.string.relative_date_hours_ago_short), hoursAgo);
            }
        } else if (daysAgo == 1) {
            return context.getString(R.string.relative_date_day_ago_short);
        } else {
            // Two or more calendar days back is always a day count, never a date.
            return Format.format(context.getString(R.string.relative_date_days_ago_short), daysAgo);
        }
    }

    public static CharSequence formatTimeAgo(Context context, long timeInMillis) {
        long now = System.currentTimeMillis();
        long elapsed = now - timeInMillis;

        long minutesAgo = elapsed / (60 * 1000);
        long hoursAgo = elapsed / (60 * 60 * 1000);

        Time time = new Time();
        time.set(timeInMillis);
        Time currentTime = new Time();
        currentTime.set(now);

        int julianDay = Time.getJulianDay(timeInMillis, time.gmtoff);
        int currentJulianDay = Time.getJulianDay(now, currentTime.gmtoff);
        long daysAgo = currentJulianDay - julianDay;

        // Less than five minutes elapsed, or a future time, gives the just-now text.
        if (elapsed < 5 * 60 * 1000) {
            return context.getString(R.string.relative_date_just_now);
        } else if (minutesAgo < 60) {
            if (minutesAgo == 1) {
                return context.getString(R.string.relative_date_minute_ago);
            } else {
                return Format.format(context.getString(R.string.relative_date_minutes_ago), minutesAgo);
            }
        } else if (daysAgo == 0) {
            if (hoursAgo == 1) {
                return context.getString(R.string.relative_date_hour_ago);
            } else {
                return Format.format(context.getString(R.string.relative_date_hours_ago), hoursAgo);
            }
        } else if (daysAgo == 1) {
            return context.getString(R.string.relative_date_yesterday);
        } else if (daysAgo < 7) {
            return DateUtils.formatDateTime(context, timeInMillis, DateUtils.FORMAT_SHOW_WEEKDAY);
        } else if (daysAgo < 365) {
            return DateUtils.formatDateTime(context, timeInMillis, DateUtils.FORMAT_NO_YEAR
                    | DateUtils.FORMAT_ABBREV_MONTH);
        } else {
            return DateUtils.formatDateTime(context, timeInMillis, DateUtils.FORMAT_ABBREV_MONTH);
        }
    }

    public static CharSequence formatSmartDate(Context context, long timeInMillis) {
        long now = System.currentTimeMillis();

        Time time = new Time();
        time.set(timeInMillis);
        Time currentTime = new Time();
        currentTime.set(now);

        int julianDay = Time.getJulianDay(timeInMillis, time.gmtoff);
        int currentJulianDay = Time.getJulianDay(now, currentTime.gmtoff);
        long daysAgo = currentJulianDay - julianDay;

        // Up to five calendar days back uses the short relative text. Older times go to
        // formatTimeAgo, which at those ages gives a weekday (six days back) or a date.
        if (daysAgo <= 5) {
            return formatRelativeTime(context, timeInMillis);
        } else {
            return formatTimeAgo(context, timeInMillis);
        }
    }

    public static String formatFileSize(long bytes) {
        // Uses binary units. Below ten of a unit the value gets one decimal, above that it is a
        // truncated whole number, except that kilobytes switch at 100 KB. So 1536 gives "1.5KB",
        // 150000 gives "146KB", and 5000000 gives "4.8MB". Values below 1024 print as a bare
        // number, with 0 as "0".
        if (bytes >= 10L << 40) {
            return Format.format("%dTB", bytes >> 40);
        } else if (bytes >= 1L << 40) {
            return Format.format("%.1fTB", bytes / (float) (1L << 40));
        } else if (bytes >= 10L << 30) {
            return Format.format("%dGB", bytes >> 30);
        } else if (bytes >= 1L << 30) {
            return Format.format("%.1fGB", bytes / (float) (1L << 30));
        } else if (bytes >= 10L << 20) {
            return Format.format("%dMB", bytes >> 20);
        } else if (bytes >= 1L << 20) {
            return Format.format("%.1fMB", bytes / (float) (1L << 20));
        } else if (bytes >= 100L << 10) {
            return Format.format("%dKB", bytes >> 10);
        } else if (bytes >= 1L << 10) {
            return Format.format("%.1fKB", bytes / (float) (1L << 10));
        } else if (bytes == 0) {
            return "0";
        } else {
            return Format.format("%d", bytes);
        }
    }

    public static int nextPowerOfTwo(int n) {
        // Rounds up to a power of two: 5 gives 8 (highestOneBit(4) shifted left once), and 8 gives
        // 8 itself. For n of 0 or 1 the result is 0.
        return Integer.highestOneBit(n - 1) << 1;
    }

    /** Return a string with possible ellipsis at the last whitespace less than maxLen characters. */
    public static String ellipsize(String string, int maxLen) {
        // A string of exactly maxLen characters is shortened too. The cut goes at the last space
        // only when that space lies in the second half and more than three characters before
        // maxLen; otherwise the cut is at maxLen - 3. For "hello wonderful world" with maxLen 20,
        // the space at 15 qualifies, giving "hello wonderful…". With maxLen 12 the space at 5 is
        // too early, giving "hello won…".
        if (string != null && string.length() >= maxLen) {
            int lastWhiteSpace = string.lastIndexOf(' ', maxLen);
            if (lastWhiteSpace >= maxLen / 2 && lastWhiteSpace + 3 < maxLen) {
                // max 3 extra characters
                string = string.substring(0, lastWhiteSpace) + "\u2026";
            } else {
                string = string.substring(0, maxLen - 3) + "\u2026";
            }
        }
        return string;
    }

    public static byte[] compress(byte[] bytes) {
        // Deflates into a zlib stream at best compression, draining output 1 KB at a time until
        // the deflater reports finished. end() then releases the deflater's native memory.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(bytes);
        deflater.finish();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            int count = deflater.deflate(buf);
            outputStream.write(buf, 0, count);
        }
        deflater.end();

        return outputStream.toByteArray();
    }

    public static String capitalize(String string) {
        if (string != null && string.length() > 0) {
            // Upper-cases only the first character, using the default locale. Null and empty
            // strings come back unchanged.
            return string.substring(0, 1).toUpperCase() + string.substring(1);
        }
        return string;
    }

    public static Set<String> extractUrls(String content, int minLength) {
        // The result is a set, so a repeated URL appears once. Matches shorter than minLength are
        // dropped.
        Set<String> urls = new HashSet<String>();
        Matcher matcher = urlPattern.matcher(content);
        while (matcher.find()) {
            String url = matcher.group();
            if (url.length() >= minLength) {
                urls.add(matcher.group());
            }
        }
        return urls;
    }

    public static String stripUrls(String content) {
        Matcher matcher = urlPattern.matcher(content);
        // Removes each match but leaves the surrounding whitespace in place.
        return matcher.replaceAll("");
    }

    /**
     * The bounds may come in either order: clamp(15, 10, 0) gives 10, and clamp(-3, 0, 10) gives
     * 0.
     */
    public static float clamp(float value, float a, float b) {
        float min, max;
        if (a < b) {
            min = a;
            max = b;
        } else {
            min = b;
            max = a;
        }
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Works the same way as the float version, with int bounds in either order.
     */
    public static int clamp(int value, int a, int b) {
        int min, max;
        if (a < b) {
            min = a;
            max = b;
        } else {
            min = b;
            max = a;
        }
        return Math.max(min, Math.min(value, max));
    }

    public static String toPrettyJson(Object o) {
        // Works only when o.toString() yields JSON object text.
        return prettyPrintJson(o.toString());
    }

    private static String prettyPrintJson(String json) {
        try {
            // Indents by 8 spaces and turns the escaped "\/" back into "/". If parsing fails, the
            // stack trace is printed and the input is returned unchanged.
            json = new JSONObject(json).toString(8);
            json = json.replaceAll("\\\\/", "/");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static int max(int... numbers) {
        // With no arguments, the result is Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int i = 0, len = numbers.length; i < len; i++) {
            max = Math.max(max, numbers[i]);
        }
        return max;
    }

    /** The object as the JSON text the app's serializer writes for it. */
    public static String toJson(Object o) {
        return JSONSerializer.toJsonString(o);
    }
}
