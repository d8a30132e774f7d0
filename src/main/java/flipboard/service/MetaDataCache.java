/*
 * Holds a source record's metadata map, loaded on first use by a database task and parsed from
 * stored JSON bytes. While metaData is null, getMetaData starts a MetaDataLoadTask through
 * runDatabaseTask on the source's table, and that task writes the result back through
 * parseMetaData, falling back to an empty map. The lookups and equals all read through
 * getMetaData.
 */
package flipboard.service;

import flipboard.json.AccountMap;
import flipboard.json.JsonReader;
import flipboard.util.Logger2;

import java.io.IOException;

/**
 * Lazily loaded metadata of a {@link Labeled} source.
 */

public final class MetaDataCache {
    static final Logger2 log;

    static {
        log = FlipboardService.LOG2;
    }

    AccountMap metaData;

    Labeled source;

    public MetaDataCache(Labeled labeled) {
        source = labeled;
    }

    private AccountMap getMetaData() {
        if (metaData == null) {
            FlipboardService flipboardservice = FlipboardService.instance;
            String s = source.getTableName();
            MetaDataLoadTask metadataloadtask = new MetaDataLoadTask(this);
            flipboardservice.runDatabaseTask(s, metadataloadtask);
        }
        return metaData;
    }

    public final void parseMetaData(byte[] abyte0) {
        try {
            if (abyte0 != null) {
                // Null bytes yield an empty map rather than leaving metaData unset.
                metaData = (AccountMap) (new JsonReader(abyte0)).readValue();
            } else {
                metaData = new AccountMap();
            }
            return;
        } catch (IOException e) {
            // On a parse failure metaData keeps its old value; MetaDataLoadTask then replaces a
            // null with an empty map.
            log.info("failed to load meta data: %e", e);
        }

    }

    public final boolean contains(String s) {
        return getMetaData().has(s);
    }

    public final boolean containsKey(String s) {
        return getMetaData().has(s);
    }

    public final AccountMap getValue(String s) {
        return getMetaData().getMap(s);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof MetaDataCache)
            return getMetaData().equals(((MetaDataCache)obj).getMetaData());
        return false;
    }

    @Override
    public final String toString() {
        // Reads the field directly, so printing never starts a database load.
        if (metaData == null)
            return "<not loaded>";
        return metaData.toString();
    }
}
