/*
 * Conversions between milliseconds, clock text and seek-bar percent, all truncated to whole
 * seconds.
 */
package flipboard.activities;

public class AudioPlayerActivity$AudioPlayerUtility {
    public static String formatTime(long millis) {
        int hours = (int) (millis / 3600000);
        millis %= 3600000;
        int minutes = ((int) millis) / 60000;
        // Hours appear only when nonzero, and minutes are not padded while seconds are. For
        // example, 3725000 ms gives 1:2:05.
        return (hours > 0 ? hours + ":" : "") + minutes + ":" + ((millis % 60000) / 1000 < 10 ? "0" + ((millis % 60000) / 1000) : String.valueOf((millis % 60000) / 1000));
    }

    public static int toPercent(long curr, long duration) {
        // For example, 30000 of 120000 ms gives 25.
        return Double.valueOf(((double) ((int) (curr / 1000L)) / (double) ((int) (duration / 1000L))) * 100.0d).intValue();
    }

    public static int toMillis(int progress, int duration) {
        // Inverse of toPercent at second resolution: progress 25 of 120000 ms gives 30000.
        return (((int) ((((double) progress) / 100.0d) * ((double) (duration / 1000))))) * 1000;
    }
}
