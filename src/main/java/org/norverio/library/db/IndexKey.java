package org.norverio.library.db;

/** One column of an index (a row of DatabaseMetaData.getIndexInfo). */
public class IndexKey {

    /**
     * Keys share one indexName when the index spans several columns, because getIndexInfo returns
     * one row per column.
     */
    private final String indexName;
    private final String columnName;
    private final String ascOrDesc;
    private final boolean nonUnique;

    public IndexKey(String indexName, String columnName, String ascOrDesc, boolean nonUnique) {
        this.indexName = indexName;
        this.columnName = columnName;
        this.ascOrDesc = ascOrDesc;
        this.nonUnique = nonUnique;
    }

    /**
     * The getter names keep the getIndexInfo column labels.
     */
    public String getINDEX_NAME() {
        return indexName;
    }

    /** The column, or the expression of an expression index. */
    public String getCOLUMN_NAME() {
        return columnName;
    }

    /** "A" ascending, "D" descending, null when the index has no order. */
    public String getASC_OR_DESC() {
        return ascOrDesc;
    }

    /** True for an index that allows equal values. */
    public boolean getNON_UNIQUE() {
        return nonUnique;
    }
}
