/*
 * Holds one row of the zemlja table in the schema given at construction. It can look up that row
 * by isokod, sifra, part of naziv or id, and can insert it through the norverio.zemlja_insert
 * database function. Every lookup copies the first matching row into data through rsToData and
 * throws SQLException with SQLState notfnd when nothing matches, so callers can tell a missing row
 * from other database errors. The isokod, sifra and naziv lookups only see rows that are both
 * aktivan and vazeci, while the id lookup applies no such filter. rsToData caches the column
 * labels and types, and toString reads that cache.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class ZemljaTable implements NorverioTable {
    
    /**
     * Defaults here are sent by insertData for anything the caller leaves unset. id_valuta is a
     * plain long, so 0 is sent when no currency id has been set.
     */
    public class Row {
        public long id = 0;
        public String isokod = "";
        public String sifra = "";
        public String naziv = "";
        public String jezik = "";
        public String pozivnibroj = "";
        public String carina = "";
        public String carinskagrupa = "";
        public String drzavljanstvo = "";
        public String valuta = "";
        public long id_valuta = 0;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public String sinhronizacija = "";
    }
    
    public Row data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    public String colName[] = null;
    public int colType[] = null;
    public static final String USER_NAME = System.getProperty("user.name");
    public static final String SIFRA_ZEMLJE_SRBIJE = "688";
    Class classRow;

    /**
     * The username is taken from the group object kept in AL under tekucagrupa. Any Throwable is
     * swallowed, including a null group or a failed cast, leaving the operating-system user name
     * in place.
     */
    public ZemljaTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        classRow = Row.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch(Throwable e) {}
    }
   
    /**
     * Columns are matched by label, so the SELECT may return them in any order and extra columns
     * are ignored. Index i is the 1-based JDBC column, so the arrays are read at i-1. A SQL NULL
     * sets string and ts fields to null, booleans to false, and id and id_valuta to 0.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        // column metadata is read again only for a different result set
        if(colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();

                colName = new String[cols];
                colType = new int[cols];

                for(int i=1; i<=cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                // Keeping the result set by identity means later calls on the same result set, for
                // example one per row, skip the metadata read.
                this.rs = rs;
            } catch(SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            for(int i=1; i<=cols; i++)
            {
                String cn = colName[i-1];
                //colType i-1 se ne koristi
                     if(cn.equals("id")) data.id = rs.getLong(i);
                else if(cn.equals("isokod")) data.isokod = rs.getString(i);
                else if(cn.equals("sifra")) data.sifra = rs.getString(i);
                else if(cn.equals("naziv")) data.naziv = rs.getString(i);
                else if(cn.equals("jezik")) data.jezik = rs.getString(i);
                else if(cn.equals("pozivnibroj")) data.pozivnibroj = rs.getString(i);
                else if(cn.equals("carina")) data.carina = rs.getString(i);
                else if(cn.equals("carinskagrupa")) data.carinskagrupa = rs.getString(i);
                else if(cn.equals("drzavljanstvo")) data.drzavljanstvo = rs.getString(i);
                else if(cn.equals("valuta")) data.valuta = rs.getString(i);
                else if(cn.equals("id_valuta")) data.id_valuta = rs.getLong(i);
                else if(cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
                else if(cn.equals("slike")) data.slike = rs.getString(i);
                else if(cn.equals("zvuk")) data.zvuk = rs.getString(i);
                else if(cn.equals("video")) data.video = rs.getString(i);
                else if(cn.equals("username")) data.username = rs.getString(i);
                else if(cn.equals("ts")) data.ts = rs.getTimestamp(i);
                else if(cn.equals("host")) data.host = rs.getString(i);
                else if(cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
                else if(cn.equals("sinhronizacija")) data.sinhronizacija = rs.getString(i);
            }
        } catch(SQLException ex) {
            throw ex;
        }
    }

    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Parameter 1 is the returned BIGINT id and parameter 2 is the schema name. Parameters
            // 3 to 21 carry the Row fields in declaration order, leaving out id, with id_valuta
            // bound as a long.
            insProc = conn.prepareCall("{? = call norverio.zemlja_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
                     insProc.setString(3,data.isokod);
                     insProc.setString(4,data.sifra);
                     insProc.setString(5,data.naziv);
                     insProc.setString(6,data.jezik);
                     insProc.setString(7,data.pozivnibroj);
                     insProc.setString(8,data.carina);
                     insProc.setString(9,data.carinskagrupa);
                     insProc.setString(10,data.drzavljanstvo);
                     insProc.setString(11,data.valuta);
                     insProc.setLong(12,data.id_valuta);
                     insProc.setBoolean(13,data.vazeci);
                     insProc.setString(14,data.slike);
                     insProc.setString(15,data.zvuk);
                     insProc.setString(16,data.video);
                     insProc.setString(17,data.username);
                     // The position after username receives the constant 0, so data.ts is not
                     // passed.
                     insProc.setLong(18,0);
                     insProc.setString(19,data.host);
                     insProc.setBoolean(20,data.aktivan);
                     insProc.setString(21,data.sinhronizacija);
            insProc.execute();
            id = insProc.getLong(1);
            // The statement is closed here after a successful call, and in the catch block before
            // a SQLException is rethrown.
            insProc.close();
        } catch(SQLException ex) {
            if(insProc != null)
                insProc.close();
            throw ex;
        } 
        
        return id;
    }

    /**
     * Prints one name=value pair per cached column, in result-set order, each followed by a space
     * and with a final newline. It returns an empty string until rsToData has run. A NULL ts or
     * id_valuta of 0 prints as null or 0 through String.valueOf.
     */
    public String toString() {
        if(colName == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for(int i=0; i<colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if(cn.equals("id")) v = String.valueOf(data.id);
            else if(cn.equals("isokod")) v = data.isokod;
            else if(cn.equals("sifra")) v = data.sifra;
            else if(cn.equals("naziv")) v = data.naziv;
            else if(cn.equals("jezik")) v = data.jezik;
            else if(cn.equals("pozivnibroj")) v = data.pozivnibroj;
            else if(cn.equals("carina")) v = data.carina;
            else if(cn.equals("carinskagrupa")) v = data.carinskagrupa;
            else if(cn.equals("drzavljanstvo")) v = data.drzavljanstvo;
            else if(cn.equals("valuta")) v = data.valuta;
            else if(cn.equals("id_valuta")) v = String.valueOf(data.id_valuta);
            else if(cn.equals("vazeci")) v = String.valueOf(data.vazeci);
            else if(cn.equals("slike")) v = data.slike;
            else if(cn.equals("zvuk")) v = data.zvuk;
            else if(cn.equals("video")) v = data.video;
            else if(cn.equals("username")) v = data.username;
            else if(cn.equals("ts")) v = String.valueOf(data.ts);
            else if(cn.equals("host")) v = data.host;
            else if(cn.equals("aktivan")) v = String.valueOf(data.aktivan);
            else if(cn.equals("sinhronizacija")) v = data.sinhronizacija;
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }
    
    /**
     * isokod must match exactly and is bound as a parameter, while the schema name is formatted
     * into the SQL text. Only the first row is copied, and the result set is closed on every path.
     */
    public void getZemljaForISOkod(String isokod) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.zemlja WHERE aktivan and vazeci and isokod=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{isokod});
        try {
            if(!rset.next()) {
                throw new SQLException("Nepostoji zemlja '"+isokod+"'", "notfnd");
            }
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Same flow as the isokod lookup but on sifra. The notfnd SQLException carries the sifra in
     * its message, and data stays unchanged when nothing matches.
     */
    public void getZemljaForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.zemlja WHERE aktivan and vazeci and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            if(!rset.next()) {
                throw new SQLException("Nepostoji zemlja '"+sifra+"'", "notfnd");
            }
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * The name is wrapped in % on both sides and compared with ilike, so any naziv containing it
     * in any letter case matches. For example, ab matches Xabc. A % or _ in the argument also acts
     * as a wildcard, and a null argument becomes the pattern %null%. The query has no ORDER BY, so
     * when several rows match, which one is copied is not fixed.
     */
    public void getZemljaForNaziv(String naziv) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.zemlja WHERE aktivan and vazeci and naziv ilike ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{"%" + naziv + "%"});
        try {
            if(!rset.next()) {
                throw new SQLException("Nepostoji zemlja '"+naziv+"'", "notfnd");
            }
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Queries zemlja by id with the long formatted straight into the SQL. There is no aktivan or
     * vazeci filter, so inactive or invalid rows are returned too. It uses its own Statement
     * rather than AL.
     */
    public void getValutaForID(long id) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.zemlja WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if(!rset.next()) {
                throw new SQLException("Nepostoji ID "+id, "notfnd");
            }
            rsToData(rset);
        } catch(SQLException e) {
            throw e;
        } finally {
            // The result set is closed before its statement, and errors while closing are ignored,
            // so they cannot replace an exception from the query.
            if(rset != null) try{rset.close();rset=null;}catch(Exception e){}
            if(stmt != null) try{stmt.close();stmt=null;}catch(Exception e){}
        }
    }

    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Returns 3, where Z_vrsta_objektaTable and ZastojiTable return -1.
     */
    public int getSifraLength() {
        return 3;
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
