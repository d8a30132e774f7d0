/*
 * Fetches the user's share lists for one account's source service and delivers the first parsed
 * ItemList to the callback. cancel() and execute() share the stream and canceled fields: cancel
 * marks the task and closes any open stream on the main handler, while execute checks the flag
 * before reading and always closes and clears the stream when done.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.tracking.NetworkException;
import flipboard.model.Article;
import flipboard.model.ItemList;
import flipboard.util.Log;
import flipboard.util.MimeTypes;

/**
 * Fetches the share lists of a social service.
 */
public final class ShareListsTask extends BaseRequestTask {
    final FlapClient service;

    Article account;
    /**
     * fetch() always resets this to null, so the pageKey parameter is added only when it is set
     * some other way.
     */
    String pageKey;
    ServiceCallback callback;

    /**
     * The response stream currently being read.
     */
    FlapResponseStream stream;

    /**
     * Set to true when the operation is canceled by the caller.
     */
    boolean canceled;

    ShareListsTask(FlapClient service, User user) {
        super(service, user);
        this.service = service;
    }

    public final ShareListsTask fetch(Article account, ServiceCallback callback) {
        this.account = account;
        this.pageKey = null;
        this.callback = callback;
        super.start();
        return this;
    }

    @Override
    public final boolean cancel() {
        // Only the first call has an effect; later calls return false and do nothing.
        if (canceled)
            return false;
        canceled = true;
        // With no stream open yet, only the flag is set, and execute() sees it before reading.
        if (stream != null) {
            stream.closeAsync();
            // Clearing the field keeps execute()'s finally block from closing the same stream a
            // second time.
            stream = null;
        }
        return true;
    }

    @Override
    protected final void execute() {
        // construct the service URL
        String url = service.buildStaticUrl("/v1/social/getMyShareLists", user, "service",
                account.sourceName);
        if (pageKey != null)
            url += "&pageKey=" + MimeTypes.urlEncode(pageKey.toString());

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
            // Kept in a field so cancel() can close it while the read is in progress.
            stream = new FlapResponseStream(service, in);

            // handle error conditions
            try {
                if (status.getStatusCode() != 200) {
                    callback.onError("Unexpected response from flap: " + status);
                } else if (canceled) {
                    callback.onError("request was canceled");
                } else {
                    ItemList items = (ItemList) stream.readNext();
                    callback.onResult(items);
                }
            } finally {
                // Read once into a local, since cancel() may clear the field between the null
                // check and the close.
                FlapResponseStream s = stream;
                if (s != null) {
                    s.close();
                    stream = null;
                }
            }
        } catch (NetworkException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.e(e);
            callback.onError("Unexpected exception: " + e);
        }
    }
}
