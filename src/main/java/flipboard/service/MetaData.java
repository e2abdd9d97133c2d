package flipboard.service;

import flipboard.json.FLObject;
import flipboard.json.JSONParser;
import flipboard.util.Format;
import flipboard.util.Log;

import java.io.IOException;

/**
 * Lazily loaded JSON metadata for a database row, read from the row's table on first access.
 */
public class MetaData {
    static final Log log = FlipboardManager.serviceLog;

    FLObject metaData;

    DatabaseRow row;

    public MetaData(DatabaseRow row) {
        this.row = row;
    }

    /**
     * Public call to get the metadata.
     *
     * Loads it from memory, or loads it from disk, or creates a new empty object
     * if none was previously saved.
     */
    public final FLObject getMetaData() {
        // The load runs in a transaction on the row's table before metaData is read.
        if (metaData == null) {
            FlipboardManager.instance.writeToTable(row.getTableName(), new DatabaseHandler() {
                @Override
                public final void prepare() {
                    try {
                        executeQuery(Format.format("select metadata from %s where id=?", tableName), String.valueOf(row.getRowId()));
                        if (cursor.moveToNext()) {
                            // The column is selected as "metadata" but read as "metaData". Whether
                            // that matches depends on how getBlob looks columns up.
                            loadMetaData(getBlob("metaData"));
                        }
                    } catch (Exception e) {
                        log.warn("Unexpected exception: %s loading %s.%d.metadata", e, tableName, row.getRowId());
                    }
                    // Guarantees a non-null object after the task, even when the row is missing or
                    // reading fails.
                    if (metaData == null) {
                        metaData = new FLObject();
                    }
                }
            });
        }
        return metaData;
    }

    public final void loadMetaData(byte[] buffer) {
        try {
            if (buffer != null) {
                metaData = new JSONParser(buffer).readObject();
            } else {
                metaData = new FLObject();
            }
        } catch (IOException e) {
            // On a parse error the previous metaData value is kept, which may be null.
            log.warn("failed to load meta data: %e", e);
        }
    }

    @Override
    public boolean equals(Object other) {
        // Calling getMetaData on both sides can trigger a database load for each object just to
        // compare them.
        return (other instanceof MetaData ? getMetaData().equals(((MetaData) other).getMetaData()) : false);
    }

    @Override
    public String toString() {
        return (metaData == null ? "<not loaded>" : metaData.toString());
    }
}
