package org.norverio.library.db;

/** A table as the database metadata describes it. */
public interface ITableInfo {

    String getCatalogName();

    String getSchemaName();

    /** The table name without schema. */
    String getSimpleName();

    /** The table comment, or null. */
    String getRemarks();
}
