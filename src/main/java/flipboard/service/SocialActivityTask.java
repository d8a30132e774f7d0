package flipboard.service;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.NetworkException;
import flipboard.model.ItemList2;

/**
 * A data task that fetches the social activity on objects.
 *
 */
final class SocialActivityTask extends BaseRequestTask {

	/**
	 * the parent client
	 */
	final FlapClient client;

	/**
	 * the object IDs to use
	 */
	List tags;

	/**
	 * the callback object interface
	 */
	ResultCallback callback;

	/**
	 * Constructs a new fetch. Call {@link #start(List, ResultCallback)} to actually start it.
	 * @param client the parent client
	 * @param user the user on whose behalf to load
	 */
	SocialActivityTask(FlapClient client, User user) {
		super(client, user);
		this.client = client;
	}

	public final SocialActivityTask start(List objectIDs, ResultCallback postCallback) {
		this.tags = objectIDs;
		this.callback = postCallback;
		super.start();
		return this;
	}

	@Override
	protected final void execute() {
		// tags is a List, so each object id becomes its own "oid" parameter. A null list drops the
		// parameter.
		final String url = client.buildStaticUrl("/v1/social/activity", user,
			"oid", tags);
		try {
			HttpGet get = new HttpGet(url);
			get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			HttpResponse urlResponse = HttpNetworkClient.instance.executeWithContext(get, client.httpContext, true);
			StatusLine status = urlResponse.getStatusLine();

			// The stream is wrapped before the status check, and on a non-OK status it is not
			// read.
			DataResponseParser jsonParser = new DataResponseParser(client, responseStream(get, urlResponse));
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				callback.onError("Unexpected response from flap: " + status);
			} else {
				ItemList2 result = (ItemList2) jsonParser.readNext();
				// A null result is passed to the callback unchanged; unlike FlapRequestTask, this
				// path has no null check.
				callback.onResult(result);
			}
		} catch (NetworkException networkException) {
			callback.onError(networkException.getMessage());
		} catch (IOException ex) {
			FlapClient.LOG.logError(ex);
			callback.onError("Unexpected exception: " + ex);
		}
	}
}
