/*
 * Receives the avatar upload result. On success it stores the returned URL in avatarUrls[0]. In
 * both outcomes it then hides the progress indicator on the main thread.
 */
package flipboard.activities;

import flipboard.json.AccountMap;
import flipboard.service.LoadCallback;
import flipboard.util.Logger;

final class AvatarUploadCallback implements LoadCallback {
    final ChooseAvatarActivity activity;

    AvatarUploadCallback(final ChooseAvatarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(final AccountMap accountMap) {
        // Unused log arguments.
        final Logger log = this.activity.avatarLog;
        (new Object[1])[0] = accountMap.getString("result");
        // The "result" value is written on the callback's thread, before the main-thread runnable
        // is posted. A null result overwrites the previous URL.
        this.activity.avatarUrls[0] = accountMap.getString("result");
        this.activity.service.runOnMainThread(new AvatarUploadSuccessRunnable(this));
    }

    @Override
    public final void onFailure(final String s) {
        // Unused log arguments.
        final Logger log = this.activity.avatarLog;
        (new Object[1])[0] = s;
        // On failure avatarUrls[0] is left unchanged, so the earlier avatar stays selected.
        this.activity.service.runOnMainThread(new AvatarUploadFailureRunnable(this));
    }
}
