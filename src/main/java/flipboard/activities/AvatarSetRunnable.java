/*
 * Runs on the main thread once the avatar download is ready. It applies the result with the saved
 * codes and intent, then releases the cache entry.
 */
package flipboard.activities;

import flipboard.tracking.CacheJob;

final class AvatarSetRunnable implements Runnable {
    final AvatarImageCallback callback;
    final CacheJob entry;

    AvatarSetRunnable(final AvatarImageCallback callback, final CacheJob entry) {
        this.callback = callback;
        this.entry = entry;
    }

    @Override
    public final void run() {
        ChooseAvatarActivity.applyAvatar(this.callback.activity, this.callback.requestCode, this.callback.resultCode, this.callback.intent);
        // The release comes after applyAvatar, so the entry is kept for as long as that call runs.
        this.entry.release();
    }
}
