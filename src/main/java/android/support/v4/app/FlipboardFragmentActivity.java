/*
 * Adds two fragment-manager getters and a way to keep custom state across a configuration change
 * to FragmentActivity. A screen returns its state from onRetainCustomState, and the next instance
 * of the screen reads it back through getRetainedCustomState.
 */
package android.support.v4.app;

/**
 * The app's base over FragmentActivity: the fragment manager under the names its screens use, and
 * state kept across a configuration change.
 */
public class FlipboardFragmentActivity extends FragmentActivity {

    /**
     * Returns the same support fragment manager as getDialogFragmentManager, so fragments and
     * dialogs added through either getter end up in one manager.
     */
    public j getFragmentManagerSafe() {
        return getSupportFragmentManager();
    }

    public j getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * The state to keep across a configuration change; none unless a screen overrides it.
     */
    public Object onRetainCustomState() {
        return null;
    }

    /**
     * Returns what onRetainCustomState gave the instance this one replaces, or null when the
     * activity was not recreated from one.
     */
    public final Object getRetainedCustomState() {
        return getLastNonConfigurationInstance();
    }

    /**
     * This is final so that screens cannot bypass onRetainCustomState; whatever that method
     * returns is the object the platform keeps for the next instance.
     */
    @Override
    public final Object onRetainNonConfigurationInstance() {
        return onRetainCustomState();
    }
}
