/*
 * Stand-in for the HockeyApp SDK's crash-manager listener (obfuscated name j). The crash-manager
 * stand-in never calls it.
 */
package net.hockeyapp.android;

public abstract class j {
    /** user id or contact */
    public String a() {
        return null;
    }

    /** description */
    public String b() {
        return null;
    }

    /** crashes found */
    public Boolean c() {
        return Boolean.FALSE;
    }

    /** crashes sent */
    public void d() {
    }

    /** crashes not sent */
    public void e() {
    }
}
