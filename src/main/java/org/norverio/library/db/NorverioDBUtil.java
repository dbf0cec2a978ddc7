package org.norverio.library.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a PostgreSQL table's description through the JDBC metadata and writes the SQL that makes
 * the same table in another schema: CREATE TABLE with columns, defaults and primary key, the
 * foreign keys, and the INSERT that copies the rows. Schema and table arguments are names, not
 * LIKE patterns.
 */
public final class NorverioDBUtil {

    /** SQLState of the exception getTableInfo throws for a table that does not exist. */
    private static final String TABLE_NOT_FOUND = "AS001";

    /**
     * Matches the default PostgreSQL reports for serial columns; group 1 is the sequence name,
     * possibly schema-qualified.
     */
    private static final Pattern NEXTVAL = Pattern.compile("nextval\\('([^']*)'::regclass\\)");

    private NorverioDBUtil() {
    }

    /** The table; one that does not exist throws SQLException with SQLState "AS001". */
    public static ITableInfo getTableInfo(Connection conn, String schema, String table) throws SQLException {
        // Catalog and types are null, so any table type, views included, counts as found.
        TableInfo[] t = getTables(conn.getMetaData(), null, schema, table, null);
        if (t.length == 0) {
            throw new SQLException("Tabela " + getQualifiedTableName(schema, table) + " ne postoji", TABLE_NOT_FOUND);
        }
        // Only the first match is returned; with a null schema several schemas can match.
        return t[0];
    }

    /** The tables of the given types (null: all types) with exactly this schema and name. */
    public static TableInfo[] getTables(DatabaseMetaData md, String catalog, String schema, String table, String[] types)
            throws SQLException {
        List<TableInfo> list = new ArrayList<TableInfo>();
        // Names are escaped because "_" and "%" are LIKE wildcards. The exact comparison below
        // drops any row the driver still lets through, and a null schema matches every schema.
        ResultSet rs = md.getTables(catalog, escape(md, schema), escape(md, table), types);
        try {
            while (rs.next()) {
                if (equal(schema, rs.getString("TABLE_SCHEM")) && equal(table, rs.getString("TABLE_NAME"))) {
                    list.add(new TableInfo(md, rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"),
                            rs.getString("TABLE_NAME"), rs.getString("REMARKS")));
                }
            }
        } finally {
            closeResultSet(rs);
        }
        return list.toArray(new TableInfo[0]);
    }

    /**
     * The columns in table order. The type is PostgreSQL's own text of it (format_type), so
     * lengths, precisions and array types come out as they were declared.
     */
    public static TableColumnInfo[] getColumnInfo(Connection conn, ITableInfo t) throws SQLException {
        Map<String, String> types = new HashMap<String, String>();
        // Matched by exact name, not LIKE. attnum > 0 skips system columns, and attisdropped skips
        // columns dropped with ALTER TABLE, which pg_attribute still holds.
        PreparedStatement ps = conn.prepareStatement(
                "SELECT a.attname, format_type(a.atttypid, a.atttypmod) FROM pg_attribute a"
                + " JOIN pg_class c ON c.oid = a.attrelid JOIN pg_namespace n ON n.oid = c.relnamespace"
                + " WHERE n.nspname = ? AND c.relname = ? AND a.attnum > 0 AND NOT a.attisdropped");
        ResultSet rs = null;
        try {
            ps.setString(1, t.getSchemaName());
            ps.setString(2, t.getSimpleName());
            rs = ps.executeQuery();
            while (rs.next()) {
                types.put(rs.getString(1), rs.getString(2));
            }
        } finally {
            // rs is still null when the query failed before executing; closeResultSet accepts
            // that.
            closeResultSet(rs);
            closeStatement(ps);
        }

        DatabaseMetaData md = conn.getMetaData();
        List<TableColumnInfo> cols = new ArrayList<TableColumnInfo>();
        // The metadata pass gives table order, nullability and defaults; the type comes from the
        // map by column name.
        rs = md.getColumns(t.getCatalogName(), escape(md, t.getSchemaName()), escape(md, t.getSimpleName()), "%");
        try {
            while (rs.next()) {
                if (!equal(t.getSchemaName(), rs.getString("TABLE_SCHEM")) || !equal(t.getSimpleName(), rs.getString("TABLE_NAME"))) {
                    continue;
                }
                String name = rs.getString("COLUMN_NAME");
                // Only columnNoNulls gives NOT NULL; columnNullableUnknown is treated as nullable.
                cols.add(new TableColumnInfo(name, types.get(name), rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls,
                        rs.getString("COLUMN_DEF"), rs.getString("REMARKS")));
            }
        } finally {
            closeResultSet(rs);
        }
        return cols.toArray(new TableColumnInfo[0]);
    }

    /** "schema.table". */
    public static String getQualifiedTableName(String schema, String table) {
        return schema + "." + table;
    }

