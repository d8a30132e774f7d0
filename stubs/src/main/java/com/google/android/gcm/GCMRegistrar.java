/*
 * Stand-in for the GCM client library's GCMRegistrar. There is no push service here: register()
 * obtains no registration id, so getRegistrationId stays empty until a registration intent is
 * handed to the intent service; the registered-on-server flag and the id are kept in a private
 * preferences file the way the library keeps them.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    /** checkDevice: no device check is made here. */
    public static void a(Context context) {
    }

    /** checkManifest: no manifest check is made here. */
    public static void b(Context context) {
    }

    /** getRegistrationId */
    public static String f(Context context) {
        // The library also returns empty after an app-version change; no version is checked here.
        return prefs(context).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString("regId", regId).commit();
    }

    public static void register(Context context, String... senderIds) {
    }

    /** isRegisteredOnServer */
    public static boolean g(Context context) {
        // The library's flag lapses after an expiry time; this one never does.
        return prefs(context).getBoolean("onServer", false);
    }

    /** unregister */
    public static void c(Context context) {
        prefs(context).edit().remove("regId").commit();
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("onServer", flag).commit();
    }
}
