/*
 * An IOException with a fixed message, creatable only within this package.
 */
package flipboard.service;

import java.io.IOException;

/**
 * Signals that the flap service is down.
 */
public final class ServiceDownException extends IOException {
    ServiceDownException() {
        super("flap service down");
    }
}
