/*
 * Lets storage code find an object's row by its table name and row id.
 */
package flipboard.service;

/**
 * An object kept as one row of a table of the users database.
 */
public interface DatabaseRow {
    int getRowId();

    String getTableName();
}
