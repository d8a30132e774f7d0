/*
 * Reacts to a Boolean state change. When the new value is true it flushes the session's pending
 * state, if a session exists, then updates the content stores; false does nothing.
 */
package flipboard.service;

import flipboard.util.Callback;
import flipboard.util.Logger2;

final class StateChangeListener implements Callback {
    final FlipboardService service;

    StateChangeListener(FlipboardService service) {
        this.service = service;
    }

    @Override
    public final void onEvent(Object source, Object value, Object previousValue) {
        // Both values must be Booleans, and value must not be null because it is unboxed below.
        Boolean current = (Boolean) value;
        Boolean previous = (Boolean) previousValue;
        Logger2 logger2 = FlipboardService.LOG2;
        Object[] objArr = new Object[2];
        objArr[0] = current;
        objArr[1] = previous;
        if (current.booleanValue()) {
            if (this.service.session != null) {
                this.service.session.flushPendingState();
            }
            this.service.updateContentStores();
        }
    }
}
