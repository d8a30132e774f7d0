/*
 * Receives the account-update result and moves the handling onto the main thread. It picks the
 * success or failure runnable, both of which reach the activity and dialog through the stored
 * click listener.
 */
package flipboard.activities;

import flipboard.service.FlipboardService;
import flipboard.service.LoginStatus;
import flipboard.util.EventObserver;

final class AccountLoginCallback implements EventObserver {
    final AccountSubmitClickListener clickListener;

    AccountLoginCallback(final AccountSubmitClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onEvent(final Object o, final Object o2, final Object o3) {
        // The first event argument is the service, which is reused to post back to the main
        // thread.
        final FlipboardService flipboardService = (FlipboardService)o;
        final LoginStatus status = (LoginStatus)o2;
        // Only SUCCEEDED, FAILED_WITH_MESSAGE and FAILED produce a reaction. Any other status is
        // ignored and the progress dialog stays open.
        switch (status) {
            case SUCCEEDED:
                flipboardService.runOnMainThread(new AccountLoginSuccessRunnable(this));
                break;
            case FAILED_WITH_MESSAGE:
            case FAILED:
                // The third argument is passed on as the message text. The status travels with it
                // so the runnable can decide whether to show that text.
                flipboardService.runOnMainThread(new AccountLoginFailureRunnable(this, (String)o3, status));
                break;
            default:
                break;
        }
    }
}
