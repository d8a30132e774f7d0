package flipboard.service;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

import flipboard.json.AccountMap;
import flipboard.tracking.NetworkException;

/**
 * Uploads the screenshot of a filed issue, by the key. An issue without a screenshot, or
 * whose upload fails, is still reported as created, with the reason.
 */
final class RegistrationRequest extends BaseRequestTask {
    final FlipboardService service;
    final String key;
    final String serviceId;
    final String accountId;
    final File extraData;
    final AccountCreateCallback listener;

    RegistrationRequest(FlipboardService service, String key, String serviceId, String accountId, File extraData, AccountCreateCallback listener) {
        super(service, service.getSession());
        this.service = service;
        this.key = key;
        this.serviceId = serviceId;
        this.accountId = accountId;
        this.extraData = extraData;
        this.listener = listener;
    }

    @Override
    protected final void execute() {
        if (extraData == null || !extraData.exists()) {
            listener.observer.onCreatedWithoutScreenshot("no screenshot was taken");
            return;
        }
        listener.observer.onUploadStarted();
        String requestUrl = service.buildStaticUrl("/v1/flipboard/reportIssueScreenshot", user,
                "key", key,
                "project", serviceId,
                "email", accountId);
        try {
            HttpPost request = new HttpPost(requestUrl);
            FileEntity entity = new FileEntity(extraData, "image/jpeg");
            entity.setChunked(true);
            request.setEntity(entity);
            HttpResponse httpResponse = service.executeRequest(request);
            StatusLine statusLine = httpResponse.getStatusLine();
            ResultParser parser = new ResultParser(service, responseStream(request, httpResponse));
            if (statusLine.getStatusCode() != 200) {
                listener.observer.onCreatedWithoutScreenshot("Unexpected response from flap: " + statusLine);
                return;
            }
            AccountMap response = (AccountMap) parser.readNext();
            if (response == null) {
                listener.observer.onCreatedWithoutScreenshot("Unexpected null response from flap");
            } else if (response.getBoolean("success")) {
                listener.observer.onCreated();
            } else {
                listener.observer.onCreatedWithoutScreenshot(response.getString("errormessage"));
            }
        } catch (NetworkException e) {
            listener.observer.onCreatedWithoutScreenshot(e.getMessage());
        } catch (IOException e) {
            listener.observer.onCreatedWithoutScreenshot("unexpected exception: " + e);
        }
    }
}
