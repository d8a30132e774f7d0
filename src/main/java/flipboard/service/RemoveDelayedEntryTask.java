/*
 * Timer task scheduled by DelayedCallback; it removes each id in that callback's list from the
 * owner's seenIds.
 */
package flipboard.service;

import java.util.List;
import java.util.TimerTask;

final class RemoveDelayedEntryTask extends TimerTask {
    final DelayedCallback parent;
    RemoveDelayedEntryTask(DelayedCallback param1) {
        super();
        this.parent = param1;
    }

    @Override  // java.util.TimerTask
    public final void run() {
        for(String id: (List<String>) this.parent.list) {
            this.parent.owner.seenIds.remove(id);
        }
    }
}
