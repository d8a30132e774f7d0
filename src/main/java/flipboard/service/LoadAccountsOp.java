/*
 * Reads every ACCOUNTS row for the user's uid and stores an Account built from the current cursor
 * row in user.accounts under its key. A later row with the same key replaces an earlier one.
 */
package flipboard.service;

final class LoadAccountsOp extends DatabaseTable
{

    LoadAccountsOp(User user)
    {
        super();
        this.user = user;
    }

    @Override
    public final void createTable()
    {
        executeQuery("SELECT * FROM ACCOUNTS where uid = ?", user.uid);
        while (cursor.moveToNext())
        {
            Account account = new Account(this);
            user.accounts.put(account.getKey(), account);
        }
    }

    final User user;
}
