/*
 * Handles the reply to a user-state sync request. A successful reply makes the requested state
 * current, stores the reply key as its label, saves it, reports SYNC_SUCCEEDED and renumbers
 * section positions. An unsuccessful reply that carries data is applied as the server's state. One
 * without data goes to onError, which reports SYNC_FAILED.
 */
package flipboard.service;

import flipboard.model.UserItem;
import flipboard.util.Logger2;

final class SyncResultCallback implements ResultCallback2 {
    final long delay;
    final boolean force;
    final UserItem request;
    final User service;

    SyncResultCallback(User user, UserItem item, long number, boolean flag) {
        super();
        this.service = user;
        this.request = item;
        this.delay = number;
        this.force = flag;
    }

    @Override  // flipboard.service.ResultCallback2
    public final void onError(String arg5) {
        Logger2 log = User.log;
        Object[] logArgs = {arg5};
        this.service.setSyncState(SyncEvent.SYNC_FAILED);
    }

    @Override  // flipboard.service.ResultCallback2
    public final void onResult(Object arg6) {
        UserItem st = (UserItem)arg6;
        if(st.success) {
            this.service.state = this.request;
            Logger2 log = User.log;
            Object[] logArgs = {this.service.state.data.label, st.key};
            this.service.state.data.label = st.key;
            this.service.saveUserState();
            this.service.setSyncState(SyncEvent.SYNC_SUCCEEDED);
            // Sets each section's stored position to its index in the list, writing only where
            // they differ; for example, a section at index 2 with position 5 becomes 2.
            for(int i = this.service.sections.size() - 1; i >= 0; --i) {
                Section section = (Section) this.service.sections.get(i);
                if(section.getPosition() != i) {
                    section.setPosition(i);
                }
            }

            return;
        }

        Logger2 log = User.log;
        Object[] logArgs = {st};
        if(st.data != null) {
            this.service.applyUserItem(st);
            this.service.setSyncState(SyncEvent.SYNC_SUCCEEDED);
        }
        else {
            // String.valueOf turns a null message into the text "null".
            this.onError(String.valueOf(st.errormessage));
        }
    }
}
