package flipboard.service;

/**
 * Callback for requests that return an item list.
 */
public interface ServiceCallback extends ResultCallback2 {
}
