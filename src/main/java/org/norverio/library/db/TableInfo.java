package org.norverio.library.db;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * One row of DatabaseMetaData.getTables. Its primary key and index rows are read on request
 * (makePrimaryKeyInfo, makeIndexKeyInfo) from the same metadata.
 */
public class TableInfo implements ITableInfo {

    /**
     * Kept for the make methods, which query it later; its connection must still be open then.
     */
    private final DatabaseMetaData md;
    private final String catalog;
    private final String schema;
    private final String name;
    private final String remarks;
    private final ArrayList<PrimaryKey> primaryKeys = new ArrayList<PrimaryKey>();
    private final ArrayList<IndexKey> indexKeys = new ArrayList<IndexKey>();

    public TableInfo(DatabaseMetaData md, String catalog, String schema, String name, String remarks) {
        this.md = md;
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.remarks = remarks;
    }

    @Override
    public String getCatalogName() {
        return catalog;
    }

    @Override
    public String getSchemaName() {
        return schema;
    }

    @Override
    public String getSimpleName() {
        return name;
    }

    @Override
    public String getRemarks() {
        return remarks;
    }

    /** Reads the primary key columns, in key order; a table without a primary key gets none. */
    public void makePrimaryKeyInfo() throws SQLException {
        // Cleared first, so a repeat call refills the list rather than appending to it.
        primaryKeys.clear();
        ResultSet rs = md.getPrimaryKeys(catalog, schema, name);
        try {
            while (rs.next()) {
                primaryKeys.add(new PrimaryKey(rs.getString("PK_NAME"), rs.getString("COLUMN_NAME"), rs.getShort("KEY_SEQ")));
            }
        } finally {
            NorverioDBUtil.closeResultSet(rs);
        }
        // JDBC orders getPrimaryKeys rows by column name, so they are resorted into key order.
        primaryKeys.sort((a, b) -> Short.compare(a.getKEY_SEQ(), b.getKEY_SEQ()));
    }

    /** The rows read by makePrimaryKeyInfo, one per key column. */
    public ArrayList<PrimaryKey> getPrimaryKeys() {
        // The live list, not a copy; it is empty until makePrimaryKeyInfo runs.
        return primaryKeys;
    }

    /**
     * Reads the index columns of all indexes, the primary key's included, in the order the
     * driver gives them, which keeps the columns of one index together and in their order.
     */
    public void makeIndexKeyInfo() throws SQLException {
        indexKeys.clear();
        // unique false returns all indexes, not only unique ones; approximate false asks for exact
        // values.
        ResultSet rs = md.getIndexInfo(catalog, schema, name, false, false);
        try {
            while (rs.next()) {
                // Statistic rows describe the table as a whole and carry no index column.
                if (rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic) {
                    continue;
                }
                indexKeys.add(new IndexKey(rs.getString("INDEX_NAME"), rs.getString("COLUMN_NAME"),
                        rs.getString("ASC_OR_DESC"), rs.getBoolean("NON_UNIQUE")));
            }
        } finally {
            NorverioDBUtil.closeResultSet(rs);
        }
    }

    /** The rows read by makeIndexKeyInfo, one per index column. */
    public ArrayList<IndexKey> getIndexKeys() {
        return indexKeys;
    }
}
