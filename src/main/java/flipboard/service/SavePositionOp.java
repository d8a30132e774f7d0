/*
 * Writes each section's current position into the pos column of its row, matched by database id.
 * The sections come from the SaveSectionPositionsRunnable that created this op. Each section is
 * updated separately, so one failed update does not stop the rest.
 */
package flipboard.service;

import android.content.ContentValues;
import flipboard.util.Logger;
import java.util.List;

final class SavePositionOp extends DatabaseTable
{

    SavePositionOp(SaveSectionPositionsRunnable saveSectionPositionsRunnable)
    {
        super();
        parent = saveSectionPositionsRunnable;
    }

    @Override
    public final void createTable()
    {
        for (Section section : (List<Section>)parent.sections)
        {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("pos", Integer.valueOf(section.getPosition()));
            // updateRows reports whether a row was updated, and only success reaches the log call.
            if (updateRows(contentvalues, "id = ?", new String[] {
    String.valueOf(section.getDbId())
}))
            {
                Logger logger = User.log;
                Object[] args = {section.getTitle(), section.getPosition()};
            }
        }
    }

    final SaveSectionPositionsRunnable parent;
}
