/*
 * Follows an account on a service for the current user. The task is built around a feed item
 * describing the account and the section it was shown in. follow sets the callback and starts the
 * thread. execute sends the follow request, logs a usage event on success and reports to the
 * callback.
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
 * Request that a user on a service be followed.
 */
public final class FollowTask extends BaseRequestTask {

    FollowTask(FlapClient client, User user, Section section, FeedItem account) {
        super(client, user);
        this.client = client;
        this.item = account;
        this.section = section;
    }

    public final FollowTask follow(LoadCallback callback) {
        this.callback = callback;
        super.start();
        return this;
    }

    @Override
    protected final void execute() {
        // Taken before the URL is built, so the logged duration covers URL building, the network
        // round trip and parsing.
        long startTime = System.currentTimeMillis();

        // Build the request url
        String requestUrl = client.buildStaticUrl("/v1/social/follow", user,
                "username", item.defaultLabel,
                "serviceUserid", item.iconUrl,
                "service", item.serviceId);

        Logger2 logger2 = FlapClient.LOG;
        Object[] args = {requestUrl};
        try {
            HttpGet request = new HttpGet(requestUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse httpResponse = client.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            // The stream is opened before the status check so run() can close it and the country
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
                // The event's account reference reuses the item fields sent in the request:
                // iconUrl as the account id and serviceId as the service.
                AccountRef ref = new AccountRef();
                ref.accountId = item.iconUrl;
                ref.serviceUrl = item.serviceId;

                UsageEvent.logSocial("follow", System.currentTimeMillis() - startTime, section, item, ref);
                callback.onSuccess(response);

            } else {
                callback.onFailure(response.getString("errormessage"));
            }
        } catch (NetworkException e) {
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            // Unlike network errors, I/O errors are logged and reported with the exception's full
            // text prefixed by "unexpected exception: ".
            FlapClient.LOG.logException(e);
            callback.onFailure("unexpected exception: " + e);

        }
    }

    LoadCallback callback;
    final FeedItem item;
    final Section section;
    final FlapClient client;
}
