/*
 * Stand-in for the Google Analytics SDK's tracker singleton (obfuscated name j): every call is
 * accepted and nothing is recorded or sent.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public final class j {
    private static final j instance = new j();

    private j() {
    }

    /** getInstance */
    public static j a() {
        return instance;
    }

    /** setProductVersion */
    public void a(String version, String build) {
    }

    public void e() {
    }

    public void f() {
    }

    /** startNewSession */
    public void a(String accountId, Context context) {
    }

    /** setCustomVar */
    public void a(int index, String name, String value) {
    }

    /** stopSession */
    public void d() {
    }

    /** trackEvent */
    public void a(String category, String action, String label, int value) {
    }

    /** trackPageView */
    public void a(String page) {
    }

    /** dispatch: nothing is ever sent. */
    public boolean b() {
        return false;
    }

    /** setReferrer: no referrer is stored. */
    public boolean b(String referrer) {
        return false;
    }
}
