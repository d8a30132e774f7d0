/*
 * Watches an avatar image download and, once it finishes, hands the file to ChooseAvatarActivity.
 * It does this by completing the original activity-result intent. The request code, result code
 * and intent are kept so AvatarSetRunnable can replay applyAvatar with them.
 */
package flipboard.activities;

import android.content.Intent;
import android.net.Uri;

import flipboard.tracking.Download;
import flipboard.tracking.CacheJob;
import flipboard.tracking.FetchResult;
import flipboard.tracking.ImageObserver;
import flipboard.service.FlipboardService;

final class AvatarImageCallback extends ImageObserver {
    final ChooseAvatarActivity activity;
    final int requestCode;
    final int resultCode;
    final Intent intent;

    AvatarImageCallback(final ChooseAvatarActivity activity, final Intent intent, final int requestCode, final int resultCode) {
        super(100);
        this.activity = activity;
        this.intent = intent;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }

    @Override
    public final void onEvent(final Object o, final Object o2, final Object o3) {
        final CacheJob entry = (CacheJob)o;
        final FetchResult fetchResult = (FetchResult)o2;
        final Download download = (Download)o3;
        // Pending, Scheduled and Loading are intermediate states. The observer stays registered
        // and waits for the next event.
        switch (fetchResult) {
            case Pending:
            case Scheduled:
            case Loading:
                break;
            case Ready:
                // Once the download is ready, the observer is removed so no further events arrive.
                // The intent's data is then pointed at the downloaded file.
                entry.removeObserver(this);
                this.intent.setData(Uri.fromFile(download.getFile()));
                // The entry is not released here: AvatarSetRunnable releases it after applyAvatar
                // has run on the main thread.
                FlipboardService.instance.runOnMainThread(new AvatarSetRunnable(this, entry));
                break;
            // Any other result counts as failure. The entry is released straight away, and the
            // failure message is posted to the main thread.
            default:
                entry.removeObserver(this);
                entry.release();
                this.activity.service.runOnMainThread(new AvatarFailureRunnable(this));
                break;
        }
    }
}
