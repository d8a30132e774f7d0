/*
 * Stand-in for the GCM client library's GCMBaseIntentService. No push service is reachable here:
 * this only lets the app's intent service be built and started; it delivers the intents it is
 * started with to the callbacks and receives nothing from a server.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    protected abstract void onRegistered(Context context, String registrationId);

    /** onUnregistered */
    protected abstract void b(String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    /** onError */
    protected abstract void a(String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }
}
