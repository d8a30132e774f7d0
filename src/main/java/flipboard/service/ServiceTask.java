/*
 * When invoked, hands a ReleaseTask wrapping this task, and with it the owning account, to the
 * main handler.
 */
package flipboard.service;

import flipboard.util.AccountSyncer;

final class ServiceTask extends AccountSyncer {

    ServiceTask(Account account) {
        owner = account;
    }

    @Override
    public final void invoke() {
        FlipboardService.instance.postToMainHandler(new ReleaseTask(this));
    }

    final Account owner;
}
