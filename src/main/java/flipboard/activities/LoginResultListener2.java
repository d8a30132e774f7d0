/*
 * Reacts to the outcome of a login started by LoginClickListener. The service passes itself, a
 * LoginStatus and, on failure, a message string. On success it clears the first-launch flag, opens
 * TOCActivity over a cleared stack and finishes the login activity. Failure and SWITCHAROO dismiss
 * the progress dialog and post follow-up UI to the main thread. Success and failure are each
 * recorded as usage events.
 */
package flipboard.activities;

import android.content.Intent;

import java.util.concurrent.atomic.AtomicReference;

import flipboard.tracking.UsageEvent;
import flipboard.json.AccountMap;
import flipboard.service.FlipboardService;
import flipboard.service.LoginStatus;
import flipboard.util.Callback;

final class LoginResultListener2 implements Callback {
    final LoginClickListener clickListener;
    final AtomicReference requestRef;
    final String email;
    final String password;

    LoginResultListener2(LoginClickListener loginClickListener, AtomicReference atomicReference, String str, String str2) {
        this.clickListener = loginClickListener;
        this.requestRef = atomicReference;
        this.email = str;
        this.password = str2;
    }

    @Override
    public final void onEvent(Object obj, Object obj2, Object obj3) {
        FlipboardService flipboardService = (FlipboardService) obj;
        // obj2 must be a LoginStatus; a null value throws NullPointerException when the switch
        // runs.
        LoginStatus result = (LoginStatus) obj2;
        switch (result) {
            case SUCCEEDED: {
                flipboardService.clearFirstLaunch();
                Intent intent = new Intent(this.clickListener.activity, TOCActivity.class);
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. An existing TOCActivity in the task
                // is reused, and the activities above it are closed.
                intent.addFlags(67108864);
                this.clickListener.activity.startActivity(intent);
                // The result is set before finish so that it is delivered to the caller.
                this.clickListener.activity.setResult(57);
                this.clickListener.activity.finish();
                this.clickListener.activity.dismissDialogSafely(this.clickListener.dialog);
                UsageEvent.logEventValue("FlipLogin Succeeded", "service", "flipboard");
                break;
            }
            case FAILED: {
                // On failure the third argument carries the message, which is shown in the alert
                // and logged as errorMsg.
                String str = (String) obj3;
                this.clickListener.activity.dismissDialogSafely(this.clickListener.dialog);
                flipboardService.runOnMainThread(new LoginFailureDialogTask(this, flipboardService, str));
                AccountMap accountMap = new AccountMap();
                accountMap.put("service", "flipboard");
                accountMap.put("errorMsg", str);
                UsageEvent.logEvent("FlipLogin Failed", accountMap);
                break;
            }
            case SWITCHAROO:
                this.clickListener.activity.dismissDialogSafely(this.clickListener.dialog);
                // Hands control to LoadOrPromptRunnable on the main thread.
                flipboardService.runOnMainThread(new LoadOrPromptRunnable(this, flipboardService));
                break;
            // Any other status leaves the progress dialog showing.
            default:
                break;
        }
    }
}
