/*
 * Moves every section currently in user.sections to a new uid by updating the uid column of each
 * row, matched by db id. Each section is updated separately, and a failure is logged with the new
 * uid while the loop continues.
 */
package flipboard.service;

import android.content.ContentValues;
import flipboard.util.Logger;
import java.util.List;

final class UpdateSectionUidOp extends DatabaseTable
{

    UpdateSectionUidOp(User user, String s)
    {
        super();
        this.user = user;
        uid = s;
    }

    @Override
    public final void createTable()
    {
        ContentValues contentvalues = new ContentValues();
        // One ContentValues is reused for every row, since only uid changes.
        contentvalues.put("uid", uid);
        for (Section section : (List<Section>)user.sections)
        {
            if (updateRows(contentvalues, "id = ?", new String[] {
    String.valueOf(section.getDbId())
}))
            {
                Logger logger = User.log;
                (new Object[1])[0] = section.getTitle();
                continue;
            }
            User.log.warning("failed to update section uid: %s", uid);
        }
    }

    final String uid;
    final User user;
}
