/*
 * Reads or writes a typed state blob on flap, depending on whether get() or put() was called. Both
 * store their arguments and call start(); execute() then treats non-null data as a put, sending a
 * deflate-compressed form body by POST, and otherwise issues a GET. Subclasses turn a 200 body
 * into an item through parseResponse, and a null item is reported as an error.
 */
package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import flipboard.tracking.NetworkException;
import flipboard.model.AbstractItem;
import flipboard.util.Log;
import flipboard.util.MathUtil;
import flipboard.util.MimeTypes;

abstract class StateSyncTask extends BaseRequestTask {
    final FlapClient service;

    StateSyncTask(FlapClient service, User user) {
        super(service, user);
        this.service = service;
    }

    protected String type;
    protected String data;
    protected int revision;
    protected ResultCallback2 callback;

    public final StateSyncTask get(String type, int revision, ResultCallback2 callback) {
        this.type = type;
        this.revision = revision;
        this.callback = callback;
        super.start();
        return this;
    }

    public final StateSyncTask put(String type, String data, int revision, ResultCallback2 callback) {
        this.type = type;
        this.callback = callback;
        this.data = data;
        this.revision = revision;
        super.start();
        return this;
    }

    /**
     * Returns the parsed item or null; null becomes onError, and an IOException becomes the
     * generic exception report.
     */
    protected abstract AbstractItem parseResponse(InputStream in) throws IOException;

    @Override
    protected final void execute() {
        boolean put = data != null;

        // construct the service URL
        String command = (put) ? "put" : "get";
        // The flag put || revision > 0 precedes the revision pair: a get with revision 0 passes
        // false, while a get with revision 3 or any put passes true.
        String url = service.buildStaticUrl("/v1/social/" + command + "State", user, "type",
                type, put || revision > 0, "revision", revision);
        Log log = FlapClient.LOG;
        Object[] logArgs = { command, type, url };

        // open stream
        HttpRequest request;
        try {
            if (put) {
                request = new HttpPost(url);
            } else {
                request = new HttpGet(url);
            }
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            if (put) {
                // The form body "data=<url-encoded data>" is deflated by MathUtil.deflate, and
                // this header tells the server the body is compressed.
                request.setHeader("Content-Encoding", "deflate");
                ((HttpPost) request).setEntity(new ByteArrayEntity(MathUtil.deflate(("data=" + MimeTypes
                        .urlEncode(data)).getBytes())));
            }

            // get response
            HttpResponse response = service.executeRequest(request);
            // The status is checked first, and parseResponse runs only for 200, so error bodies
            // are never parsed.
            StatusLine status = response.getStatusLine();

            // open stream
            InputStream in = responseStream(request, response);

            // handle error conditions
            if (status.getStatusCode() != 200) {
                callback.onError("Unexpected response from flap: " + status);
            } else {
                AbstractItem result = parseResponse(in);
                if (result == null) {
                    callback.onError("null result from flap");
                } else {
                    callback.onResult(result);
                }
            }
        } catch (NetworkException e) {
            callback.onError(e.getMessage());
        } catch (IOException e) {
            FlapClient.LOG.e(e);
            callback.onError("unexpected exception: " + e);
        }
    }
}
