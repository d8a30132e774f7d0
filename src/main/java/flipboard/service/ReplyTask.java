/*
 * Posts a comment on a feed item for the current user. The task is bound to one item and section.
 * reply stores the text and callback and starts the thread. execute sends the item's identifier
 * and the text to /v1/social/reply, logs a "replied" usage event on success and reports the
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
import flipboard.model.AccountRef;
import flipboard.model.FeedItem;
import flipboard.util.Logger2;

/**
 * Request that a comment be posted to an item.
 */
public final class ReplyTask extends BaseRequestTask {

    ReplyTask(FlapClient client, User user, Section section, FeedItem item) {
        super(client, user);
        this.item = item;
        this.section = section;
        this.client = client;
    }

    public final ReplyTask reply(String text, LoadCallback callback) {
        this.text = text;
        this.callback = callback;
        super.start();
        return this;
    }

    @Override
    protected final void execute() {
        // The start time is taken first, so the logged duration covers building the URL, the
        // request and parsing.
        long startTime = System.currentTimeMillis();

        String requestUrl = client.buildStaticUrl("/v1/social/reply", user,
                "oid", item.identifier.toString(),
                "text", text);

        Logger2 logger2 = FlapClient.LOG;
        Object[] args = {requestUrl};
        try {
            HttpGet request = new HttpGet(requestUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            HttpResponse httpResponse = client.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            // The stream is opened before the status check so the country header is recorded and
            // run() closes it whatever the status.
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
                // The account reference is filled from the item's iconUrl and serviceId, as in the
                // follow task.
                AccountRef ref = new AccountRef();
                ref.accountId = item.iconUrl;
                ref.serviceUrl = item.serviceId;

                UsageEvent.logSocial("replied", System.currentTimeMillis() - startTime, section, item, ref);
                callback.onSuccess(response);

            } else {
                callback.onFailure(response.getString("errormessage"));
            }
        } catch (NetworkException e) {
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            // I/O errors are logged and reported with the exception's full text. Other throwables
            // reach run() and leave the callback uncalled.
            FlapClient.LOG.logException(e);
            callback.onFailure("unexpected exception: " + e);
        }
    }

    String text;
    LoadCallback callback;
    final FeedItem item;
    final Section section;
    final FlapClient client;
}
