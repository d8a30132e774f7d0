/*
 * When the native login dialog is cancelled, logs a Login Cancelled usage event tagged with login
 * type native and the activity's service name. Unlike the web variant, it does not finish the
 * activity.
 */
package flipboard.activities;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.tracking.UsageEvent;
import flipboard.json.AccountMap;

final class NativeLoginCancelListener extends DialogListenerAdapter {
    final ServiceLoginActivity activity;

    NativeLoginCancelListener(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialogCancelled(DialogFragment dialog) {
        AccountMap details = new AccountMap();
        details.put("logintype", "native");
        details.put("service", activity.serviceName);
        UsageEvent.logEvent("Login Cancelled", details);
    }
}
