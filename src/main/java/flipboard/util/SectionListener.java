/*
 * Adds nothing to Scalable itself and nests a generic Callback whose onEvent casts its untyped
 * sender, event and data and passes them to onSectionUpdate, so implementations receive typed
 * arguments.
 */
package flipboard.util;

/**
 * Scalable under the name some views use for it; it also holds the typed form of the Callback
 * that a section's listeners implement.
 */
public interface SectionListener extends Scalable {

    /**
     * A Callback that takes the sender, the event and its data with their types.
     */
    interface SectionUpdateListener<S, E, D> extends Callback {

        void onSectionUpdate(S sender, E event, D data);

        @Override
        @SuppressWarnings("unchecked")
        default void onEvent(Object sender, Object event, Object data) {
            onSectionUpdate((S) sender, (E) event, (D) data);
        }
    }
}
