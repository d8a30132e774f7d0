/*
 * Reports an item to the server on a background thread. flag stores the section, oid, url, type
 * and callback and starts the thread. execute sends them as a GET to /v1/social/flagItem and reads
 * a single JSON map. It then delivers success, the server's errormessage or a failure text to the
 * callback. An instance flags one item, since its thread starts once.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.json.AccountMap;
import flipboard.tracking.NetworkException;
import flipboard.util.Logger2;

final class FlagItemTask extends BaseRequestTask {

    FlagItemTask(FlapClient client, User user) {
        super(client, user);
        this.client = client;
    }

    public final void flag(String section, String oid, String url, String type, LoadCallback callback) {
        this.section = section;
        this.oid = oid;
        this.url = url;
        this.type = type;
        this.callback = callback;

        super.start();
    }

    @Override
    protected final void execute() {
        String requestUrl = client.buildStaticUrl("/v1/social/flagItem", user,
                "oid", oid,
                "section", section,
                "url", url,
                "type", type);

        Logger2 logger2 = FlapClient.LOG;
        Object[] args = {requestUrl};
        try {
            HttpGet request = new HttpGet(requestUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            HttpResponse httpResponse = client.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            // Opening the body before the status check lets the base class update the country
            // header and close the stream for every status.
            ResultParser parser = new ResultParser(client, responseStream(request, httpResponse));
            int statusCode = statusLine.getStatusCode();

            if (statusCode != 200) {
                callback.onFailure("Unexpected response from flap: " + statusLine);
                return;
            }

            // Only the first value of the response is read. A missing value counts as a failure
            // rather than a success.
            AccountMap response = (AccountMap) parser.readNext();
            if (response == null) {
                callback.onFailure("Unexpected null response from flap");

            } else if (response.getBoolean("success")) {
                callback.onSuccess(response);

            } else {
                callback.onFailure(response.getString("errormessage"));
            }
        } catch (NetworkException e) {
            // Network and I/O errors both pass their message through. Other throwables reach run()
            // and are only logged, leaving the callback uncalled.
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            callback.onFailure(e.getMessage());
        }
    }

    LoadCallback callback;
    String url;
    String section;
    String type;
    String oid;
    final FlapClient client;

}
