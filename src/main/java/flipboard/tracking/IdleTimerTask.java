/*
 * Runs on the service timer after the client schedules an idle check. It marks the client idle and
 * notifies idle listeners only while connected. Once the client is paused, the task cancels its
 * own schedule, which also clears the idle flag it just set.
 */
package flipboard.tracking;

import flipboard.util.StringUtil;

import java.util.TimerTask;

final class IdleTimerTask extends TimerTask {
    final HttpNetworkClient networkManager;

    IdleTimerTask(HttpNetworkClient networkClient) {
        this.networkManager = networkClient;
    }

    @Override
    public final void run() {
        // Idle is set even when disconnected; only the notification depends on connectivity.
        networkManager.idle = true;
        if (networkManager.connected) {
            if (HttpNetworkClient.log.isEnabled())
                networkManager.logState("network idle, notifying");
            networkManager.idleNotifier.notifyObservers(null, null);
        }
        else {
            if (HttpNetworkClient.log.isEnabled())
                networkManager.logState("network idle, not connected");
        }
        if (networkManager.paused) {
            networkManager.cancelIdleTimer();
        }
    }

    @Override
    public final String toString() {
        // Labels the task in logs with its hex hash code.
        return StringUtil.format("timer task 0x%x", hashCode());
    }
}
