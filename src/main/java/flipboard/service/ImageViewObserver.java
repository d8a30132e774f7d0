/*
 * Removes a linked service from the current user's account on a background thread. removeService
 * stores the service name, clears the callback and starts the thread. execute sends a GET to
 * /v1/flipboard/removeService. Every outcome goes through a null check on the callback. Unless
 * that field is set again before the thread runs, the request is sent and its result dropped.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.json.AccountMap;
import flipboard.tracking.NetworkException;
import flipboard.util.Logger2;

final class ImageViewObserver extends BaseRequestTask {

    ImageViewObserver(FlapClient client, User user) {
        super(client, user);
        this.client = client;
    }

    public final ImageViewObserver removeService(String service) {
        this.service = service;

        this.callback = null;

        start();
        return this;
    }

    @Override
    protected final void execute() {
        long startTime = System.currentTimeMillis();

        // Build the request url
        String requestUrl = client.buildStaticUrl("/v1/flipboard/removeService", user,
                "service", service);

        Logger2 logger2 = FlapClient.LOG;
        Object[] args = {requestUrl};
        try {
            HttpGet request = new HttpGet(requestUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse httpResponse = client.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // The body is opened even when no callback will read it, so the country header is
            // still recorded and run() closes the stream afterwards.
            ResultParser parser = new ResultParser(client, responseStream(request, httpResponse));

            if (statusCode != 200) {
                if (callback != null) {
                    callback.onFailure(("Unexpected response from flap: " + statusLine));
                }
            } else {
                if (callback != null) {
                    // The response is parsed only when a callback will receive the result.
                    // Otherwise the body is left unread and just closed.
                    AccountMap response = (AccountMap) parser.readNext();
                    if (response == null) {
                        callback.onFailure("Unexpected null response from flap");

                    } else if (response.getBoolean("success")) {
                        callback.onSuccess(response);

                    } else {
                        callback.onFailure(response.getString("errormessage"));
                    }
                }
            }
        } catch (NetworkException e) {
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        } catch (IOException e) {
            // I/O errors are logged whether or not a callback is present.
            FlapClient.LOG.logException(e);
            if (callback != null) {
                callback.onFailure("unexpected exception: " + e);
            }
        }
    }

    String service;
    LoadCallback callback;

    final FlapClient client;
}
