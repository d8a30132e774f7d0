/*
 * Applies a commentary fetch result to items already loaded in a section. Each activity log entry
 * is matched to a FeedItem by its source id through the shared map, and the item's social state is
 * updated with an absolute timestamp. Entries with no matching item are logged and skipped, and a
 * null result or null list changes nothing.
 */
package flipboard.gui;

import java.util.List;
import java.util.Map;

import flipboard.model.ActivityLog;
import flipboard.model.FeedItem;
import flipboard.model.ItemList2;
import flipboard.service.ResultCallback;
import flipboard.util.Logger2;

final class CommentaryLoadCallback implements ResultCallback {
    final long baseTime;
    final Map itemsById;
    final SectionView sectionView;

    /**
     * baseTime is added to each entry's updatedAt, so it must be in milliseconds on the same scale
     * as the result.
     */
    CommentaryLoadCallback(SectionView sectionView, Map itemsById, long baseTime) {
        this.sectionView = sectionView;
        this.itemsById = itemsById;
        this.baseTime = baseTime;
    }

    @Override
    public final void onResult(Object obj) {
        ItemList2 itemList2 = (ItemList2) obj;
        if (itemList2 != null && itemList2.items != null) {
            for (ActivityLog activityLog : (List<ActivityLog>) itemList2.items) {
                // The map is keyed by source id; a missing key yields null and falls through to
                // the log branch.
                FeedItem feedItem = (FeedItem) this.itemsById.get(activityLog.sourceId);
                if (feedItem == null) {
                    SectionView.log.info("Null item for %s", activityLog.sourceId);
                } else {
                    // updatedAt is taken as seconds: baseTime 1000000 and updatedAt 30 give
                    // 1000000 + 30000 = 1030000.
                    feedItem.updateSocialState(activityLog, this.baseTime + activityLog.updatedAt * 1000L);
                }
            }
        } else {
            Logger2 logger2 = SectionView.log;
        }
    }

    @Override
    public final void onError(String message) {
        SectionView.log.warning("Failed to get commentary: %s", message);
    }
}
