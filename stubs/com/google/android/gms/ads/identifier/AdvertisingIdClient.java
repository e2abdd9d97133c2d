// Stand-in for Google Play services' advertising id client, which no registry serves.
// Written for this project: not the vendor's code.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Reads the advertising id from Google Play services. There are none on this machine, so every
 * call fails as it does on a device without them.
 */
public final class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // The SDK throws GooglePlayServicesNotAvailableException when Play services are missing;
        // this stub always throws IOException instead.
        throw new IOException("Google Play services is not available on this device");
    }

    /**
     * The advertising id and whether the user limits ad tracking.
     */
    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        public Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
