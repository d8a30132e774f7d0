/*
 * Database table hook whose createTable step deletes the rows with a uid equal to the given
 * account's uid, rather than creating anything.
 */
package flipboard.service;

final class UserCountTask extends DatabaseTable {
  final FlipboardService service;
  final User account;

  UserCountTask(FlipboardService service, User account) {
    super();
    this.service = service;
    this.account = account;
  }

  @Override
  public final void createTable() {
    deleteRows("uid = ?", new String[]{account.uid});
  }
}
