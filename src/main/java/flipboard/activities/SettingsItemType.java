package flipboard.activities;

/**
 * The various types of settings items supported by this application.
 */
enum SettingsItemType {

    /**
     * A user account line.
     */
    account,

    /**
     * A regular settings item.
     */
    item,

    /**
     * A header in the list of settings items.
     */
    header
}
