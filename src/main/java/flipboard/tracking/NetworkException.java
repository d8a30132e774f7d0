/*
 * An IOException subtype whose package-private constructor limits creation to this package.
 */
package flipboard.tracking;

import java.io.IOException;

public class NetworkException extends IOException {

	NetworkException(String message) {
		super(message);
	}
}
