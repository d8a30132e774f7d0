/*
 * Handles the server's reply to a user-state sync. It always ends by setting the sync state to
 * succeeded, or to failed through onError.
 */
package flipboard.service;

import flipboard.model.UserItem;
import flipboard.util.Logger;

final class UserSyncCallback
    implements ResultCallback2
{

    UserSyncCallback(User user)
    {
        this.user = user;
    }

    @Override
    public final void onResult(Object obj)
    {
        UserItem item = (UserItem)obj;
        if (item.success)
        {
            // An empty reply with local state present, or a reply whose count is below the local
            // state id, leads to a new sync request instead of applying the reply.
            if (item.isEmpty())
            {
                if (user.state != null)
                {
                    user.syncAfterStateChange((Checkable2)null);
                }
            } else
            if (item.getCount() < user.getStateId())
            {
                user.syncAfterStateChange((Checkable2)null);
            } else
            {
                // Only a non-empty reply at or above the local state id is applied.
                user.applyUserItem(item);
            }
            user.setSyncState(SyncEvent.SYNC_SUCCEEDED);
        } else
        {
            // An unsuccessful reply goes through onError with its error code as text, which marks
            // the sync failed.
            onError(String.valueOf(item.errorcode));
        }
    }

    @Override
    public final void onError(String s)
    {
        Logger logger = User.log;
        (new Object[1])[0] = s;
        user.setSyncState(SyncEvent.SYNC_FAILED);
    }

    final User user;
}
