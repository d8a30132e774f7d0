package flipboard.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's active network at one moment.
 */
public final class NetworkState {

    public final boolean connected;

    /** Connected through mobile data. */
    public final boolean mobile;

    private final boolean wifi;

    public NetworkState(NetworkInfo info) {
        this.connected = info != null && info.isConnected();
        this.wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        this.mobile = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isConnectedWifi() {
        return wifi;
    }
}
