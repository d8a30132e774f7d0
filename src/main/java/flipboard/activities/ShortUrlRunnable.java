/*
 * Handles an image upload result on the main thread: the short url in the "result" entry must
 * match a pending image path, which is removed before the compose submit goes on.
 */
package flipboard.activities;

import flipboard.json.AccountMap;
import flipboard.service.MaintenanceCallback;

final class ShortUrlRunnable implements Runnable {
    final UploadImageCallback owner;
    final AccountMap result;
    final MaintenanceCallback listener;

    ShortUrlRunnable(UploadImageCallback owner, AccountMap result, MaintenanceCallback listener) {
        this.owner = owner;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void run() {
        String shortUrl = this.result.getString("result");
        // A null imagePaths, or a remove that returns null, means the url was not pending; this is
        // reported through the owner's onFailure in the same way as an upload error.
        if (owner.activity.imagePaths == null || owner.activity.imagePaths.remove(shortUrl) == null) {
            this.owner.onFailure("got unexpected short url: " + shortUrl);
        } else {
            ComposeFragment.submit(owner.activity, this.listener, owner.listener);
        }
    }
}
