/*
 * Turns the server's answer to a profile update into session changes and a LoginStatus. The
 * answer's root bundle refreshes the session's accounts, the event bus hears
 * FLIPBOARD_ACCOUNT_UPDATED, and then the caller's callback gets SUCCEEDED; a failure's error code
 * chooses the status.
 */
package flipboard.service;

import flipboard.model.ItemBundle;
import flipboard.util.Callback;

/**
 * Handles the answer to updating the flipboard account's profile: the session's accounts are
 * updated from it. The listener gets the service, a LoginStatus and, on failure, the server's
 * message.
 */
final class LoginCallback extends FlapCallback {
    final FlipboardService service;
    final Callback callback;

    LoginCallback(FlipboardService service, Callback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        ItemBundle bundle = ((ItemBundle) result).getRoot();
        User user = service.getSession();
        // An answer without the account lists leaves the accounts as they are.
        if (bundle.fields != null) {
            user.updateAccounts(bundle.fields, bundle.pages);
        }
        // Observers hear of the update before the caller's callback runs, and they are told even
        // when no account lists came back.
        service.eventBus.notifyObservers(UserEvent.FLIPBOARD_ACCOUNT_UPDATED, user);
        // Success passes no message, so a listener must not expect one.
        callback.onEvent(service, LoginStatus.SUCCEEDED, null);
    }

    @Override
    public final void onFailure(int code, String info) {
        // 1100 marks errors of the client and the connection, whose text is not meant for users.
        callback.onEvent(service, code != 1100 && info != null ? LoginStatus.FAILED_WITH_MESSAGE : LoginStatus.FAILED, info);
    }
}
