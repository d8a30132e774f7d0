/*
 * Tracks a batch of first-run section updates and acts once the last one finishes. An IN_PROGRESS
 * event carrying false detaches the observer from that section, counts it and records whether it
 * has items, and EXCEPTION events keep only the first exception. When completedCount reaches
 * expectedCount without a cancel, the progress dialog is removed and the stored exception decides
 * the next step.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.model.FeedItem;
import flipboard.service.ItemException;
import flipboard.service.Section;
import flipboard.service.SectionEvent;
import flipboard.service.ServiceDownException;
import flipboard.util.Callback;
import flipboard.util.Logger;

final class FirstRunUpdateObserver implements Callback {
    final FirstRunActivity activity;
    /**
     * Completion is detected by equality with expectedCount, so the caller must set expectedCount
     * to the number of sections it registered.
     */
    int completedCount = 0;
    Exception exception = null;
    boolean hadSuccess;
    boolean cancelled;
    int expectedCount;

    FirstRunUpdateObserver(FirstRunActivity firstRunActivity) {
        this.activity = firstRunActivity;
    }

    @Override
    public final void onEvent(Object arg1, Object arg2, Object arg3) {
        FeedItem feedItem = null;
        Section section = (Section) arg1;
        switch ((SectionEvent) arg2) {
            case IN_PROGRESS:
                if (!((Boolean) arg3).booleanValue()) {
                    section.removeCallback(this);
                    this.completedCount++;
                    // One section with items is enough: with three sections where only the second
                    // has items, the run still counts as a success.
                    this.hadSuccess |= section.hasItems();
                    // log arguments are prepared here but nothing is written
                    Logger log = FlipboardActivity.activityLog;
                    Object[] logArgs = {this.completedCount, this.expectedCount, this.cancelled};
                    // With expectedCount 3, the first two completions stop here; the third goes on
                    // unless cancelled was set.
                    if (this.completedCount != this.expectedCount || this.cancelled) {
                        break;
                    }
                    this.activity.removeDialog(FirstRunActivity.progressDialogId);
                    // An ItemException wins over success: an alert appears only if its item's
                    // feedName is "alert" and it has likeText, and navigation is skipped either
                    // way.
                    if (this.exception instanceof ItemException) {
                        feedItem = ((ItemException) this.exception).item;
                        if (feedItem != null && feedItem.feedName != null && feedItem.feedName.equals("alert") && feedItem.likeText != null) {
                            this.activity.service.runOnMainThread(new ShowAlertRunnable(this, feedItem));
                        }
                        break;
                    }
                    // A ServiceDownException ends the run with no navigation and no dialog from
                    // this observer.
                    if (!(this.exception instanceof ServiceDownException)) {
                        // Success clears the first-launch state and replaces this screen with
                        // TOCActivity; with no items at all, a details dialog is shown instead.
                        if (this.hadSuccess) {
                            this.activity.service.clearFirstLaunch();
                            this.activity.startActivity(new Intent(this.activity, TOCActivity.class));
                            this.activity.finish();
                            this.activity.removeDialog(FirstRunActivity.progressDialogId);
                        } else {
                            this.activity.service.runOnMainThread(new ShowDetailsDialogTask(this));
                        }
                    }
                }
                break;
            case EXCEPTION:
                if (this.exception == null) {
                    // Only the first exception is kept, and it is evaluated only when the last
                    // section completes.
                    this.exception = (Exception) arg3;
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The byte argument is unused; it only forwards to the other constructor.
     */
    FirstRunUpdateObserver(FirstRunActivity firstRunActivity, byte b) {
        this(firstRunActivity);
    }
}
