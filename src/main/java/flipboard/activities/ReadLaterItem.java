/*
 * Row data for ReadLaterAdapter: a service title and the service id used for account lookup.
 */
package flipboard.activities;

final class ReadLaterItem {
    String title;
    String accountId;
    final ReadLaterActivity activity;

    ReadLaterItem(ReadLaterActivity activity) {
        this.activity = activity;
    }
}
