/*
 * Static helpers that fetch the active NetworkInfo and classify it; both checks accept null and
 * need a live connection.
 */
package flipboard.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network connection.
 */
public final class Connectivity {
    private Connectivity() {
    }

    /**
     * The active network, or null when there is none.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives null, which isWifi and isMobile both treat as false.
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    public static boolean isWifi(NetworkInfo info) {
        // A Wi-Fi network that is still connecting counts as false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(NetworkInfo info) {
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
