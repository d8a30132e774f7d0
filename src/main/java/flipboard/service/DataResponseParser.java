package flipboard.service;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads item lists from a flap response stream.
 * 
 */
final class DataResponseParser extends ObjectLineStream {

	final FlapClient client;

	/**
	 * Constructs a new parser.
	 * @param client the parent client
	 * @param response the response stream
	 */
	DataResponseParser(FlapClient client, InputStream response) {
		super(response);
		this.client = client;
		// lenientEof is turned off for item lists; its effect is defined in ObjectLineStream.
		this.lenientEof = false;
	}

	/**
	 * Reads the next item list.
	 */
	@Override
	protected final Object parseLine() throws IOException {
		// Each call reads one item list from the response.
		return parser.readCommentaryResult();
	}
}
