/*
 * Callback that receives each object from AndroidUtil's view-tree walkers.
 */
package flipboard.util;

public interface ObjectConsumer {
    public void accept(Object object);
}
