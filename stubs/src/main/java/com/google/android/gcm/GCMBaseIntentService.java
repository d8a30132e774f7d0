/*
 * Stand-in for the GCM client library's GCMBaseIntentService. No push service is reachable here:
 * this only lets the app's intent service be built and started; it hands the intents it is
 * started with to the callbacks as the library does (registration results keep the id the way the
 * registrar keeps it, messages go to onMessage) and receives nothing from a server.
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
        if (intent == null) {
            return;
        }
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(this, registrationId);
                onRegistered(this, registrationId);
            } else if (intent.getStringExtra("unregistered") != null) {
                String old = GCMRegistrar.f(this);
                GCMRegistrar.c(this);
                b(old);
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                // The library retries with backoff when onRecoverableError returns true; here that
                // result is ignored and nothing is retried.
                onRecoverableError(this, error);
            } else {
                a(error);
            }
        } else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())
                && intent.getStringExtra("message_type") == null) {
            // The library sends deleted-messages intents to onDeletedMessages; here any intent
            // with a message type reaches no callback.
            onMessage(this, intent);
        }
    }
}
