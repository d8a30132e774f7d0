/*
 * Collects location fixes for the service and keeps whichever of the new fix and the stored one
 * AndroidUtil.getBetterLocation returns. It unregisters itself once the shared fix counter reaches
 * three. The status and provider callbacks change no state.
 */
package flipboard.service;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;

final class LocationUpdateListener implements LocationListener {
    final FlipboardService service;
    final LocationManager locationManager;

    LocationUpdateListener(FlipboardService service, LocationManager locationManager) {
        this.service = service;
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationChanged(Location newLocation) {
        Logger2 logger2 = FlipboardService.LOCATION_LOG;
        Object[] objArr = new Object[1];
        objArr[0] = newLocation;
        this.service.lastLocation = AndroidUtil.getBetterLocation(newLocation, this.service.lastLocation);
        // launchCount lives on the service, so anything else that changes it also moves the stop
        // point. The equality test fires only on the update that makes it exactly 3.
        this.service.launchCount++;
        // Stop listening after the third fix.
        if (this.service.launchCount == 3) {
            this.locationManager.removeUpdates(this);
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle bundle) {
        Logger2 logger2 = FlipboardService.LOCATION_LOG;
        Object[] objArr = new Object[2];
        objArr[0] = provider;
        objArr[1] = Integer.valueOf(status);
    }

    @Override
    public final void onProviderEnabled(String provider) {
        Logger2 logger2 = FlipboardService.LOCATION_LOG;
        Object[] objArr = new Object[1];
        objArr[0] = provider;
    }

    @Override
    public final void onProviderDisabled(String provider) {
        Logger2 logger2 = FlipboardService.LOCATION_LOG;
        Object[] objArr = new Object[1];
        objArr[0] = provider;
    }
}
