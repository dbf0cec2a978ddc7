package org.norverio.library.db;

/** One column of a table's primary key (a row of DatabaseMetaData.getPrimaryKeys). */
public class PrimaryKey {

    private final String pkName;
    private final String columnName;
    /**
     * A short, as the driver gives KEY_SEQ; TableInfo sorts a key's rows by it.
     */
    private final short keySeq;

    public PrimaryKey(String pkName, String columnName, short keySeq) {
        this.pkName = pkName;
        this.columnName = columnName;
        this.keySeq = keySeq;
    }

    /** The constraint name, which in PostgreSQL is also the name of its index. */
    public String getPK_NAME() {
        return pkName;
    }

    public String getCOLUMN_NAME() {
        return columnName;
    }

    /** Position of the column in the key, from 1. */
    public short getKEY_SEQ() {
        return keySeq;
    }
}
