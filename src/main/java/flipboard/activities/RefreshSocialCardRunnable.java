/*
 * Rebuilds the social sections of the given SocialCardActivity when it is run.
 */
package flipboard.activities;

final class RefreshSocialCardRunnable implements Runnable {
    final SocialCardActivity activity;

    RefreshSocialCardRunnable(SocialCardActivity socialCardActivity) {
        this.activity = socialCardActivity;
    }

    public final void run() {
        SocialCardActivity.rebuildSocialSections(this.activity);
    }
}
