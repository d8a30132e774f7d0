/*
 * When run, pushes the user's pending state, if there is one, with its recorded time and false.
 * Otherwise, if the user's uid differs from the service session's uid, it asks the service to
 * refresh the session data.
 */
package flipboard.service;

final class PendingSyncRunnable
    implements Runnable
{

    PendingSyncRunnable(User user, FlipboardService flipboardservice)
    {
        this.user = user;
        account = flipboardservice;
    }

    @Override
    public final void run()
    {
        if (user.pendingState != null)
        {
            user.pushState(user.pendingState, user.pendingStateTime, false);
        } else
        if (!user.uid.equals(account.getSession().uid))
        {
            account.refreshSessionData(user);
        }
    }

    final FlipboardService account;
    final User user;
}
