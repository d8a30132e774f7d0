package flipboard.service;

/**
 * Callback for the social commentary and activity requests.
 *
 */
public interface ResultCallback extends ResultCallback2 {

}
