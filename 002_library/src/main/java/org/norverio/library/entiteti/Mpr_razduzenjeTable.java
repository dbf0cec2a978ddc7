/*
 * Maps rows of a document table onto one mutable record, writes that record through a stored
 * procedure, prints it, loads its items and totals them. rsToData caches the result set's column
 * labels and types, then copies each known column into data. getOtpremForBrojDok runs a query and
 * feeds its first row to rsToData. insertData binds the record's fields as procedure arguments and
 * returns the procedure's result. azurirajIznose reads the items that share data.brojdok and
 * overwrites data.iznos with their total plus tax. All methods share data and the cached colName,
 * and toString prints only after rsToData has filled colName.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Maps rows of <sema>.mpr_razduzenje onto RazduzenjeData, inserts through the
 * norverio.mpr_razduzenje_insert procedure, and loads or totals the related items.
 */
public class Mpr_razduzenjeTable implements NorverioTable {

    /**
     * The one record of this object: rsToData overwrites it, insertData and toString read it, and
     * azurirajIznose and ozvanicenjeAzuriranjeIDs change single fields of it in place.
     */
    public RazduzenjeData data;
    /**
     * Every statement in this class is opened on this connection; no method here closes it or
     * changes its transaction settings.
     */
    private Connection conn;
    /**
     * The result set whose metadata is cached in colName and colType, kept only so rsToData can
     * compare it by reference and reuse the cache.
     */
    private ResultSet rs = null;
    /**
     * The schema name is put into SQL text by String.format in getOtpremForBrojDok and
     * azurirajIznose, not bound as a parameter. insertData also passes it as p_sema.
     */
    private String sema;
    /**
     * Column labels in result-set order, where index i - 1 holds JDBC column i. It stays null
     * until rsToData reads metadata, and toString returns an empty string while it is null.
     */
    public String[] colName = null;
    /**
     * JDBC Types codes at the same positions as colName, filled together with it.
     */
    public int[] colType = null;
    /**
     * Read once when the class loads. Each new record takes it as its default username, and the
     * constructor replaces it when group info is available.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Every field starts non-null: empty strings, zeros, 1900-01-01, midnight, the epoch timestamp
     * and a zero NorverioDFP. A fresh record can therefore be bound for insert or printed without
     * null checks.
     */
    public class RazduzenjeData {

        public long id = 0L;
        public String brojdok = "";
        /**
         * The same 1900-01-01 value is used as the "no date" marker for datumNzoRacuna in
         * azurirajIznose.
         */
        public java.sql.Date datdok = Date.valueOf("1900-01-01");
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
         * Empty rather than null, so insertData's setBytes on a fresh record binds a zero-length
         * value.
         */
        public byte[] signature = new byte[0];
        public String opis = "";
        public String mag_izdatnice = "";
        public java.sql.Time vremeizlaza = Time.valueOf("00:00:00");
        /**
         * Replaced by azurirajIznose with the sum of item amounts and taxes. insertData sends it
         * as p_iznos.
         */
        public NorverioDFP iznos = new NorverioDFP(0.0D);
        public String veza_ulaz = "";
        public String vezazapocet = "";
        public String magacioner = "";
        public String sema_knjizenja = "";
        public long commit_number = 0L;
        public String kupac = "";
        public long id_kupac = 0L;
        public String broj_fiskalnog_isecka = "";
        public String broj_fakture_mp = "";
        public String redni_broj_racuna = "";
        public String oj = "";
        public long id_oj = 0L;
        public long id_transakcija = 0L;
        public long id_kasa = 0L;
        public String kasa = "";
        public long id_sredstvo_placanja = 0L;
        public String sredstvo_placanja = "";
        public long id_banka = 0L;
        public String banka = "";
        public String broj_ceka_kartice1 = "";
        public String broj_ceka_kartice2 = "";
        public String broj_ceka_kartice3 = "";
        public String tip_popusta = "";
        public NorverioDFP iznos_popusta = new NorverioDFP(0.0D);
        public long id_ciklus = 0L;
        public String stampac_ibfm = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Evaluated each time a record is created, so a record built before the constructor's
         * group lookup still carries the JVM user name.
         */
        public String username = Mpr_razduzenjeTable.USER_NAME;
        /**
         * Epoch timestamp as the default. insertData does not send this field.
         */
        public java.sql.Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Builds an empty record, then tries to take the user name from the current group stored under
     * "tekucagrupa". Any Throwable is ignored, so a missing entry, a value of another type
     * (ClassCastException), or a null value (NullPointerException on the call) leaves username at
     * USER_NAME.
     */
    public Mpr_razduzenjeTable(Connection conn, String sema) {
        this.data = new RazduzenjeData();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = RazduzenjeData.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch (Throwable t) {

        }
    }

