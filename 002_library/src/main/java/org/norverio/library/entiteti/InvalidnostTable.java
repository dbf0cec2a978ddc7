/*
 * Maps rows of the schema-qualified invalidnost table to and from one mutable Data record.
 * rsToData caches the result set's column labels and copies each recognised column into data, and
 * toString prints those same columns. Lookups by id or by code run a query through AL helpers,
 * load the first row with rsToData and close the result set in finally. insertData sends data to a
 * stored procedure in the norverio schema, passing the target schema as its first argument, and
 * returns the new id.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioTable;

public class InvalidnostTable implements NorverioTable {
    public Data data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Defaults are non-null: empty strings, 1900-01-01 for pocetak_invalidnosti, the epoch for ts
     * and true for both flags.
     */
    public class Data {
        public  Data(){
            
        }
        public long id = 0;
        public String sifra = "";
        public String vrsta_invalidnosti = "";
        public String stepen_invalidnosti = "";
        public java.sql.Date pocetak_invalidnosti = java.sql.Date.valueOf("1900-01-01");
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * As in Inn_interni_nalog_nabavka_stavkaTable, a failure to read the current group's user name
     * is swallowed and the operating-system user name stays.
     */
    public InvalidnostTable(Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        try {
            org.norverio.library.NorverioGroupInfo agi = (org.norverio.library.NorverioGroupInfo) org.norverio.library.AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (java.lang.Throwable t) {
        }

    }
    public void rsToData(ResultSet rs) throws SQLException {
        // Column metadata is loaded again only when the result set changes by reference.
        if (colName == null || this.rs != rs) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // Matching is by column label. Labels not listed are ignored, and fields without a
            // column keep their earlier values.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else  if (cn.equals("sifra")) {
                     data.sifra = rs.getString(i);
                } else  if (cn.equals("vrsta_invalidnosti")) {
                     data.vrsta_invalidnosti = rs.getString(i);
                } else  if (cn.equals("stepen_invalidnosti")) {
                     data.stepen_invalidnosti = rs.getString(i);
                } else  if (cn.equals("pocetak_invalidnosti")) {
                     data.pocetak_invalidnosti = rs.getDate(i);
                } else  if (cn.equals("vazeci")) {
                     data.vazeci = rs.getBoolean(i);
                } else  if (cn.equals("slike")) {
                     data.slike = rs.getString(i);
                } else  if (cn.equals("zvuk")) {
                     data.zvuk = rs.getString(i);
                } else  if (cn.equals("video")) {
                     data.video = rs.getString(i);
                } else  if (cn.equals("username")) {
                     data.username = rs.getString(i);
                } else  if (cn.equals("ts")) {
                     data.ts = rs.getTimestamp(i);
                } else  if (cn.equals("host")) {
                     data.host = rs.getString(i);
                } else  if (cn.equals("aktivan")) {
                     data.aktivan = rs.getBoolean(i);
                }
        
        
            }
        } catch (java.sql.SQLException ex) {
            throw ex;
        }
    }

    /**
     * Returns the id from the procedure, and data.id is not updated.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0l;
        try {
            String sc = "{? = call norverio.invalidnost_insert(" +
"?,?,?,?,?,?,?,?,?,?,?,?,?"+")}";
            insProc = conn.prepareCall(sc);
            insProc.registerOutParameter(1, Types.BIGINT);
            // Index 2 carries the schema, and the fields follow from index 3 in the procedure's
            // argument order. Index 12, the ts slot, is always 0 rather than data.ts.
            insProc.setString(2, sema);
                insProc.setString(3, data.sifra); 
                insProc.setString(4, data.vrsta_invalidnosti); 
                insProc.setString(5, data.stepen_invalidnosti); 
                insProc.setDate(6, data.pocetak_invalidnosti); 
                insProc.setBoolean(7, data.vazeci); 
                insProc.setString(8, data.slike); 
                insProc.setString(9, data.zvuk); 
                insProc.setString(10, data.video); 
                insProc.setString(11, data.username); 
                insProc.setLong(12, 0l);
                insProc.setString(13, data.host); 
                insProc.setBoolean(14, data.aktivan); 
            insProc.execute();
            id = insProc.getLong(1);
        } catch (java.sql.SQLException e) {
            throw e;
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }
    public String toString(){    
    if (colName == null) { 
        return "";
    }
    // Output is name=value pairs for the cached columns, separated by spaces and ending in a
    // newline. It is empty when no row has been read.
    StringBuffer sb = new StringBuffer();
    for (int i=0; i<colName.length; i++){
        String cn = colName[i];
        String v = "";
        if (cn.equals("id")) {
            v = String.valueOf(data.id);
        } else  if (cn.equals("sifra")) {
            v = data.sifra;
        } else  if (cn.equals("vrsta_invalidnosti")) {
            v = data.vrsta_invalidnosti;
        } else  if (cn.equals("stepen_invalidnosti")) {
            v = data.stepen_invalidnosti;
        } else  if (cn.equals("pocetak_invalidnosti")) {
            v = data.pocetak_invalidnosti.toString();
        } else  if (cn.equals("vazeci")) {
            v = String.valueOf(data.vazeci);
        } else  if (cn.equals("slike")) {
            v = data.slike;
        } else  if (cn.equals("zvuk")) {
            v = data.zvuk;
        } else  if (cn.equals("video")) {
            v = data.video;
        } else  if (cn.equals("username")) {
            v = data.username;
        } else  if (cn.equals("ts")) {
            v = data.ts.toString();
        } else  if (cn.equals("host")) {
            v = data.host;
        } else  if (cn.equals("aktivan")) {
            v = String.valueOf(data.aktivan);
        }
        sb.append(cn+"="+v+" ");        
    }
    sb.append("\n");
    return sb.toString();
    }

    /**
     * Ucitava invalidnost za prosledjeni ID
     *
     * @param id ID invalidnosti
     * @throws java.sql.SQLException ako nije pronadjena invalidnost
     */
    public void getInvalidnostForID(long id) throws Exception {
        // The id is formatted with %d, so only a number reaches the SQL text. Unlike the lookup by
        // code, this does not filter on aktivan or vazeci, so inactive rows are found too.
        String sqlQuery = String.format("SELECT * FROM  %s.invalidnost WHERE id=%d", sema, id);
        ResultSet rset = AL.executeQuery(conn, sqlQuery);
        try {
            if (!rset.next()) {
                // A missing id is reported as an SQLException with SQLState notfnd, which lets a
                // caller tell not-found apart from other database errors.
                throw new SQLException("Nepostoji ID " + id, "notfnd");
            }
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }
    /**
     * Ucitava aktivnu i vazecu invalidnost za prosledjenu sifru
     *
     * @param sifra sifra invalidnosti
     * @throws java.lang.Exception ako nije pronadjena invalidnost
     */
    public void getInvalidnostForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM %s.invalidnost WHERE aktivan and vazeci and sifra=?", sema);
        // The code is bound as a query parameter. If several active, valid rows share it, only the
        // first one returned is loaded.
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            if (!rset.next()) {
                throw new SQLException("Nepostoji sifra '" + sifra + "'", "notfnd");
            }
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }
    @Override
    public void setUsername(String _username) {
        data.username = _username;
    }

    @Override
    public int getSifraLength() {
        // Codes of this table are reported as 2 characters long and alphanumeric, rather than
        // numeric-only or alphabetic-only.
        return 2;
    }

    public boolean isNumeric() {
        return false;
    }

    public boolean isAlpha() {
        return false;
    }

    public boolean isAlphaNumeric() {
        return true;
    }
}
