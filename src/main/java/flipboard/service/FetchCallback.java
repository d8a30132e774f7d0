/*
 * Result callback for a fetch. On success it unwraps the returned bundle, and when the root
 * carries at least one panel it updates the user's accounts and applies a UserItem built from the
 * bundle. On success or error it then runs the supplied continuation.
 */
package flipboard.service;

import flipboard.model.ItemBundle;
import flipboard.model.UserItem;
import flipboard.util.Logger;

final class FetchCallback
    implements ResultCallback2
{

    FetchCallback(User user, Runnable runnable)
    {
        this.user = user;
        callback = runnable;
    }

    @Override
    public final void onResult(Object obj)
    {
        // getRoot is applied twice: bundle is the root of the result, and itembundle, the root of
        // that, is used only for the panel check.
        ItemBundle bundle = ((ItemBundle)obj).getRoot();
        ItemBundle itembundle = bundle.getRoot();
        boolean flag;
        if (itembundle.panels != null && itembundle.panels.size() != 0)
        {
            flag = false;
        } else
        {
            flag = true;
        }
        // flag is true when panels are null or empty. The user is then left unchanged, but the
        // callback still runs.
        if (!flag)
        {
            user.updateAccounts(bundle.fields, bundle.pages);
            user.applyUserItem(new UserItem(bundle));
        }
        callback.run();
    }

    @Override
    public final void onError(String s)
    {
        Logger logger = Logger.log;
        (new Object[1])[0] = s;
        // Errors also run the callback, so whatever waits on it still proceeds.
        callback.run();
    }

    final Runnable callback;
    final User user;
}