    /**
     * CREATE TABLE of the table in toSchema, with every column's type, default and NOT NULL and
     * the primary key under its own name. A default taking the next value of a sequence is
     * pointed at the sequence of the same name in toSchema, which the caller makes first.
     */
    public static String getCreateTableSql(Connection conn, String toSchema, ITableInfo t) throws SQLException {
        StringBuilder sb = new StringBuilder("CREATE TABLE ")
                .append(getQualifiedTableName(toSchema, t.getSimpleName())).append(" (");
        // Every item after the first also starts with a comma; with no columns the primary key
        // clause comes first.
        String sep = "\n  ";
        for (TableColumnInfo c : getColumnInfo(conn, t)) {
            sb.append(sep).append(quote(c.getColumnName())).append(' ').append(c.getTypeDefinition());
            if (c.getDefaultValue() != null) {
                // Only nextval references are moved to toSchema; the rest of the expression is
                // copied as text.
                sb.append(" DEFAULT ").append(sequenceIn(toSchema, c.getDefaultValue()));
            }
            if (c.isNotNull()) {
                sb.append(" NOT NULL");
            }
            sep = ",\n  ";
        }
        // makePrimaryKeyInfo needs a TableInfo. Any other ITableInfo is looked up again and throws
        // AS001 if the table is gone. A TableInfo passed in gets its key list refilled.
        TableInfo ti = tableInfo(conn, t);
        ti.makePrimaryKeyInfo();
        List<PrimaryKey> pk = ti.getPrimaryKeys();
        if (!pk.isEmpty()) {
            // All rows of one key carry the same PK_NAME, so the first gives the constraint name;
            // the columns follow in KEY_SEQ order.
            sb.append(sep).append("CONSTRAINT ").append(quote(pk.get(0).getPK_NAME())).append(" PRIMARY KEY (");
            for (int i = 0; i < pk.size(); i++) {
                sb.append(i > 0 ? ", " : "").append(quote(pk.get(i).getCOLUMN_NAME()));
            }
            sb.append(')');
        }
        return sb.append("\n)").toString();
    }

