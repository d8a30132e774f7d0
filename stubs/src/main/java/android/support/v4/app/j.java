/*
 * Stand-in for the support library's FragmentManager (obfuscated name j). It hands on to the
 * framework's own android.app.FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public class j {
    final FragmentManager manager;

    j(FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentByTag */
    public Fragment a(String tag) {
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        return fragment instanceof Fragment ? (Fragment) fragment : null;
    }
}
