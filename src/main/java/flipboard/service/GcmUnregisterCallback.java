/*
 * Receives the server's answer to a notification unregistration; a failure is logged as a warning
 * with the server message, and success changes no state.
 */
package flipboard.service;

import flipboard.json.AccountMap;
import flipboard.util.Logger2;

final class GcmUnregisterCallback implements LoadCallback {
    final FlipboardService service;
    final String registrationId;

    GcmUnregisterCallback(FlipboardService service, String str) {
        this.service = service;
        this.registrationId = str;
    }

    @Override
    public final void onSuccess(AccountMap extraData) {
        Logger2 logger2 = FlipboardService.LOG2;
        Object[] objArr = new Object[1];
        objArr[0] = this.registrationId;
    }

    @Override
    public final void onFailure(String errMsg) {
        Logger2.main.warning("unregisterNotification failed: %s", errMsg);
    }
}
