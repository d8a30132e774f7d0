/*
 * Uploads an image file to the flap imageURL endpoint under a reserved key with its width and
 * height, and reports the result to a LoadCallback. upload stores every argument and then starts
 * the task. execute streams the file as a chunked POST and parses one AccountMap from the reply.
 * The map's "success" flag chooses onSuccess or onFailure with its "errormessage". Each outcome
 * handled here, including a bad status, a null reply and a network or I/O error, ends in one
 * callback call.
 */
package flipboard.service;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

import flipboard.tracking.NetworkException;
import flipboard.json.AccountMap;

public final class ImageUploadTask extends BaseRequestTask {
  private String reservedKey;
  private File file;
  private String mimeType;
  private long contentLength;
  LoadCallback callback;

  private int width;
  private int height;
  final FlapClient manager;

  ImageUploadTask(FlapClient manager, User user) {
    super(manager, user);
    this.manager = manager;
  }

  /**
   * All fields must be set before super.start() because execute reads them when the task runs.
   */
  public final ImageUploadTask upload(String reservedKey, File file, String mimeType, long length, int width, int height, LoadCallback callback) {
    this.reservedKey = reservedKey;
    this.file = file;
    this.mimeType = mimeType;
    this.contentLength = length;
    this.callback = callback;
    this.width = width;
    this.height = height;
    super.start();
    return this;
  }

  @Override
  protected final void execute() {
    // Width, height and the reserved key travel as query parameters; the file is the only body.
    String url = manager.buildStaticUrl("/v1/social/imageURL", user, "width", width, "height", height, "reserved", reservedKey);
    try {
      HttpPost request = new HttpPost(url);
      FileEntity entity = new FileEntity(file, mimeType);
      // A chunked FileEntity streams the file from disk rather than loading it into memory, and
      // sends no Content-Length header.
      entity.setChunked(true);
      request.setEntity(entity);
      HttpResponse response = manager.executeRequest(request);
      StatusLine status = response.getStatusLine();
      ResultParser stream = new ResultParser(manager, responseStream(request, response));
      // The parser is created before this check, but it is only read when the status is 200.
      if (status.getStatusCode() != HttpURLConnection.HTTP_OK) {
        callback.onFailure("Unexpected response from flap: " + status);
      } else {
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
      // Plain IOExceptions are logged before being reported; NetworkException passes only its
      // message to the callback.
      FlapClient.LOG.error(exception);
      callback.onFailure("unexpected exception: " + exception);
    }
  }
}
