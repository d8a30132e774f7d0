package flipboard.activities;

import android.content.Intent;
import android.net.Uri;

/**
 * A link item that opens a url in the default browser.
 */
final class SettingsLinkItem extends SettingsItem {

    /**
     * The settings activity for which this item was created.
     */
    final SettingsActivity activity;

    /**
     * Creates a new instance of a link settings item.
     *
     * @param activity the settings activity for which this item was created
     * @param title    the title of the item
     */
    SettingsLinkItem(SettingsActivity activity, String title) {
        super(activity, title);
        this.activity = activity;
    }

    @Override
    public final void performAction() {
        // With no link configured the click does nothing.
        String url = activity.service.getAppConfig().helpURLString;
        if (url != null) {
            // The URL is resolved before parsing so any placeholders in the config string are
            // filled in.
            url = activity.service.resolveString(url);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
