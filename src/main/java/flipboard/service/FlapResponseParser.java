package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads item bundles from a flap response stream.
 *
 */
final class FlapResponseParser extends ObjectLineStream {

	final FlapRequestTask owner;

	/**
	 * Constructs a new parser.
	 * @param owner the task that made the request
	 * @param target the response stream
	 */
	FlapResponseParser(FlapRequestTask owner, InputStream target) {
		// The true flag is passed to ObjectLineStream; what it controls is defined there.
		super(target, true);
		this.owner = owner;
	}

	/**
	 * Reads the next item bundle.
	 */
	@Override
	public final Object parseLine() throws IOException {
		// Each call reads one item bundle from the response.
		return parser.readUserInfo();
	}
}
