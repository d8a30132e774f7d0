/*
 * Results given to login callbacks; SWITCHAROO answers a login refused because of the device's
 * current account.
 */
package flipboard.service;

/**
 * Outcome of a login or account request; FAILED_WITH_MESSAGE carries the server's message.
 */
public enum LoginStatus {
    SUCCEEDED,
    FAILED_WITH_MESSAGE,
    FAILED,
    SWITCHAROO
}
