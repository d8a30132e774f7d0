/*
 * Likes or unlikes a feed item for the current user. The task is bound to one item and section.
 * like chooses the direction, sets the callback and starts the thread. execute sends the request,
 * logs a usage event on success and reports to the callback.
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

public final class LikeTask extends BaseRequestTask {

    LikeTask(FlapClient client, User user, Section section, FeedItem item) {
        super(client, user);
        this.client = client;
        this.section = section;
        this.item = item;
    }

    public final LikeTask like(boolean liked, LoadCallback callback) {
        this.liked = liked;
        this.callback = callback;
        super.start();
        return this;
    }

    @Override
    protected final void execute() {
        long startTime = System.currentTimeMillis();
        // The flag picks both the path and, later, the event name. With liked false, the task
        // sends /v1/social/unlike and logs "unliked".
        String action = liked ? "like" : "unlike";
        // Build the request url
        String requestUrl = client.buildStaticUrl("/v1/social/" + action, user,
                "oid", item.identifier.toString());

        Logger2 logger2 = FlapClient.LOG;
        Object[] args = {action, requestUrl};
        try {
            HttpGet request = new HttpGet(requestUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse httpResponse = client.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            // Opened before checking the status so the stream is closed by run() and the country
            // header is recorded whatever the status.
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
                // No account reference is logged here, unlike follows and replies. The duration
                // runs from the start of execute to this point.
                UsageEvent.logSocial(liked ? "liked" : "unliked", System.currentTimeMillis() - startTime, section, item, null);
                callback.onSuccess(response);

            } else {
                callback.onFailure(response.getString("errormessage"));
            }
        } catch (NetworkException e) {
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            // I/O errors are logged and reported with the exception's text, while network errors
            // forward only their message.
            FlapClient.LOG.logException(e);
            callback.onFailure("unexpected exception: " + e);
        }
    }

    boolean liked;
    LoadCallback callback;

    final FlapClient client;
    final Section section;
    final FeedItem item;
}
