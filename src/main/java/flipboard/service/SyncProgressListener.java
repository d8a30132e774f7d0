/*
 * Watches network status during a sync and ends it as failed when the connection drops, or when a
 * sync begun on Wi-Fi loses Wi-Fi; value carries connectivity and data the Wi-Fi state.
 */
package flipboard.service;

import flipboard.util.Callback;

final class SyncProgressListener implements Callback {
    final SectionSyncer syncer;

    SyncProgressListener(SectionSyncer syncer) {
        this.syncer = syncer;
    }

    @Override
    public void onEvent(Object key, Object value, Object data) {
        Boolean connected = (Boolean) value;
        Boolean wifiConnected = (Boolean) data;
        if (!connected || (syncer.networkAvailable && !wifiConnected))
            syncer.showSyncFailed();
    }
}
