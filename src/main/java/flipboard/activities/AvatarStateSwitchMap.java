/*
 * Gives four FetchResult constants a case number by ordinal: Pending 1, Scheduled 2, Loading 3,
 * Ready 4. Ordinals not listed stay 0.
 */
package flipboard.activities;

import flipboard.tracking.FetchResult;

final class AvatarStateSwitchMap {
    static final int[] $SwitchMap$flipboard$io$FetchResult = new int[FetchResult.values().length];

    static {
        // Each entry has its own try, so if one constant is missing at run time (NoSuchFieldError)
        // only that entry is skipped and the class still loads.
        try {
            $SwitchMap$flipboard$io$FetchResult[FetchResult.Pending.ordinal()] = 1;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$flipboard$io$FetchResult[FetchResult.Scheduled.ordinal()] = 2;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$flipboard$io$FetchResult[FetchResult.Loading.ordinal()] = 3;
        }
        catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$flipboard$io$FetchResult[FetchResult.Ready.ordinal()] = 4;
        }
        catch (NoSuchFieldError ex) {}
    }
}
