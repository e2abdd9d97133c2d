package flipboard.service;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import flipboard.util.AndroidUtil;

/**
 * Location listener that sets the manager's lastLocation to whatever AndroidUtil.getBetterLocation
 * returns for each new fix and the previous one, and unregisters itself after a set number of
 * fixes.
 */
class FlipboardManager$39 implements LocationListener {
    final FlipboardManager manager;
    final LocationManager locationManager;

    FlipboardManager$39(FlipboardManager manager, LocationManager locationManager) {
        super();
        this.manager = manager;
        this.locationManager = locationManager;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.manager.lastLocation = AndroidUtil.getBetterLocation(location, this.manager.lastLocation);
        this.manager.pendingCount++;
        // stop listening after three location updates
        if(this.manager.pendingCount == 3) {
            this.locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
