/*
 * Asks flap whether a username is acceptable and reports the answer to a LoadCallback. The
 * constructor only stores the client, so start must be called to set the username and callback
 * before super.start() is invoked. execute builds the URL with FlapClient.buildStaticUrl, sends a
 * GET through the client's shared HTTP context and parses the reply as an AccountMap. onSuccess is
 * called only for a 200 reply whose parsed map has "success" true; every other outcome, including
 * exceptions, goes to onFailure.
 */
package flipboard.service;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.NetworkException;
import flipboard.json.AccountMap;

/**
 * Checks a username with flap.
 * 
 */
final class CheckUsernameTask extends BaseRequestTask {

	/**
	 * the parent client
	 */
	final FlapClient client;

	/**
	 * the username to check
	 */
	private String username;

	/**
	 * the result receiver
	 */
	LoadCallback callback;

	/**
	 * Constructs a new check task. Call {@link #start(String, LoadCallback)}
	 * to actually start it.
	 * @param client the parent client
	 * @param user the user for authorship
	 */
	CheckUsernameTask(FlapClient client, User user) {
		super(client, user);
		this.client = client;
	}

	public final CheckUsernameTask start(String guess, LoadCallback inline) {
		// Both fields are set before super.start() because execute reads them to build the URL and
		// report the result.
		this.username = guess;
		this.callback = inline;
		super.start();
		return this;
	}

	@Override
	protected final void execute() {
		long startTime = System.currentTimeMillis();
		// The username is passed as a name/value pair, so buildStaticUrl URL-encodes it; a null
		// username adds no parameter at all.
		String url = client.buildStaticUrl("/v1/flipboard/checkUsername", user,
			"username", username);
		try {
			HttpGet get = new HttpGet(url);
			get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			HttpResponse urlResponse = HttpNetworkClient.instance.executeWithContext(get, client.httpContext, true);
			StatusLine status = urlResponse.getStatusLine();

			ResultParser jsonParser = new ResultParser(client, responseStream(get, urlResponse));
			// Any status other than 200 fails with the status line in the message, without reading
			// the body.
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				this.callback.onFailure("Unexpected response from flap: " + status);
			} else {
				AccountMap result = (AccountMap) jsonParser.readNext();
				if (result == null) {
					this.callback.onFailure("Unexpected null response from flap");
				} else if (result.getBoolean("success")) {
					callback.onSuccess(result);
				} else {
					callback.onFailure(result.getString("errormessage"));
				}
			}
		} catch (NetworkException networkException) {
			this.callback.onFailure(networkException.getMessage());
		} catch (IOException ex) {
			// Only IOExceptions are logged; network exceptions pass just their message to the
			// callback.
			FlapClient.LOG.logError(ex);
			this.callback.onFailure("unexpected exception: " + ex);
		}
	}
}
