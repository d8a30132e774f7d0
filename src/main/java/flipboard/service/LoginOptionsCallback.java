/*
 * Completes a flipboard login. The answer's root bundle goes to applyLogin, which gives back the
 * session user; the event bus hears FLIPBOARD_ACCOUNT_LOGGED_IN, and then the caller's callback
 * gets SUCCEEDED.
 */
package flipboard.service;

import flipboard.model.ItemBundle;
import flipboard.util.Callback;

/**
 * Handles the answer to a flipboard account login: on success the account becomes the session.
 * The listener gets the service, a LoginStatus and, on failure, the server's message.
 */
final class LoginOptionsCallback extends FlapCallback {
    /**
     * Error code of a login refused because this device's current account holds sections of its
     * own; the login can be repeated with forgetCurrentAccount.
     */
    static final int CURRENT_ACCOUNT_IN_USE = 1107;

    final FlipboardService service;
    final Callback callback;

    LoginOptionsCallback(FlipboardService service, Callback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        User user = service.applyLogin(((ItemBundle) result).getRoot());
        service.eventBus.notifyObservers(UserEvent.FLIPBOARD_ACCOUNT_LOGGED_IN, user);
        callback.onEvent(service, LoginStatus.SUCCEEDED, null);
    }

    @Override
    public final void onFailure(int code, String info) {
        // Only code 1107 becomes SWITCHAROO, and every other failure is FAILED, never
        // FAILED_WITH_MESSAGE. The server's text is still passed along for the caller to use or
        // ignore.
        callback.onEvent(service, code == CURRENT_ACCOUNT_IN_USE ? LoginStatus.SWITCHAROO : LoginStatus.FAILED, info);
    }
}