    /**
     * Metadata is read again only when nothing is cached or a different ResultSet object arrives.
     * Repeated calls for rows of the same result set therefore reuse the arrays. Labels that match
     * no field are skipped, and fields whose column is absent keep their previous values. SQL NULL
     * gives null for strings, dates and bytes but 0 or false for the numeric and boolean getters,
     * so the non-null defaults do not survive NULL columns.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        /* ako nemamo kolone u meta informaciji napravi vezu izmedju
         resultset-a kolona i indeksa kolona
         */
        if (this.colName == null || this.rs != rs) {
            // If metadata cannot be read, both arrays are set back to null and the exception is
            // not passed on.
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();

                this.colName = new String[cols];
                this.colType = new int[cols];
                // JDBC columns are numbered from 1 and the arrays from 0, hence i - 1.
                // getColumnLabel returns the SELECT alias when there is one, so aliased columns
                // still match field names.
                for (int i = 1; i <= cols; i++) {
                    this.colName[i - 1] = rsmd.getColumnLabel(i);
                    this.colType[i - 1] = rsmd.getColumnType(i);
                }
                // Stored only after both arrays are complete, so a failure partway through does
                // not leave a result set paired with half-filled arrays.
                this.rs = rs;

            } catch (SQLException ex) {
                this.colName = null;
                this.colType = null;

            }
        }
        try {

            int cols = this.colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = this.colName[i - 1];

                // String.equals is case-sensitive: a label must be exactly the lowercase field
                // name. A label such as "ID" matches nothing and leaves the field unchanged.
                if (cn.equals("id")) {

                    this.data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {

                    this.data.brojdok = rs.getString(i);
                } else if (cn.equals("datdok")) {

                    this.data.datdok = rs.getDate(i);
                } else if (cn.equals("oblast")) {

                    this.data.oblast = rs.getString(i);
                } else if (cn.equals("kategorija")) {

                    this.data.kategorija = rs.getString(i);
                } else if (cn.equals("brojnal")) {

                    this.data.brojnal = rs.getString(i);
                } else if (cn.equals("duguje")) {

                    this.data.duguje = rs.getBoolean(i);
                } else if (cn.equals("grupamsg")) {

                    this.data.grupamsg = rs.getString(i);
                } else if (cn.equals("veza")) {

                    this.data.veza = rs.getString(i);
                } else if (cn.equals("intdok")) {

                    this.data.intdok = rs.getString(i);
                } else if (cn.equals("potpisnik")) {

                    this.data.potpisnik = rs.getString(i);
                } else if (cn.equals("publickey")) {

                    this.data.publickey = rs.getString(i);
                } else if (cn.equals("datalen")) {

                    this.data.datalen = rs.getInt(i);
                } else if (cn.equals("signature")) {

                    this.data.signature = rs.getBytes(i);
                } else if (cn.equals("opis")) {

                    this.data.opis = rs.getString(i);
                } else if (cn.equals("mag_izdatnice")) {

                    this.data.mag_izdatnice = rs.getString(i);
                } else if (cn.equals("vremeizlaza")) {

                    this.data.vremeizlaza = rs.getTime(i);
                } else if (cn.equals("iznos")) {

                    // The BigDecimal is wrapped in a new NorverioDFP each time, so data.iznos
                    // never shares an object with a previous row.
                    this.data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("veza_ulaz")) {

                    this.data.veza_ulaz = rs.getString(i);
                } else if (cn.equals("vezazapocet")) {

                    this.data.vezazapocet = rs.getString(i);
                } else if (cn.equals("magacioner")) {

                    this.data.magacioner = rs.getString(i);
                } else if (cn.equals("sema_knjizenja")) {

                    this.data.sema_knjizenja = rs.getString(i);
                } else if (cn.equals("commit_number")) {

                    this.data.commit_number = rs.getLong(i);
                } else if (cn.equals("kupac")) {

                    this.data.kupac = rs.getString(i);
                } else if (cn.equals("id_kupac")) {

                    this.data.id_kupac = rs.getLong(i);
                } else if (cn.equals("broj_fiskalnog_isecka")) {

                    this.data.broj_fiskalnog_isecka = rs.getString(i);
                } else if (cn.equals("broj_fakture_mp")) {

                    this.data.broj_fakture_mp = rs.getString(i);
                } else if (cn.equals("redni_broj_racuna")) {

                    this.data.redni_broj_racuna = rs.getString(i);
                } else if (cn.equals("oj")) {

                    this.data.oj = rs.getString(i);
                } else if (cn.equals("id_oj")) {

                    this.data.id_oj = rs.getLong(i);
                } else if (cn.equals("id_transakcija")) {

                    this.data.id_transakcija = rs.getLong(i);
                } else if (cn.equals("id_kasa")) {

                    this.data.id_kasa = rs.getLong(i);
                } else if (cn.equals("kasa")) {

                    this.data.kasa = rs.getString(i);
                } else if (cn.equals("id_sredstvo_placanja")) {

                    this.data.id_sredstvo_placanja = rs.getLong(i);
                } else if (cn.equals("sredstvo_placanja")) {

                    this.data.sredstvo_placanja = rs.getString(i);
                } else if (cn.equals("id_banka")) {

                    this.data.id_banka = rs.getLong(i);
                } else if (cn.equals("banka")) {

                    this.data.banka = rs.getString(i);
                } else if (cn.equals("broj_ceka_kartice1")) {

                    this.data.broj_ceka_kartice1 = rs.getString(i);
                } else if (cn.equals("broj_ceka_kartice2")) {

                    this.data.broj_ceka_kartice2 = rs.getString(i);
                } else if (cn.equals("broj_ceka_kartice3")) {

                    this.data.broj_ceka_kartice3 = rs.getString(i);
                } else if (cn.equals("tip_popusta")) {

                    this.data.tip_popusta = rs.getString(i);
                } else if (cn.equals("iznos_popusta")) {

                    this.data.iznos_popusta = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("id_ciklus")) {

                    this.data.id_ciklus = rs.getLong(i);
                } else if (cn.equals("stampac_ibfm")) {

                    this.data.stampac_ibfm = rs.getString(i);
                } else if (cn.equals("vazeci")) {

                    this.data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {

                    this.data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {

                    this.data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {

                    this.data.video = rs.getString(i);
                } else if (cn.equals("username")) {

                    this.data.username = rs.getString(i);
                } else if (cn.equals("ts")) {

                    this.data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {

                    this.data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {

                    this.data.aktivan = rs.getBoolean(i);
                }
            }

        } catch (SQLException ex) {
            throw (ex);
        }
    }

    /**
     * Binds the record in the fixed order the procedure expects and returns the BIGINT it
     * produces. That value is not written to data.id, so a caller that needs the new id must keep
     * the return value. The statement is closed in finally on both success and failure.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // JDBC escape syntax in which placeholder 1 is the return value and placeholders 2 to
            // 53 are the procedure's 52 arguments in declaration order. Adding an argument means
            // adding a "?" here and shifting every later index.
            insProc = conn.prepareCall(
                    "{? = call norverio.mpr_razduzenje_insert("
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?"
                    + ")}");

            insProc.registerOutParameter(1, Types.BIGINT); // return argument
            // The target schema goes in as the first procedure argument. The procedure itself is
            // always called in the norverio schema.
            insProc.setString(2, this.sema); // p_sema
            insProc.setString(3, this.data.brojdok); // p_brojdok
            insProc.setDate(4, this.data.datdok); // p_datdok
            insProc.setString(5, this.data.oblast); // p_oblast
            insProc.setString(6, this.data.kategorija); // p_kategorija
            insProc.setString(7, this.data.brojnal); // p_brojnal
            insProc.setBoolean(8, this.data.duguje); // p_duguje
            insProc.setString(9, this.data.grupamsg); // p_grupamsg
            insProc.setString(10, this.data.veza); // p_veza
            insProc.setString(11, this.data.intdok); // p_intdok
            insProc.setString(12, this.data.potpisnik); // p_potpisnik
            insProc.setString(13, this.data.publickey); // p_publickey
            insProc.setInt(14, this.data.datalen); // p_datalen
            insProc.setBytes(15, this.data.signature); // p_signature
            insProc.setString(16, this.data.opis); // p_opis
            insProc.setString(17, this.data.mag_izdatnice); // p_mag_izdatnice
            insProc.setTime(18, this.data.vremeizlaza); // p_vremeizlaza
            // NorverioDFP is unwrapped to BigDecimal for the driver, and the same is done for
            // iznos_popusta below.
            insProc.setBigDecimal(19, this.data.iznos.BigDecimalValue()); // p_iznos
            insProc.setString(20, this.data.veza_ulaz); // p_veza_ulaz
            insProc.setString(21, this.data.vezazapocet); // p_vezazapocet
            insProc.setString(22, this.data.magacioner); // p_magacioner
            insProc.setString(23, this.data.sema_knjizenja); // p_sema_knjizenja
            insProc.setLong(24, this.data.commit_number); // p_commit_number
            insProc.setString(25, this.data.kupac); // p_kupac
            insProc.setLong(26, this.data.id_kupac); // p_id_kupac
            insProc.setString(27, this.data.broj_fiskalnog_isecka); // p_broj_fiskalnog_isecka
            insProc.setString(28, this.data.broj_fakture_mp); // p_broj_fakture_mp
            insProc.setString(29, this.data.redni_broj_racuna); // p_redni_broj_racuna
            insProc.setString(30, this.data.oj); // p_oj
            insProc.setLong(31, this.data.id_oj); // p_id_oj
            insProc.setLong(32, this.data.id_transakcija); // p_id_transakcija
            insProc.setLong(33, this.data.id_kasa); // p_id_kasa
            insProc.setString(34, this.data.kasa); // p_kasa
            insProc.setLong(35, this.data.id_sredstvo_placanja); // p_id_sredstvo_placanja
            insProc.setString(36, this.data.sredstvo_placanja); // p_sredstvo_placanja
            insProc.setLong(37, this.data.id_banka); // p_id_banka
            insProc.setString(38, this.data.banka); // p_banka
            insProc.setString(39, this.data.broj_ceka_kartice1); // p_broj_ceka_kartice1
            insProc.setString(40, this.data.broj_ceka_kartice2); // p_broj_ceka_kartice2
            insProc.setString(41, this.data.broj_ceka_kartice3); // p_broj_ceka_kartice3
            insProc.setString(42, this.data.tip_popusta); // p_tip_popusta
            insProc.setBigDecimal(43, this.data.iznos_popusta.BigDecimalValue()); // p_iznos_popusta
            insProc.setLong(44, this.data.id_ciklus); // p_id_ciklus
            insProc.setString(45, this.data.stampac_ibfm); // p_stampac_ibfm
            insProc.setBoolean(46, this.data.vazeci); // p_vazeci
            insProc.setString(47, this.data.slike); // p_slike
            insProc.setString(48, this.data.zvuk); // p_zvuk
            insProc.setString(49, this.data.video); // p_video
            insProc.setString(50, this.data.username); // p_username
            // p_ts always receives the constant 0, and data.ts is not sent.
            insProc.setLong(51, 0); // p_ts
            insProc.setString(52, this.data.host); // p_host
            insProc.setBoolean(53, this.data.aktivan); // p_aktivan
            insProc.execute();
            // OUT parameters can be read only after execute, so this line must follow it.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw (ex);
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;

        }
        return id;
    }

    /**
     * Prints only the columns seen by the last rsToData, in result-set order, as "name=value "
     * pairs followed by a newline. For example, columns id and brojdok with values 5 and "A1" give
     * "id=5 brojdok=A1 \n". Before any rsToData the result is an empty string.
     */
    @Override
    public String toString() {
        if (this.colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < this.colName.length; i++) {
            String cn = this.colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(this.data.id);
            } else if (cn.equals("brojdok")) {
                v = this.data.brojdok;
            } else if (cn.equals("datdok")) {
                v = String.valueOf(this.data.datdok);
            } else if (cn.equals("oblast")) {
                v = this.data.oblast;
            } else if (cn.equals("kategorija")) {
                v = this.data.kategorija;
            } else if (cn.equals("brojnal")) {
                v = this.data.brojnal;
            } else if (cn.equals("duguje")) {
                v = String.valueOf(this.data.duguje);
            } else if (cn.equals("grupamsg")) {
                v = this.data.grupamsg;
            } else if (cn.equals("veza")) {
                v = this.data.veza;
            } else if (cn.equals("intdok")) {
                v = this.data.intdok;
            } else if (cn.equals("potpisnik")) {
                v = this.data.potpisnik;
            } else if (cn.equals("publickey")) {
                v = this.data.publickey;
            } else if (cn.equals("datalen")) {
                v = String.valueOf(this.data.datalen);
            } else if (cn.equals("signature")) {
                // String.valueOf on a byte array gives the array's type and identity hash, not its
                // bytes.
                v = String.valueOf(this.data.signature);
            } else if (cn.equals("opis")) {
                v = this.data.opis;
            } else if (cn.equals("mag_izdatnice")) {
                v = this.data.mag_izdatnice;
            } else if (cn.equals("vremeizlaza")) {
                v = String.valueOf(this.data.vremeizlaza);
            } else if (cn.equals("iznos")) {
                v = this.data.iznos.toString();
            } else if (cn.equals("veza_ulaz")) {
                v = this.data.veza_ulaz;
            } else if (cn.equals("vezazapocet")) {
                v = this.data.vezazapocet;
            } else if (cn.equals("magacioner")) {
                v = this.data.magacioner;
            } else if (cn.equals("sema_knjizenja")) {
                v = this.data.sema_knjizenja;
            } else if (cn.equals("commit_number")) {
                v = String.valueOf(this.data.commit_number);
            } else if (cn.equals("kupac")) {
                v = this.data.kupac;
            } else if (cn.equals("id_kupac")) {
                v = String.valueOf(this.data.id_kupac);
            } else if (cn.equals("broj_fiskalnog_isecka")) {
                v = this.data.broj_fiskalnog_isecka;
            } else if (cn.equals("broj_fakture_mp")) {
                v = this.data.broj_fakture_mp;
            } else if (cn.equals("redni_broj_racuna")) {
                v = this.data.redni_broj_racuna;
            } else if (cn.equals("oj")) {
                v = this.data.oj;
            } else if (cn.equals("id_oj")) {
                v = String.valueOf(this.data.id_oj);
            } else if (cn.equals("id_transakcija")) {
                v = String.valueOf(this.data.id_transakcija);
            } else if (cn.equals("id_kasa")) {
                v = String.valueOf(this.data.id_kasa);
            } else if (cn.equals("kasa")) {
                v = this.data.kasa;
            } else if (cn.equals("id_sredstvo_placanja")) {
                v = String.valueOf(this.data.id_sredstvo_placanja);
            } else if (cn.equals("sredstvo_placanja")) {
                v = this.data.sredstvo_placanja;
            } else if (cn.equals("id_banka")) {
                v = String.valueOf(this.data.id_banka);
            } else if (cn.equals("banka")) {
                v = this.data.banka;
            } else if (cn.equals("broj_ceka_kartice1")) {
                v = this.data.broj_ceka_kartice1;
            } else if (cn.equals("broj_ceka_kartice2")) {
                v = this.data.broj_ceka_kartice2;
            } else if (cn.equals("broj_ceka_kartice3")) {
                v = this.data.broj_ceka_kartice3;
            } else if (cn.equals("tip_popusta")) {
                v = this.data.tip_popusta;
            } else if (cn.equals("iznos_popusta")) {
                v = this.data.iznos_popusta.toString();
            } else if (cn.equals("id_ciklus")) {
                v = String.valueOf(this.data.id_ciklus);
            } else if (cn.equals("stampac_ibfm")) {
                v = this.data.stampac_ibfm;
            } else if (cn.equals("vazeci")) {
                v = String.valueOf(this.data.vazeci);
            } else if (cn.equals("slike")) {
                v = this.data.slike;
            } else if (cn.equals("zvuk")) {
                v = this.data.zvuk;
            } else if (cn.equals("video")) {
                v = this.data.video;
            } else if (cn.equals("username")) {
                v = this.data.username;
            } else if (cn.equals("ts")) {
                // A null string field would be appended by StringBuffer as the text "null".
                v = String.valueOf(this.data.ts);
            } else if (cn.equals("host")) {
                v = this.data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(this.data.aktivan);
            }

            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Loads the first active row with the given brojdok into data; when ozvanicen is true, only
     * rows where vazeci holds qualify. The query has no ORDER BY, so if several rows match, the
     * one read is whichever the database returns first. If no row matches, an Exception naming the
     * brojdok is thrown and data is left unchanged.
     */
    public void getOtpremForBrojDok(String brojdok, boolean ozvanicen) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.mpr_razduzenje WHERE aktivan and brojdok=?", sema);
        if (ozvanicen) {
            // The leading space keeps the added condition separate from the bound placeholder.
            sqlQuery += " and vazeci";
        }
        PreparedStatement stmt = null;
        ResultSet rset = null;
        stmt = conn.prepareStatement(sqlQuery);
        stmt.setString(1, brojdok);
        rset = stmt.executeQuery();
        if (rset.next()) {
            // rset is a new ResultSet, so rsToData reads its metadata again before copying the
            // row.
            rsToData(rset);
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
            return;
        } else {
            throw new Exception("Nije pronadjena razduzenje maloprodaje:" + brojdok);
        }
    }

    /**
     * Resolves the organization-unit code in data.oj to its id through the organization table in
     * the schema given by td. An empty code skips the lookup and leaves id_oj as it was.
     */
    public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
        Organizacija_firmeTable oft = new Organizacija_firmeTable(conn, td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME));
        if (!this.data.oj.equals("")) {
            oft.getOrgForSifra(this.data.oj);
            this.data.id_oj = oft.data.id;
        }
    }

    /**
     * Recomputes data.iznos from the items that share data.brojdok, and only in memory: nothing is
     * written back here. Each item amount is kolicina times cena rounded to 2 places, with the
     * discount fixed at zero. Tax is added only for items whose rate code is one of the three
     * listed codes. Items with any other code still count toward the amount but carry no tax.
     */
    public void azurirajIznose(NorverioTaskData td, boolean azurirajStavke) throws Exception {
        String vazeciSel = "";
        boolean postoji_nzo = false;
        java.sql.Date datumNzoRacuna = Date.valueOf("1900-01-01");
        // The test is case-sensitive. For a brojdok containing "Zapocet", items are read whether
        // or not vazeci is set. For any other brojdok, only vazeci items count.
        if (!this.data.brojdok.contains("Zapocet")) {
            vazeciSel = "and vazeci";
        }

        // The items table is taken from this object's sema, not from the schema td gives for
        // items.
        String sqlStavke = String.format("SELECT * FROM  %s.mpr_razduzenje_stavka WHERE aktivan and brojdok=? %s", this.sema, vazeciSel);
        ResultSet rset = null;
        PreparedStatement stmtStavke = null;
        try {
            stmtStavke = conn.prepareStatement(sqlStavke);
            stmtStavke.setString(1, this.data.brojdok);
            rset = stmtStavke.executeQuery();
        } catch (SQLException ex) {
            // The original SQLException is logged and not chained, so callers see only the message
            // naming the brojdok.
            AL.logException(ex);
            if (stmtStavke != null) {
                stmtStavke.close();
            }
            throw new Exception("Nije pronadjen domaci prijem:" + this.data.brojdok);
        }
        // NorverioDFP sums are rebuilt by assignment (x = x.add(...)), and every total starts at
        // NULA.
        NorverioDFP iznos = NorverioDFP.NULA;
        NorverioDFP porez1 = NorverioDFP.NULA;
        NorverioDFP porez2 = NorverioDFP.NULA;
        NorverioDFP porez3 = NorverioDFP.NULA;
        NorverioDFP iznosbp = NorverioDFP.NULA;
        NorverioDFP iznosbp1 = NorverioDFP.NULA;
        NorverioDFP iznosbp2 = NorverioDFP.NULA;
        NorverioDFP iznosbp3 = NorverioDFP.NULA;
        // One item object is reused for every row. Because the same rset is passed each time, its
        // column metadata is read once.
        Mpr_razduzenje_stavkaTable dpst = new Mpr_razduzenje_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA));

        Artikli_cene_firmaTable ct = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        Artikli_cene_firmaTable ctplan = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));

        Poreske_stope_artikalaTable pstopa = new Poreske_stope_artikalaTable(conn, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));

        try {
        while (rset.next()) {
            dpst.rsToData(rset);
            // Rounded per item before summing. For example, kolicina 2 and cena 1.50 give 3.00,
            // which is then added to iznos unchanged because the discount is zero.
            NorverioDFP kolCenaVrednost = NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.cena), 2);
            
            NorverioDFP iznosRabata = NorverioDFP.NULA;

            NorverioDFP iznosStavke = NorverioDFP.round(kolCenaVrednost.subtract(iznosRabata), 2);
            NorverioDFP porez = NorverioDFP.NULA;
            iznos = iznos.add(iznosStavke);
            // Each rate is looked up for data.datdok and divided by NorverioDFP.STO before it is
            // applied to the item amount. The result is rounded to 2 places per item, and the
            // running total is rounded again after each addition.
            if (dpst.data.porstopa.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue())) {
                porez = NorverioDFP.round((iznosStavke.multiply((pstopa.getOpstaStopaNum(this.data.datdok)).divide(NorverioDFP.STO))), 2);
                porez3 = NorverioDFP.round(porez3.add(porez), 2);
                iznosbp3 = iznosbp3.add(iznosStavke);
            } else if (dpst.data.porstopa.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue())) {
                porez = NorverioDFP.round((iznosStavke.multiply((pstopa.getPosebnaStopaNum(this.data.datdok)).divide(NorverioDFP.STO))), 2);
                porez2 = NorverioDFP.round(porez2.add(porez), 2);
                iznosbp2 = iznosbp2.add(iznosStavke);
            } else if (dpst.data.porstopa.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue())) {
                porez = NorverioDFP.round((iznosStavke.multiply((pstopa.getPDVNadoknadaStopaNum(this.data.datdok)).divide(NorverioDFP.STO))), 2);
                porez1 = NorverioDFP.round(porez1.add(porez), 2);
                iznosbp1 = iznosbp1.add(iznosStavke);
            }
            // azuriranje stavki je uvek iskljuceno
            azurirajStavke = false;
            // Because of the assignment above, the price lookup and item rewrite below are skipped
            // for every row, whatever the caller passed.
            if (azurirajStavke) {
                /** Proveri kada je bila nzo za razduzene stavke racuna ako je azurirana 
                 * uzmi datum nzo-a za razduzenje racuna i uzmi cenu na taj datum
                 * ako nije uzmi cenu na datum mpr_razduzenja.
                 */
                if (postoji_nzo && !datumNzoRacuna.equals(Date.valueOf("1900-01-01"))) {
                    ct.getCenaNaDan(dpst.data.artikal, datumNzoRacuna);
                } else {
                    ct.getCenaNaDan(dpst.data.artikal, this.data.datdok);
                }

                ctplan.getCenaNaDan(dpst.data.artikal, this.data.datdok);
                dpst.data.prodcena = ct.data.prodcena;
                dpst.data.kalkcena = ct.data.prodcena;
                dpst.data.plancena = ctplan.data.plancena;
                dpst.data.mpcena = ct.data.mpcena;
                dpst.data.iznos_popusta = iznosRabata;
                dpst.data.iznospdv = porez;
                dpst.insertData();
            }
        }
        } finally {
            // Reached only after the query succeeded, so both rset and stmtStavke are non-null
            // here.
            rset.close();
            stmtStavke.close();
        }
        // The total is the item sum plus the three tax sums. For example, items of 3.00 and 2.00
        // with taxes 0.54 and 0.16 give 5.00 + 0.54 + 0.16 = 5.70.
        this.data.iznos = iznos.add(porez1).add(porez2).add(porez3);
    }

    /**
     * Returns one new item object per matching row, each holding its own copy of that row. Only
     * rows where both aktivan and vazeci are set count, and an empty list means none matched. The
     * schema and table name both come from td, while each item object is built with this object's
     * sema. The statement is closed in finally even if binding or the query throws.
     */
    public ArrayList<Mpr_razduzenje_stavkaTable> getStavkeMpr(NorverioTaskData td) throws java.sql.SQLException {
        String query = String.format("select * from %s.%s where aktivan and vazeci and brojdok = ? ", td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA), NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA.getValue());
        ArrayList<Mpr_razduzenje_stavkaTable> lista = new ArrayList<Mpr_razduzenje_stavkaTable>();
        PreparedStatement stmt = this.conn.prepareStatement(query);
        java.sql.ResultSet rset = null;
        try {
        stmt.setString(1, this.data.brojdok);
        rset = stmt.executeQuery();
        while (rset.next()) {
            // A new object per row means each item runs its own metadata read on its first
            // rsToData.
            Mpr_razduzenje_stavkaTable stavka = new Mpr_razduzenje_stavkaTable(conn, sema);
            stavka.rsToData(rset);
            lista.add(stavka);
        }
        } finally {
            if (rset != null) {
                rset.close();
            }
            stmt.close();
        }
        return lista;
    }

    @Override
    public void setUsername(String username) {
        // Sets the name that insertData sends as p_username, overriding both USER_NAME and the
        // name found by the constructor.
        data.username = username;
    }

    @Override
    public int getSifraLength() {
        // Returns -1 for every instance of this table.
        return -1;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        // Of the three character-class checks, only this one reports true for this table.
        return true;
    }
}
