/*
 * Fetches one page of items from a flap path for the user with a GET. fetch() stores the path,
 * optional page key and callback before start(); execute() builds the URL, sends the request and,
 * on status 200, parses the first object of the line-oriented response as an ItemList for
 * onResult. Any other status or failure goes to onError.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.tracking.NetworkException;
import flipboard.model.ItemList;
import flipboard.util.Log;
import flipboard.util.MimeTypes;

final class PagedFetchTask extends BaseRequestTask {
    final FlapClient service;

    String path;
    String pageKey;
    ServiceCallback callback;

    PagedFetchTask(FlapClient service, User user) {
        super(service, user);
        this.service = service;
    }

    public final PagedFetchTask fetch(String path, String pageKey, ServiceCallback callback) {
        this.path = path;
        this.pageKey = pageKey;
        this.callback = callback;
        super.start();
        return this;
    }

    @Override
    protected final void execute() {
        // construct the service URL
        String url = service.buildStaticUrl("/" + path.toString(), user);
        // A null pageKey leaves the parameter out; otherwise it is URL-encoded and appended with
        // "&".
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
            FlapResponseStream stream = new FlapResponseStream(service, in);

            // handle error conditions
            if (status.getStatusCode() != 200) {
                callback.onError("Unexpected response from flap: " + status);
            } else {
                // Only the first object is read; an empty body makes readNext return null, which
                // reaches onResult as null.
                ItemList items = (ItemList) stream.readNext();
                callback.onResult(items);
            }
        } catch (NetworkException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            // I/O failures are logged before being reported; network failures pass on only their
            // message.
            FlapClient.LOG.e(e);
            callback.onError("Unexpected exception: " + e);
        }
    }
}
