/*
 * Updates a section's existing row, matched by db id, with its serialized descriptor, TOC item,
 * position and placeholder metadata, plus its serialized items when updateItems is set. The
 * metadata's dirty flag is cleared once it has been serialized, and several per-field columns are
 * written as null. An IOException from any serializer stops the whole update before it runs and is
 * logged only as a warning.
 */
package flipboard.service;

import android.content.ContentValues;
import flipboard.json.JsonSerializer;
import flipboard.util.Logger;
import java.io.IOException;

final class SaveSectionOp extends DatabaseTable
{

    SaveSectionOp(User user, boolean flag, Section section1, long l)
    {
        super();
        this.user = user;
        updateItems = flag;
        section = section1;
        startTime = l;
    }

    @Override
    public final void createTable()
    {
        byte abyte0[] = null;
        try
        {
            if (updateItems)
            {
                // Items are serialized first, so a failure here stops before any values are built.
                abyte0 = User.serializeSectionItems(section);
            }
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("descriptor", JsonSerializer.serializeTocSection(section.getData()));
            // A section without a TOC item stores null in tocItem.
            contentvalues.put("tocItem", section.getTocItem() != null ? JsonSerializer.serializeFeedItem(section.getTocItem()) : null);
            if (updateItems)
            {
                // Without updateItems the items column is left out of the update, so the stored
                // items stay as they were.
                contentvalues.put("items", abyte0);
            }
            contentvalues.put("pos", Integer.valueOf(section.getPosition()));
            contentvalues.put("metaData", JsonSerializer.serializePlaceholderState(section.getMeta()));
            // The flag is cleared as soon as the metadata is serialized, ahead of the row update.
            section.getMeta().dirty = false;
            // clear the legacy columns
            contentvalues.put("sectionId", (byte[])null);
            contentvalues.put("title", (byte[])null);
            contentvalues.put("service", (byte[])null);
            contentvalues.put("image", (byte[])null);
            contentvalues.put("remoteId", (byte[])null);
            contentvalues.put("unreadRemoteId", (byte[])null);
            contentvalues.put("private", (byte[])null);
            contentvalues.put("unreadRemoteId", (byte[])null);
            // A false return means no row with that id was updated, and only success leads to the
            // log call.
            if (updateRows(contentvalues, "id = ?", new String[] {
    String.valueOf(section.getDbId())
}))
            {
                Logger logger = User.log;
                Object[] args = {updateItems, section.getTitle(), section.getItems() == null ? "no" : Integer.valueOf(section.getItems().size()),
                        System.currentTimeMillis() - startTime};
            }
        }
        catch (IOException ioexception)
        {
            User.log.warning("couldn't save section: %E", ioexception);
        }
    }

    final boolean updateItems;
    final Section section;
    final long startTime;
    final User user;
}
