/*
 * Maps rows of the nd1_narudzbenice_domacih_kupaca_str table, in the schema held in sema, onto the
 * public Narudzbenica held in data, and pushes order data back to the database. rsToData reads the
 * column labels of a ResultSet once per ResultSet object and copies each matching column into the
 * field of the same name. Each lookup method runs a parameterised SELECT, moves to the first row
 * and hands it to rsToData, so callers read the result from data afterwards. insertData sends the
 * current fields to a stored function that returns the new id. pripremaNarudzbeniceZaPDA expects
 * data to be loaded already, and copies that order's items and one header row into the ps_stavka
 * and ps_nalog tables.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * One instance holds a single order in data, plus the column layout of the last ResultSet it read.
 * The lookup methods and rsToData share that state, so each successful call replaces what an
 * earlier call loaded.
 */
public class Nd1_narudzbenice_domacih_kupaca_strTable implements NorverioTable, Serializable {

    /**
     * The same object is reused for every row read. rsToData overwrites only the fields whose
     * columns appear in the ResultSet, so any other field keeps its value from the constructor or
     * from an earlier row.
     */
    public Narudzbenica data;
    /**
     * Both fields are transient, so after Java deserialization conn and rs are null and the
     * instance can no longer query until it is rebuilt.
     */
    private transient Connection conn;
    /**
     * Kept only for an identity comparison in rsToData, which decides whether the cached column
     * labels still match the ResultSet being read.
     */
    private transient ResultSet rs = null;
    /**
     * Inserted into SQL text through String.format rather than bound as a parameter, so it becomes
     * part of each statement's table name.
     */
    private String sema;
    /**
     * colName and colType are parallel arrays. Entry k describes column k+1 of the ResultSet
     * remembered in rs. colName stays null until rsToData first succeeds, and toString depends on
     * that.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once, when the class is loaded, from the JVM's user.name property. It serves as the
     * default username for every new Narudzbenica.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    public static final String TT_NARU_NORVERIO = "NORVERIO";
    /**
     * Set by the constructor to the runtime class of data.
     */
    Class dataClass;

    /**
     * A non-static inner class, so each instance belongs to one outer table object. Defaults are
     * non-null: empty strings, a 1900-01-01 date, the epoch timestamp, zero numbers, true booleans
     * and an empty byte array. An insert of a fresh object therefore binds values rather than
     * nulls for any field it never sets.
     */
    public class Narudzbenica implements Serializable {

        public long id = 0;
        public String brojdok = "";
        /**
         * Date.valueOf parses the ISO form yyyy-mm-dd. The same fixed early date is the default
         * for every Date field in this class.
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
         * Starts as an empty array rather than null. rsToData can still set it to null when the
         * signature column is SQL NULL.
         */
        public byte[] signature = new byte[0];
        public String kupac = "";
        public long id_kupca = 0;
        public String formirao_referent = "";
        /**
         * Timestamp(0) is the epoch instant, 1970-01-01 00:00:00 UTC. The same default is used by
         * every Timestamp field here.
         */
        public Timestamp ts_formiranja = new Timestamp(0);        
        public String realizovao_referent = "";
        public Timestamp ts_realizovanja = new Timestamp(0);        
        public String ugovor = "";
        public long id_ugovor = 0;
        public Date datotpreme = Date.valueOf("1900-01-01");
        public String objekat = "";
        public long id_objekat = 0;
        public String tip_rabata = "";
        public String putnik = "";
        public long id_putnik = 0;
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
         * Starts as the JVM user name. The outer constructor then tries to replace it with the
         * current group's user.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);        
        public String host = "";
        public boolean aktivan = true;
        public String broj_narudzbenice_kupca = "";
        public Date datum_narudzbenice_kupca = Date.valueOf("1900-01-01");
        public String broj_nzo = "";
        public String broj_ponude = "";
        public String napomena = "";
        public long id_napomena = 0;
        public String redosled_stavki = "";
        public String grupa = "";
        public String otpremnica = "";
        public String napomena_na_otpremnici = "";
        public long id_napomene_na_otpremnici = 0;
        public int dpo = 0;
        public boolean stavka_sa_cenom = true;
        public boolean u_isti_racun = true;
        public String isporucena_trans_ruta = "";
        public String poreklo = "";
        public String poziv_na_broj_za_avans = "";        
    }

