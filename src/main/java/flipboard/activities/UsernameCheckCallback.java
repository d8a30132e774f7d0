/*
 * Receives the username availability check started by UsernameFocusListener; a result is shown on
 * the main thread by UsernameCheckResultRunnable, and a failure is only logged.
 */
package flipboard.activities;

import flipboard.json.AccountMap;
import flipboard.service.LoadCallback;
import flipboard.util.Logger;

final class UsernameCheckCallback implements LoadCallback {
    final UsernameFocusListener owner;

    UsernameCheckCallback(UsernameFocusListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(AccountMap result) {
        Logger logger = this.owner.activity.accountLogger;
        (new Object[1])[0] = result;
        this.owner.activity.service.runOnMainThread(new UsernameCheckResultRunnable(this, result));
    }

    @Override
    public void onFailure(String errorMessage) {
        // No indicator changes on failure, so the row keeps whatever mark it had.
        this.owner.activity.accountLogger.error("Check username availability failed: %s", errorMessage);
    }
}
