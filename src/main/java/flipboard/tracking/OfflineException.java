package flipboard.tracking;

/**
 * A NetworkException with a null message; the protected constructor keeps creation within this
 * package.
 */
public final class OfflineException extends NetworkException {
	protected OfflineException() {
		super(null);
	}
}
