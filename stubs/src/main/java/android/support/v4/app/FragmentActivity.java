/*
 * Stand-in for the support library's FragmentActivity. It hands on to the framework's own
 * fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /** getSupportFragmentManager */
    public final j f() {
        return getSupportFragmentManager();
    }

    public j getSupportFragmentManager() {
        // Each call wraps anew; the library keeps one manager.
        return new j(getFragmentManager());
    }
}
