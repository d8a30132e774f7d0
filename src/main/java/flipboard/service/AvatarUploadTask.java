/*
 * Uploads in-memory avatar image bytes to the flap uploadImage endpoint and reports the outcome to
 * a LoadCallback. upload stores the request data and then starts the task, so the fields are set
 * before the base task runs execute. execute sends the bytes as a chunked POST and reads one
 * AccountMap from the reply. Its "success" flag chooses between onSuccess and onFailure. Each
 * outcome handled here, including a bad status, a null reply and a network or I/O error, ends in
 * exactly one callback call.
 */
package flipboard.service;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import flipboard.tracking.NetworkException;
import flipboard.json.AccountMap;

final class AvatarUploadTask extends BaseRequestTask {
  private byte[] imageData;
  private String contentType;
  private long length;
  LoadCallback callback;
  final FlapClient manager;

  AvatarUploadTask(FlapClient manager, User user) {
    super(manager, user);
    this.manager = manager;
  }

  /**
   * Fields are assigned before super.start() because execute reads imageData, contentType and
   * callback when the task runs.
   */
  public final AvatarUploadTask upload(byte[] image, String contentType, long length, LoadCallback callback) {
    this.imageData = image;
    this.contentType = contentType;
    this.length = length;
    this.callback = callback;
    super.start();
    return this;
  }

  @Override
  protected final void execute() {
    String url = manager.buildStaticUrl("/v1/flipboard/uploadImage", user, "type", "Avatar");
    try {
      HttpPost request = new HttpPost(url);
      ByteArrayEntity entity = new ByteArrayEntity(imageData);
      entity.setContentType(contentType);
      // A chunked entity is sent with Transfer-Encoding: chunked instead of a Content-Length
      // header.
      entity.setChunked(true);
      request.setEntity(entity);
      HttpResponse response = manager.executeRequest(request);
      StatusLine status = response.getStatusLine();
      // The parser wraps the response body before the status is checked; it is only read on a 200
      // reply.
      ResultParser stream = new ResultParser(manager, responseStream(request, response));
      if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
        callback.onFailure("Unexpected response from flap: " + status);
      } else {
        // Only the first parsed object is read; on a 200 reply a missing body is reported as a
        // null response.
        AccountMap result = (AccountMap) stream.readNext();
        if (result != null) {
          if (result.getBoolean("success")) {
            callback.onSuccess(result);
          } else {
            callback.onFailure(result.getString("errormessage"));
          }
        } else {
          callback.onFailure("Unexpected null response from flap");
        }
      }
    } catch (NetworkException exception) {
      callback.onFailure(exception.getMessage());
    } catch (IOException exception) {
      // Plain IOExceptions are logged and then reported with their toString; NetworkException
      // passes only its message.
      FlapClient.LOG.error(exception);
      callback.onFailure("unexpected exception: " + exception);
    }
  }
}
