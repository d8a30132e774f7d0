/*
 * Handles the server's answer to creating an account. A result is taken as an ItemBundle whose
 * root is handed to applyLogin, and the user it gives is announced on the event bus. Only then
 * does the listener hear of the success. A failure goes straight to the listener with a status
 * that depends on the code and the message.
 */
package flipboard.service;

import flipboard.model.ItemBundle;
import flipboard.util.Callback;

/**
 * Handles the answer to creating a flipboard account: on success the new account becomes the
 * session. The listener gets the service, a LoginStatus and, on failure, the server's message.
 */
final class AccountCallback extends FlapCallback {
    final FlipboardService service;
    final Callback callback;

    AccountCallback(FlipboardService service, Callback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result) {
        User user = service.applyLogin(((ItemBundle) result).getRoot());
        // Observers of the event bus hear of the new account before the listener is told of the
        // success.
        service.eventBus.notifyObservers(UserEvent.FLIPBOARD_ACCOUNT_CREATED, user);
        callback.onEvent(service, LoginStatus.SUCCEEDED, null);
    }

    @Override
    public final void onFailure(int code, String info) {
        // 1100 marks errors of the client and the connection, whose text is not meant for users.
        callback.onEvent(service, code != 1100 && info != null ? LoginStatus.FAILED_WITH_MESSAGE : LoginStatus.FAILED, info);
    }
}
