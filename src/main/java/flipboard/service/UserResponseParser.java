package flipboard.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import flipboard.model.ItemState;
import flipboard.model.UserItem;

/**
 * Line parser for UserFetchTask responses that reads a user state item and decodes its
 * table-of-contents pages.
 */
final class UserResponseParser extends ObjectLineStream {
  final UserFetchTask task;

  UserResponseParser(UserFetchTask task, InputStream in) {
    super(in, true);
    this.task = task;
  }

  @Override
  public final Object parseLine() throws IOException {
    UserItem item = parser.readUserState();
    // When the item has data whose state carries info, the "_tocSectionPages" entry is appended in
    // decoded form. The item is returned either way.
    if (item.data != null) {
      ItemState snapshots = item.data.state;
      if (snapshots != null && snapshots.info != null) {
        List snapshots2 = (List) snapshots.info.get("_tocSectionPages");
        item.data.appendDecoded(snapshots2);
      }
    }
    return item;
  }
}
