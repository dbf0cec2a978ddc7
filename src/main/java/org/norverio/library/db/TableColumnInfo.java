package org.norverio.library.db;

/** One column of a table: name, type as written in CREATE TABLE, nullability, default and comment. */
public class TableColumnInfo {

    private final String columnName;
    private final String typeDefinition;
    /**
     * True only when the driver reports columnNoNulls; unknown nullability is written without NOT
     * NULL.
     */
    private final boolean notNull;
    /**
     * The text as PostgreSQL reports it; getCreateTableSql rewrites only nextval references.
     */
    private final String defaultValue;
    private final String remarks;

    public TableColumnInfo(String columnName, String typeDefinition, boolean notNull, String defaultValue, String remarks) {
        this.columnName = columnName;
        this.typeDefinition = typeDefinition;
        this.notNull = notNull;
        this.defaultValue = defaultValue;
        this.remarks = remarks;
    }

    public String getColumnName() {
        return columnName;
    }

    /** The type with its modifiers, e.g. "numeric(15,2)" or "character varying(50)". */
    public String getTypeDefinition() {
        return typeDefinition;
    }

    public boolean isNotNull() {
        return notNull;
    }

    /** The default expression, e.g. "nextval('s.t_id_seq'::regclass)", or null. */
    public String getDefaultValue() {
        return defaultValue;
    }

    /** The column comment, or null. */
    public String getRemarks() {
        return remarks;
    }
}
