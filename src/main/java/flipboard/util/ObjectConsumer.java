package flipboard.util;

/**
 * Callback for the view-tree walkers in AndroidUtil.
 */
public interface ObjectConsumer<T> {
    public void accept(T object);
}
