/*
 * Continues a push registration. On success it passes the server's key to the listener, then
 * starts a registration request with that key and the owner's account details. On failure it
 * forwards the message to the listener.
 */
package flipboard.service;

import flipboard.json.AccountMap;

final class PushRegisterCallback implements LoadCallback {
    final PushRegistrar owner;

    PushRegisterCallback(PushRegistrar owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(AccountMap rsp) {
        String requestKey = rsp.getString("key");
        this.owner.listener.onKeyReceived(requestKey);
        new RegistrationRequest(this.owner.service, requestKey, this.owner.serviceId, this.owner.accountId, this.owner.extraData, this.owner.listener).start();
    }

    @Override
    public final void onFailure(String errMsg) {
        this.owner.listener.onRequestFailed(errMsg);
    }
}
