/*
 * Database task that reads the metadata blob of the owner's source record by id and hands it to
 * the owner's parseMetaData. Any exception is logged, and an owner still without metadata
 * afterwards gets an empty map.
 */
package flipboard.service;

import flipboard.json.AccountMap;
import flipboard.util.StringUtil;

final class MetaDataLoadTask extends DatabaseTable {

    final MetaDataCache owner;

    MetaDataLoadTask(MetaDataCache metadatacache) {
        super();
        owner = metadatacache;
    }

    @Override
    public final void createTable() {
        try {
            executeQuery(StringUtil.format("select metadata from %s where id=?", new Object[] {
                    tableName
            }), new String[] {
                    String.valueOf(owner.source.getRecordId())
            });
            // Only the first matching row is read; with no row, metaData is left for the empty
            // fallback below.
            if (cursor.moveToNext())
                owner.parseMetaData(getBlob("metaData"));
        } catch (Exception e) {
            MetaDataCache.log.info("Unexpected exception: %s loading %s.%d.metadata", new Object[] {
                    e, tableName, Integer.valueOf(owner.source.getRecordId())
            });
        }
        if (owner.metaData == null)
            owner.metaData = new AccountMap();
    }
}
