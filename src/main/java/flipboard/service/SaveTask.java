/*
 * Saves a feed item to a chosen service for the current user. save stores the service, section,
 * item and callback and starts the thread. execute sends the item's domainUrl, attributionText and
 * identifier to /v1/social/save. It then logs a "save" usage event on success and reports the
 * outcome to the callback.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.json.AccountMap;
import flipboard.tracking.NetworkException;
import flipboard.tracking.UsageEvent;
import flipboard.model.FeedItem;
import flipboard.util.Logger2;

final class SaveTask extends BaseRequestTask {

    SaveTask(FlapClient client, User user) {
        super(client, user);
        this.client = client;
    }

    /**
     * Every field must be set here before start(). execute reads item and section without null
     * checks, and a thread can start only once.
     */
    public final SaveTask save(String service, Section section, FeedItem item, LoadCallback callback) {
        this.service = service;
        this.item = item;
        this.section = section;
        this.callback = callback;

        super.start();
        return this;
    }

    @Override
    protected final void execute() {
        long startTime = System.currentTimeMillis();

        String requestUrl = client.buildStaticUrl("/v1/social/save", user,
                "url", item.domainUrl,
                "service", service,
                "title", item.attributionText,
                "oid", item.identifier);

        Logger2 logger2 = FlapClient.LOG;
        Object[] args = {service, requestUrl};
        try {
            HttpGet request = new HttpGet(requestUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse httpResponse = client.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            // Opening the body before the status check records the country header and lets run()
            // close the stream on every path.
            ResultParser parser = new ResultParser(client, responseStream(request, httpResponse));
            int statusCode = statusLine.getStatusCode();

            if (statusCode != 200) {
                // Only this task also writes a non-200 status to the log before failing.
                logger2.log("Unexpected response from flap: " + statusLine, new Object[0]);
                callback.onFailure("Unexpected response from flap: " + statusLine);
                return;
            }

            AccountMap response = (AccountMap) parser.readNext();
            if (response == null) {
                callback.onFailure("Unexpected null response from flap");

            } else if (response.getBoolean("success")) {
                // No account reference is attached, and the duration counts from the start of
                // execute.
                UsageEvent.logSocial("save", System.currentTimeMillis() - startTime, section, item, null);
                callback.onSuccess(response);

            } else {
                callback.onFailure(response.getString("errormessage"));
            }
        } catch (NetworkException e) {
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            // I/O errors are logged and reported with the exception's full text, while network
            // errors forward just their message.
            FlapClient.LOG.logException(e);
            callback.onFailure("unexpected exception: " + e);
        }
    }

    String service;
    FeedItem item;
    Section section;
    LoadCallback callback;

    final FlapClient client;
}
