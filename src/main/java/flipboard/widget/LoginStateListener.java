/*
 * Network-status callback for the widget manager: when the client reports it is available and a
 * refresh is pending, it clears the flag and forces a widget update past the one-minute throttle.
 */
package flipboard.widget;

import flipboard.tracking.HttpNetworkClient;
import flipboard.util.Callback;

final class LoginStateListener implements Callback
{
    final FlipboardWidgetManager manager;

    LoginStateListener(FlipboardWidgetManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void onEvent(Object object1, Object object2, Object object3)
    {
        HttpNetworkClient client = (HttpNetworkClient) object1;
        if (client.isAvailable() && manager.refreshPending)
        {
            manager.refreshPending = false;
            manager.updateWidgets(true);
        }
    }
}
