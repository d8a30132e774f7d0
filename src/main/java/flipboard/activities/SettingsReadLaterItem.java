/*
 * Builds a settings row that names the services in the global service list for which the current
 * user has an account, and opens ReadLaterActivity when tapped.
 */
package flipboard.activities;

import android.content.Intent;

import flipboard.app.R;
import flipboard.model.Article;
import flipboard.service.FlipboardService;
import flipboard.service.User;

import java.util.List;

/**
 * A read later settings item that lists the connected read later services and opens their
 * configuration page.
 */
final class SettingsReadLaterItem extends SettingsItem {
    final SettingsActivity activity;

    SettingsReadLaterItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    final String getSubtitle() {
        User user = activity.service.getSession();
        StringBuilder subtitle = new StringBuilder();
        // Walks the services in list order and keeps each one for which the session holds an
        // account keyed by its source name; with accounts on A and C only, the subtitle becomes
        // "A, C".
        for (Article service : (List<Article>) FlipboardService.instance.getServiceList()) {
            if (user.getAccountByService(service.sourceName.toString()) != null) {
                if (subtitle.length() > 0) {
                    subtitle.append(", ");
                }

                subtitle.append(service.getDisplayTitle());
            }
        }

        // With no matching account, a localized "none" string is shown instead of an empty
        // subtitle.
        if (subtitle.length() == 0) {
            subtitle.append(activity.getResources().getString(R.string.readLaterNone));
        }

        return subtitle.toString();
    }

    @Override
    public final void performAction() {
        activity.startActivity(new Intent(activity, ReadLaterActivity.class));
        activity.overridePendingTransition(R.anim.openEnter, R.anim.openExit);
    }
}
