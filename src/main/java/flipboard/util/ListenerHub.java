/*
 * Listeners live in an ArrayList guarded by its own monitor. notifyListeners copies it under the
 * lock and calls each callback outside it, passing the owner as sender. The other add, remove and
 * notify methods are aliases of these three.
 */
package flipboard.util;

import java.util.ArrayList;

/**
 * Keeps a list of Callbacks and tells each of them of the events sent through it, with the hub's
 * owner as the sender: the object itself for subclasses, the given owner for an AppListenerHub.
 * Listeners may add or remove listeners while they are told of an event.
 */
public class ListenerHub {

    private final Object owner;

    private final ArrayList<Callback> callbacks = new ArrayList<Callback>();

    public ListenerHub() {
        this.owner = this;
    }

    ListenerHub(Object owner) {
        this.owner = owner;
    }

    public void addListener(Callback callback) {
        synchronized (callbacks) {
            // Duplicates are not filtered: a callback added twice is told of each event twice.
            callbacks.add(callback);
        }
    }

    public final void addObserver(Callback callback) {
        addListener(callback);
    }

    public void removeListener(Callback callback) {
        synchronized (callbacks) {
            // ArrayList.remove drops only the first equal entry, so a callback added twice must be
            // removed twice.
            callbacks.remove(callback);
        }
    }

    public final void removeObserver(Callback callback) {
        removeListener(callback);
    }

    public final void removeCallback(Callback callback) {
        removeListener(callback);
    }

    /**
     * Tells every listener of the event, in the order they were added.
     */
    public final void notifyListeners(Object event, Object data) {
        Callback[] current;
        synchronized (callbacks) {
            // The snapshot lets a callback add or remove listeners without a
            // ConcurrentModificationException; a listener removed during the loop is still told of
            // this event.
            current = callbacks.toArray(new Callback[callbacks.size()]);
        }
        for (Callback callback : current) {
            callback.onEvent(owner, event, data);
        }
    }

    public final void notifyObservers(Object event, Object data) {
        notifyListeners(event, data);
    }

    public final void dispatch(Object event, Object data) {
        notifyListeners(event, data);
    }

    public final void post(Object event, Object data) {
        notifyListeners(event, data);
    }

    /**
     * Tells one listener of the event, as if it came through this hub.
     */
    public final void notifyListener(Callback callback, Object event, Object data) {
        // Bypasses the list, so the callback need not be registered.
        callback.onEvent(owner, event, data);
    }
}
