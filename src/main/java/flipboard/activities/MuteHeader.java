/*
 * Group title row that MuteListAdapter adds before each group of items.
 */
package flipboard.activities;

final class MuteHeader {
    final MuteListAdapter adapter;
    String title;

    MuteHeader(MuteListAdapter adapter, String title) {
        this.adapter = adapter;
        this.title = title;
    }
}
