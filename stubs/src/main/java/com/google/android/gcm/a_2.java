/*
 * Stand-in for a second obfuscated name of the GCM client library's registrar; it hands on to
 * the GCMRegistrar stand-in.
 */
package com.google.android.gcm;

import android.content.Context;

public final class a_2 {

    private a_2() {
    }

    /** getRegistrationId */
    public static String f(Context context) {
        return GCMRegistrar.f(context);
    }

    /** setRegisteredOnServer */
    public static void a(Context context, boolean flag) {
        GCMRegistrar.setRegisteredOnServer(context, flag);
    }

    /** unregister */
    public static void c(Context context) {
        GCMRegistrar.c(context);
    }
}
