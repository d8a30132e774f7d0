/*
 * Sync-state observer that acts only when a sync succeeds or fails. It then asks the service to
 * refresh session data if the user's uid no longer matches the session's uid, and ignores other
 * sync events.
 */
package flipboard.service;

import flipboard.util.Callback;
import flipboard.util.Logger;

final class SyncStateListener
    implements Callback
{

    SyncStateListener(User user, FlipboardService flipboardservice)
    {
        this.user = user;
        account = flipboardservice;
    }

    @Override
    public final void onEvent(Object obj, Object obj1, Object obj2)
    {
        SyncEvent state = (SyncEvent)obj1;
        switch (state)
        {
        case SYNC_FAILED:
        case SYNC_SUCCEEDED:
            {
                Logger logger = Logger.log;
                Object[] args = {this, state};
                // A matching uid means the session already belongs to this user, so no refresh is
                // made.
                if (!user.uid.equals(account.getSession().uid))
                {
                    account.refreshSessionData(user);
                }
                break;
            }

        default:
            break;
        }
    }

    final FlipboardService account;
    final User user;
}
