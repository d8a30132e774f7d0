/*
 * Sync task for the "user" state. fetchById issues a get for a numeric id, and fetchUser puts a
 * user item's state string and count. Each response body is parsed by UserResponseParser, which
 * returns the first UserItem in it.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

import flipboard.model.AbstractItem;
import flipboard.model.UserItem;

final class UserFetchTask extends StateSyncTask {
  final FlapClient manager;

  @Override
  protected final AbstractItem parseResponse(InputStream in) throws IOException {
    return (UserItem) new UserResponseParser(this, in).readNext();
  }

  UserFetchTask(FlapClient manager, User user) {
    super(manager, user);
    this.manager = manager;
  }

  public final StateSyncTask fetchById(int id, ResultCallback2 callback) {
    return super.get("user", id, callback);
  }

  public final StateSyncTask fetchUser(UserItem user, ResultCallback2 callback) {
    return super.put("user", user.data.state.toString(), user.getCount(), callback);
  }
}
