/*
 * Maps one row of the nd1_narudzbenice_domacih_kupaca_str table (selected in the schema given at
 * construction) onto the Narudzbenica holder, and writes that holder back through a stored insert
 * procedure. The read path runs from the lookup methods through rsToData, which fills the shared
 * data object by matching result-set column labels. insertData and toString then read the same
 * object. pripremaNarudzbeniceZaPDA uses an already loaded header: it reads the header's item
 * rows, enriches each one from the article and packaging tables, inserts them into ps_stavka, and
 * finally inserts one ps_nalog row carrying the summed gross weight.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Nd1_narudzbenice_domacih_kupaca_strTable implements NorverioTable, Serializable {

    /**
     * One row of the table as plain public fields. The non-null defaults mean a row built in code
     * and never loaded still sends concrete values to insertData. A row loaded from the database
     * can hold null where a column was SQL NULL.
     */
    public class Narudzbenica implements Serializable {

        public long id = 0L;
        public String brojdok = "";
        /**
         * Placeholder date used until a row is loaded; datotpreme and datum_narudzbenice_kupca use
         * the same value.
         */
        public Date datdok = Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public String grupamsg = "";
        public String veza = "";
        public String intdok = "";
        public String potpisnik = "";
        public String publickey = "";
        public int datalen = 0;
        /**
         * Starts as an empty array rather than null, so insertData binds zero bytes when nothing
         * was set.
         */
        public byte[] signature = new byte[0];
        public String kupac = "";
        public long id_kupca = 0L;
        public String formirao_referent = "";
        public Timestamp ts_formiranja = new Timestamp(0L);
        public String realizovao_referent = "";
        public Timestamp ts_realizovanja = new Timestamp(0L);
        public String ugovor = "";
        public long id_ugovor = 0L;
        public Date datotpreme = Date.valueOf("1900-01-01");
        public String objekat = "";
        public long id_objekat = 0L;
        public String tip_rabata = "";
        public String putnik = "";
        public long id_putnik = 0L;
        public String region = "";
        public int rokplacanja = 0;
        public String status_narudzbenice = "";
        public boolean knjiznopismo = true;
        public String tip_otpremnice = "";
        public String tip_fakture = "";
        public String faktura = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Defaults to the JVM user name; the table's constructor replaces it with the current
         * group's user when that lookup succeeds.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public String broj_narudzbenice_kupca = "";
        public Date datum_narudzbenice_kupca = Date.valueOf("1900-01-01");
        public String broj_nzo = "";
        public String broj_ponude = "";
        public String napomena = "";
        public long id_napomena = 0L;
        public String redosled_stavki = "";
        public String grupa = "";
        public String otpremnica = "";
        public String napomena_na_otpremnici = "";
        public long id_napomene_na_otpremnici = 0L;
        public int dpo = 0;
        public boolean stavka_sa_cenom = true;
        public boolean u_isti_racun = true;
    }
    /**
     * The single row buffer shared by every method. Each rsToData call overwrites the matched
     * fields in place, so callers that need two rows at once must copy values out first.
     */
    public  Narudzbenica data;
    /**
     * Transient, so a deserialized instance has no connection and must not be used for queries or
     * inserts.
     */
    private transient Connection conn;
    /**
     * Remembers which ResultSet the cached column metadata came from. The comparison in rsToData
     * is by object identity.
     */
    private transient java.sql.ResultSet rs = null;
    private String sema;
    /**
     * Column labels of the last result set read, in column order. They decide which fields
     * rsToData fills and the order in which toString prints them.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads; Narudzbenica relies on it as the fallback username.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Stores the connection and schema name used by every query and insert. Any failure while
     * reading the current group (missing field, wrong type, null) is swallowed, so construction
     * never fails on it and the username stays at USER_NAME.
     */
    public Nd1_narudzbenice_domacih_kupaca_strTable(Connection conn, String sema) {
        data = new Narudzbenica();
        this.conn = conn;
        this.sema = sema;
        dataClass = Narudzbenica.class;
        try {
            // Falls back to USER_NAME when this cast or call throws.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable e) {
        }

    }

    @Override
    public void rsToData(java.sql.ResultSet rs) throws SQLException {

        // Metadata is read only on the first call or when a different ResultSet is passed.
        // Iterating many rows of one result set therefore reuses colName and colType instead of
        // re-reading them per row.
        if (colName == null || this.rs != rs) {

            try {

                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();

                colName = new String[cols];
                colType = new int[cols];

                for (int i = 1; i <= cols; i++) {
                    // Uses the column label rather than the name, so an alias in the SELECT list
                    // is what must match a field name below.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException sqlex) {
                colName = null;
                colType = null;
            }
        }
        // Each column label is compared against the field names; on a match the value is copied
        // and the loop moves to the next column. Columns with no matching field are ignored, and
        // fields whose column is absent keep their previous values. For example, a SELECT
        // returning only id and brojdok leaves every other field as it was.
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    // JDBC getLong, getInt and getBoolean return 0 or false for SQL NULL, so
                    // numeric and flag fields never become null. The getString, getDate,
                    // getTimestamp and getBytes cases can store null.
                    data.id = rs.getLong(i);
                    continue;
                }
                if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                    continue;
                }
                if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                    continue;
                }
                if (cn.equals("oblast")) {
                    data.oblast = rs.getString(i);
                    continue;
                }
                if (cn.equals("kategorija")) {
                    data.kategorija = rs.getString(i);
                    continue;
                }
                if (cn.equals("brojnal")) {
                    data.brojnal = rs.getString(i);
                    continue;
                }
                if (cn.equals("duguje")) {
                    data.duguje = rs.getBoolean(i);
                    continue;
                }
                if (cn.equals("grupamsg")) {
                    data.grupamsg = rs.getString(i);
                    continue;
                }
                if (cn.equals("veza")) {
                    data.veza = rs.getString(i);
                    continue;
                }
                if (cn.equals("intdok")) {
                    data.intdok = rs.getString(i);
                    continue;
                }
                if (cn.equals("potpisnik")) {
                    data.potpisnik = rs.getString(i);
                    continue;
                }
                if (cn.equals("publickey")) {
                    data.publickey = rs.getString(i);
                    continue;
                }
                if (cn.equals("datalen")) {
                    data.datalen = rs.getInt(i);
                    continue;
                }
                if (cn.equals("signature")) {
                    data.signature = rs.getBytes(i);
                    continue;
                }
                if (cn.equals("kupac")) {
                    data.kupac = rs.getString(i);
                    continue;
                }
                if (cn.equals("id_kupca")) {
                    data.id_kupca = rs.getLong(i);
                    continue;
                }
                if (cn.equals("formirao_referent")) {
                    data.formirao_referent = rs.getString(i);
                    continue;
                }
                if (cn.equals("ts_formiranja")) {
                    data.ts_formiranja = rs.getTimestamp(i);
                    continue;
                }
                if (cn.equals("realizovao_referent")) {
                    data.realizovao_referent = rs.getString(i);
                    continue;
                }
                if (cn.equals("ts_realizovanja")) {
                    data.ts_realizovanja = rs.getTimestamp(i);
                    continue;
                }
                if (cn.equals("ugovor")) {
                    data.ugovor = rs.getString(i);
                    continue;
                }
                if (cn.equals("id_ugovor")) {
                    data.id_ugovor = rs.getLong(i);
                    continue;
                }
                if (cn.equals("datotpreme")) {
                    data.datotpreme = rs.getDate(i);
                    continue;
                }
                if (cn.equals("objekat")) {
                    data.objekat = rs.getString(i);
                    continue;
                }
                if (cn.equals("id_objekat")) {
                    data.id_objekat = rs.getLong(i);
                    continue;
                }
                if (cn.equals("tip_rabata")) {
                    data.tip_rabata = rs.getString(i);
                    continue;
                }
                if (cn.equals("putnik")) {
                    data.putnik = rs.getString(i);
                    continue;
                }
                if (cn.equals("id_putnik")) {
                    data.id_putnik = rs.getLong(i);
                    continue;
                }
                if (cn.equals("region")) {
                    data.region = rs.getString(i);
                    continue;
                }
                if (cn.equals("rokplacanja")) {
                    data.rokplacanja = rs.getInt(i);
                    continue;
                }
                if (cn.equals("status_narudzbenice")) {
                    data.status_narudzbenice = rs.getString(i);
                    continue;
                }
                if (cn.equals("knjiznopismo")) {
                    data.knjiznopismo = rs.getBoolean(i);
                    continue;
                }
                if (cn.equals("tip_otpremnice")) {
                    data.tip_otpremnice = rs.getString(i);
                    continue;
                }
                if (cn.equals("tip_fakture")) {
                    data.tip_fakture = rs.getString(i);
                    continue;
                }
                if (cn.equals("faktura")) {
                    data.faktura = rs.getString(i);
                    continue;
                }
                if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                    continue;
                }
                if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                    continue;
                }
                if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                    continue;
                }
                if (cn.equals("video")) {
                    data.video = rs.getString(i);
                    continue;
                }
                if (cn.equals("username")) {
                    data.username = rs.getString(i);
                    continue;
                }
                if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                    continue;
                }
                if (cn.equals("host")) {
                    data.host = rs.getString(i);
                    continue;
                }
                if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                    continue;
                }
                if (cn.equals("broj_narudzbenice_kupca")) {
                    data.broj_narudzbenice_kupca = rs.getString(i);
                    continue;
                }
                if (cn.equals("datum_narudzbenice_kupca")) {
                    data.datum_narudzbenice_kupca = rs.getDate(i);
                    continue;
                }
                if (cn.equals("broj_nzo")) {
                    data.broj_nzo = rs.getString(i);
                    continue;
                }
                if (cn.equals("broj_ponude")) {
                    data.broj_ponude = rs.getString(i);
                    continue;
                }
                if (cn.equals("napomena")) {
                    data.napomena = rs.getString(i);
                    continue;
                }
                if (cn.equals("id_napomena")) {
                    data.id_napomena = rs.getLong(i);
                    continue;
                }
                if (cn.equals("redosled_stavki")) {
                    data.redosled_stavki = rs.getString(i);
                    continue;
                }
                if (cn.equals("grupa")) {
                    data.grupa = rs.getString(i);
                    continue;
                }
                if (cn.equals("otpremnica")) {
                    data.otpremnica = rs.getString(i);
                    continue;
                }
                if (cn.equals("napomena_na_otpremnici")) {
                    data.napomena_na_otpremnici = rs.getString(i);
                    continue;
                }
                if (cn.equals("id_napomene_na_otpremnici")) {
                    data.id_napomene_na_otpremnici = rs.getLong(i);
                    continue;
                }
                if (cn.equals("dpo")) {
                    data.dpo = rs.getInt(i);
                    continue;
                }
                if (cn.equals("stavka_sa_cenom")) {
                    data.stavka_sa_cenom = rs.getBoolean(i);
                    continue;
                }
                if (cn.equals("u_isti_racun")) {
                    data.u_isti_racun = rs.getBoolean(i);
                    continue;
                }
            }

        } catch (SQLException sqlex) {
            // SQL errors from reading a column propagate unchanged to the caller.
            throw sqlex;
        }

    }

    @Override
    public long insertData() throws SQLException {
        // Calls the insert procedure and returns the BIGINT it yields. The statement is closed in
        // every case, and a failure propagates as the original SQLException.
        java.sql.CallableStatement insProc = null;
        long id = 0L;
        try {


            // One output slot plus 57 inputs. The inputs are the schema name followed by the
            // fields in declaration order from brojdok onward; id is not sent.
            String sqlProc =
                    "{? = call norverio.nd1_narudzbenice_domacih_kupaca_str_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
            insProc = conn.prepareCall(sqlProc);
            // Slot 1 receives the procedure's return value, read back after execute as the new
            // row's id.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema is passed as a procedure argument rather than formatted into the call,
            // because the procedure itself is called in the fixed norverio schema.
            insProc.setString(2, sema);
            // Slots 3 to 58 must stay in the procedure's parameter order; adding or moving a field
            // means changing both the placeholder count and every index after it.
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.oblast);
            insProc.setString(6, data.kategorija);
            insProc.setString(7, data.brojnal);
            insProc.setBoolean(8, data.duguje);
            insProc.setString(9, data.grupamsg);
            insProc.setString(10, data.veza);
            insProc.setString(11, data.intdok);
            insProc.setString(12, data.potpisnik);
            insProc.setString(13, data.publickey);
            insProc.setInt(14, data.datalen);
            insProc.setBytes(15, data.signature);
            insProc.setString(16, data.kupac);
            insProc.setLong(17, data.id_kupca);
            insProc.setString(18, data.formirao_referent);
            insProc.setTimestamp(19, data.ts_formiranja);
            insProc.setString(20, data.realizovao_referent);
            insProc.setTimestamp(21, data.ts_realizovanja);
            insProc.setString(22, data.ugovor);
            insProc.setLong(23, data.id_ugovor);
            insProc.setDate(24, data.datotpreme);
            insProc.setString(25, data.objekat);
            insProc.setLong(26, data.id_objekat);
            insProc.setString(27, data.tip_rabata);
            insProc.setString(28, data.putnik);
            insProc.setLong(29, data.id_putnik);
            insProc.setString(30, data.region);
            insProc.setInt(31, data.rokplacanja);
            insProc.setString(32, data.status_narudzbenice);
            insProc.setBoolean(33, data.knjiznopismo);
            insProc.setString(34, data.tip_otpremnice);
            insProc.setString(35, data.tip_fakture);
            insProc.setString(36, data.faktura);
            insProc.setBoolean(37, data.vazeci);
            insProc.setString(38, data.slike);
            insProc.setString(39, data.zvuk);
            insProc.setString(40, data.video);
            insProc.setString(41, data.username);
            // Slot 42 sits where ts falls in field order, but data.ts is not bound; the value sent
            // is always 0.
            insProc.setLong(42, 0L);
            insProc.setString(43, data.host);
            insProc.setBoolean(44, data.aktivan);
            insProc.setString(45, data.broj_narudzbenice_kupca);
            insProc.setDate(46, data.datum_narudzbenice_kupca);
            insProc.setString(47, data.broj_nzo);
            insProc.setString(48, data.broj_ponude);
            insProc.setString(49, data.napomena);
            insProc.setLong(50, data.id_napomena);
            insProc.setString(51, data.redosled_stavki);
            insProc.setString(52, data.grupa);
            insProc.setString(53, data.otpremnica);
            insProc.setString(54, data.napomena_na_otpremnici);
            insProc.setLong(55, data.id_napomene_na_otpremnici);
            insProc.setInt(56, data.dpo);
            insProc.setBoolean(57, data.stavka_sa_cenom);
            insProc.setBoolean(58, data.u_isti_racun);
            insProc.execute();
            // This is the id reported by the procedure; data.id is not updated with it.
            id = insProc.getLong(1);
        } catch (SQLException sqlex) {
            throw sqlex;
        } finally {
            // Runs on both success and failure so the callable statement does not outlive the
            // call.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Until rsToData has run there are no column labels, so nothing is printed.
        if (colName == null) {
            return "";
        }
        String cn;
        String v;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {

            cn = colName[i];
            v = "";

            // Unlike rsToData these checks do not stop at the first match, but labels are distinct
            // so at most one sets v. A label with no matching field prints as an empty value.
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            }
            if (cn.equals("brojdok")) {
                v = data.brojdok;
            }
            if (cn.equals("datdok")) {
                v = String.valueOf(data.datdok);
            }
            if (cn.equals("oblast")) {
                v = data.oblast;
            }
            if (cn.equals("kategorija")) {
                v = data.kategorija;
            }
            if (cn.equals("brojnal")) {
                v = data.brojnal;
            }
            if (cn.equals("duguje")) {
                v = String.valueOf(data.duguje);
            }
            if (cn.equals("grupamsg")) {
                v = data.grupamsg;
            }
            if (cn.equals("veza")) {
                v = data.veza;
            }
            if (cn.equals("intdok")) {
                v = data.intdok;
            }
            if (cn.equals("potpisnik")) {
                v = data.potpisnik;
            }
            if (cn.equals("publickey")) {
                v = data.publickey;
            }
            if (cn.equals("datalen")) {
                v = String.valueOf(data.datalen);
            }
            if (cn.equals("signature")) {
                v = String.valueOf(data.signature);
            }
            if (cn.equals("kupac")) {
                v = data.kupac;
            }
            if (cn.equals("id_kupca")) {
                v = String.valueOf(data.id_kupca);
            }
            if (cn.equals("formirao_referent")) {
                v = data.formirao_referent;
            }
            if (cn.equals("ts_formiranja")) {
                v = String.valueOf(data.ts_formiranja);
            }
            if (cn.equals("realizovao_referent")) {
                v = data.realizovao_referent;
            }
            if (cn.equals("ts_realizovanja")) {
                v = String.valueOf(data.ts_realizovanja);
            }
            if (cn.equals("ugovor")) {
                v = data.ugovor;
            }
            if (cn.equals("id_ugovor")) {
                v = String.valueOf(data.id_ugovor);
            }
            if (cn.equals("datotpreme")) {
                v = String.valueOf(data.datotpreme);
            }
            if (cn.equals("objekat")) {
                v = data.objekat;
            }
            if (cn.equals("id_objekat")) {
                v = String.valueOf(data.id_objekat);
            }
            if (cn.equals("tip_rabata")) {
                v = data.tip_rabata;
            }
            if (cn.equals("putnik")) {
                v = data.putnik;
            }
            if (cn.equals("id_putnik")) {
                v = String.valueOf(data.id_putnik);
            }
            if (cn.equals("region")) {
                v = data.region;
            }
            if (cn.equals("rokplacanja")) {
                v = String.valueOf(data.rokplacanja);
            }
            if (cn.equals("status_narudzbenice")) {
                v = data.status_narudzbenice;
            }
            if (cn.equals("knjiznopismo")) {
                v = String.valueOf(data.knjiznopismo);
            }
            if (cn.equals("tip_otpremnice")) {
                v = data.tip_otpremnice;
            }
            if (cn.equals("tip_fakture")) {
                v = data.tip_fakture;
            }
            if (cn.equals("faktura")) {
                v = data.faktura;
            }
            if (cn.equals("vazeci")) {
                v = String.valueOf(data.vazeci);
            }
            if (cn.equals("slike")) {
                v = data.slike;
            }
            if (cn.equals("zvuk")) {
                v = data.zvuk;
            }
            if (cn.equals("video")) {
                v = data.video;
            }
            if (cn.equals("username")) {
                v = data.username;
            }
            if (cn.equals("ts")) {
                v = String.valueOf(data.ts);
            }
            if (cn.equals("host")) {
                v = data.host;
            }
            if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            }
            if (cn.equals("broj_narudzbenice_kupca")) {
                v = data.broj_narudzbenice_kupca;
            }
            if (cn.equals("datum_narudzbenice_kupca")) {
                v = String.valueOf(data.datum_narudzbenice_kupca);
            }
            if (cn.equals("broj_nzo")) {
                v = data.broj_nzo;
            }
            if (cn.equals("broj_ponude")) {
                v = data.broj_ponude;
            }
            if (cn.equals("napomena")) {
                v = data.napomena;
            }
            if (cn.equals("id_napomena")) {
                v = String.valueOf(data.id_napomena);
            }
            if (cn.equals("redosled_stavki")) {
                v = data.redosled_stavki;
            }
            if (cn.equals("grupa")) {
                v = data.grupa;
            }
            if (cn.equals("otpremnica")) {
                v = data.otpremnica;
            }
            if (cn.equals("napomena_na_otpremnici")) {
                v = data.napomena_na_otpremnici;
            }
            if (cn.equals("id_napomene_na_otpremnici")) {
                v = String.valueOf(data.id_napomene_na_otpremnici);
            }
            if (cn.equals("dpo")) {
                v = String.valueOf(data.dpo);
            }
            if (cn.equals("stavka_sa_cenom")) {
                v = String.valueOf(data.stavka_sa_cenom);
            }
            if (cn.equals("u_isti_racun")) {
                v = String.valueOf(data.u_isti_racun);
            }
            // Produces pairs such as id=42 brojdok=ABC separated by spaces, with one newline
            // appended after the last pair.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Loads the first active row with this document number, whether or not vazeci is set.
     */
    public void getNarudzbeniceForSifraAktivan(String sifra) throws Exception {

        // The schema name is formatted into the SQL as an identifier, while the document number is
        // passed as a bound parameter.
        String sqlQuery =
                String.format(
                "SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str WHERE aktivan and brojdok=?", sema);

        java.sql.ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {

            // Only the first matching row is copied into data; any further matches are left
            // unread.
            if (rset.next() == true) {
                this.rsToData(rset);
            } else {
                // A missing row is reported as an SQLException whose SQLState is notfnd, which
                // callers can test to tell not-found apart from other errors.
                throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
            }
        } finally {
            // The result set is closed whether the row was found, missing or failed to map.
            AL.closeResultSet(rset);
        }
    }

    /**
     * Same lookup as getNarudzbeniceForSifraAktivan, but the row must also have vazeci set.
     */
    public void getNarudzbenicaForSifra(String sifra) throws Exception {

        String sqlQuery =
                String.format(
                "SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str WHERE aktivan and vazeci and brojdok=?", sema);

        java.sql.ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {

            if (rset.next() == true) {
                this.rsToData(rset);
            } else {
                throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Same lookup but requires vazeci to be false, selecting active rows not yet marked as valid.
     */
    public void getNarudzbenicaZapocetForSifra(String sifra) throws Exception {

        String sqlQuery =
                String.format(
                "SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str WHERE aktivan and not vazeci and brojdok=?", sema);

        java.sql.ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {

            if (rset.next() == true) {
                this.rsToData(rset);
            } else {
                throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    @Override
    public void setUsername(String username) {
        // Overrides the value that insertData sends in slot 41.
        data.username = username;
    }

    // Udvaja apostrofe da bi vrednost bila bezbedna unutar SQL string literala
    private static String sqlText(Object value) {
        // For example, O'Neil becomes O''Neil. A null value becomes the text null, because
        // String.valueOf is applied first.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Requires data to already hold a loaded header, since brojdok, objekat, kupac and
     * formirao_referent are all read from it. Item rows are inserted first, one statement each.
     * The header row comes last because its total weight is only known after every item is
     * processed. A failed item insert stops the method, and items already inserted stay in
     * ps_stavka.
     */
    public void pripremaNarudzbeniceZaPDA(NorverioTaskData td) throws Exception {

        String brojdok = data.brojdok;
        String magacin;
        // magacin is taken from brojdok with NorverioString.substring, starting at offset 13 with
        // length 4. It is then used as the header's opis value.
        int start = 13;
        int len;
        len = 4;
        // For a brojdok of 17 or more characters this takes the four characters at positions 13
        // through 16.
        magacin = NorverioString.substring(brojdok, start, len);

        String stavkaSQL = "";
        String narudzbenicaSQL = "";

        // Each helper table gets its own schema from the task data, so these lookups may read
        // schemas other than this table's sema.
        ArtikliTable artikliTable = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        PartneriTable pt = new PartneriTable(conn, td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
        Artikli_pakovanjaTable artikliPakovanja = new Artikli_pakovanjaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
        Objekti_kupcaTable objektiKupca = new Objekti_kupcaTable(conn, td.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA));
        try {
            // If the customer object is not found, the failure is only logged and the header's
            // destinacija later uses whatever objektiKupca.data.adresa holds.
            objektiKupca.getObjekatForSifra(data.objekat);
        } catch (Exception e) {
            AL.logException(e, "Dpo_ponuda_domacim_kupcimaTable:pripremaPonudeZaPDA():getObjekatForSifra()", 0);
        }

        // Creation date for the header, taken from NorverioDate and truncated to a SQL date.
        java.sql.Date date = new java.sql.Date((new NorverioDate()).getDate().getTime());
        java.sql.Statement stmt = null;
        java.sql.PreparedStatement norverioStmt = null;
        java.sql.ResultSet norverioRs = null;


        // Running total of gross weight across all items, written into the header at the end.
        NorverioDFP ukupnaTezina = new NorverioDFP(0);
        Ndz_narudzbenice_domacih_kupaca_stavkaTable ndz = new Ndz_narudzbenice_domacih_kupaca_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
        String nazivArtikla = "";
        NorverioDFP pakovanjeNeto = new NorverioDFP(0);
        NorverioDFP pakovanjeBruto = new NorverioDFP(0);
        int pakovanjeTip = 0;
        try {
            // Selects every active item row of this document. Unlike the header lookups, no
            // ordering is applied, so items are inserted in the order the database returns them.
            String sqlZaStavkeNarudzbenice = String.format(
                    "select * from %s.ndz_narudzbenice_domacih_kupaca_stavka where aktivan and brojdok=?", td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));

            norverioStmt = conn.prepareStatement(sqlZaStavkeNarudzbenice);
            norverioStmt.setString(1, brojdok);
            norverioRs = norverioStmt.executeQuery();
        } catch (Exception ex) {
            // If preparing or running the item query fails, the statement is closed and the error
            // is rethrown wrapped, before anything has been inserted.
            try {
                if (norverioStmt != null) {
                    norverioStmt.close();
                }
            } catch (SQLException closeEx) {
            }
            throw new Exception("Nd1_narudzbenice_domacih_kupaca_strTable:pripremaPonudeZaPDA", ex);
        }
        try {
        // ndz.rsToData caches column labels on the first row and reuses them for the rest of this
        // result set.
        while (norverioRs.next()) {
            ndz.rsToData(norverioRs);
            pakovanjeNeto = new NorverioDFP(0);
            pakovanjeBruto = new NorverioDFP(0);
            pakovanjeTip = 0;
            // Lookup failures here are logged but do not stop processing. Name, net, gross and
            // package type of that item are then empty or zero, not the prior item's values.
            try {
                // The article name is looked up by the item's article code, and the packaging data
                // by the ordered EAN.
                artikliTable.getArtikalForSifra(ndz.data.artikal);
                nazivArtikla = artikliTable.data.naziv;
            } catch (Exception e) {
                nazivArtikla = "";
                AL.logException(e, "", 0);
            }
            try {
                artikliPakovanja.getPakovanjeForEAN(ndz.data.ean_naruceno);
                pakovanjeNeto = artikliPakovanja.data.netojm;
                pakovanjeBruto = artikliPakovanja.data.brutojm;
                // An empty tippak leaves pakovanjeTip at 0 instead of failing parseInt.
                if (artikliPakovanja.data.tippak.equals("") == false) {
                    // A non-numeric tippak throws here; it is caught below, and net and gross may
                    // already hold that packaging's values.
                    pakovanjeTip = Integer.parseInt(artikliPakovanja.data.tippak);
                }
            } catch (Exception e) {
                AL.logException(e, "", 0);
            }
            // Adds the packaging gross weight per unit times the ordered quantity. For example,
            // 0.5 per unit for 12 units adds 6 to ukupnaTezina. A failed lookup adds nothing.
            ukupnaTezina = ukupnaTezina.add(pakovanjeBruto.multiply(ndz.data.kol_naruceno));
            // Text values go through sqlText before being placed in quotes, while the ordered
            // quantity, net, gross and package type are inserted unquoted via their string forms.
            // kolicina and razlika both get the ordered quantity and izdato starts at 0. The first
            // character of the article code is dropped, so A1234 becomes 1234. Unlike the other
            // queries, ps_stavka has no schema prefix.
            stavkaSQL = String.format("insert into ps_stavka (category,nalog_id,kod,kolicina,izdato,razlika,izdato_kg,status,"
                    + "sifra,naziv,neto,bruto,tip_kut,datum_vaz_do,smena,dirty,secret) "
                    + "values(0,'%s','%s',%s,0,%s,0.0,1,'%s','%s',%s,%s,%s,'1990-01-01','A',B'1',B'0')",
                    sqlText(brojdok), sqlText(ndz.data.ean_naruceno), ndz.data.kol_naruceno, ndz.data.kol_naruceno, sqlText(ndz.data.artikal.substring(1)), sqlText(nazivArtikla), pakovanjeNeto, pakovanjeBruto, pakovanjeTip);
            try {
                // A fresh Statement is created and closed for each item, so the stmt variable is
                // reused without carrying state between iterations.
                stmt = conn.createStatement();
                stmt.execute(stavkaSQL);
            } catch (SQLException sqlex) {
                throw new Exception("pripremiPonuduZaPDA():ps_stavka", sqlex);
            } finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                } catch (SQLException ex) {
                }
            }
        }
        } finally {
            // Closes the item result set and its statement after the loop, whether it ended
            // normally or through an insert failure.
            AL.closeResultSet(norverioRs);
            try {
                norverioStmt.close();
            } catch (SQLException ex) {
            }
        }
        try {
            // Loads the customer's name; a failed lookup is only logged, and the header then uses
            // whatever pt.data.naziv holds.
            pt.getPartnerForSifra(data.kupac);
        } catch (Exception e) {
            AL.logException(e);
        }

        // The kupac column combines code and name with one space, for example K001 and Primer give
        // K001 Primer. opis receives the warehouse part of brojdok, prioritet a fixed 0,
        // vreme_kreiranja the current date, destinacija the object's address and ukupna_tezina the
        // summed gross weight.
        narudzbenicaSQL = String.format("insert into ps_nalog (category,dirty,secret,nalog_id,kupac,opis,prioritet,firma,prodavac,vreme_kreiranja,"
                + "status,st_vreme,st_user_id,st_terminal_id,datum_prebacivanja_u_ispp,vreme_prebacivanja_u_ispp,destinacija,ukupna_tezina ) values"
                + "(0,B'1',B'0','%s','%s %s','%s',%s,'KOMPANIJA','%s','%s',1,'',0,'','1900-01-01','00:00:00','%s',%s)",
                sqlText(brojdok), sqlText(data.kupac), sqlText(pt.data.naziv), sqlText(magacin), "0", sqlText(data.formirao_referent), date, sqlText(objektiKupca.data.adresa), ukupnaTezina);
        // The header is written with its own Statement, and a failure is wrapped and rethrown
        // after the statement is closed.
        try {
            stmt = conn.createStatement();
            stmt.execute(narudzbenicaSQL);
        } catch (SQLException sqlex) {
            throw new Exception("pripremiPonuduZaPDA():ps_nalog", sqlex);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
            }
        }
    }  

    @Override
    public int getSifraLength() {
        // Reports -1 for the code length instead of a fixed size.
        return -1;
    }

    @Override
    public boolean isNumeric() {
        // Of the three code-type flags only isAlphaNumeric returns true.
        return false;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        // Marks brojdok codes as mixed letters and digits.
        return true;
    }
}
