/*
 * Dialog click handler that starts the service login screen for one service id and routes its
 * result to a LoginResultListener. The intent carries the service id and asks for the section to
 * be shown after a successful login.
 */
package flipboard.service;

import android.content.DialogInterface;
import android.content.Intent;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.ServiceLoginActivity;

final class LoginClickListener implements DialogInterface.OnClickListener {
    final String serviceId;
    final FlipboardService service;
    final FlipboardActivity activity;

    LoginClickListener(FlipboardService flipboardManager, String str, FlipboardActivity flipboardActivity) {
        this.service = flipboardManager;
        this.serviceId = str;
        this.activity = flipboardActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final User userVar = FlipboardService.instance.getSession();
        String obj = this.serviceId.toString();
        Intent intent = new Intent(this.activity, ServiceLoginActivity.class);
        intent.putExtra("service", obj);
        intent.putExtra("viewSectionAfterSuccess", true);
        // Request code 200 is what LoginResultListener asserts. The account held for the service
        // before login, possibly null, is captured so that the result handler can tell whether the
        // login switched accounts.
        this.activity.startActivityWithCallback(intent, 200, new LoginResultListener(this, userVar, obj, userVar.getAccountByService(obj)));
    }
}
