package flipboard.gui;

import flipboard.service.AdManagerEvent;
import flipboard.service.UpdateState;

/**
 * Maps enum ordinals to the case numbers used by switch statements.
 */
final class ServiceEnumMapping {
    static final int[] $SwitchMap$flipboard$service$UpdateState = new int[UpdateState.values().length];
    static final int[] $SwitchMap$flipboard$service$AdManagerEvent;

    static {
        try {
            // Each entry is wrapped in try so a missing enum constant leaves that slot at 0 and
            // does not stop class loading.
            $SwitchMap$flipboard$service$UpdateState[UpdateState.IN_PROGRESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$UpdateState[UpdateState.END_UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$flipboard$service$AdManagerEvent = new int[AdManagerEvent.values().length];
        try {
            $SwitchMap$flipboard$service$AdManagerEvent[AdManagerEvent.ADMANAGER_LOADED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$AdManagerEvent[AdManagerEvent.ADS_NOT_SUPPORTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$AdManagerEvent[AdManagerEvent.ADSLOTS_RECEIVED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$AdManagerEvent[AdManagerEvent.RELOAD_SECTION_ADS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$AdManagerEvent[AdManagerEvent.AD_FORMAT_CHANGED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
