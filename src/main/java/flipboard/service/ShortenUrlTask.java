/*
 * Asks flap to shorten a URL with a POST whose only input is the url query parameter, then reports
 * the parsed result map. shorten() stores the url and callback before start(); execute() reads one
 * result map and calls onSuccess with it when its "success" flag is true, otherwise onFailure with
 * its "errormessage" text. Non-200 statuses, empty bodies and exceptions also end in onFailure.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;

import flipboard.tracking.NetworkException;
import flipboard.json.AccountMap;
import flipboard.util.Log;

/**
 * Shortens a URL.
 */
final class ShortenUrlTask extends BaseRequestTask {
    final FlapClient service;

    /**
     * Set by shorten() before start(); execute() passes it to buildStaticUrl as the "url"
     * parameter.
     */
    private String url = null;
    LoadCallback callback;

    ShortenUrlTask(FlapClient service, User user) {
        super(service, user);
        this.service = service;
    }

    public final ShortenUrlTask shorten(String url, LoadCallback callback) {
        Log log = FlapClient.LOG;
        Object[] logArgs = { url };

        this.url = url;
        this.callback = callback;
        super.start();
        return this;
    }

    @Override
    protected final void execute() {
        // construct the service URL
        String reqstr = service.buildStaticUrl("/v1/social/shortenURL", user, "url", url);
        Log log = FlapClient.LOG;
        Object[] logArgs = { reqstr };
        // The request is a POST with no entity; the url travels in the query built by
        // buildStaticUrl.
        try {
            // prepare request
            HttpPost post = new HttpPost(reqstr);

            // get response
            HttpResponse response = service.executeRequest(post);
            StatusLine status = response.getStatusLine();

            // open stream
            InputStream in = responseStream(post, response);
            ResultParser stream = new ResultParser(service, in);

            // handle error conditions
            if (status.getStatusCode() != 200) {
                callback.onFailure("Unexpected response from flap: " + status);
            } else {
                AccountMap result = (AccountMap) stream.readNext();
                // readNext returns null when the body holds no data, and that is reported as a
                // failure instead of a result.
                if (result != null) {
                    if (result.getBoolean("success")) {
                        callback.onSuccess(result);
                    } else
                        callback.onFailure(result.getString("errormessage"));
                } else
                    callback.onFailure("Unexpected null response from flap");
            }
        } catch (NetworkException e) {
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.e(e);
            callback.onFailure("unexpected exception: " + e);
        }
    }
}
