/*
 * Asks the server to reserve a URL for the current user. reserveUrl stores the callback and starts
 * the thread. execute POSTs to /v1/social/reserveURL with no extra parameters, then hands the
 * parsed response map to the callback or reports why it failed.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;

import flipboard.json.AccountMap;
import flipboard.tracking.NetworkException;
import flipboard.util.Logger2;

final class ImageListener extends BaseRequestTask {

    ImageListener(FlapClient client, User user) {
        super(client, user);
        this.client = client;
    }

    public final ImageListener reserveUrl(LoadCallback callback) {
        this.callback = callback;

        super.start();
        return this;
    }

    @Override
    protected final void execute() {

        // Build the request url
        String requestUrl = client.buildStaticUrl("/v1/social/reserveURL", user);

        Logger2 logger2 = FlapClient.LOG;
        Object[] args = {requestUrl};
        try {
            // The POST is sent without an entity or a Content-Type header.
            HttpPost request = new HttpPost(requestUrl);
            HttpResponse httpResponse = client.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            ResultParser parser = new ResultParser(client, responseStream(request, httpResponse));
            int statusCode = statusLine.getStatusCode();

            if (statusCode != 200) {
                callback.onFailure("Unexpected response from flap: " + statusLine);
                return;
            }

            // The response must be a JSON map whose success flag decides between onSuccess and
            // onFailure. A null read means the body held no value.
            AccountMap response = (AccountMap) parser.readNext();
            if (response == null) {
                callback.onFailure("Unexpected null response from flap");

            } else if (response.getBoolean("success")) {
                callback.onSuccess(response);

            } else {
                callback.onFailure(response.getString("errormessage"));
            }
        } catch (NetworkException e) {
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            // I/O errors are logged before the callback hears about them, while network errors are
            // only forwarded.
            FlapClient.LOG.logException(e);
            callback.onFailure("unexpected exception: " + e);
        }
    }

    LoadCallback callback;
    final FlapClient client;
}
