/*
 * Handler for the service thread with no message types of its own: every message sent to it is
 * logged as an error and otherwise dropped.
 */
package flipboard.service;

import android.os.Handler;
import android.os.Message;

import flipboard.util.Logger2;

final class ServiceHandler extends Handler {
    final ServiceThread thread;

    ServiceHandler(ServiceThread serviceThread) {
        this.thread = serviceThread;
    }

    @Override
    public final void handleMessage(Message message) {
        Logger2 logger2 = Logger2.main;
        Object[] objArr = new Object[1];
        objArr[0] = message;
        logger2.error("Message: %s entirely unexpected!", objArr);
    }
}
