package flipboard.activities;

import flipboard.service.ServiceEvent;

/**
 * Maps ServiceEvent ordinals to switch cases; TOPLEVEL_INVALIDATED is case 1 and all others are
 * 0.
 */
final class TopLevelInvalidatedSwitchMap
{

    static final int $SwitchMap$flipboard$service$SessionMessage[] = new int[ServiceEvent.values().length];

    static 
    {
        // A missing enum constant at runtime is ignored, and its slot stays 0.
        try
        {
            $SwitchMap$flipboard$service$SessionMessage[ServiceEvent.TOPLEVEL_INVALIDATED.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
    }
}
