/*
 * Reads rows of radni_nalog_teh, in a schema fixed at construction, into the inner Podaci record
 * and inserts records through the norverio.radni_nalog_teh_insert procedure. The only lookup, by
 * document and operation, queries through AL, moves to the first row and passes it to rsToData.
 * rsToData fills data by column label and keeps the labels for toString. insertData reads the same
 * data fields and returns the procedure's BIGINT result, so a record is filled or loaded before it
 * is inserted. Every call shares the connection and schema, and none of them closes the
 * connection.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Radni_nalog_tehTable implements NorverioTable {

    /**
     * Every field starts non-null: empty strings, zero times and amounts, an epoch timestamp and
     * all three flags true, so insertData can call BigDecimalValue on the amounts of a fresh
     * record.
     */
    public class Podaci {
        public long id;
        public String brojdok;
        public int rb;
        public String operacija;
        public String naziv;
        public int tp_rn;
        public int tk_rn;
        public int tpk_rn;
        public int tkk_rn;
        public String resurs;
        public int tp_zavrseno;
        public int tk_zavrseno;
        public int tpk_zavrseno;
        public int tkk_zavrseno;
        public NorverioDFP uzorak_preuzet;
        public NorverioDFP dorada_izvrsena;
        public NorverioDFP skart_predat;
        public String status_gotovosti;
        public boolean vazeci;
        public String slike;
        public String zvuk;
        public String video;
        public String username;
        public Timestamp ts;
        public String host;
        public boolean aktivan;
        public boolean pripadnost;

        public Podaci() {
            id = 0;
            brojdok = "";
            rb = 0;
            operacija = "";
            naziv = "";
            tp_rn = 0;
            tk_rn = 0;
            tpk_rn = 0;
            tkk_rn = 0;
            resurs = "";
            tp_zavrseno = 0;
            tk_zavrseno = 0;
            tpk_zavrseno = 0;
            tkk_zavrseno = 0;
            uzorak_preuzet = new NorverioDFP(0);
            dorada_izvrsena = new NorverioDFP(0);
            skart_predat = new NorverioDFP(0);
            status_gotovosti = "";
            vazeci = true;
            slike = "";
            zvuk = "";
            video = "";
            // Defaults to the JVM's operating-system user; the table constructor replaces it with
            // the current group's user when that lookup succeeds.
            username = USER_NAME;
            ts = new Timestamp(0);
            host = "";
            aktivan = true;
            pripadnost = true;

        }

    }

    /**
     * The single record that the loader fills and insertData reads; a load overwrites only fields
     * whose columns the result set carries, and the others keep earlier values.
     */
    public Podaci data;
    /**
     * Unlike the connection and schema of the sibling table class, these two are private, so
     * subclasses cannot reach them directly.
     */
    private Connection conn;
    /**
     * Compared by object identity in rsToData to decide whether colName and colType must be read
     * again.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Labels of the last result set passed to rsToData; null until then, which makes toString
     * return an empty string.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class classPodaci;

    public Radni_nalog_tehTable(Connection conn, String sema){
        data = new Podaci();
        this.conn = conn;
        this.sema = sema;
        classPodaci = Podaci.class;
        try {
        // Any failure, including a missing or differently typed main field, is swallowed below,
        // leaving the default username.
        NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
        }
        catch (Throwable t) {
          // Nista ne radi ako fali
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is read again only for a different result set object, so walking many rows of
        // one cursor reads it once; labels are used, so a column alias in the query chooses the
        // field.
        if (colName == null || this.rs != rs){
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++){
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            }
            catch (SQLException ex) {
                 colName = null;
                 colType = null;
            }
        }
        // Uses the row the cursor is on now, so callers must call next() first; JDBC indices start
        // at 1, hence i-1 into the arrays.
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++){
                String cn = colName[i-1];
                // Exact, case-sensitive matching; a label such as TP_RN, or any column with no
                // field here, is skipped.
                if (cn.equals("id")) data.id = rs.getLong(i);
                else if (cn.equals("brojdok")) data.brojdok = rs.getString(i);
                else if (cn.equals("rb")) data.rb = rs.getInt(i);
                else if (cn.equals("operacija")) data.operacija = rs.getString(i);
                else if (cn.equals("naziv")) data.naziv = rs.getString(i);
                else if (cn.equals("tp_rn")) data.tp_rn = rs.getInt(i);
                else if (cn.equals("tk_rn")) data.tk_rn = rs.getInt(i);
                else if (cn.equals("tpk_rn")) data.tpk_rn = rs.getInt(i);
                else if (cn.equals("tkk_rn")) data.tkk_rn = rs.getInt(i);
                else if (cn.equals("resurs")) data.resurs = rs.getString(i);
                else if (cn.equals("tp_zavrseno")) data.tp_zavrseno = rs.getInt(i);
                else if (cn.equals("tk_zavrseno")) data.tk_zavrseno = rs.getInt(i);
                else if (cn.equals("tpk_zavrseno")) data.tpk_zavrseno = rs.getInt(i);
                else if (cn.equals("tkk_zavrseno")) data.tkk_zavrseno = rs.getInt(i);
                else if (cn.equals("uzorak_preuzet")) data.uzorak_preuzet = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("dorada_izvrsena")) data.dorada_izvrsena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("skart_predat")) data.skart_predat = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("status_gotovosti")) data.status_gotovosti = rs.getString(i);
                else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike")) data.slike = rs.getString(i);
                else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
                else if (cn.equals("video")) data.video = rs.getString(i);
                else if (cn.equals("username")) data.username = rs.getString(i);
                else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
                else if (cn.equals("host")) data.host = rs.getString(i);
                else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
                else if (cn.equals("pripadnost")) data.pripadnost = rs.getBoolean(i);
            }
        }
        catch (SQLException ex) {
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Parameter 1 takes the BIGINT result, parameter 2 the schema, and 3 to 28 the Podaci
            // fields in declaration order without id, with 0 sent in the ts slot (index 25);
            // adding a field means changing both the placeholder count and every later index.
            insProc = conn.prepareCall("{? = call norverio.radni_nalog_teh_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setInt(4, data.rb);
            insProc.setString(5, data.operacija);
            insProc.setString(6, data.naziv);
            insProc.setInt(7, data.tp_rn);
            insProc.setInt(8, data.tk_rn);
            insProc.setInt(9, data.tpk_rn);
            insProc.setInt(10, data.tkk_rn);
            insProc.setString(11, data.resurs);
            insProc.setInt(12, data.tp_zavrseno);
            insProc.setInt(13, data.tk_zavrseno);
            insProc.setInt(14, data.tpk_zavrseno);
            insProc.setInt(15, data.tkk_zavrseno);
            insProc.setBigDecimal(16, data.uzorak_preuzet.BigDecimalValue());
            insProc.setBigDecimal(17, data.dorada_izvrsena.BigDecimalValue());
            insProc.setBigDecimal(18, data.skart_predat.BigDecimalValue());
            insProc.setString(19, data.status_gotovosti);
            insProc.setBoolean(20, data.vazeci);
            insProc.setString(21, data.slike);
            insProc.setString(22, data.zvuk);
            insProc.setString(23, data.video);
            insProc.setString(24, data.username);
            insProc.setLong(25, 0);
            insProc.setString(26, data.host);
            insProc.setBoolean(27, data.aktivan);
            insProc.setBoolean(28, data.pripadnost);
            insProc.execute();
            // Read only after execute, and data.id is not updated, so a caller that needs the
            // number must keep the return value.
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            // Runs whether execute succeeded or threw, so the statement is released and any
            // SQLException still reaches the caller.
            if (insProc != null) insProc.close();
            insProc = null;
        }
        return id;
    }


    @Override
    public String toString(){
        // Prints only the columns of the last loaded result set, in their query order, for example
        // "id=7 operacija=10 " and a newline; labels with no matching field print as name= with
        // nothing after it.
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++){
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) v = String.valueOf(data.id);
            else if (cn.equals("brojdok")) v = data.brojdok;
            else if (cn.equals("rb")) v = String.valueOf(data.rb);
            else if (cn.equals("operacija")) v = data.operacija;
            else if (cn.equals("naziv")) v = data.naziv;
            else if (cn.equals("tp_rn")) v = String.valueOf(data.tp_rn);
            else if (cn.equals("tk_rn")) v = String.valueOf(data.tk_rn);
            else if (cn.equals("tpk_rn")) v = String.valueOf(data.tpk_rn);
            else if (cn.equals("tkk_rn")) v = String.valueOf(data.tkk_rn);
            else if (cn.equals("resurs")) v = data.resurs;
            else if (cn.equals("tp_zavrseno")) v = String.valueOf(data.tp_zavrseno);
            else if (cn.equals("tk_zavrseno")) v = String.valueOf(data.tk_zavrseno);
            else if (cn.equals("tpk_zavrseno")) v = String.valueOf(data.tpk_zavrseno);
            else if (cn.equals("tkk_zavrseno")) v = String.valueOf(data.tkk_zavrseno);
            else if (cn.equals("uzorak_preuzet")) v = data.uzorak_preuzet.toString();
            else if (cn.equals("dorada_izvrsena")) v = data.dorada_izvrsena.toString();
            else if (cn.equals("skart_predat")) v = data.skart_predat.toString();
            else if (cn.equals("status_gotovosti")) v = data.status_gotovosti;
            else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
            else if (cn.equals("slike")) v = data.slike;
            else if (cn.equals("zvuk")) v = data.zvuk;
            else if (cn.equals("video")) v = data.video;
            else if (cn.equals("username")) v = data.username;
            else if (cn.equals("ts")) v = String.valueOf(data.ts);
            else if (cn.equals("host")) v = data.host;
            else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
            else if (cn.equals("pripadnost")) v = String.valueOf(data.pripadnost);
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }


    public void getRadniNalogTehForSifraOperacija(String brojdok, String operacija) throws Exception {
        // Matches only aktivan rows, ignoring vazeci; the schema is formatted into the text and
        // both keys are bound as parameters.
        String sqlQuery = String.format("SELECT * FROM  %s.radni_nalog_teh WHERE aktivan and brojdok=? and operacija=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[]{brojdok, operacija});
        try {
            // No matching row ends in an SQLException with state notfnd; with several rows for the
            // pair, the first one the database returns is loaded, because no order is set.
            if (!rset.next()) {
                throw new SQLException("Nepostoji radninalog '" + brojdok + "' za operaciju '" + operacija + "'", "notfnd");
            }
            rsToData(rset);
        }
        finally {
            // The result set is closed by AL whether loading succeeded or threw.
            AL.closeResultSet(rset);
        }
    }

    /**
     * This and the next three methods return fixed constants (-1, false, false, true) that do not
     * depend on data.
     */
    @Override
    public int getSifraLength(){
        return -1;
    }

    @Override
    public boolean isNumeric(){
        return false;
    }

    @Override
    public boolean isAlpha(){
        return false;
    }

    @Override
    public boolean isAlphaNumeric(){
        return true;
    }

    /**
     * Replaces the username set by the constructor or the last load; the next insertData sends it
     * as parameter 24.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }
}
