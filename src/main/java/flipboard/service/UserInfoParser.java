/*
 * Line parser for UserInfoTask responses; each line is read as a user-info object by the inherited
 * parser.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

final class UserInfoParser extends ObjectLineStream {
  final UserInfoTask task;

  UserInfoParser(UserInfoTask task, InputStream in) {
    super(in, true);
    this.task = task;
  }

  @Override
  public final Object parseLine() throws IOException {
    return parser.readUserInfo();
  }
}
