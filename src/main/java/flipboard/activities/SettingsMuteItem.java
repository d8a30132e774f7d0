package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;
import flipboard.model.Snapshot;
import flipboard.service.Section;
import flipboard.util.StringUtil;

import java.util.List;

/**
 * An item in the settings view that opens up the mute settings page.
 */
final class SettingsMuteItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of the settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsMuteItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    final String getSubtitle() {
        Snapshot snapshot = activity.service.getSession().copyState().data;
        int count = 0;
        // Any missing part of the state counts as zero muted entries, not an error.
        if (snapshot.state != null) {
            if (snapshot.state.items != null) {
                count += snapshot.state.items.size();
            }

            if (snapshot.state.indexed != null) {
                // Only the cover stories entry of the per-section map is counted; mutes under
                // other sections are not included.
                List list = (List) snapshot.state.indexed.get(Section.COVER_STORIES_ID);
                if (list != null) {
                    count += list.size();
                }
            }
        }

        // Exactly one uses the singular string; for example, 2 sections plus 1 cover entry gives 3
        // and uses the plural.
        return count > 0 ? StringUtil.format(activity.getResources().getString(count == 1 ? R.string.mutedCountSingular : R.string.mutedCountPlural), count) : activity.getResources().getString(R.string.mutedNone);
    }

    @Override
    public final void performAction() {
        // The mute page opens with the same transition as the other settings pages.
        activity.startActivity(new Intent(activity, MuteActivity.class));
        activity.overridePendingTransition(R.anim.openEnter, R.anim.openExit);
    }
}
