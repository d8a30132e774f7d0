/*
 * Posts an issue report to the reportIssue endpoint and hands the outcome to a
 * PushRegisterCallback. execute(type, listener) copies the project, email and screenshot out of
 * the listener before start. The overriding execute() then builds the request from those fields
 * and from the listener's other values, with short values in the query string and long texts in a
 * form-encoded body. Each handled outcome, network failures included, ends in one onSuccess or
 * onFailure call, and success gets the parsed reply map.
 */
package flipboard.service;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import flipboard.json.AccountMap;
import flipboard.tracking.NetworkException;
import flipboard.util.MimeTypes;

/**
 * Files an issue report: sends the report's details and gets back the key of the new issue. The
 * RegistrationRequest then uploads the screenshot for that key.
 */
final class PushRegistrar extends BaseRequestTask {
    final FlipboardService service;
    AccountCreateCallback listener;
    /**
     * Issue type, sent as the type query parameter.
     */
    String type;
    /** The project the issue is filed in. */
    String serviceId;
    /** The email address of the reporter. */
    String accountId;
    /** The screenshot to attach; may be null. */
    File extraData;

    PushRegistrar(FlipboardService service) {
        super(service, service.getSession());
        this.service = service;
    }

    /**
     * Stores the report's values on this task before super.start, and returns the task so the
     * caller can keep it.
     */
    final PushRegistrar execute(String type, AccountCreateCallback listener) {
        this.type = type;
        this.listener = listener;
        this.serviceId = listener.projectId;
        this.accountId = listener.email;
        this.extraData = listener.screenshotFile;
        super.start();
        return this;
    }

    @Override
    protected final void execute() {
        LoadCallback callback = new PushRegisterCallback(this);
        String requestUrl = service.buildStaticUrl("/v1/flipboard/reportIssue", user,
                "project", serviceId,
                "type", type,
                "summary", listener.summary,
                "email", accountId,
                "reproducibility", listener.difficulty,
                "partnerId", listener.partnerId,
                "amlUrl", listener.amlUrl,
                "feedId", listener.feedId);
        // The long texts go in the body.
        StringBuilder body = new StringBuilder("steps=").append(MimeTypes.urlEncode(String.valueOf(listener.steps)));
        // feedData and itemData are optional and are left out of the body when null; steps is
        // always sent, as the first field.
        if (listener.feedData != null) {
            body.append("&feedData=").append(MimeTypes.urlEncode(listener.feedData));
        }
        if (listener.itemData != null) {
            body.append("&itemData=").append(MimeTypes.urlEncode(listener.itemData));
        }
        try {
            HttpPost request = new HttpPost(requestUrl);
            // The charset in the header matches the UTF-8 bytes written just below.
            request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            request.setEntity(new ByteArrayEntity(body.toString().getBytes("UTF-8")));
            HttpResponse httpResponse = service.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            ResultParser parser = new ResultParser(service, responseStream(request, httpResponse));
            // A non-200 status fails with the status line as the message, and no reply map is
            // read.
            if (statusLine.getStatusCode() != 200) {
                callback.onFailure("Unexpected response from flap: " + statusLine);
                return;
            }
            // A 200 reply is a JSON map; its success flag decides, and a failed one passes its
            // errormessage text to onFailure.
            AccountMap response = (AccountMap) parser.readNext();
            if (response == null) {
                callback.onFailure("Unexpected null response from flap");
            } else if (response.getBoolean("success")) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(response.getString("errormessage"));
            }
        } catch (NetworkException e) {
            // A NetworkException's message is passed as it is; other I/O errors are wrapped with
            // their description.
            callback.onFailure(e.getMessage());
        } catch (IOException e) {
            callback.onFailure("unexpected exception: " + e);
        }
    }
}
