/*
 * Inserts a new sections row for a section and stores the returned row id on the section. The row
 * carries the user's uid, the position, the serialized descriptor and placeholder metadata, and
 * optionally the serialized items. When the insert yields a non-negative id and timing is tracked,
 * an "add" configure usage event is logged with the elapsed milliseconds.
 */
package flipboard.service;

import android.content.ContentValues;
import flipboard.tracking.UsageEvent;
import flipboard.json.JsonSerializer;
import flipboard.util.Logger;
import java.io.IOException;

final class InsertSectionOp extends DatabaseTable
{

    InsertSectionOp(User user, Section section1, boolean flag, boolean flag1)
    {
        super();
        this.user = user;
        section = section1;
        updateItems = flag;
        trackTiming = flag1;
    }

    @Override
    public final void createTable()
    {
        // Start time for the duration passed to logConfigure.
        long l = System.currentTimeMillis();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("uid", user.uid);
        contentvalues.put("pos", Integer.valueOf(section.getPosition()));
        try
        {
            contentvalues.put("descriptor", JsonSerializer.serializeTocSection(section.getData()));
            contentvalues.put("metaData", JsonSerializer.serializePlaceholderState(section.getMeta()));
        }
        catch (IOException ioexception)
        {
            Logger logger = User.log;
            Object[] args = {section.getTitle(), ioexception};
            // A failure in either serializer returns before any insert, so the section's db id is
            // not changed.
            return;
        }
        if (updateItems)
        {
            // Items are written only when updateItems is set. Otherwise the column is left out of
            // the insert entirely.
            contentvalues.put("items", User.serializeSectionItems(section));
        }
        section.setDbId(insertRow(contentvalues));
        // A negative id from insertRow is treated as a failed insert, so neither the usage event
        // nor the log runs.
        if (section.getDbId() >= 0)
        {
            if (trackTiming)
            {
                UsageEvent.logConfigure(null, "add", System.currentTimeMillis() - l, null, section, null);
            }
            Logger logger1 = User.log;
            Object[] args1 = {section.getActiveId(), section.getDbId(), section.getMeta()};
        }
    }

    final Section section;
    final boolean trackTiming;
    final boolean updateItems;
    final User user;
}
