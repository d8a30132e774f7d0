/*
 * Posts a message through flap, either as a new post or, when an object id was given at
 * construction, as a share of that object with the message as its text. compose stores the
 * message, service, targets, link and callback, then calls super.start(). execute picks the
 * endpoint from oid and appends one target parameter per list entry. It sends a GET with the
 * client's HTTP context and reports through the LoadCallback. Only a 200 reply that parses to a
 * map with "success" true logs a compose usage event and calls onSuccess; all other outcomes call
 * onFailure.
 */
package flipboard.service;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.tracking.HttpNetworkClient;
import flipboard.tracking.NetworkException;
import flipboard.tracking.UsageEvent;
import flipboard.json.AccountMap;
import flipboard.util.MimeTypes;

/**
 * Posts a message to a service through flap. With an object id the object
 * is shared with the message as comment.
 * 
 */
public final class ComposeTask extends BaseRequestTask {

	/**
	 * the parent client
	 */
	final FlapClient client;

	/**
	 * The caller-provided result callback object
	 */
	LoadCallback callback;

	String message;
	private String service;
	private List targets;
	/**
	 * The caller's link, sent as the "url" parameter; execute's local variable of the same name
	 * holds the full request URL.
	 */
	private String url = null;
	private final String oid;

	/**
	 * Constructs a new compose task.
	 * @param client the parent client
	 * @param user the user on whose behalf to post
	 * @param oid the id of the object to share, or null
	 */
	ComposeTask(FlapClient client, User user, String oid) {
		super(client, user);
		this.client = client;
		this.oid = oid;
	}

	public final ComposeTask compose(String message, String service, List targets, String url, LoadCallback callback) {
		this.message = message;
		this.service = service;
		this.targets = targets;

		this.url = url;
		this.callback = callback;
		super.start();

		return this;
	}

	@Override
	protected final void execute() {
		// Taken before the URL is built, so the logged duration covers URL building, the request
		// and parsing.
		final long sharingStart = System.currentTimeMillis();
		String url;
		// With no oid the text goes out as "message" to compose; otherwise it goes out as "text"
		// to shareWithComment, together with the "oid" parameter.
		if (oid == null) {
			url = client.buildStaticUrl("/v1/social/compose", user,
				"message", message,
				"service", service,
				"url", this.url);
		} else {
			url = client.buildStaticUrl("/v1/social/shareWithComment", user,
				"text", message,
				"service", service,
				"oid", oid,
				"url", this.url);
		}
		// Targets are appended after buildStaticUrl has finished, so they follow its trailing
		// flags. For example, ["a","b"] adds "&target=a&target=b". Each entry is cast to String,
		// and a null list adds nothing.
		if (targets != null) {
			StringBuilder b = new StringBuilder();
			Iterator i = targets.iterator();
			while (i.hasNext()) {
				b.append("&target=");
				b.append(MimeTypes.urlEncode((String) i.next()));
			}
			url = url + b.toString();
		}
		try {
			HttpGet get = new HttpGet(url);
			get.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

			HttpResponse urlResponse = HttpNetworkClient.instance.executeWithContext(get, client.httpContext, true);
			StatusLine status = urlResponse.getStatusLine();

			ResultParser jsonParser = new ResultParser(client, responseStream(get, urlResponse));
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				this.callback.onFailure("Unexpected response from flap: " + status);
			} else {
				AccountMap result = (AccountMap) jsonParser.readNext();
				if (result == null) {
					this.callback.onFailure("Unexpected null response from flap");
				} else if (result.getBoolean("success")) {
					// The elapsed time, service and link are logged only on success, before the
					// callback runs.
					long sharingDuration = System.currentTimeMillis() - sharingStart;
					UsageEvent.logCompose(sharingDuration, service, this.url);
					callback.onSuccess(result);
				} else {
					// A parsed map whose "success" is false is reported with the server's
					// "errormessage" string.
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
