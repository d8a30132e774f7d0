/*
 * Runs a section search and streams the results to a listener. search stores the query and
 * listener and starts the thread. execute sends the query to /v1/social/sectionSearch and reads
 * photo items line by line through ActivityHost. It then records a "search" usage event with the
 * query and the elapsed time.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.tracking.UsageEvent;
import flipboard.model.PhotoItem;
import flipboard.util.Logger2;

/**
 * Fetches search results from the server.
 */
public final class SearchTask extends BaseRequestTask {

    SearchTask(FlapClient client, User user) {
        super(client, user);
        this.client = client;
    }

    final SearchTask search(String query, SearchListener callback) {
        this.query = query;
        this.listener = callback;

        start();
        return this;
    }

    @Override
    protected final void execute() {

        usageEvent = new UsageEvent("search");

        // Build the request url
        String requestUrl = client.buildStaticUrl("/v1/social/sectionSearch", user, "q", query);

        final Logger2 logger2 = FlapClient.LOG;
        Object[] args = {requestUrl};
        try {
            HttpGet request = new HttpGet(requestUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            HttpResponse httpResponse = client.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            ActivityHost stream = new ActivityHost(client, responseStream(request, httpResponse));

            int statusCode = statusLine.getStatusCode();
            // Returning here skips the usage event below, so a failed status is never recorded. An
            // IOException, by contrast, falls through and is recorded.
            if (statusCode != 200) {
                listener.onError(new IOException("Unexpected response from flap: " + statusLine));
                return;
            }

            while (true) {
                // Items are delivered one at a time as they are parsed. A null read marks the end
                // of the stream and triggers onComplete.
                PhotoItem item = (PhotoItem) stream.readNext();
                if (item != null) {
                    try {
                        // A listener that throws is only logged, so one failing result handler
                        // does not stop the remaining results.
                        listener.onResult(item);
                    } catch (Throwable e) {
                        Logger2.main.log("error in flap notify: %3E", e);
                    }

                } else {
                    this.listener.onComplete();
                    break;
                }
            }
        } catch (IOException e) {
            this.listener.onError(e);
        }

        usageEvent.put("query", this.query);
        usageEvent.setType("query");
        usageEvent.durationMs = System.currentTimeMillis() - usageEvent.time;
        usageEvent.enqueue();
    }

    private UsageEvent usageEvent;
    private String query;
    private SearchListener listener;
    final FlapClient client;

}
