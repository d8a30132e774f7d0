/*
 * Stand-in for the support library's Fragment, under the obfuscated member names the app calls.
 * It hands on to the framework's own android.app.Fragment.
 */
package android.support.v4.app;

import android.view.View;

public class Fragment extends android.app.Fragment {

    /** getActivity */
    public final FragmentActivity k() {
        return (FragmentActivity) getActivity();
    }

    /** getFragmentManager */
    public final j m() {
        android.app.FragmentManager manager = getFragmentManager();
        // Each call builds a new wrapper; the library returns one manager.
        return manager == null ? null : new j(manager);
    }

    /** getString */
    public final String b(int resId) {
        return getString(resId);
    }

    /** getView */
    public final View t() {
        return getView();
    }
}
