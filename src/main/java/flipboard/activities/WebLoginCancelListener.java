/*
 * When the web login dialog is cancelled, logs a Login Cancelled usage event tagged web with the
 * service name. It then finishes the dialog's host activity and dismisses the dialog.
 */
package flipboard.activities;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.DialogListenerAdapter;
import flipboard.tracking.UsageEvent;
import flipboard.json.AccountMap;

final class WebLoginCancelListener extends DialogListenerAdapter {
    final ServiceLoginActivity activity;

    WebLoginCancelListener(ServiceLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialogCancelled(DialogFragment dialog) {
        AccountMap details = new AccountMap();
        details.put("logintype", "web");
        details.put("service", activity.serviceName);
        UsageEvent.logEvent("Login Cancelled", details);

        Activity ownerActivity = dialog.getActivity();
        // A dialog that is no longer attached has no activity, and in that case nothing is
        // finished or dismissed.
        if (ownerActivity != null) {
            ownerActivity.finish();
            dialog.dismiss();
        }
    }
}
