/*
 * Fetches user info for the "user" state with a revision count and hands the resulting ItemBundle
 * to a ResultCallback2. fetch stores the listener and count and then starts the task. execute
 * issues a GET and parses one object with UserInfoParser. It copies the first panel's
 * tocSectionPages list into the bundle before returning it, and reports a bad status or a network
 * or I/O error through onError.
 */
package flipboard.service;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.tracking.NetworkException;
import flipboard.model.ItemBundle;
import flipboard.model.ItemState;
import flipboard.model.Snapshot;

final class UserInfoTask extends BaseRequestTask {
  protected ResultCallback2 listener;
  private int revisions;
  final FlapClient manager;

  UserInfoTask(FlapClient manager, User user) {
    super(manager, user);
    this.manager = manager;
  }

  public final UserInfoTask fetch(int revisions, ResultCallback2 result) {
    listener = result;
    this.revisions = revisions;
    super.start();
    return this;
  }

  @Override
  protected final void execute() {
    // The "states" parameter requests the user state, and "revisions" carries the count given to
    // fetch.
    String url = manager.buildStaticUrl("/v1/flipboard/userInfo", user, "states", "user", "revisions", revisions);
    try {
      // This is a GET even though it carries a form Content-Type header.
      HttpRequest request = new HttpGet(url);
      request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
      HttpResponse response = manager.executeRequest(request);
      StatusLine status = response.getStatusLine();
      // The parser wraps the body before the status check; it is read only on a 200 reply.
      ObjectLineStream stream = new UserInfoParser(this, responseStream(request, response));
      if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
        listener.onError("Unexpected response from flap: " + status);
      } else {
        ItemBundle item = (ItemBundle) stream.readNext();
        if (item == null) {
          // A null result is only logged; in that case the listener receives neither onResult nor
          // onError.
          FlapClient.LOG.info("NULL result from flap: %T", 1);
        } else {
          // Only the first panel is examined; an absent or empty panel list skips the copy but
          // still delivers the bundle.
          Snapshot snapshot = item.panels != null && item.panels.size() > 0 ? (Snapshot) item.panels.get(0) : null;
          if (snapshot != null) {
            ItemState state = snapshot.state;
            if (state != null && state.info != null) {
              List tocPages = (List) state.info.get("tocSectionPages");
              if (tocPages != null) {
                // The tocSectionPages list is written into the bundle only when the snapshot has
                // state info containing that key.
                item.writeItems(tocPages);
              }
            }
          }
          listener.onResult(item);
        }
      }
    } catch (NetworkException exception) {
      listener.onError(exception.getMessage());
    } catch (IOException exception) {
      FlapClient.LOG.error(exception);
      listener.onError("unexpected exception: " + exception);
    }
  }
}
