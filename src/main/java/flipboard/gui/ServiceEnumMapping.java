/*
 * Lookup tables from enum ordinals to fixed case numbers, so that switches keep working when the
 * enum constants are reordered.
 */
package flipboard.gui;

import flipboard.service.AdEvent;
import flipboard.service.SectionEvent;

final class ServiceEnumMapping {
    /**
     * This table is sized and indexed by SectionEvent: IN_PROGRESS maps to 1 and END_UPDATE to 2,
     * and every other constant stays 0.
     */
    static final int[] $SwitchMap$flipboard$service$UpdateState = new int[SectionEvent.values().length];
    static final int[] $SwitchMap$flipboard$service$AdManagerEvent;

    static {
        try {
            $SwitchMap$flipboard$service$UpdateState[SectionEvent.IN_PROGRESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$UpdateState[SectionEvent.END_UPDATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Case numbers run from 1 to 5 in listing order, so RELOAD_SECTION_ADS maps to 4; any
        // AdEvent not listed maps to 0.
        $SwitchMap$flipboard$service$AdManagerEvent = new int[AdEvent.values().length];
        try {
            $SwitchMap$flipboard$service$AdManagerEvent[AdEvent.ADMANAGER_LOADED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$AdManagerEvent[AdEvent.ADS_NOT_SUPPORTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$AdManagerEvent[AdEvent.ADSLOTS_RECEIVED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$AdManagerEvent[AdEvent.RELOAD_SECTION_ADS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$flipboard$service$AdManagerEvent[AdEvent.AD_FORMAT_CHANGED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
