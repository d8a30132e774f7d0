package flipboard.util;

/**
 * Callback under the name some listeners use for it.
 */
public interface EventObserver extends Callback {
}
