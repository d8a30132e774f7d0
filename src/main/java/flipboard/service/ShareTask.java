/*
 * Shares one feed item through flap's social share call and reports the outcome through a
 * LoadCallback. share() stores the callback and starts the task; execute() sends the item's
 * identifier and service id, reads one result map, and treats its "success" flag as the outcome,
 * using "errormessage" as the failure text. A successful share is also logged as a usage event
 * with its elapsed time and the tracker section.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.tracking.NetworkException;
import flipboard.tracking.UsageEvent;
import flipboard.json.AccountMap;
import flipboard.model.FeedItem;
import flipboard.util.Log;

/**
 * Shares an item.
 */
public final class ShareTask extends BaseRequestTask {
    final FlapClient service;

    final Section tracker;
    LoadCallback callback;
    final FeedItem item;

    ShareTask(FlapClient service, User user, Section tracker, FeedItem item) {
        super(service, user);
        this.service = service;
        this.item = item;
        this.tracker = tracker;
    }

    public final ShareTask share(LoadCallback callback) {
        this.callback = callback;
        super.start();
        return this;
    }

    @Override
    protected final void execute() {
        // Start time for the usage event; a share that finishes 350 ms after this point logs 350.
        long t = System.currentTimeMillis();
        // construct the service URL
        String url = service.buildStaticUrl("/v1/social/share", user, "oid",
                item.identifier.toString(), "service", item.serviceId);
        Log log = FlapClient.LOG;
        Object[] logArgs = { url };
        try {
            // prepare request
            HttpGet get = new HttpGet(url);
            get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            // get response
            HttpResponse response = service.executeRequest(get);
            StatusLine status = response.getStatusLine();

            // open stream
            InputStream in = responseStream(get, response);
            // The body parser is created before the status check but is only read on status 200.
            ResultParser stream = new ResultParser(service, in);

            // handle error conditions
            if (status.getStatusCode() != 200) {
                callback.onFailure("Unexpected response from flap: " + status);
            } else {
                AccountMap result = (AccountMap) stream.readNext();
                // A body with no object yields null, which is reported as its own failure.
                if (result != null) {
                    if (result.getBoolean("success")) {
                        UsageEvent.logSocial("shared", System.currentTimeMillis() - t, tracker,
                                item, null);
                        callback.onSuccess(result);
                    } else
                        callback.onFailure(result.getString("errormessage"));
                } else
                    callback.onFailure("Unexpected null response from flap");
            }
        } catch (NetworkException e) {
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            // I/O failures are logged before being reported; network failures pass on only their
            // message.
            FlapClient.LOG.e(e);
            callback.onFailure("unexpected exception: " + e);
        }
    }
}
