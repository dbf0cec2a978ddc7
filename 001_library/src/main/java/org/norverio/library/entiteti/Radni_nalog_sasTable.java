/*
 * Reads rows of radni_nalog_sas, in a schema fixed at construction, into the inner Podaci record
 * and inserts records through a stored procedure. Each lookup runs a prepared query through AL,
 * moves to the first row and passes it to rsToData. rsToData fills data by matching column labels
 * and keeps those labels for toString. insertData sends the current data fields and returns the
 * procedure's BIGINT result, so a record must be filled or loaded before it is inserted. Every
 * call shares the same connection and schema, and none of them closes the connection.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Radni_nalog_sasTable implements NorverioTable {

    /**
     * Holds one row's values; the constructor gives every field a non-null default (empty strings,
     * zero amounts, 1900-01-01 dates, an epoch timestamp, both flags true), so insertData can call
     * BigDecimalValue on the amounts of a fresh record.
     */
    public class Podaci {
        public long id;
        public String brojdok;
        public int rb;
        public String artikal;
        public String verzija;
        public String jm;
        public NorverioDFP kolicina_rn;
        public NorverioDFP kalo_rn;
        public NorverioDFP odgorak_rn;
        public NorverioDFP kolicina_preuzeta;
        public NorverioDFP kalo_prijavljen;
        public NorverioDFP odgorak_prijavljen;
        public Date pocetak_terminiranja;
        public Date kraj_terminiranja;
        public String status_gotovosti;
        public boolean vazeci;
        public String slike;
        public String zvuk;
        public String video;
        public String username;
        public Timestamp ts;
        public String host;
        public boolean aktivan;
        public String kontigent;
        public String karton_identifikacije;

        public Podaci() {
            id = 0;
            brojdok = "";
            rb = 0;
            artikal = "";
            verzija = "";
            jm = "";
            kolicina_rn = new NorverioDFP(0D);
            kalo_rn = new NorverioDFP(0D);
            odgorak_rn = new NorverioDFP(0D);
            kolicina_preuzeta = new NorverioDFP(0D);
            kalo_prijavljen = new NorverioDFP(0D);
            odgorak_prijavljen = new NorverioDFP(0D);
            pocetak_terminiranja = Date.valueOf("1900-01-01");
            kraj_terminiranja = Date.valueOf("1900-01-01");
            status_gotovosti = "";
            vazeci = true;
            slike = "";
            zvuk = "";
            video = "";
            // Starts as the JVM's operating-system user; the table constructor replaces it with
            // the current group's user when that lookup succeeds.
            username = USER_NAME;
            ts = new Timestamp(0);
            host = "";
            aktivan = true;
            kontigent = "";
            karton_identifikacije = "";

        }

    }
    /**
     * Maps the first character of artikal to an article kind through getEnum; with an empty
     * artikal, as in a fresh record, substring throws StringIndexOutOfBoundsException, so a row
     * must be loaded first.
     */
    public Vrsta_artiklaTable.VrsteArtikalaEnum getVrsteArtikalu() {
        return Vrsta_artiklaTable.VrsteArtikalaEnum.getEnum(data.artikal.substring(0,1));

    }

    /**
     * True only when the first character of artikal equals the value string of POLUPROIZVOD; an
     * empty artikal fails here the same way as above.
     */
    public boolean isPoluProizvod(){
        return (Vrsta_artiklaTable.VrsteArtikalaEnum.POLUPROIZVOD.getValue().equals(data.artikal.substring(0, 1)));
    }

    /**
     * The one record that every loader fills and insertData reads; it is reused, so a load
     * overwrites only the fields whose columns the result set carries and the rest keep earlier
     * values.
     */
    public Podaci data;
    protected Connection conn;
    /**
     * The result set whose metadata is held in colName and colType, compared by object identity to
     * decide whether that metadata must be read again.
     */
    private ResultSet rs = null;
    protected String sema;
    /**
     * Column labels of the last result set seen by rsToData; null until then, which makes toString
     * return an empty string.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read from the user.name system property when the class loads, and used as the default
     * username of every new record.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class classPodaci;

    public Radni_nalog_sasTable(Connection conn, String sema){
        data = new Podaci();
        this.conn = conn;
        this.sema = sema;
        classPodaci = Podaci.class;
        try {
        // Any failure here, including a missing or differently typed main field, is caught below
        // and leaves the default username in place.
        NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
        }
        catch (Throwable t) {
          // Nista ne radi ako fali
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Re-reads metadata only for a new result set object, so loading many rows from one cursor
        // reads it once; labels rather than names are used, so a column alias in the query decides
        // which field it fills.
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
        // Reads the row the cursor is on now, so callers must call next() first; JDBC columns
        // start at 1, hence i-1 for the arrays, and labels matching no field are skipped.
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++){
                String cn = colName[i-1];
                // Matching uses exact, case-sensitive equals, so for example a column labelled ID
                // would fill nothing.
                if (cn.equals("id")) data.id = rs.getLong(i);
                else if (cn.equals("brojdok")) data.brojdok = rs.getString(i);
                else if (cn.equals("rb")) data.rb = rs.getInt(i);
                else if (cn.equals("artikal")) data.artikal = rs.getString(i);
                else if (cn.equals("verzija")) data.verzija = rs.getString(i);
                else if (cn.equals("jm")) data.jm = rs.getString(i);
                else if (cn.equals("kolicina_rn")) data.kolicina_rn = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("kalo_rn")) data.kalo_rn = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("odgorak_rn")) data.odgorak_rn = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("kolicina_preuzeta")) data.kolicina_preuzeta = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("kalo_prijavljen")) data.kalo_prijavljen = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("odgorak_prijavljen")) data.odgorak_prijavljen = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("pocetak_terminiranja")) data.pocetak_terminiranja = rs.getDate(i);
                else if (cn.equals("kraj_terminiranja")) data.kraj_terminiranja = rs.getDate(i);
                else if (cn.equals("status_gotovosti")) data.status_gotovosti = rs.getString(i);
                else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike")) data.slike = rs.getString(i);
                else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
                else if (cn.equals("video")) data.video = rs.getString(i);
                else if (cn.equals("username")) data.username = rs.getString(i);
                else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
                else if (cn.equals("host")) data.host = rs.getString(i);
                else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
                else if (cn.equals("kontigent")) data.kontigent = rs.getString(i);
                else if (cn.equals("karton_identifikacije")) data.karton_identifikacije = rs.getString(i);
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
            // The procedure is called in the fixed norverio schema while the table's schema goes
            // in as parameter 2; parameter 1 is the BIGINT result, and 3 to 26 follow the Podaci
            // fields in declaration order without id, with 0 in the ts slot; adding a field means
            // changing both the placeholder count and these indices.
            insProc = conn.prepareCall("{? = call norverio.radni_nalog_sas_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setInt(4, data.rb);
            insProc.setString(5, data.artikal);
            insProc.setString(6, data.verzija);
            insProc.setString(7, data.jm);
            insProc.setBigDecimal(8, data.kolicina_rn.BigDecimalValue());
            insProc.setBigDecimal(9, data.kalo_rn.BigDecimalValue());
            insProc.setBigDecimal(10, data.odgorak_rn.BigDecimalValue());
            insProc.setBigDecimal(11, data.kolicina_preuzeta.BigDecimalValue());
            insProc.setBigDecimal(12, data.kalo_prijavljen.BigDecimalValue());
            insProc.setBigDecimal(13, data.odgorak_prijavljen.BigDecimalValue());
            insProc.setDate(14, data.pocetak_terminiranja);
            insProc.setDate(15, data.kraj_terminiranja);
            insProc.setString(16, data.status_gotovosti);
            insProc.setBoolean(17, data.vazeci);
            insProc.setString(18, data.slike);
            insProc.setString(19, data.zvuk);
            insProc.setString(20, data.video);
            insProc.setString(21, data.username);
            insProc.setLong(22, 0);
            insProc.setString(23, data.host);
            insProc.setBoolean(24, data.aktivan);
            insProc.setString(25, data.kontigent);
            insProc.setString(26, data.karton_identifikacije);

            insProc.execute();
            // The result is read only after execute and is not copied into data.id, so callers
            // must keep the returned number themselves.
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            // The finally block releases the statement whether execute succeeded or threw, and the
            // exception still reaches the caller.
            if (insProc != null) insProc.close();
            insProc = null;
        }
        return id;
    }


    @Override
    public String toString(){
        // Walks the labels of the last loaded result set, so only the columns that query returned
        // are printed, for example "id=5 rb=2 " followed by a newline; a label with no matching
        // field prints as name= with an empty value.
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++){
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) v = String.valueOf(data.id);
            else if (cn.equals("brojdok")) v = data.brojdok;
            else if (cn.equals("rb")) v = String.valueOf(data.rb);
            else if (cn.equals("artikal")) v = data.artikal;
            else if (cn.equals("verzija")) v = data.verzija;
            else if (cn.equals("jm")) v = data.jm;
            else if (cn.equals("kolicina_rn")) v = data.kolicina_rn.toString();
            else if (cn.equals("kalo_rn")) v = data.kalo_rn.toString();
            else if (cn.equals("odgorak_rn")) v = data.odgorak_rn.toString();
            else if (cn.equals("kolicina_preuzeta")) v = data.kolicina_preuzeta.toString();
            else if (cn.equals("kalo_prijavljen")) v = data.kalo_prijavljen.toString();
            else if (cn.equals("odgorak_prijavljen")) v = data.odgorak_prijavljen.toString();
            else if (cn.equals("pocetak_terminiranja")) v = String.valueOf(data.pocetak_terminiranja);
            else if (cn.equals("kraj_terminiranja")) v = String.valueOf(data.kraj_terminiranja);
            else if (cn.equals("status_gotovosti")) v = data.status_gotovosti;
            else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
            else if (cn.equals("slike")) v = data.slike;
            else if (cn.equals("zvuk")) v = data.zvuk;
            else if (cn.equals("video")) v = data.video;
            else if (cn.equals("username")) v = data.username;
            else if (cn.equals("ts")) v = String.valueOf(data.ts);
            else if (cn.equals("host")) v = data.host;
            else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
            else if (cn.equals("kontigent")) v = data.kontigent;
            else if (cn.equals("karton_identifikacije")) v = data.karton_identifikacije;
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }
    public int getMaxRB(String brojdok) throws Exception {
        // Counts only rows that are both aktivan and vazeci; the schema is formatted into the SQL
        // text while brojdok is bound as a parameter.
        String sqlQuery = String.format("SELECT MAX(rb) AS max_redni_broj FROM  %s.radni_nalog_sas WHERE aktivan AND vazeci AND brojdok=? ", sema);
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[]{brojdok});
        try {
            // An aggregate without GROUP BY yields one row, so when nothing matches, MAX is SQL
            // NULL, which getInt reads as 0.
            if (!rset.next()) {
                throw new SQLException("Ne postoji RB za artikal '" + data.artikal + "'", "notfnd");
            }
            return rset.getInt("max_redni_broj");
        }
        finally {
            AL.closeResultSet(rset);
        }
    }


    /**
     * Loads the first aktivan row for the document and line number into data; unlike getMaxRB it
     * does not filter on vazeci, and when no row matches it throws an SQLException with state
     * notfnd.
     */
    public void getRadniNalogSasForSifraArtikal(String brojdok,int rb) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.radni_nalog_sas WHERE aktivan and brojdok=? and rb =? ", sema);
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[]{brojdok, rb});
        try {
            if (!rset.next()) {
                throw new SQLException("Ne postoji artikal za nalog '" + brojdok + "'", "notfnd");
            }
            rsToData(rset);
        }
        finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Filters on the document only, so when the document has several rows, data gets whichever row
     * the database returns first, because the query sets no order.
     */
    public void getRadniNalogSasForSifra(String brojdok) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.radni_nalog_sas WHERE aktivan and brojdok=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[]{brojdok});
        try {
            if (!rset.next()) {
                throw new SQLException("Ne postoji radni nalog '" + brojdok + "'", "notfnd");
            }
            rsToData(rset);
        }
        finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * This and the next three methods return constants (-1, false, false, true) that do not depend
     * on data.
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
     * Replaces whatever username the constructor or the last load set; the next insertData sends
     * this value.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }
}
