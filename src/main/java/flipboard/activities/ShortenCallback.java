/*
 * Collects the answers to a batch of link-shortening requests and counts successes and failures
 * against the expected count. Each successful answer swaps the long URL for its short form in the
 * text view. Once onMaintenance sets done, any later answer is ignored. After every counted
 * answer, a main-thread task for the progress dialog is posted.
 */
package flipboard.activities;

import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.IconToast;
import flipboard.json.AccountMap;
import flipboard.service.MaintenanceCallback;
import flipboard.util.Logger2;

final class ShortenCallback implements MaintenanceCallback {
    final ComposeFragment owner;
    final TextView view;
    /**
     * Number of answers the batch waits for; successes plus failures are compared against it.
     */
    final int expectedCount;
    private boolean done;
    private int responseCount;
    private int failureCount;

    ShortenCallback(ComposeFragment owner, TextView view, int expectedCount) {
        this.owner = owner;
        this.view = view;
        this.expectedCount = expectedCount;
        this.done = false;
        this.responseCount = 0;
        this.failureCount = 0;
    }

    @Override public final void onMaintenance() {
        done = true;
    }

    @Override public final synchronized void onSuccess(AccountMap obj) {
        if (!done) {
            responseCount++;
            String longUrl = obj.getMap("meta").getString("url");
            String shortUrl = obj.getString("result");
            Logger2 log = ComposeFragment.log;
            Object[] args = {longUrl, shortUrl};
            // A success without a long URL counts as a failure, because there is nothing to
            // replace.
            if (longUrl == null) {
                ComposeFragment.log.warning("Server gave us a null long url in the result, object: ",
                        obj);
                failureCount++;
                checkCompletion();
            } else {
                owner.service.runOnMainThread(new ReplaceUrlRunnable(this, longUrl, shortUrl));
                // If the shortened URL was the share link, the share link takes the short form and
                // the preview is redrawn.
                if (longUrl.equals(owner.shareLink)) {
                    owner.shareLink = shortUrl;
                    owner.service.runOnMainThread(new RefreshShareRunnable(this));
                }
                checkCompletion();
            }
        }
    }

    @Override public final synchronized void onFailure(String message) {
        if (!done) {
            failureCount++;
            checkCompletion();
        }
    }

    private void checkCompletion() {
        // This is true only when every expected answer is in and at least one failed. With 3
        // expected, 2 successes and 1 failure give 3 == 3, so the warning shows. 1 success and 1
        // failure sum to 2, so there is no warning yet.
        final boolean failed = responseCount + failureCount == expectedCount && failureCount > 0;
        // Responses arrive on network threads; the dialog and the toast are for the main thread.
        owner.service.runOnMainThread(new Runnable() {
            @Override public void run() {
                owner.progressDialog.a();
                if (failed) {
                    IconToast.showWarning((FlipboardActivity) owner.k(), owner.b(R.string.shorten_failed));
                }
            }
        });
    }
}
