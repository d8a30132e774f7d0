package flipboard.service;

import java.io.IOException;
import java.util.Collection;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import flipboard.json.AccountMap;
import flipboard.tracking.NetworkException;
import flipboard.model.FeedItem;
import flipboard.util.Logger2;
import flipboard.util.MimeTypes;

final class ButtonRunnable extends BaseRequestTask {

    ButtonRunnable(FlapClient client, User user) {
        super(client, user);
        this.client = client;
    }

    public final void read(String sectionId, Collection items, LoadCallback callback) {
        action = "read";

        this.sectionId = sectionId;
        this.items = items;
        this.callback = callback;

        super.start();
    }

    public final void unread(String sectionId, Collection items, LoadCallback callback) {
        action = "unread";

        this.sectionId = sectionId;
        this.items = items;
        this.callback = callback;

        super.start();
    }

    @Override
    protected final void execute() {
        // Build the request url
        String requestUrl = client.buildStaticUrl("/v1/social/" + action, user);

        StringBuilder processedDataString = new StringBuilder();

        if (sectionId != null) {
            processedDataString.append("sectionid=");
            processedDataString.append(sectionId);
        }

        if (items != null) {
            for (Object objOid : items) {
                FeedItem item = (FeedItem) objOid;
                if (processedDataString.length() > 0) {
                    processedDataString.append("&");
                }
                processedDataString.append("oid=");
                processedDataString.append(MimeTypes.encode(item.identifier.toString()));
            }
        }

        Logger2 logger2 = FlapClient.LOG;
        Object[] args = {action, requestUrl, processedDataString};
        try {
            HttpPost request = new HttpPost(requestUrl);
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            request.setEntity(new ByteArrayEntity(processedDataString.toString().getBytes()));
            HttpResponse httpResponse = client.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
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
                callback.onSuccess(response);

            } else {
                callback.onFailure(response.getString("errormessage"));
            }
        } catch (NetworkException e) {
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            callback.onFailure(e.getMessage());
        }
    }

    String action;
    String sectionId;
    Collection items;
    LoadCallback callback;

    final FlapClient client;
}
