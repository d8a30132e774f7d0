/*
 * Publicly exposes the ListenerHub constructor that takes an explicit owner, which is
 * package-private there.
 */
package flipboard.util;

/**
 * A ListenerHub kept by an object that sends its events through it; the listeners get that
 * object as the sender.
 */
public final class AppListenerHub extends ListenerHub {

    public AppListenerHub(Object owner) {
        super(owner);
    }
}
