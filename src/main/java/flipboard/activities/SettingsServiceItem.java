package flipboard.activities;

import flipboard.model.Article;
import flipboard.service.Account;

/**
 * A settings item that opens the settings page of a single service.
 */
final class SettingsServiceItem extends SettingsItem {

    /**
     * The settings activity that has this item attached.
     */
    final SettingsActivity activity;

    /**
     * The service used to send the user to the service-specific settings page.
     */
    final Article setting;

    /**
     * The user service for which this settings item should be shown.
     */
    final Account listener;

    /**
     * Creates a new instance of a service settings item.
     *
     * @param activity the settings activity that has this item attached
     * @param title    the title of the settings item
     * @param type     the type of the settings item
     * @param setting  the service used to send the user to the service-specific settings page
     * @param listener the user service for which this settings item should be shown
     */
    SettingsServiceItem(SettingsActivity activity, String title, String type, Article setting, Account listener) {
        // This is the only item shown that passes an explicit item type to the superclass.
        super(activity, title, type);
        this.activity = activity;
        this.setting = setting;
        this.listener = listener;
    }

    @Override
    public final void performAction() {
        // The source name is converted to a string so it can be used as the service key; a null
        // setting or source name would throw here.
        SettingsActivity.startServiceSettings(activity, setting.getDisplayTitle(), setting.sourceName.toString(), listener);
    }
}
