/*
 * Thrown by ConnectionInputStream when the owning client reports no connection.
 */
package flipboard.tracking;

public final class NetworkUnavailableException extends NetworkException {
    public NetworkUnavailableException() {
        super("network not available");
    }
}
