/*
 * Maps each listed UserEvent constant's ordinal to a case number from 1 to 7, so a switch over
 * UserEvent can dispatch through this table; entries not listed stay 0. Each assignment sits in
 * its own try, so if a constant is missing at run time, the NoSuchFieldError is ignored and the
 * other entries are still set.
 */
package flipboard.service;

final class EventSwitchMap {
    /**
     * Sized by values().length, so every ordinal has an entry.
     */
    static final int[] $SwitchMap$flipboard$service$UserEvent = new int[UserEvent.values().length];

    static {
        try {
            $SwitchMap$flipboard$service$UserEvent[UserEvent.RESET_SECTIONS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$UserEvent[UserEvent.SECTIONS_CHANGED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$UserEvent[UserEvent.ADD_ACCOUNT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$UserEvent[UserEvent.REMOVE_ACCOUNT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$UserEvent[UserEvent.FLIPBOARD_ACCOUNT_UPDATED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$UserEvent[UserEvent.FLIPBOARD_ACCOUNT_CREATED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$UserEvent[UserEvent.FLIPBOARD_ACCOUNT_LOGGED_IN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
