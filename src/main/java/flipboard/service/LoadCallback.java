/*
 * Receives the outcome of a single server request: either a parsed response map or a failure
 * message.
 */
package flipboard.service;

import flipboard.json.AccountMap;

public interface LoadCallback {

    /** Called with the server's response when the request succeeds. */
    public void onSuccess(AccountMap json);

    /** Notify of failure. */
    public void onFailure(String failureMessage);
}
