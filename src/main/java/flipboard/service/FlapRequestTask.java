package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.NetworkException;
import flipboard.model.ItemBundle;

/**
 * A generic task for a flap GET request, or a POST with a form body, whose reply is an item bundle.
 * Subclasses provide the request URL.
 *
 */
abstract class FlapRequestTask extends BaseRequestTask {

	/**
	 * Set to true if the request has been canceled
	 */
	boolean canceled;

	/**
	 * The callback object interface. execute() asserts that this is not null.
	 */
	FlapCallback request;

	/**
	 * Time when the request was started
	 */
	long startTime;

	/**
	 * the parent flap service
	 */
	final FlapClient flap;

	/**
	 * the stream of the current response
	 */
	ObjectLineStream response;

	/**
	 * Constructs a new flap request task.
	 */
	FlapRequestTask(FlapClient flap, User user) {
		super(flap, user);
		this.flap = flap;
	}

	/**
	 * Executes the request and reports the result to the callback.
	 */
	@Override
	protected final void execute() {
		// Assertions are usually off on Android, so a null callback shows up as
		// NullPointerException at the first call on it.
		assert request != null;

		startTime = System.currentTimeMillis();
		final String url = getUrl();
		final String postBody = getPostBody();
		try {
			HttpRequestBase httpRequest;
			if (postBody == null) {
				httpRequest = new HttpGet(url);
			} else {
				httpRequest = new HttpPost(url);
				((HttpPost) httpRequest).setEntity(new ByteArrayEntity(postBody.getBytes("UTF-8")));
			}
			httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse urlResponse = HttpNetworkClient.instance.executeWithContext(httpRequest, flap.httpContext, true);
			StatusLine status = urlResponse.getStatusLine();
			int code = status.getStatusCode();

			// The response stream is wrapped before the status is checked, so on non-OK codes it
			// is opened but never closed here.
			ObjectLineStream jsonParser = new FlapResponseParser(this, responseStream(httpRequest, urlResponse));
			response = jsonParser;
			ItemBundle magazine;

			switch (code) {
			case HttpStatus.SC_OK:
				try {
					magazine = (ItemBundle) response.readNext();
					if (magazine == null) {
						request.onError("Unexpected null response from flap");
					} else if (canceled) {
						request.onError("request was canceled");
					} else {
						if (!magazine.success) {
							final String message = magazine.errormessage != null ? magazine.errormessage.toString() : "";
							request.onFailure(magazine.errorcode, message);
						} else {
							// The callback receives the data payload when there is one, and
							// otherwise the whole bundle.
							Object section = magazine.parent != null ? magazine.parent : magazine;
							request.onResult(section);
						}
					}
				} finally {
					// After a cancel, cancel() has already closed the stream asynchronously and
					// cleared the field, so it is not closed twice.
					if (!canceled) {
						response.close();
						response = null;
					}
				}
				break;
			// Flap signals maintenance with HTTP 418, which is handled by
			// FlapCallback.onServerMaintenance.
			case 418:
				request.onServerMaintenance();
				break;
			default:
				request.onError("Unexpected response from flap: " + status);
				break;
			}
		} catch (NetworkException networkException) {
			request.onError(networkException.getMessage());
		} catch (IOException ex) {
			FlapClient.LOG.logError(ex);
			request.onError("unexpected exception: " + ex);
		}
	}

	/**
	 * Returns the flap request URL that this task needs to make.
	 * @return the flap request URL string; not allowed to be null
	 */
	protected abstract String getUrl();

	/**
	 * Returns the form fields to send in a POST body instead of the URL, such as a password.
	 * @return the URL-encoded form fields, or null to send a GET
	 */
	protected String getPostBody() {
		return null;
	}

	/**
	 * Cancels the request by closing the current response stream.
	 * @return true if the request was canceled by this call
	 */
	@Override
	public boolean cancel() {
		// Returns false when the task was already cancelled or has no open response yet, so a
		// cancel before the request begins has no effect.
		if (canceled || response == null) {
			return false;
		}
		canceled = true;
		// The stream is closed asynchronously so the caller does not block on network I/O; the
		// blocked read in execute then fails or ends.
		response.closeAsync();
		response = null;
		return true;
	}
}
