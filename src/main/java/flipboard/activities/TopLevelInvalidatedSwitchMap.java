package flipboard.activities;

import flipboard.service.SessionMessage;

/**
 * Maps SessionMessage ordinals to switch cases; TOPLEVEL_INVALIDATED is case 1 and all others are
 * 0.
 */
final class TopLevelInvalidatedSwitchMap
{

    static final int $SwitchMap$flipboard$service$SessionMessage[] = new int[SessionMessage.values().length];

    static 
    {
        // A missing enum constant at runtime is ignored, and its slot stays 0.
        try
        {
            $SwitchMap$flipboard$service$SessionMessage[SessionMessage.TOPLEVEL_INVALIDATED.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
    }
}
