/*
 * Handles the result of a commentary fetch for a social card. On success it hides the commentary
 * view and applies each returned ActivityLog to the FeedItem mapped to its sourceId. On error it
 * retries with a delay and, once retries run out, hides the view. Every UI change is posted
 * through the activity's service and skipped once the activity stops running. The same instance is
 * passed back as the listener on each retry, so retryCount builds up across attempts.
 */
package flipboard.activities;

import android.view.View;

import flipboard.tracking.HttpNetworkClient;
import flipboard.model.ActivityLog;
import flipboard.model.FeedItem;
import flipboard.model.ItemList2;
import flipboard.service.ResultCallback;
import flipboard.service.User;
import flipboard.util.Logger;

import java.util.List;
import java.util.Map;

final class CommentaryCallback implements ResultCallback {
    final SocialCardActivity activity;
    /**
     * Counts failed attempts. It lives on this instance and never resets.
     */
    private int retryCount;
    final View view;
    final Map itemViews;
    final User request;
    final List items;

    CommentaryCallback(SocialCardActivity socialCardActivity, View view, Map map, User user, List list) {
        this.activity = socialCardActivity;
        this.view = view;
        this.itemViews = map;
        this.request = user;
        this.items = list;
    }

    @Override
    public final void onResult(Object obj) {
        ItemList2 itemList = (ItemList2) obj;
        if (this.activity.running) {
            this.activity.service.post(new HideCommentaryViewRunnable(this));
            // A result with no items only hides the view. Logs whose sourceId has no entry in
            // itemViews are skipped.
            if (itemList.items != null) {
                for (ActivityLog activityLog : (List<ActivityLog>) itemList.items) {
                    FeedItem feedItem = (FeedItem) this.itemViews.get(activityLog.sourceId);
                    if (feedItem != null) {
                        feedItem.setSocialState(activityLog);
                    }
                }
            }
        }
    }

    @Override
    public final void onError(String str) {
        this.activity.activityLog.warn("Failed to get commentary: %s", str);
        if (!this.activity.running) {
            return;
        }
        // The first and second errors each schedule a retry after 2000 ms, provided the network
        // client reports itself active. The third error, or any error while offline, hides the
        // view instead.
        if (++this.retryCount <= 2 && HttpNetworkClient.instance.isActive()) {
            Logger logger = Logger.main;
            this.activity.service.runDelayed(2000, new RetryCommentaryRunnable(this, this));
        } else if (this.activity.running) {
            this.activity.service.post(new HideCommentaryViewOnFailRunnable(this));
        }
    }
}
