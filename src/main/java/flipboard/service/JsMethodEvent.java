package flipboard.service;

/** Events raised when a javascript method result is received. */
public enum JsMethodEvent {
	/**
	 * Sent with a String pair: the callback name and the JSON.
	 */
	METHOD_RESULT_RECEIVED;
}