    /**
     * Builds an empty order bound to the given connection and schema. It then tries to take the
     * user name from the application's current group. Any Throwable along that path is swallowed,
     * so construction does not fail because of it, and username then keeps the JVM user name.
     */
    public Nd1_narudzbenice_domacih_kupaca_strTable(Connection conn, String sema) {
        this.data = new Narudzbenica();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = data.getClass();
        
        try {
            // If getMainField returns null or an object of another type, the dereference or the
            // cast throws. The empty catch below absorbs that error.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    @Override
    @SuppressWarnings("CallToThreadDumpStack")
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is rebuilt only when nothing is cached or when a different ResultSet object
        // arrives. Looping next() over one ResultSet therefore reads the labels once and reuses
        // them for every row.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                // JDBC columns are numbered from 1, while the arrays are 0-based. Column i is
                // stored at index i-1.
                int i, cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (i = 1; i <= cols; i++) {
                    // The label, not the underlying name, is used. A SELECT alias must therefore
                    // equal a field name for that column to be copied.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // The ResultSet is remembered only after all of its metadata has been read. A
                // failure part way through does not leave a half-filled cache marked as valid.
                this.rs = rs;
            } catch (SQLException ex) {
                // A failure clears both arrays. The loop below then throws NullPointerException on
                // colName.length instead of an SQLException, and the next call retries the
                // metadata read.
                colName = null;
                colType = null;
            }
        }
        try {
            // Each column is matched by exact, case-sensitive label comparison, and columns with
            // other labels are skipped. Following JDBC, SQL NULL yields null from getString,
            // getDate, getTimestamp and getBytes, 0 from getLong and getInt, and false from
            // getBoolean.
            int i, cols = colName.length;
            for (i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                } else if (cn.equals("oblast")) {
                    data.oblast = rs.getString(i);
                } else if (cn.equals("kategorija")) {
                    data.kategorija = rs.getString(i);
                } else if (cn.equals("brojnal")) {
                    data.brojnal = rs.getString(i);
                } else if (cn.equals("duguje")) {
                    data.duguje = rs.getBoolean(i);
                } else if (cn.equals("grupamsg")) {
                    data.grupamsg = rs.getString(i);
                } else if (cn.equals("veza")) {
                    data.veza = rs.getString(i);
                } else if (cn.equals("intdok")) {
                    data.intdok = rs.getString(i);
                } else if (cn.equals("potpisnik")) {
                    data.potpisnik = rs.getString(i);
                } else if (cn.equals("publickey")) {
                    data.publickey = rs.getString(i);
                } else if (cn.equals("datalen")) {
                    data.datalen = rs.getInt(i);
                } else if (cn.equals("signature")) {
                    data.signature = rs.getBytes(i);
                } else if (cn.equals("kupac")) {
                    data.kupac = rs.getString(i);
                } else if (cn.equals("id_kupca")) {
                    data.id_kupca = rs.getLong(i);
                } else if (cn.equals("formirao_referent")) {
                    data.formirao_referent = rs.getString(i);
                } else if (cn.equals("ts_formiranja")) {
                    data.ts_formiranja = rs.getTimestamp(i);                    
                } else if (cn.equals("realizovao_referent")) {
                    data.realizovao_referent = rs.getString(i);
                } else if (cn.equals("ts_realizovanja")) {
                    data.ts_realizovanja = rs.getTimestamp(i);                    
                } else if (cn.equals("ugovor")) {
                    data.ugovor = rs.getString(i);
                } else if (cn.equals("id_ugovor")) {
                    data.id_ugovor = rs.getLong(i);
                } else if (cn.equals("datotpreme")) {
                    data.datotpreme = rs.getDate(i);
                } else if (cn.equals("objekat")) {
                    data.objekat = rs.getString(i);
                } else if (cn.equals("id_objekat")) {
                    data.id_objekat = rs.getLong(i);
                } else if (cn.equals("tip_rabata")) {
                    data.tip_rabata = rs.getString(i);
                } else if (cn.equals("putnik")) {
                    data.putnik = rs.getString(i);
                } else if (cn.equals("id_putnik")) {
                    data.id_putnik = rs.getLong(i);
                } else if (cn.equals("region")) {
                    data.region = rs.getString(i);
                } else if (cn.equals("rokplacanja")) {
                    data.rokplacanja = rs.getInt(i);
                } else if (cn.equals("status_narudzbenice")) {
                    data.status_narudzbenice = rs.getString(i);
                } else if (cn.equals("knjiznopismo")) {
                    data.knjiznopismo = rs.getBoolean(i);
                } else if (cn.equals("tip_otpremnice")) {
                    data.tip_otpremnice = rs.getString(i);
                } else if (cn.equals("tip_fakture")) {
                    data.tip_fakture = rs.getString(i);
                } else if (cn.equals("faktura")) {
                    data.faktura = rs.getString(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    data.username = rs.getString(i);
                } else if (cn.equals("ts")) {                    
                    data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                } else if (cn.equals("broj_narudzbenice_kupca")) {
                    data.broj_narudzbenice_kupca = rs.getString(i);
                } else if (cn.equals("datum_narudzbenice_kupca")) {
                    data.datum_narudzbenice_kupca = rs.getDate(i);
                } else if (cn.equals("broj_nzo")) {
                    data.broj_nzo = rs.getString(i);
                } else if (cn.equals("broj_ponude")) {
                    data.broj_ponude = rs.getString(i);
                } else if (cn.equals("napomena")) {
                    data.napomena = rs.getString(i);
                } else if (cn.equals("id_napomena")) {
                    data.id_napomena = rs.getLong(i);
                } else if (cn.equals("redosled_stavki")) {
                    data.redosled_stavki = rs.getString(i);
                } else if (cn.equals("grupa")) {
                    data.grupa = rs.getString(i);
                } else if (cn.equals("otpremnica")) {
                    data.otpremnica = rs.getString(i);
                } else if (cn.equals("napomena_na_otpremnici")) {
                    data.napomena_na_otpremnici = rs.getString(i);
                } else if (cn.equals("id_napomene_na_otpremnici")) {
                    data.id_napomene_na_otpremnici = rs.getLong(i);
                } else if (cn.equals("dpo")) {
                    data.dpo = rs.getInt(i);
                } else if (cn.equals("stavka_sa_cenom")) {
                    data.stavka_sa_cenom = rs.getBoolean(i);
                } else if (cn.equals("u_isti_racun")) {
                    data.u_isti_racun = rs.getBoolean(i);
                } else if (cn.equals("isporucena_trans_ruta")) {
                    data.isporucena_trans_ruta = rs.getString(i);
                } else if (cn.equals("poreklo")) {
                    data.poreklo = rs.getString(i);
                } else if (cn.equals("poziv_na_broj_za_avans")) {
                    data.poziv_na_broj_za_avans = rs.getString(i);
                }                            
            }
        } catch (SQLException ex) {
            // Rethrows the driver's exception unchanged, so callers see the original SQLState and
            // message.
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            insProc = conn.prepareCall("{? = call norverio.nd1_narudzbenice_domacih_kupaca_str_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Parameter 1 is the function's return value. Every input index below is therefore
            // shifted by one from its position in the function's own argument list.
            insProc.registerOutParameter(1, Types.BIGINT);
            // The first input is the schema name, passed as a value rather than used to qualify
            // the call. The procedure itself is always called in schema norverio.
            insProc.setString(2, sema);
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
            // The ts slot receives the number 0 rather than data.ts.
            insProc.setLong(42, 0);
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
            insProc.setString(59, data.isporucena_trans_ruta);
            insProc.setString(60, data.poreklo);
            insProc.setString(61, data.poziv_na_broj_za_avans);
            insProc.execute();
            // Read only after execute succeeds. On failure the exception leaves the method before
            // any id is returned.
            id = insProc.getLong(1);            
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Runs on success and on failure, so the statement is closed even when execute throws.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String cn, v;
        for (int i = 0; i < colName.length; i++) {
            cn = colName[i];
            v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                v = data.brojdok;
            } else if (cn.equals("datdok")) {
                // The signature field is dereferenced directly, so a value that rsToData set to
                // null from SQL NULL makes it throw; a null date or timestamp prints as null.
                v = String.valueOf(data.datdok);
            } else if (cn.equals("oblast")) {
                v = data.oblast;
            } else if (cn.equals("kategorija")) {
                v = data.kategorija;
            } else if (cn.equals("brojnal")) {
                v = data.brojnal;
            } else if (cn.equals("duguje")) {
                v = String.valueOf(data.duguje);
            } else if (cn.equals("grupamsg")) {
                v = data.grupamsg;
            } else if (cn.equals("veza")) {
                v = data.veza;
            } else if (cn.equals("intdok")) {
                v = data.intdok;
            } else if (cn.equals("potpisnik")) {
                v = data.potpisnik;
            } else if (cn.equals("publickey")) {
                v = data.publickey;
            } else if (cn.equals("datalen")) {
                v = String.valueOf(data.datalen);
            } else if (cn.equals("signature")) {
                // String.valueOf on a byte array prints the array's type and identity hash, not
                // its contents.
                v = String.valueOf(data.signature);
            } else if (cn.equals("kupac")) {
                v = data.kupac;
            } else if (cn.equals("id_kupca")) {
                v = String.valueOf(data.id_kupca);
            } else if (cn.equals("formirao_referent")) {
                v = data.formirao_referent;
            } else if (cn.equals("ts_formiranja")) {
                v = String.valueOf(data.ts_formiranja);
            } else if (cn.equals("realizovao_referent")) {
                v = data.realizovao_referent;
            } else if (cn.equals("ts_realizovanja")) {
                v = String.valueOf(data.ts_realizovanja);
            } else if (cn.equals("ugovor")) {
                v = data.ugovor;
            } else if (cn.equals("id_ugovor")) {
                v = String.valueOf(data.id_ugovor);
            } else if (cn.equals("datotpreme")) {
                v = String.valueOf(data.datotpreme);
            } else if (cn.equals("objekat")) {
                v = data.objekat;
            } else if (cn.equals("id_objekat")) {
                v = String.valueOf(data.id_objekat);
            } else if (cn.equals("tip_rabata")) {
                v = data.tip_rabata;
            } else if (cn.equals("putnik")) {
                v = data.putnik;
            } else if (cn.equals("id_putnik")) {
                v = String.valueOf(data.id_putnik);
            } else if (cn.equals("region")) {
                v = data.region;
            } else if (cn.equals("rokplacanja")) {
                v = String.valueOf(data.rokplacanja);
            } else if (cn.equals("status_narudzbenice")) {
                v = data.status_narudzbenice;
            } else if (cn.equals("knjiznopismo")) {
                v = String.valueOf(data.knjiznopismo);
            } else if (cn.equals("tip_otpremnice")) {
                v = data.tip_otpremnice;
            } else if (cn.equals("tip_fakture")) {
                v = data.tip_fakture;
            } else if (cn.equals("faktura")) {
                v = data.faktura;
            } else if (cn.equals("vazeci")) {
                v = String.valueOf(data.vazeci);
            } else if (cn.equals("slike")) {
                v = data.slike;
            } else if (cn.equals("zvuk")) {
                v = data.zvuk;
            } else if (cn.equals("video")) {
                v = data.video;
            } else if (cn.equals("username")) {
                v = data.username;
            } else if (cn.equals("ts")) {
                v = String.valueOf(data.ts);
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("broj_narudzbenice_kupca")) {
                v = data.broj_narudzbenice_kupca;
            } else if (cn.equals("datum_narudzbenice_kupca")) {
                v = String.valueOf(data.datum_narudzbenice_kupca);
            } else if (cn.equals("broj_nzo")) {
                v = data.broj_nzo;
            } else if (cn.equals("broj_ponude")) {
                v = data.broj_ponude;
            } else if (cn.equals("napomena")) {
                v = data.napomena;
            } else if (cn.equals("id_napomena")) {
                v = String.valueOf(data.id_napomena);
            } else if (cn.equals("redosled_stavki")) {
                v = data.redosled_stavki;
            } else if (cn.equals("grupa")) {
                v = data.grupa;
            } else if (cn.equals("otpremnica")) {
                v = data.otpremnica;
            } else if (cn.equals("napomena_na_otpremnici")) {
                v = data.napomena_na_otpremnici;
            } else if (cn.equals("id_napomene_na_otpremnici")) {
                v = String.valueOf(data.id_napomene_na_otpremnici);
            } else if (cn.equals("dpo")) {
                v = String.valueOf(data.dpo);
            } else if (cn.equals("stavka_sa_cenom")) {
                v = String.valueOf(data.stavka_sa_cenom);
            } else if (cn.equals("u_isti_racun")) {
                v = String.valueOf(data.u_isti_racun);
            } else if (cn.equals("isporucena_trans_ruta")) {
                v = data.isporucena_trans_ruta;
            }else if (cn.equals("poreklo")) {
                v = data.poreklo;
            }else if (cn.equals("poziv_na_broj_za_avans")) {
                v = data.poziv_na_broj_za_avans;
            }            
            // A null String value is appended by StringBuilder as the text null.
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }      
        
    
    /**
     * Loads the first active order whose brojdok equals sifra, regardless of vazeci. The query has
     * no ORDER BY, so if several rows match, which one is loaded is up to the database. When
     * nothing matches, it throws SQLException with SQLState "notfnd" and leaves data unchanged.
     */
    public void getNarudzbeniceForSifraAktivan(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str WHERE aktivan and brojdok=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});
        try{
            if (!rset.next()) {
                throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
            } 
            // Each query returns a new ResultSet, so rsToData re-reads the column metadata here.
            rsToData(rset);
        }finally{
           // The ResultSet is closed in the finally block, both after a successful load and after
           // the not-found exception.
           AL.closeResultSet(rset);
        }
    }
    
