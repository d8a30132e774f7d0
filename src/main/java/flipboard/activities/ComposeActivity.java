/*
 * Hosts the compose editor in a single fragment that it keeps under the tag "compose". It hands
 * network reconnects to the fragment, and it asks for confirmation before a written text is
 * discarded. Back and up go through the same check.
 */
package flipboard.activities;

import android.os.Bundle;

import flipboard.app.R;
import flipboard.gui.dialog.OptionsDialogFragment;

/**
 * Screen to write a post, or to share an item with a comment, on one of the user's services. The
 * item, when there is one, comes in the "flipboard.extra.reference" extras. The editor itself is
 * the ComposeFragment.
 */
public class ComposeActivity extends FlipboardActivity {
    ComposeFragment composeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // After a recreation the fragment is found by its tag and reused, which keeps the same
        // editor instead of adding a second one on top.
        composeFragment = (ComposeFragment) getFragmentManager().findFragmentByTag("compose");
        if (composeFragment == null) {
            composeFragment = new ComposeFragment();
            getFragmentManager().beginTransaction().add(android.R.id.content, composeFragment, "compose").commit();
        }
        // The network observer is what makes onNetworkReconnect fire. The reload it triggers runs
        // on the main thread because it updates views.
        createNetworkObserver();
    }

    @Override
    protected void onNetworkReconnect() {
        service.runOnMainThread(new ComposeRefreshRunnable(this));
    }

    /**
     * Loads what the editor could not load while offline.
     */
    static void refreshCompose(ComposeActivity activity) {
        // Without a view there is nothing to show the targets in. loadShareTargets itself does
        // nothing once an account's targets are already known.
        if (activity.composeFragment.t() != null) {
            activity.composeFragment.loadShareTargets();
        }
    }

    static void closeCompose(ComposeActivity activity) {
        // The transition is set right after finish, so the screen leaves with the navigate-up
        // animation and not the default one.
        activity.finish();
        activity.overridePendingTransition(R.anim.navigate_up_enter, R.anim.navigate_up_exit);
    }

    /**
     * Asks before a written text is thrown away; an empty editor closes at once.
     */
    @Override
    public void onBackPressed() {
        // hasText returns false when the fragment has no view, so a screen closed before its
        // editor appeared ends without asking.
        if (composeFragment.hasText()) {
            OptionsDialogFragment dialog = new OptionsDialogFragment();
            dialog.setTitleRes(R.string.compose_discard_title);
            dialog.setMessageRes(R.string.compose_discard_message);
            dialog.setNegativeButtonRes(R.string.cancel);
            dialog.setPositiveButtonRes(R.string.discard_positive);
            dialog.setListener(new RunnableDialogListener(this, new ComposeFinishRunnable(this)));
            dialog.a(getFragmentManagerSafe(), "discard");
        } else {
            new ComposeFinishRunnable(this).run();
        }
    }

    @Override
    public void navigateUp() {
        // Up is routed through back, so the discard confirmation applies to both.
        onBackPressed();
    }
}
