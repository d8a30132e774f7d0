/*
 * Sync states and account changes that the user service reports.
 */
package flipboard.service;

public enum SyncEvent {
    SECTIONS_CHANGED,
    SYNC_STARTED,
    SYNC_FAILED,
    SYNC_SUCCEEDED,
    ACCOUNT_ADDED,
    ACCOUNT_REMOVED
}
