/*
 * Single-method listener interface implemented by every hub subscriber.
 */
package flipboard.util;

/**
 * A listener told of events by a ListenerHub: the sender, the event and the event's data.
 */
public interface Callback {
    void onEvent(Object sender, Object event, Object data);
}
