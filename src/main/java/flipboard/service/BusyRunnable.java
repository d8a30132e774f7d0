/*
 * Registers or unregisters a notification registration id with the server on its own thread.
 * register or unregister stores the action and callback and starts the thread. execute then builds
 * the endpoint from the action, sends a GET and reports the outcome to the callback. Each instance
 * serves one call only, because a Thread can be started only once.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.json.AccountMap;
import flipboard.tracking.NetworkException;
import flipboard.util.Logger2;

final class BusyRunnable extends BaseRequestTask {

    BusyRunnable(FlapClient client, User user) {
        super(client, user);
        this.client = client;
    }

    public final void register(String registrationId, LoadCallback callback) {
        action = "register";

        this.registrationId = registrationId;
        this.callback = callback;

        super.start();
    }

    public final void unregister(String registrationId, LoadCallback callback) {
        action = "unregister";

        this.registrationId = registrationId;
        this.callback = callback;

        super.start();
    }

    @Override
    protected final void execute() {
        // The action is spliced into the path, so register hits /v1/social/registerNotification
        // and unregister hits /v1/social/unregisterNotification.
        String requestUrl = client.buildStaticUrl("/v1/social/" + action + "Notification", user,
                "registrationId", registrationId);

        Logger2 logger2 = FlapClient.LOG;
        Object[] args = {action, requestUrl};
        try {
            HttpGet request = new HttpGet(requestUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse httpResponse = client.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            // The body is opened before the status check so the base class records the country
            // header, and later closes the stream, even on an error status.
            ResultParser parser = new ResultParser(client, responseStream(request, httpResponse));
            int statusCode = statusLine.getStatusCode();

            if (statusCode != 200) {
                callback.onFailure("Unexpected response from flap: " + statusLine);
                return;
            }

            AccountMap response = (AccountMap) parser.readNext();
            if (response == null) {
                callback.onFailure("Unexpected null response from flap");

            } else if (response.getBoolean("success")) {
                callback.onSuccess(response);

            } else {
                callback.onFailure(response.getString("errormessage"));
            }
        } catch (NetworkException e) {
            // Network and I/O errors both forward only their message. Any other throwable, such as
            // a failed cast of the parsed value, reaches run() and is only logged.
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            callback.onFailure(e.getMessage());
        }
    }

    String registrationId;

    String action;
    LoadCallback callback;

    final FlapClient client;
}
