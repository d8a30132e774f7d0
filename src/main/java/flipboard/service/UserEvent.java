/*
 * Passed to the service's event bus along with the session user, as the login callbacks do for
 * account updates and logins.
 */
package flipboard.service;

/**
 * Events the service sends its listeners about the session's sections and accounts.
 */
public enum UserEvent {
    RESET_SECTIONS,
    SECTIONS_CHANGED,
    SOME_SECTIONS_NEED_UPDATING,
    ADD_ACCOUNT,
    REMOVE_ACCOUNT,
    FLIPBOARD_ACCOUNT_UPDATED,
    FLIPBOARD_ACCOUNT_CREATED,
    FLIPBOARD_ACCOUNT_LOGGED_IN
}