    /** nextval('any.seq'::regclass) becomes nextval('toSchema.seq'::regclass); other text stays. */
    private static String sequenceIn(String toSchema, String def) {
        Matcher m = NEXTVAL.matcher(def);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String seq = m.group(1);
            // Drops any schema prefix: "s.t_id_seq" gives "t_id_seq". A name without a dot stays
            // whole, since indexOf gives -1 and -1 + 1 = 0.
            seq = seq.substring(seq.indexOf('.') + 1);
            // quoteReplacement keeps a "$" or "\" in the names from being read as group
            // references.
            m.appendReplacement(sb, Matcher.quoteReplacement("nextval('" + toSchema + "." + seq + "'::regclass)"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * One ALTER TABLE ... ADD CONSTRAINT ... FOREIGN KEY per foreign key of the table, made for its
     * copy in toSchema with the same update and delete rules. A key to a table of the source
     * schema refers to that table in toSchema; a key to another schema keeps it.
     */
    public static ArrayList<String> getForeignKeySQL(Connection conn, String toSchema, ITableInfo t) throws SQLException {
        // LinkedHashMap keeps the keys, and so the statements, in the order the driver returns
        // them.
        Map<String, List<String[]>> keys = new LinkedHashMap<String, List<String[]>>();
        Map<String, int[]> rules = new HashMap<String, int[]>();
        ResultSet rs = conn.getMetaData().getImportedKeys(t.getCatalogName(), t.getSchemaName(), t.getSimpleName());
        try {
            while (rs.next()) {
                String fk = rs.getString("FK_NAME");
                // The driver gives one row per column, so the rows of a multi-column key are
                // grouped by FK_NAME.
                keys.computeIfAbsent(fk, k -> new ArrayList<String[]>()).add(new String[] {
                    rs.getString("KEY_SEQ"), rs.getString("FKCOLUMN_NAME"), rs.getString("PKTABLE_SCHEM"),
                    rs.getString("PKTABLE_NAME"), rs.getString("PKCOLUMN_NAME")});
                // Every row of one key carries the same rules, so overwriting stores the same
                // values.
                rules.put(fk, new int[] {rs.getInt("UPDATE_RULE"), rs.getInt("DELETE_RULE"), rs.getInt("DEFERRABILITY")});
            }
        } finally {
            closeResultSet(rs);
        }
        ArrayList<String> sqls = new ArrayList<String>();
        for (Map.Entry<String, List<String[]>> e : keys.entrySet()) {
            List<String[]> cols = e.getValue();
            // Sorted by KEY_SEQ so the n-th local column pairs with the n-th referenced column.
            cols.sort((a, b) -> Integer.compare(Integer.parseInt(a[0]), Integer.parseInt(b[0])));
            StringBuilder fkCols = new StringBuilder();
            StringBuilder pkCols = new StringBuilder();
            for (String[] c : cols) {
                fkCols.append(fkCols.length() > 0 ? ", " : "").append(quote(c[1]));
                pkCols.append(pkCols.length() > 0 ? ", " : "").append(quote(c[4]));
            }
            String pkSchema = cols.get(0)[2];
            // Only a reference into the source schema is redirected; the referenced table must
            // exist in toSchema when the statement runs.
            if (equal(pkSchema, t.getSchemaName())) {
                pkSchema = toSchema;
            }
            int[] r = rules.get(e.getKey());
            // ONLY adds the constraint to this table and not to tables inheriting from it.
            String sql = "ALTER TABLE ONLY " + getQualifiedTableName(toSchema, t.getSimpleName())
                    + " ADD CONSTRAINT " + quote(e.getKey()) + " FOREIGN KEY (" + fkCols + ")"
                    + " REFERENCES " + getQualifiedTableName(pkSchema, cols.get(0)[3]) + " (" + pkCols + ")"
                    + " ON UPDATE " + rule(r[0]) + " ON DELETE " + rule(r[1]);
            // importedKeyNotDeferrable adds nothing, which leaves PostgreSQL's default, NOT
            // DEFERRABLE.
            if (r[2] == DatabaseMetaData.importedKeyInitiallyDeferred) {
                sql += " DEFERRABLE INITIALLY DEFERRED";
            } else if (r[2] == DatabaseMetaData.importedKeyInitiallyImmediate) {
                sql += " DEFERRABLE INITIALLY IMMEDIATE";
            }
            sqls.add(sql);
        }
        return sqls;
    }

    private static String rule(int r) {
        switch (r) {
            case DatabaseMetaData.importedKeyCascade:
                return "CASCADE";
            case DatabaseMetaData.importedKeyRestrict:
                return "RESTRICT";
            case DatabaseMetaData.importedKeySetNull:
                return "SET NULL";
            case DatabaseMetaData.importedKeySetDefault:
                return "SET DEFAULT";
            // importedKeyNoAction and any unknown value both give NO ACTION.
            default:
                return "NO ACTION";
        }
    }

    /**
     * INSERT that copies the rows of the table into its copy in toSchema, column by column. For a
     * consolidation (konsolidacija) only the rows in force are copied, those with aktivan and
     * vazeci true, when the table has both columns.
     */
    public static String copyTableSql(Connection conn, String toSchema, ITableInfo t, boolean konsolidacija) throws SQLException {
        StringBuilder cols = new StringBuilder();
        boolean aktivan = false;
        boolean vazeci = false;
        for (TableColumnInfo c : getColumnInfo(conn, t)) {
            cols.append(cols.length() > 0 ? ", " : "").append(quote(c.getColumnName()));
            // Exact, case-sensitive names. Unless both columns exist, the filter is not applied
            // and all rows are copied.
            aktivan |= c.getColumnName().equals("aktivan");
            vazeci |= c.getColumnName().equals("vazeci");
        }
        // The same column list on both sides pairs each column with itself, whatever the target's
        // column order.
        String sql = "INSERT INTO " + getQualifiedTableName(toSchema, t.getSimpleName()) + " (" + cols + ") SELECT "
                + cols + " FROM " + getQualifiedTableName(t.getSchemaName(), t.getSimpleName());
        if (konsolidacija && aktivan && vazeci) {
            sql += " WHERE aktivan AND vazeci";
        }
        return sql;
    }

    /** Closes the statement if there is one; an error while closing is ignored. */
    public static void closeStatement(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                // nothing more to do with it
            }
        }
    }

    /** Closes the result set if there is one; an error while closing is ignored. */
    public static void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                // nothing more to do with it
            }
        }
    }

    private static TableInfo tableInfo(Connection conn, ITableInfo t) throws SQLException {
        if (t instanceof TableInfo) {
            return (TableInfo) t;
        }
        // The cast holds because getTableInfo returns an element of a TableInfo array.
        return (TableInfo) getTableInfo(conn, t.getSchemaName(), t.getSimpleName());
    }

    /** The name as a LIKE pattern matching only itself. */
    private static String escape(DatabaseMetaData md, String name) throws SQLException {
        if (name == null) {
            return null;
        }
        String esc = md.getSearchStringEscape();
        // The escape character is doubled first; done last, it would also double the escapes just
        // put before "_" and "%". With "\" as escape, "a_b%" gives "a\_b\%".
        return name.replace(esc, esc + esc).replace("_", esc + "_").replace("%", esc + "%");
    }

    private static boolean equal(String a, String b) {
        // A null expected value matches anything, as a null name does in the metadata calls.
        return a == null || a.equals(b);
    }

    /** The identifier in double quotes, so any column name is taken as written. */
    private static String quote(String id) {
        // Inner double quotes are doubled: a"b becomes "a""b".
        return "\"" + id.replace("\"", "\"\"") + "\"";
    }
}
