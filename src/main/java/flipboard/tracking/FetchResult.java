/*
 * Eight job states; their declared order fixes ordinal() and the order of values().
 */
package flipboard.tracking;

/**
 * State of a download job, in the order a job passes through them: every state after Loading ends
 * an attempt.
 */
public enum FetchResult {
    Pending,
    Scheduled,
    Loading,
    Ready,
    Paused,
    Timeout,
    Failed,
    NotFound
}
