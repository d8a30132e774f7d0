/*
 * Writes the user's pending state time, converted from milliseconds to whole seconds, into the
 * syncNeeded column of the rows for the user's uid.
 */
package flipboard.service;

import android.content.ContentValues;

final class UpdateSyncTimeTask extends DatabaseTable {
    final User service;

    UpdateSyncTimeTask(User param1) {
        super();
        this.service = param1;
    }

    @Override  // flipboard.service.DatabaseTable
    public final void createTable() {
        ContentValues cv = new ContentValues();
        // Integer division truncates, so 1,999 ms is stored as 1 and a zero time stores 0.
        cv.put("syncNeeded", Long.valueOf(this.service.pendingStateTime / 1000L));
        this.updateRows(cv, "uid = ?", new String[]{this.service.uid});
    }
}
