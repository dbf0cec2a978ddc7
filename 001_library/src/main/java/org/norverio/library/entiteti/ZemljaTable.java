/*
 * Maps rows of the schema-qualified zemlja table onto one mutable ZemljaData record and creates
 * new rows through the norverio.zemlja_insert stored function. getZemljaForISOkod,
 * getZemljaForSifra and getValutaForID each run a query, move to its first row and pass it to
 * rsToData, which copies every column whose label matches a field into data. rsToData also caches
 * the column labels and types in colName and colType, and toString prints the same columns from
 * data, so it returns an empty string until a row has been read. insertData sends the current
 * field values together with sema and returns the id the function yields.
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
    // zemlja data structure
    public class ZemljaData {
        public long   id               =0;
        public String isokod           ="";
        public String sifra            ="";
        public String naziv            ="";
        public String jezik            ="";
        public String pozivnibroj      ="";
        public String carina           ="";
        public String carinskagrupa    ="";
        public String drzavljanstvo    ="";
        public String valuta           ="";
        public long   id_valuta        =0;
        public boolean vazeci          =true;
        public String slike            ="";
        public String zvuk             ="";
        public String video            ="";
        /**
         * Starts as the JVM user.name; the constructor replaces it with the current group's user
         * name when that lookup succeeds.
         */
        public String username         =USER_NAME;
        /**
         * Holds the epoch instant until a row with a ts column is read.
         */
        public Timestamp ts            =new Timestamp(0); //datum i vreme
        public String host             ="";
        public boolean aktivan         =true;
    }
    //------------------------------------------------------------------
    public ZemljaData data                    =new ZemljaData(); // zemlja record data

    //------------------------------------------------------------------
    private Connection conn                   =null;
    /**
     * The ResultSet whose metadata is cached in colName and colType, compared by identity in
     * rsToData.
     */
    private ResultSet rs                      =null;
    /**
     * Schema name that String.format places into the SQL text, also passed as the first argument
     * of the insert function.
     */
    private String sema                       =null;

    /**
     * Column labels of the cached ResultSet, 0-based; null before the first read.
     */
    public String[] colName                   =null;
    public int[] colType                      =null;

    public static final String USER_NAME     =System.getProperty("user.name");
    public static final String SIFRA_ZEMLJE_SRBIJE     ="688";

    Class dataClass;

    //------------------------------------------------------------
    public ZemljaTable(Connection conn, String sema) {
        this.conn            =conn;
        this.sema            =sema;
        dataClass            =ZemljaData.class;
        try {
            // Any Throwable from this lookup or cast is swallowed (the main field may be absent or
            // of another type), leaving username as the JVM user name.
            NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username    =agi.getImeKorisnika();
        } catch (Throwable t) {
            // NEMA FORMA ili NEMA NORVERIO.TEKUCA_GRUPA(tekucagrupa.getUsr_ime())
        }
    }
    //------------------------------------------------------------
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is read again only when nothing is cached or a different ResultSet object
        // arrives, so stepping through rows of one ResultSet reuses the arrays.
        if (colName==null||this.rs!=rs) {
            try {
                ResultSetMetaData rsmd=rs.getMetaData();
                int cols     =rsmd.getColumnCount();
                colName      =new String[cols];
                colType      =new int[cols];
                for(int i=1;i<=cols;i++) {
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                // The ResultSet is remembered only after every label and type has been read.
                this.rs=rs;
            } catch (SQLException ex) {
                // Clearing both arrays makes the next call retry reading the metadata, because
                // colName is null again.
                colName=null;
                colType=null;
            }
        }
        try {
            int cols=colName.length;
            // JDBC indexes start at 1 while colName starts at 0; for example, if the third label
            // is "sifra", it sits in colName[2] and is read with getString(3). The match is exact
            // and case-sensitive, and unmatched labels are ignored.
            for(int i = 1; i <= cols; i++) {
                String cn=colName[i-1];
                // For SQL NULL, getLong and getBoolean give 0 and false, and getString gives null,
                // replacing the "" defaults.
                if (cn.equals("id"))                data.id           =rs.getLong(i);
                else if (cn.equals("isokod"))       data.isokod       =rs.getString(i);
                else if (cn.equals("sifra"))        data.sifra        =rs.getString(i);
                else if (cn.equals("naziv"))        data.naziv        =rs.getString(i);
                else if (cn.equals("jezik"))        data.jezik        =rs.getString(i);
                else if (cn.equals("pozivnibroj"))  data.pozivnibroj  =rs.getString(i);
                else if (cn.equals("carina"))       data.carina       =rs.getString(i);
                else if (cn.equals("carinskagrupa"))data.carinskagrupa=rs.getString(i);
                else if (cn.equals("drzavljanstvo"))data.drzavljanstvo=rs.getString(i);
                else if (cn.equals("valuta"))       data.valuta       =rs.getString(i);
                else if (cn.equals("id_valuta"))    data.id_valuta    =rs.getLong(i);
                else if (cn.equals("vazeci"))       data.vazeci       =rs.getBoolean(i);
                else if (cn.equals("slike"))        data.slike        =rs.getString(i);
                else if (cn.equals("zvuk"))         data.zvuk         =rs.getString(i);
                else if (cn.equals("video"))        data.video        =rs.getString(i);
                else if (cn.equals("username"))     data.username     =rs.getString(i);
                else if (cn.equals("ts"))           data.ts           =rs.getTimestamp(i);
                else if (cn.equals("host"))         data.host         =rs.getString(i);
                else if (cn.equals("aktivan"))      data.aktivan      =rs.getBoolean(i);
            }
        } catch (SQLException ex) {
            throw ex;
        }

    }
    //------------------------------------------------------------
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc=null;
        long id=0;
        try {
            // Parameter 1 is the BIGINT return value, and the 19 placeholders after it take
            // indexes 2 to 20 in the order of the setters below.
            insProc=conn.prepareCall("{? = call norverio.zemlja_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1,Types.BIGINT);
            insProc.setString (2,sema);
            insProc.setString (3,data.isokod);
            insProc.setString (4,data.sifra);
            insProc.setString (5,data.naziv);
            insProc.setString (6,data.jezik);
            insProc.setString (7,data.pozivnibroj);
            insProc.setString (8,data.carina);
            insProc.setString (9,data.carinskagrupa);
            insProc.setString (10,data.drzavljanstvo);
            insProc.setString (11,data.valuta);
            insProc.setLong   (12,data.id_valuta);
            insProc.setBoolean(13,data.vazeci);
            insProc.setString (14,data.slike);
            insProc.setString (15,data.zvuk);
            insProc.setString (16,data.video);
            insProc.setString (17,data.username);
            // Index 18, between username and host in the field order, is sent as the constant 0
            // and not taken from data.ts.
            insProc.setLong   (18,0);
            insProc.setString (19,data.host);
            insProc.setBoolean(20,data.aktivan);
            insProc.execute();
            // The new id is taken from the out parameter after execute and returned; data.id is
            // not updated.
            id=insProc.getLong(1);
            insProc.close();
            return id;
        } catch (SQLException ex) {
            // On failure, the statement is closed here before the exception is rethrown; on
            // success, it was already closed above.
            if (insProc!=null) {
                insProc.close();
            }
            throw ex;
        }
    }
    //------------------------------------------------------------
    @Override
    public String toString() {
        // colName is filled only by rsToData, so an unread table prints as an empty string.
        if (colName==null) return "";
        int i;
        StringBuffer sb=new StringBuffer();
        for(i = 0; i < colName.length; i++) {
            String cn=colName[i];
            String v="";
            // Each column becomes "label=value " in result-set order with a newline at the end,
            // for example "id=7 naziv=X \n". A null String field appears as "null".
            if (cn.equals("id"))               v=String.valueOf(data.id);
            else if (cn.equals("isokod"))      v=data.isokod;
            else if (cn.equals("sifra"))       v=data.sifra;
            else if (cn.equals("naziv"))       v=data.naziv;
            else if (cn.equals("jezik"))       v=data.jezik;
            else if (cn.equals("pozivnibroj")) v=data.pozivnibroj;
            else if (cn.equals("carina"))      v=data.carina;
            else if (cn.equals("carinskagrupa"))v=data.carinskagrupa;
            else if (cn.equals("drzavljanstvo"))v=data.drzavljanstvo;
            else if (cn.equals("valuta"))       v=data.valuta;
            else if (cn.equals("id_valuta"))   v=String.valueOf(data.id_valuta);
            else if (cn.equals("vazeci"))      v=String.valueOf(data.vazeci);
            else if (cn.equals("slike"))       v=data.slike;
            else if (cn.equals("zvuk"))        v=data.zvuk;
            else if (cn.equals("video"))       v=data.video;
            else if (cn.equals("username"))    v=data.username;
            else if (cn.equals("ts"))          v=data.ts.toString();
            else if (cn.equals("host"))        v=data.host;
            else if (cn.equals("aktivan"))     v=String.valueOf(data.aktivan);
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }// public String toString() {

    //------------------------------------------------------------------
    public void getZemljaForISOkod(String isokod) throws Exception {
        // %s is replaced by the schema name, and isokod is bound as a parameter; only rows that
        // are both aktivan and vazeci can match.
        String sqlQuery="SELECT * FROM  %s.zemlja WHERE aktivan and vazeci and isokod=?";
        sqlQuery=String.format(sqlQuery,sema);
        ResultSet rset=AL.executePreparedQuery(conn,sqlQuery,new Object[]{isokod});
        try {
            // When no row matches, this throws an SQLException with SQLState "notfnd". When
            // several match, only the first is copied.
            if (!rset.next()) {
                throw new SQLException("Nepostoji zemlja '"+isokod+"'","notfnd");
            }
            rsToData(rset);
        } finally {
            // Runs in the not-found case as well, so the result set is always handed to
            // AL.closeResultSet.
            AL.closeResultSet(rset);
        }
    } //public void getZemljaForISOkod(String isokod) {

    //------------------------------------------------------------------
    public void getZemljaForSifra(String sifra) throws Exception {
        String sqlQuery="SELECT * FROM  %s.zemlja WHERE aktivan and vazeci and sifra=?";
        sqlQuery=String.format(sqlQuery,sema);
        ResultSet rset=AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra});
        try {
            if (!rset.next()) {
                throw new SQLException("Nepostoji zemlja '"+sifra+"'","notfnd");
            }
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    } //public void getZemljaForSifra(String sifra) {

    //------------------------------------------------------------------
    public void getValutaForID(long id) throws Exception{
        // Both the schema and the id are formatted straight into the SQL. This query has no
        // aktivan or vazeci filter, so inactive or invalid zemlja rows are returned as well.
        String sqlQuery="SELECT * FROM  %s.zemlja WHERE id=%d";
        sqlQuery=String.format(sqlQuery,sema,id);
        Statement stmt=null;
        ResultSet rset=null;
        try {
            stmt=conn.createStatement();
            rset=stmt.executeQuery(sqlQuery);
            if (!rset.next()) throw new SQLException("Nepostoji ID "+id,"notfnd");
            rsToData(rset);
        } catch (SQLException e) {
            throw e;
        } finally {
            // Errors while closing are ignored so that they cannot hide an SQLException from the
            // query.
            if (rset != null) try { rset.close(); rset=null; } catch (Exception e) {}
            if (stmt != null) try { stmt.close(); stmt=null; } catch (Exception e) {}
        }
    } //public void getValutaForID(long id) throws Exception{

    //------------------------------------------------------------------
    @Override
    public void setUsername(String username) {
        data.username=username;
    }
    //------------------------------------------------------------------
    @Override
    public int getSifraLength() {
        // Sifra values for this table have a fixed length of 3 and are treated as alphanumeric by
        // the flags below.
        return 3;
    }
    @Override
    public boolean isNumeric()       { return false;}
    @Override
    public boolean isAlpha()         { return false;}
    @Override
    public boolean isAlphaNumeric()  { return true;}

}
