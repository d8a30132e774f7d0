package flipboard.activities;

import android.content.Intent;

import flipboard.util.Logger2;

/**
 * After a detail view returns (request 101, result 3), adds its flips to the section's running
 * usage totals.
 */
final class FlipCountResultHandler implements ActivityResultHandler {
    final SectionActivity activity;

    FlipCountResultHandler(SectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (101 == requestCode && 3 == resultCode) {
            // Update viewed articles in this Section instance.
            int flipCount = 0;
            // When the extra is missing the flip count stays 0. A non-numeric value makes parseInt
            // throw.
            if (data.getExtras() != null
                    && data.getExtras().containsKey("usage_intent_extra_flipcount")) {
                flipCount = Integer.parseInt(data.getExtras().getString("usage_intent_extra_flipcount"));
            }
            // The running total adds only this view's flip count, then detailOpenCount is incremented.
            // For example, total 5, opens 2, flips 3 gives 8, then opens becomes 3.
            activity.previousFlipCount = activity.previousFlipCount + flipCount;
            activity.detailOpenCount = activity.detailOpenCount + 1;
            Logger2 logger = FlipboardActivity.usageLog;
            Object[] logArgs = {flipCount, activity.previousFlipCount, activity.detailOpenCount};
            activity.sectionUsageLog.put("totalFlipCount", Integer.valueOf(activity.previousFlipCount));
            activity.sectionUsageLog.put("totalItemsViewed", Integer.valueOf(activity.detailOpenCount));
        }
    }
}
