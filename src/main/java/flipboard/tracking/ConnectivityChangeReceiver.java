/*
 * Turns system connectivity broadcasts into calls to the client's updateStatus, passing new
 * connected and wifi flags while keeping the client's own paused flag, so only network changes
 * reach it here. The client's state summary is logged for every broadcast received, whatever its
 * action.
 */
package flipboard.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class ConnectivityChangeReceiver extends BroadcastReceiver {
    final HttpNetworkClient networkManager;
    ConnectivityChangeReceiver(HttpNetworkClient networkClient) {
        this.networkManager = networkClient;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A missing no-connectivity extra reads as false, so the receiver treats that
            // broadcast as connected.
            boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
            // Falls back to the currently active network when the broadcast carries no network
            // info.
            if (info == null)
                info = networkManager.connectivityManager.getActiveNetworkInfo();
            boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
            networkManager.updateStatus(connected, networkManager.paused, wifi);
        }

        if (HttpNetworkClient.log.isEnabled())
            networkManager.logState(action);
    }
}
