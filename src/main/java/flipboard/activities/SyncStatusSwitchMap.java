/*
 * Gives SyncEvent.SYNC_FAILED case number 1. Every other SyncEvent ordinal stays 0.
 */
package flipboard.activities;

import flipboard.service.SyncEvent;

final class SyncStatusSwitchMap {
    static final int[] $SwitchMap$flipboard$service$SyncEvent = new int[SyncEvent.values().length];

    static {
        try {
            $SwitchMap$flipboard$service$SyncEvent[SyncEvent.SYNC_FAILED.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {}
    }
}