    /**
     * Same as the brojdok lookup above, except that it matches the veza column exactly. vazeci is
     * not checked.
     */
    public void getNarudzbeniceForVezaAktivan(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str WHERE aktivan and veza=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});
        try{
            if (!rset.next()) {
                throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
            } 
            rsToData(rset);
        }finally{
           AL.closeResultSet(rset);
        }
    }
    
    /**
     * Stricter than getNarudzbeniceForSifraAktivan: the row must be both aktivan and vazeci.
     */
    public void getNarudzbenicaForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str WHERE aktivan and vazeci and brojdok=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});
        try{
            if (!rset.next()) {
                throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
            } 
            rsToData(rset);
        }finally{
           AL.closeResultSet(rset);
        }
    }
    
    /**
     * Uses the schema and connection supplied by td, not this object's sema and conn. The result
     * still goes into this object's data.
     */
    public void getNarudzbenicaForOtpremnica(NorverioTaskData td, String otpremnica) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str WHERE aktivan and vazeci and otpremnica=?", td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
        ResultSet rset = AL.executePreparedQuery(td.getConn(), sqlQuery, new Object[] {otpremnica});
        try{
            if (!rset.next()) {
                throw new SQLException("Ne postoji narudžbenica za otpremnicu '" + otpremnica + "'", "notfnd");
            } 
            rsToData(rset);
        }finally{
           AL.closeResultSet(rset);
        }
    }
    
    public void getNarudzbenicaForVeza(String sifra) throws Exception {
        // ilike is PostgreSQL's case-insensitive LIKE. With sifra 123, veza abc-123 matches, and
        // so does ABC-X123. A % or _ inside sifra also acts as a wildcard.
        String sqlQuery = String.format("SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str WHERE aktivan and vazeci and veza ilike ? ", sema);
        // veza must end with sifra
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {"%" + sifra});
        try{
            if (!rset.next()) {
                throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
            } 
            rsToData(rset);
        }finally{
           AL.closeResultSet(rset);
        }
    }

    /**
     * Returns the brojdok of an active order that is not vazeci, has the given potpisnik and
     * differs from the given brojdok, or "" when none exists. It reads only that column and does
     * not touch data.
     */
    public String getNarudzbenicaForPotpisnik(String potpisnik, String brojdok) throws Exception {
        String broj = "";
        String sqlQuery = String.format("SELECT brojdok FROM  %s.nd1_narudzbenice_domacih_kupaca_str "
                + " WHERE aktivan and not vazeci "
                + "      and potpisnik = ? "
                + "      and brojdok <> ? ", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {potpisnik, brojdok});
        try{
            if (rset.next()) {
                broj = rset.getString("brojdok");
            }
        }finally{
           AL.closeResultSet(rset);
        }
        return broj;
    }     
    
    /**
     * Counts active orders that are not vazeci for this potpisnik. count returns one row even when
     * nothing matches, so the result is 0 in that case.
     */
    public int getBrojNarudzbenicaForPotpisnik(String potpisnik) throws Exception {
        int broj = 0;
        String sqlQuery = String.format("SELECT count(brojdok) as broj \n" +
                                        "FROM  %s.nd1_narudzbenice_domacih_kupaca_str \n" +
                                        "WHERE aktivan and not vazeci \n" +
                                        "      and potpisnik = ? \n " , sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {potpisnik});
        try{
            if (rset.next()) {
                broj = rset.getInt("broj");
            }
        }finally{
           AL.closeResultSet(rset);
        }
        return broj;
    }       

    /**
     * Matches the third dash-separated part of brojdok using PostgreSQL split_part. For brojdok
     * X-Y-Z the part compared with magacin is Z, and a brojdok with fewer parts yields an empty
     * string.
     */
    public void getNarudzbenicaForPotpisnikMagacin(String potpisnik, String magacin) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str "
                                      + " WHERE aktivan and vazeci "
                                      + "      and potpisnik = ? "
                                      + "      and split_part(brojdok,'-',3) = ? ", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {potpisnik, magacin});
        try{
            if (!rset.next()) {
                throw new SQLException("Ne postoji narudžbenica za potpisnik'" + potpisnik + "' i magacin'" + magacin + "'", "notfnd");
            }                    
            rsToData(rset);
        }finally{
           AL.closeResultSet(rset);
        }
    }    

    /**
     * Reports whether any active order exists whose potpisnik is "npovrat_" followed by zapisnik
     * and whose third brojdok part equals either of the two fixed codes. vazeci is not checked,
     * and data is left as it was.
     */
    public boolean postojiNarudzbenicaPovrataZaZapisnik(String zapisnik) throws Exception {
        String potpisnik = "npovrat_" + zapisnik;
        String sqlQuery = String.format("SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str " +
                                        " WHERE aktivan " +
                                        "       and potpisnik = ? " +
                                        "       and (split_part(brojdok,'-',3) = ? or split_part(brojdok,'-',3) = ?) "
                                        , sema);
        // The three values fill the placeholders in order: potpisnik, then the two alternatives
        // for the third brojdok part.
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {potpisnik, "0017", "0488"});
        try{
            if (rset.next()) {
                return true;
            } 
            return false;
        }finally{
           AL.closeResultSet(rset);
        }        
    }

    /**
     * Loads another active, not vazeci order for the same kupac, objekat and poreklo that is still
     * in the formation status named in the query. The order with the given brojdok is excluded.
     * Unlike the other lookups, its exception carries no "notfnd" SQLState, so a caller checking
     * that state will not recognise this case.
     */
    public void getNarudzbenicaForKupacObjekat(String brojdok, String kupac, String objekat, String poreklo) throws Exception {
        String sqlQuery = String.format("SELECT * \n" +
                                        "FROM  %s.nd1_narudzbenice_domacih_kupaca_str \n" +
                                        "WHERE aktivan and not vazeci \n" +
                                        "      and kupac = ? \n" +
                                        "      and objekat = ? \n" +
                                        "      and poreklo = ? \n" +
                                        "      and brojdok <> ? \n" +
                                        "      and status_narudzbenice = 'U postupku formiranja' \n"
                                        , sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {kupac, objekat, poreklo, brojdok});
        try{
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new SQLException("Ne postoji vezana narudžbenica.");
            }
        }finally{
           AL.closeResultSet(rset);
        }
    }      
    
    /**
     * Loads an order by brojdok that is active but not yet vazeci. It throws "notfnd" when no such
     * row exists.
     */
    public void getNarudzbenicaZapocetForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.nd1_narudzbenice_domacih_kupaca_str WHERE aktivan and not vazeci and brojdok=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});
        try{
            if (!rset.next()) {
                throw new SQLException("Ne postoji narudžbenica '" + sifra + "'", "notfnd");
            } 
            rsToData(rset);
        }finally{
           AL.closeResultSet(rset);
        }
    }


    @Override
    public void setUsername(String username) {
        this.data.username = username;
    }

    /**
     * Requires data to hold a loaded order, since brojdok, kupac, objekat and formirao_referent
     * all come from it. The method inserts one ps_stavka row per active item, then one ps_nalog
     * header. Items are written before the header, and the method does not change commit mode, so
     * whether earlier rows remain after a later failure depends on the connection.
     */
    public void pripremaNarudzbeniceZaPDA(NorverioTaskData td) throws Exception {        
        String brojdok = data.brojdok;
        // The warehouse value is cut from brojdok by position through NorverioString.substring. It is
        // bound as the header's prioritet column.
        String magacin = NorverioString.substring(brojdok, 13, 4);
        String stavkaSQL = "";
        String narudzbenicaSQL = "";
        // Written as literal SQL text into the header's prioritet column.
        String dom = "0";
        // The helper tables share this object's connection but take their schemas from td.
        ArtikliTable artikliTable = new ArtikliTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));        
        PartneriTable pt = new PartneriTable(conn,td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
        Artikli_pakovanjaTable artikliPakovanja = new Artikli_pakovanjaTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
        Objekti_kupcaTable objektiKupca = new Objekti_kupcaTable(conn,td.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA));
        try{
            // A failed customer-site lookup is logged only. destinacija then receives whatever
            // objektiKupca.data.adresa holds without a match.
            objektiKupca.getObjekatForSifra(data.kupac, data.objekat);
        } catch (Exception e){
            AL.logException(e, "Dpo_ponuda_domacim_kupcimaTable:pripremaPonudeZaPDA():getObjekatForSifra()", 0);
        }        
        
        // The current date from NorverioDate goes into vreme_kreiranja as its Date.toString form,
        // yyyy-mm-dd.
        Date date = new Date(new NorverioDate().getDate().getTime());
        
        PreparedStatement stmt = null;
        PreparedStatement norverioStmt = null;        
        ResultSet norverioRs = null;
        // Accumulates the order's gross weight across all items. Each add result is assigned back
        // to this variable, and the total goes into ukupna_tezina.
        NorverioDFP ukupnaTezina = new NorverioDFP(0);
        Ndz_narudzbenice_domacih_kupaca_stavkaTable ndz = new Ndz_narudzbenice_domacih_kupaca_stavkaTable(conn,td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
        String nazivArtikla = "";
        NorverioDFP pakovanjeNeto = new NorverioDFP(0);
        NorverioDFP pakovanjeBruto = new NorverioDFP(0);
        int pakovanjeTip = 0;
        try {
            // The item query is built with the schema configured for the ndz item table.
            String sqlZaStavkeNarudzbenice = String.format("select * from %s.ndz_narudzbenice_domacih_kupaca_stavka where aktivan and brojdok=?", td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
            norverioStmt = conn.prepareStatement(sqlZaStavkeNarudzbenice);
            norverioStmt.setString(1, brojdok);
            norverioRs = norverioStmt.executeQuery();
        } catch (Exception e) {
           // If preparing or running the item query fails, the statement is closed here and the
           // error is rethrown wrapped, so no ps_stavka or ps_nalog row is written.
           if (norverioStmt != null) norverioStmt.close();
           throw new Exception("Nd1_narudzbenice_domacih_kupaca_strTable:pripremaPonudeZaPDA",e);
        }
        
        
        // Each item overwrites ndz.data in place. When a lookup below fails, its name or package
        // values fall back to empty or zero instead of the prior item's data.
        try {
        while(norverioRs.next()){
            // ndz reuses its data object for every row. Its metadata cache is filled on the first
            // row and reused for the rest of this ResultSet.
            ndz.rsToData(norverioRs);            
            // Package values are reset before each lookup, so a failed lookup cannot carry over
            // the previous item's weights.
            pakovanjeNeto = new NorverioDFP(0);
            pakovanjeBruto = new NorverioDFP(0);
            pakovanjeTip = 0;
            try{
                artikliTable.getArtikalForSifra(ndz.data.artikal);
                nazivArtikla = artikliTable.data.naziv;
            }catch(Exception e){
                nazivArtikla = "";
                AL.logException(e, "", 0);
            }
            try{
                // Looks up the package by article code and ordered EAN. On success the net and
                // gross values come from that package record.
                artikliPakovanja.getPakovanjeForSifraEAN(ndz.data.artikal, ndz.data.ean_naruceno);
                pakovanjeNeto = artikliPakovanja.data.netojm;
                pakovanjeBruto = artikliPakovanja.data.brutojm;
                // When tippak is empty, pakovanjeTip stays 0. A non-numeric tippak throws NumberFormatException, which the
                // catch below logs.
                if(!artikliPakovanja.data.tippak.equals(""))
                    pakovanjeTip = Integer.parseInt(artikliPakovanja.data.tippak);
            }catch(Exception e){
                AL.logException(e, "", 0);
            }                        
            
            // Adds package gross weight times the ordered quantity. For example, brutojm 0.5 and
            // kol_naruceno 12 add 6. A failed lookup above adds nothing.
            ukupnaTezina = ukupnaTezina.add(pakovanjeBruto.multiply(ndz.data.kol_naruceno));
            
            // Drops the first character of the article code, so X12345 becomes 12345. An empty
            // article code throws StringIndexOutOfBoundsException here, outside any inner catch.
            String sifraArtikla = ndz.data.artikal.substring(1);
            // Quantity and package numbers are placed into the SQL as the text of their toString.
            // Text values are bound as parameters. Both kolicina and razlika get the ordered
            // quantity, izdato starts at 0, and ps_stavka is not schema-qualified, so the
            // connection's default schema resolves it.
            stavkaSQL = String.format("insert into ps_stavka (category,nalog_id,kod,kolicina,izdato,razlika,izdato_kg,status,sifra,naziv,neto,bruto,tip_kut,datum_vaz_do,smena," +
                                      "dirty,secret) values(0,?,?,%s,0,%s,0.0,1,?,?,%s,%s,%s,'1990-01-01','A',B'1',B'0')",
                                        ndz.data.kol_naruceno,
                                        ndz.data.kol_naruceno,
                                        pakovanjeNeto,
                                        pakovanjeBruto,
                                        pakovanjeTip    
                                     );
            try{
                stmt = conn.prepareStatement(stavkaSQL);
                // Placeholders in order: nalog_id gets brojdok, kod gets the ordered EAN, sifra
                // gets the shortened article code and naziv gets the article name.
                stmt.setString(1, brojdok);
                stmt.setString(2, ndz.data.ean_naruceno);
                stmt.setString(3, sifraArtikla);
                stmt.setString(4, nazivArtikla);
                stmt.execute();
            }catch(SQLException e) {
                // A failed item insert stops the loop. The exception is wrapped and propagated,
                // and the finally blocks still close the statement and the item ResultSet.
                throw new Exception("pripremiPonuduZaPDA():ps_stavka",e);
            }finally {
                try {
                    if(stmt != null) stmt.close();
                } catch(SQLException e) {
                }
            }                
        }
        } finally {
            // Closes the item ResultSet whether the loop finishes or throws.
            AL.closeResultSet(norverioRs);
        }
      
        try {
            // A failed partner lookup is only logged. pt.data.naziv then keeps whatever value
            // PartneriTable holds without a match.
            pt.getPartnerForSifra(this.data.kupac);
        } catch(Exception e) {
            AL.logException(e);
        }
        // Header values in order: nalog_id gets brojdok, kupac the customer text, opis magacin,
        // prioritet dom, and prodavac formirao_referent. vreme_kreiranja gets the quoted date,
        // destinacija the site address and ukupna_tezina the summed weight. Like ps_stavka,
        // ps_nalog is not schema-qualified.
        narudzbenicaSQL = String.format("insert into ps_nalog (category,dirty,secret,nalog_id,kupac,opis,prioritet,firma,prodavac,vreme_kreiranja,status,st_vreme,st_user_id,st_terminal_id," +
                                        "datum_prebacivanja_u_ispp,vreme_prebacivanja_u_ispp,destinacija,ukupna_tezina ) " + 
                                        "values(0,B'1',B'0',?,?,?,%s,'FIRMA',?,'%s',1,'',0,'','1900-01-01','00:00:00',?,%s)",
                                        dom,                                                                          
                                        date,
                                        ukupnaTezina
                                        );
        
        try{
            stmt = conn.prepareStatement(narudzbenicaSQL);
            stmt.setString(1, brojdok);
            // Joins the customer code and partner name with one space. A customer K001 whose
            // partner name is Name gives "K001 Name".
            stmt.setString(2, this.data.kupac + " " + pt.data.naziv);
            // The warehouse value cut from brojdok fills the third placeholder, which is the opis
            // column.
            stmt.setString(3, magacin);
            stmt.setString(4, this.data.formirao_referent);
            stmt.setString(5, objektiKupca.data.adresa);
            stmt.execute();
        }catch(SQLException e) {
            throw new Exception("pripremiPonuduZaPDA():ps_nalog",e);
        }finally {
            try {
                if(stmt != null) stmt.close();
            } catch(SQLException e) {
            }
        }
    }


    @Override
    public int getSifraLength() {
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
       return true;
    }
}
