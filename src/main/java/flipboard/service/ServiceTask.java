package flipboard.service;

import flipboard.util.AccountSyncer;

final class ServiceTask extends AccountSyncer {

    ServiceTask(Account account) {
        owner = account;
    }

    @Override
    public final void invoke() {
        AppManager.instance.worker.post(new ReleaseTask(this));
    }

    final Account owner;
}
