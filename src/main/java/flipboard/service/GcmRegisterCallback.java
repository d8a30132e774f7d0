/*
 * Handles the server's answer to a notification registration for one registration id. It acts only
 * while that id still equals what a_2.f returns for the context.
 */
package flipboard.service;

import android.content.Context;

import flipboard.gcm.FlipboardGCMIntentService;
import flipboard.json.AccountMap;
import flipboard.util.Logger2;

final class GcmRegisterCallback implements LoadCallback {
    final FlipboardService service;
    final String registrationId;
    final Context context;

    GcmRegisterCallback(FlipboardService service, String str, Context context) {
        this.service = service;
        this.registrationId = str;
        this.context = context;
    }

    @Override
    public final void onSuccess(AccountMap extraData) {
        // If a_2.f now returns a different id, the success is ignored; otherwise a_2.a is called
        // with true.
        if (this.registrationId.equals(com.google.android.gcm.a_2.f(this.context))) {
            Logger2 gcmLogger = FlipboardGCMIntentService.logger;
            Object[] objArr = new Object[1];
            objArr[0] = this.registrationId;
            com.google.android.gcm.a_2.a(this.context, true);
        }
    }

    @Override
    public final void onFailure(String errMsg) {
        Logger2.main.warning("registerNotification failed: %s", errMsg);
        // a_2.c runs only under the same match, after the warning has been logged.
        if (this.registrationId.equals(com.google.android.gcm.a_2.f(this.context))) {
            com.google.android.gcm.a_2.c(this.context);
        }
    }
}
