/*
 * Receives the server's answer to a flag report. Success does nothing further; failure writes the
 * item's identifier to the shared Logger.LOG, and nothing is retried.
 */
package flipboard.activities;

import flipboard.json.AccountMap;
import flipboard.service.LoadCallback;
import flipboard.util.Logger;

final class FlagResultCallback implements LoadCallback {
    final FlagConfirmCallback parent;

    FlagResultCallback(FlagConfirmCallback flagConfirmCallback) {
        this.parent = flagConfirmCallback;
    }

    @Override
    public final void onSuccess(AccountMap accountMap) {
        // log arguments are prepared here but nothing is written
        Logger logger = this.parent.parent.activity.logger;
        Object[] logArgs = {this.parent.parent.item.identifier};
    }

    @Override
    public final void onFailure(String message) {
        // The failure message passed in is not part of this log line.
        Logger.LOG.log("failed to flag %s ", this.parent.parent.item.identifier);
    }
}
