/*
 * Loads a section's stored items. It selects the items blob for the user's uid and the section's
 * db id, parses it into feed items, and rebuilds the TOC item when none is set. Any failure is
 * logged as a warning and swallowed. A section still without items then gets an empty list, so
 * getItems is non-null afterwards.
 */
package flipboard.service;

import flipboard.json.JsonReader;
import flipboard.util.Logger;
import java.util.ArrayList;

final class LoadSectionItemsOp extends DatabaseTable
{

    LoadSectionItemsOp(User user, Section section1, long l)
    {
        super();
        this.user = user;
        section = section1;
        startTime = l;
    }

    @Override
    public final void createTable()
    {
        try
        {
            executeQuery("SELECT items FROM SECTIONS where uid = ? and id = ?", user.uid, String.valueOf(section.getDbId()));
            // Only the first matching row is read. A missing row or a null blob leaves the items
            // as they were.
            if (cursor.moveToFirst())
            {
                byte abyte0[] = getBlob("items");
                if (abyte0 != null)
                {
                    section.setItems((new JsonReader(abyte0)).readFeedItems());
                    if (section.getTocItem() == null)
                    {
                        // The TOC item is rebuilt only when it is absent, and only after the new
                        // items are set.
                        section.resetTocItem();
                    }
                    Logger logger = User.log;
                    Object[] args = {section.getItems().size(), section.getActiveId(), System.currentTimeMillis() - startTime};
                }
            }
        }
        catch (Exception exception)
        {
            Logger.log.warning("ignoring error: failed to parse items from section %s: %-E", section.getActiveId(), exception);
        }
        // This check sits after the try, so it also covers the exception path.
        if (section.getItems() == null)
        {
            Logger logger1 = User.log;
            (new Object[1])[0] = section.getActiveId();
            section.setItems(new ArrayList(0));
        }
    }

    final Section section;
    final long startTime;
    final User user;
}
