/*
 * Maps rows of the dpr_domaci_prijem_stavka table to and from one mutable StavkaData record held
 * in the data field. Query methods build SQL for a schema, bind their arguments through
 * AL.executePreparedQuery, and pass the first returned row to rsToData. rsToData copies each
 * column into the field that matches the column's label. insertData sends the current record to a
 * stored procedure and returns the id it reports. ozvanicenjeAzuriranjeIDs fills the id_* fields
 * from the code fields through other table classes, and getDataForMagArt turns the record into a
 * NorverioPodaciZaAzuriranjeMagArt. All methods share data and the cached column arrays, so each
 * load overwrites the previous row's matching fields.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPDVKategorijaEnum;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Klasa za pristup rezultatima tabele Dpr_domaci_prijem_stavka */
public class Dpr_domaci_prijem_stavkaTable implements NorverioTable,NorverioDokumentaRM {

    /**
     * Holds one line item as plain public fields. Every field starts with a non-null default, so
     * insertData and dumpData can run on a fresh instance: empty strings, zero ids, NorverioDFP
     * values built from 0, and dates of 1900-01-01. It is an inner class, so it is created through
     * an outer instance, as the constructor does.
     */
    public class StavkaData {

        /**
         * Primary key of the row. It stays 0 until rsToData reads an id column. insertData does
         * not send it; it returns the database-assigned id instead.
         */
        public long     id              = 0L;
        public String   brojdok         = "";
        public String   oblast          = "";
        public String   kategorija      = "";
        public String   brojnal         = "";
        /**
         * Starts as true, unlike the other booleans here except aktivan. Only a loaded duguje
         * column or a caller changes it.
         */
        public boolean  duguje          = true;
        public int      rb              = 0;
        /**
         * Holds a brojdok value. getStavkaForStorno uses it as the brojdok to search for,
         * getPreostalaKolicinaZaPovracaj binds it to the prijem column, and getPostojiPovracaj
         * matches it against other rows' veza.
         */
        public String   veza            = "";              // DPR ZA POVRACAJ NA LAGER
        /**
         * Id of the header row this item belongs to. It is passed to the insert procedure as given
         * and is not resolved by ozvanicenjeAzuriranjeIDs.
         */
        public long     id_domaci_prijem       = 0L;
        public String   partner         = "";              // dobavljac
        public long     id_partner       = 0L;
        /**
         * The code field is the input that ozvanicenjeAzuriranjeIDs resolves into id_artikal. It
         * is also part of the composite key in several lookups in this class.
         */
        public String   artikal         = "";              // sifra artikla
        public long     id_artikal       = 0L;
        public String   jm              = "";              // sifra JM
        public long     id_jm            = 0L;
        public String   klas            = "";              // sifra klasifikacije
        public long     id_klas          = 0L;
        public String   pozicija        = "";              // MAGACIN POZICIJA
        public long     id_pozicija      = 0L;
        public String   oj              = "";
        public long     id_oj            = 0L;
        public String   ojtros          = "";
        public long     id_ojtros        = 0L;
        /**
         * Multiplied by cena in getDataForMagArt and copied unchanged into the kolicina field of
         * the NorverioPodaciZaAzuriranjeMagArt that method builds.
         */
        public NorverioDFP kolicina         = new NorverioDFP(0);
        public NorverioDFP iznos            = new NorverioDFP(0);
        public NorverioDFP iznosrabat       = new NorverioDFP(0);
        /**
         * Treated as a percentage: getDataForMagArt divides it by 100 before using it as a
         * discount factor.
         */
        public NorverioDFP rabproc          = new NorverioDFP(0);
        /**
         * Added after the discount in getDataForMagArt, so the discount does not reduce it.
         */
        public NorverioDFP iznoszavisnitroskovi = new NorverioDFP(0);
        public NorverioDFP cena             = new NorverioDFP(0);
        public NorverioDFP plancena         = new NorverioDFP(0);
        public NorverioDFP prodcena         = new NorverioDFP(0);
        public NorverioDFP prodcena1        = new NorverioDFP(0);
        public NorverioDFP prodcena2        = new NorverioDFP(0);
        public NorverioDFP prodcena3        = new NorverioDFP(0);
        public NorverioDFP proscena         = new NorverioDFP(0);
        public NorverioDFP kalkcena         = new NorverioDFP(0);
        public String   porstopa        = "";
        public long     id_porstopa      = 0L;
        public NorverioDFP iznospdv         = new NorverioDFP(0);
        public NorverioDFP kolicinadostavnice =new NorverioDFP(0);
        public boolean  vazeci          = false;
        public String   slike           = "";
        public String   zvuk            = "";
        public String   video           = "";
        /**
         * Starts as the JVM's user.name property. The constructor replaces it with the current
         * group's user when that lookup succeeds, and setUsername can overwrite it later.
         */
        public String   username        = USER_NAME;
        /**
         * Starts at the epoch instant. insertData does not send this value (slot 47 gets 0), so it
         * is only informational unless rsToData reads a ts column.
         */
        public Timestamp ts              = new Timestamp(0);
        public String   host            = "";
        /**
         * aktivan and storno are filter columns. Most queries require aktivan, and
         * getStavkaForStorno also requires NOT storno.
         */
        public boolean  aktivan         = true;
        public boolean  storno          = false;
        /**
         * Defaults to SIFRA. rsToData converts the stored text through
         * TipIzboraArtiklaEnum.getEnum, and insertData and toString write it back through
         * getValue.
         */
        public ArtikliTable.TipIzboraArtiklaEnum tip_izbora_artikla = ArtikliTable.TipIzboraArtiklaEnum.SIFRA;
        public String   izbornasifra    = "";
        /**
         * Document date. getDataForMagArt passes it to the price lookup to get the price valid on
         * that day.
         */
        public java.sql.Date datdok     = java.sql.Date.valueOf("1900-01-01");
        public boolean  kalk            = false;
        /**
         * rsToData fills this field from a column labelled brojkalk, not one labelled
         * datum_osoba_kalk.
         */
        public String   datum_osoba_kalk= "";
        public String   sema_knjizenja  = "";
        public String   opis            = "";
        /**
         * Defaults to PRAZNO. It is stored as text via getValue and read back through
         * NorverioPDVKategorijaEnum.getEnum.
         */
        public NorverioPDVKategorijaEnum pdv_kategorija =NorverioPDVKategorijaEnum.PRAZNO;
        public String   ispostava       = "";
        public NorverioDFP ocarinjena_kolicina = new NorverioDFP(0);
        public NorverioDFP ocarinjena_vrednost = new NorverioDFP(0);
        public String   broj_naloga_nabavke = "";
        /**
         * Same 1900-01-01 default as the other date fields. Any of these date fields becomes null
         * if rsToData reads a NULL date.
         */
        public java.sql.Date   datum_kontrole      =java.sql.Date.valueOf("1900-01-01");
        public String   za_upotrebu              = "";
        public String   opis_kontrole = "";
        public boolean kontrolisese             = false;
        public String broj_naloga_za_analizu = "";
        public String broj_odobrenja_laba = "";
        /**
         * datproiz and datvazido, together with pozicija, za_upotrebu and smena, form the key that
         * getStavkaForStorno, postojiStavk, getStavkaForUnique, getPreostalaKolicinaZaPovracaj and
         * getPostojiPovracaj match on.
         */
        public java.sql.Date datproiz     = java.sql.Date.valueOf("1900-01-01");
        public java.sql.Date datvazido   = java.sql.Date.valueOf("1900-01-01");
        /**
         * Part of the same composite key. Its empty-string default is bound as is, so a lookup
         * with an unset smena matches only rows whose smena is also empty.
         */
        public String   smena                    = "";
        public NorverioDFP mpcena        =  new NorverioDFP(0.00);
    };

    /**
     * The single current record. rsToData replaces it field by field rather than creating a new
     * object, so references taken to it see every later load.
     */
    public StavkaData   data;
    /**
     * Supplied by the caller and used by every query and by the helper table objects created here.
     * It is never closed in this class.
     */
    private Connection  conn;
    /**
     * The ResultSet whose metadata is cached in colName and colType. rsToData compares by
     * reference to decide whether to read the metadata again.
     */
    private ResultSet   rs = null;
    /**
     * Schema inserted into most SQL strings and passed as the first argument of the insert
     * procedure. getStavkaForUnique and part of getCenaRabatZaDobavljaca take their schema from
     * NorverioTaskData instead.
     */
    private String      sema;
    /**
     * Column labels of the last ResultSet read by rsToData, in column order. toString walks this
     * array, so it shows only the columns of the last loaded row.
     */
    public String[]     colName = null;
    public int[]        colType = null;
    /**
     * Read once, when the class is initialised. It supplies the default username of every
     * StavkaData.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class               dataClass;

    /**
     * The schema given here is used for insertData and for most queries. Some methods take their
     * schema from NorverioTaskData instead.
     */
    public Dpr_domaci_prijem_stavkaTable(Connection conn, String sema) {
        // The record is created before the username lookup, so data is usable even if that lookup
        // fails.
        data = new StavkaData();
        this.conn = conn;
        this.sema = sema;
        dataClass = StavkaData.class;
        try {
          // Any Throwable is swallowed, including a failed cast or a missing group. In that case
          // username keeps the USER_NAME default.
          NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
          data.username = agi.getImeKorisnika();
        } catch (Throwable th) {}
    }

    /**
     * Copies the current row of rs into data. It requires rs to be positioned on a row, as the
     * callers ensure with next(). Only columns whose label matches a field name are copied. Fields
     * without a matching column keep their earlier values, and unknown labels are skipped.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // prepare ResultSet stuff
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                this.colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    // Uses the label, not the underlying column name, so an aliased column such as
                    // "x AS cena" fills cena.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // The ResultSet is remembered only after both arrays are complete, so a failure
                // partway leaves this.rs pointing at the previous set.
                this.rs = rs;
            } catch (SQLException ex) {
                // On a metadata error both arrays become null. The loop below then fails on
                // colName.length with a NullPointerException instead of an SQLException.
                colName = null;
                colType = null;
            }
        }
        try {
            // JDBC columns are 1-based, while colName is 0-based, hence the i - 1 index
            // throughout.
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // The nested chain tests each label in turn, and only the first equal name is
                // assigned. Under JDBC, a SQL NULL gives 0 for getLong and getInt, false for
                // getBoolean and null for getString, so NULL text columns overwrite the non-null
                // defaults with null.
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else {
                    if (cn.equals("brojdok")) {
                        data.brojdok = rs.getString(i);
                    } else {
                        if (cn.equals("oblast")) {
                            data.oblast = rs.getString(i);
                        } else {
                            if (cn.equals("kategorija")) {
                                data.kategorija = rs.getString(i);
                            } else {
                                if (cn.equals("brojnal")) {
                                    data.brojnal = rs.getString(i);
                                } else {
                                    if (cn.equals("duguje")) {
                                        // A NULL duguje therefore becomes false, not the field's
                                        // default of true.
                                        data.duguje = rs.getBoolean(i);
                                    } else {
                                        if (cn.equals("rb")) {
                                            data.rb = rs.getInt(i);
                                        } else {
                                            if (cn.equals("veza")) {
                                                data.veza = rs.getString(i);
                                            } else {
                                                if (cn.equals("id_domaci_prijem")) {
                                                    data.id_domaci_prijem = rs.getLong(i);
                                                } else {
                                                    if (cn.equals("partner")) {
                                                        data.partner = rs.getString(i);
                                                    } else {
                                                        if (cn.equals("id_partner")) {
                                                            data.id_partner = rs.getLong(i);
                                                        } else {
                                                            if (cn.equals("artikal")) {
                                                                data.artikal = rs.getString(i);
                                                            } else {
                                                                if (cn.equals("id_artikal")) {
                                                                    data.id_artikal = rs.getLong(i);
                                                                } else {
                                                                    if (cn.equals("jm")) {
                                                                        data.jm = rs.getString(i);
                                                                    } else {
                                                                        if (cn.equals("id_jm")) {
                                                                            data.id_jm = rs.getLong(i);
                                                                        } else {
                                                                            if (cn.equals("klas")) {
                                                                                data.klas = rs.getString(i);
                                                                            } else {
                                                                                if (cn.equals("id_klas")) {
                                                                                    data.id_klas = rs.getLong(i);
                                                                                } else {
                                                                                    if (cn.equals("pozicija")) {
                                                                                        data.pozicija = rs.getString(i);
                                                                                    } else {
                                                                                        if (cn.equals("id_pozicija")) {
                                                                                            data.id_pozicija = rs.getLong(i);
                                                                                        } else {
                                                                                            if (cn.equals("oj")) {
                                                                                                data.oj = rs.getString(i);
                                                                                            } else {
                                                                                                if (cn.equals("id_oj")) {
                                                                                                    data.id_oj = rs.getLong(i);
                                                                                                } else {
                                                                                                    if (cn.equals("ojtros")) {
                                                                                                        data.ojtros = rs.getString(i);
                                                                                                    } else {
                                                                                                        if (cn.equals("id_ojtros")) {
                                                                                                            data.id_ojtros = rs.getLong(i);
                                                                                                        } else {
                                                                                                            if (cn.equals("kolicina")) {
                                                                                                                // getBigDecimal returns null for a NULL numeric
                                                                                                                // column, and that null is passed to the NorverioDFP
                                                                                                                // constructor. The same holds for every NorverioDFP
                                                                                                                // column below.
                                                                                                                data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                            } else {
                                                                                                                if (cn.equals("iznos")) {
                                                                                                                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                } else {
                                                                                                                    if (cn.equals("iznosrabat")) {
                                                                                                                        data.iznosrabat = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                    } else {
                                                                                                                        if (cn.equals("rabproc")) {
                                                                                                                            data.rabproc = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                        } else {
                                                                                                                            if (cn.equals("iznoszavisnitroskovi")) {
                                                                                                                                data.iznoszavisnitroskovi = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                            } else {
                                                                                                                                if (cn.equals("cena")) {
                                                                                                                                    data.cena = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                } else {
                                                                                                                                    if (cn.equals("plancena")) {
                                                                                                                                        data.plancena = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                    } else {
                                                                                                                                        if (cn.equals("prodcena")) {
                                                                                                                                            data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                        } else {
                                                                                                                                            if (cn.equals("prodcena1")) {
                                                                                                                                                data.prodcena1 = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                            } else {
                                                                                                                                                if (cn.equals("prodcena2")) {
                                                                                                                                                    data.prodcena2 = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                                } else {
                                                                                                                                                    if (cn.equals("prodcena3")) {
                                                                                                                                                        data.prodcena3 = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                                    } else {
                                                                                                                                                        if (cn.equals("proscena")) {
                                                                                                                                                            data.proscena = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                                        } else {
                                                                                                                                                            if (cn.equals("kalkcena")) {
                                                                                                                                                                data.kalkcena = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                                            } else {
                                                                                                                                                                if (cn.equals("porstopa")) {
                                                                                                                                                                    data.porstopa = rs.getString(i);
                                                                                                                                                                } else {
                                                                                                                                                                    if (cn.equals("id_porstopa")) {
                                                                                                                                                                        data.id_porstopa = rs.getLong(i);
                                                                                                                                                                    } else {
                                                                                                                                                                        if (cn.equals("iznospdv")) {
                                                                                                                                                                            data.iznospdv = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                                                        } else {
                                                                                                                                                                            if (cn.equals("kolicinadostavnice")) {
                                                                                                                                                                                data.kolicinadostavnice = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                                                            } else {
                                                                                                                                                                                if (cn.equals("vazeci")) {
                                                                                                                                                                                    data.vazeci = rs.getBoolean(i);
                                                                                                                                                                                } else {
                                                                                                                                                                                    if (cn.equals("slike")) {
                                                                                                                                                                                        data.slike = rs.getString(i);
                                                                                                                                                                                    } else {
                                                                                                                                                                                        if (cn.equals("zvuk")) {
                                                                                                                                                                                            data.zvuk = rs.getString(i);
                                                                                                                                                                                        } else {
                                                                                                                                                                                            if (cn.equals("video")) {
                                                                                                                                                                                                data.video = rs.getString(i);
                                                                                                                                                                                            } else {
                                                                                                                                                                                                if (cn.equals("username")) {
                                                                                                                                                                                                    data.username = rs.getString(i);
                                                                                                                                                                                                } else {
                                                                                                                                                                                                    if (cn.equals("ts")) {
                                                                                                                                                                                                        // A NULL ts replaces the epoch default with null.
                                                                                                                                                                                                        // toString and dumpData then call toString on it.
                                                                                                                                                                                                        data.ts = rs.getTimestamp(i);
                                                                                                                                                                                                    } else {
                                                                                                                                                                                                        if (cn.equals("host")) {
                                                                                                                                                                                                            data.host = rs.getString(i);
                                                                                                                                                                                                        } else {
                                                                                                                                                                                                            if (cn.equals("aktivan")) {
                                                                                                                                                                                                                data.aktivan = rs.getBoolean(i);
                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                if (cn.equals("storno")) {
                                                                                                                                                                                                                    data.storno = rs.getBoolean(i);
                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                    if (cn.equals("tip_izbora_artikla")) {
                                                                                                                                                                                                                        // The stored text is converted through the enum's
                                                                                                                                                                                                                        // own lookup. What a NULL or unknown value yields
                                                                                                                                                                                                                        // depends on TipIzboraArtiklaEnum.getEnum.
                                                                                                                                                                                                                        data.tip_izbora_artikla = ArtikliTable.TipIzboraArtiklaEnum.getEnum(rs.getString(i));
                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                        if (cn.equals("izbornasifra")) {
                                                                                                                                                                                                                            data.izbornasifra = rs.getString(i);
                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                            if (cn.equals("datdok")) {
                                                                                                                                                                                                                                // getDate returns java.sql.Date, matching the field
                                                                                                                                                                                                                                // type, and returns null for a NULL date.
                                                                                                                                                                                                                                data.datdok = rs.getDate(i);
                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                if (cn.equals("kalk")) {
                                                                                                                                                                                                                                    data.kalk = rs.getBoolean(i);
                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                    if (cn.equals("brojkalk")) {
                                                                                                                                                                                                                                        // The brojkalk column is stored in datum_osoba_kalk.
                                                                                                                                                                                                                                        // insertData sends this field as argument 55.
                                                                                                                                                                                                                                        data.datum_osoba_kalk = rs.getString(i);
                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                        if(cn.equals("sema_knjizenja")){
                                                                                                                                                                                                                                            data.sema_knjizenja = rs.getString(i); }
                                                                                                                                                                                                                                        else {
                                                                                                                                                                                                                                            if(cn.equals("opis")) {
                                                                                                                                                                                                                                                data.opis = rs.getString(i);
                                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                                if(cn.equals("pdv_kategorija")) {
                                                                                                                                                                                                                                                    // Converted through
                                                                                                                                                                                                                                                    // NorverioPDVKategorijaEnum.getEnum, which
                                                                                                                                                                                                                                                    // insertData reverses with getValue.
                                                                                                                                                                                                                                                    data.pdv_kategorija = NorverioPDVKategorijaEnum.getEnum(rs.getString(i));
                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                    if(cn.equals("ispostava")) {
                                                                                                                                                                                                                                                        data.ispostava = rs.getString(i);
                                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                                        if(cn.equals("ocarinjena_kolicina")) {
                                                                                                                                                                                                                                                            data.ocarinjena_kolicina = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                                            if(cn.equals("ocarinjena_vrednost")) {
                                                                                                                                                                                                                                                                data.ocarinjena_vrednost = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                                                if(cn.equals("broj_naloga_nabavke")) {
                                                                                                                                                                                                                                                                    data.broj_naloga_nabavke = rs.getString(i);
                                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                                    if(cn.equals("datum_kontrole")) {
                                                                                                                                                                                                                                                                        data.datum_kontrole = rs.getDate(i);
                                                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                                                        if(cn.equals("za_upotrebu")) {
                                                                                                                                                                                                                                                                            data.za_upotrebu = rs.getString(i);
                                                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                                                            if(cn.equals("opis_kontrole")){
                                                                                                                                                                                                                                                                                data.opis_kontrole = rs.getString(i);
                                                                                                                                                                                                                                                                            }  else {
                                                                                                                                                                                                                                                                                if(cn.equals("kontrolisese")) {
                                                                                                                                                                                                                                                                                    data.kontrolisese = rs.getBoolean(i);
                                                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                                                    if (cn.equals("broj_naloga_za_analizu")) {
                                                                                                                                                                                                                                                                                        data.broj_naloga_za_analizu = rs.getString(i);
                                                                                                                                                                                                                                                                                    } else {
                                                                                                                                                                                                                                                                                        if (cn.equals("broj_odobrenja_laba")) {
                                                                                                                                                                                                                                                                                            data.broj_odobrenja_laba = rs.getString(i);
                                                                                                                                                                                                                                                                                        } else {
                                                                                                                                                                                                                                                                                            if (cn.equals("datproiz")) {
                                                                                                                                                                                                                                                                                                data.datproiz = rs.getDate(i);
                                                                                                                                                                                                                                                                                            } else {
                                                                                                                                                                                                                                                                                                if (cn.equals("datvazido")) {
                                                                                                                                                                                                                                                                                                    data.datvazido = rs.getDate(i);
                                                                                                                                                                                                                                                                                                } else {
                                                                                                                                                                                                                                                                                                    // The last two labels are tested without braces. A
                                                                                                                                                                                                                                                                                                    // label that reaches here and matches neither smena
                                                                                                                                                                                                                                                                                                    // nor mpcena leaves data unchanged.
                                                                                                                                                                                                                                                                                                    if (cn.equals("smena"))
                                                                                                                                                                                                                                                                                                        data.smena = rs.getString(i);
                                                                                                                                                                                                                                                                                                    else if (cn.equals("mpcena"))
                                                                                                                                                                                                                                                                                                        data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
                                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                                }
                                                                                                                                                                                                                                            }
                                                                                                                                                                                                                                        }
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (SQLException ex) {
            // Rethrows unchanged, so a column read error reaches the caller with its original
            // SQLState.
            throw ex;
        }
    } /* rsTodata() */

    /**
     * Inserts the current record through a stored procedure in the norverio schema and returns the
     * id it reports. The target schema is passed as an argument rather than used to qualify the
     * call. data.id is neither sent nor updated, so callers that need the new id must use the
     * return value.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0L;
        try {
            // Stvoriti callableStatement
            insProc = conn.prepareCall("{? = call norverio.dpr_domaci_prijem_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Slot 1 is the procedure's return value and is read back as a long after execute.
            // Slots 2 onward are inputs, and their order must match the procedure's parameter list
            // exactly.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema is the first procedure argument, so one procedure can serve several
            // schemas.
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setString(4, data.oblast);
            insProc.setString(5, data.kategorija);
            insProc.setString(6, data.brojnal);
            insProc.setBoolean(7, data.duguje);
            insProc.setInt(8, data.rb);
            insProc.setString(9, data.veza);
            // Each code field is followed by its id, for example artikal in slot 13 and id_artikal
            // in slot 14. Both come from data as they stand, so ozvanicenjeAzuriranjeIDs must run
            // first if the ids are to be filled.
            insProc.setLong(10, data.id_domaci_prijem);
            insProc.setString(11, data.partner);
            insProc.setLong(12, data.id_partner);
            insProc.setString(13, data.artikal);
            insProc.setLong(14, data.id_artikal);
            insProc.setString(15, data.jm);
            insProc.setLong(16, data.id_jm);
            insProc.setString(17, data.klas);
            insProc.setLong(18, data.id_klas);
            insProc.setString(19, data.pozicija);
            insProc.setLong(20, data.id_pozicija);
            insProc.setString(21, data.oj);
            insProc.setLong(22, data.id_oj);
            insProc.setString(23, data.ojtros);
            insProc.setLong(24, data.id_ojtros);
            // NorverioDFP values are sent through BigDecimalValue. Null fields, for example after
            // reading a NULL numeric column, make this line throw before execute.
            insProc.setBigDecimal(25, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(26, data.iznos.BigDecimalValue());
            insProc.setBigDecimal(27, data.iznosrabat.BigDecimalValue());
            insProc.setBigDecimal(28, data.rabproc.BigDecimalValue());
            insProc.setBigDecimal(29, data.iznoszavisnitroskovi.BigDecimalValue());
            insProc.setBigDecimal(30, data.cena.BigDecimalValue());
            insProc.setBigDecimal(31, data.plancena.BigDecimalValue());
            insProc.setBigDecimal(32, data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(33, data.prodcena1.BigDecimalValue());
            insProc.setBigDecimal(34, data.prodcena2.BigDecimalValue());
            insProc.setBigDecimal(35, data.prodcena3.BigDecimalValue());
            insProc.setBigDecimal(36, data.proscena.BigDecimalValue());
            insProc.setBigDecimal(37, data.kalkcena.BigDecimalValue());
            insProc.setString(38, data.porstopa);
            insProc.setLong(39, data.id_porstopa);
            insProc.setBigDecimal(40, data.iznospdv.BigDecimalValue());
            insProc.setBigDecimal(41, data.kolicinadostavnice.BigDecimalValue());
            insProc.setBoolean(42, data.vazeci);
            insProc.setString(43, data.slike);
            insProc.setString(44, data.zvuk);
            insProc.setString(45, data.video);
            insProc.setString(46, data.username);
            // Slot 47 sits where ts would go in field order, but it always gets 0, never data.ts.
            insProc.setLong(47, 0L);
            insProc.setString(48, data.host);
            insProc.setBoolean(49, data.aktivan);
            insProc.setBoolean(50, data.storno);
            // Enum fields are sent as their getValue text. A null enum, for example after rsToData
            // read an unknown value, would throw here.
            insProc.setString(51, data.tip_izbora_artikla.getValue());
            insProc.setString(52, data.izbornasifra);
            // setDate binds the java.sql.Date directly. A date field set to null by rsToData is
            // passed as null.
            insProc.setDate(53, data.datdok);
            insProc.setBoolean(54, data.kalk);
            insProc.setString(55, data.datum_osoba_kalk);
            insProc.setString(56, data.sema_knjizenja);
            insProc.setString(57, data.opis);
            insProc.setString(58, data.pdv_kategorija.getValue());
            insProc.setString(59, data.ispostava);
            insProc.setBigDecimal(60, data.ocarinjena_kolicina.BigDecimalValue());
            insProc.setBigDecimal(61, data.ocarinjena_vrednost.BigDecimalValue());
            insProc.setString(62, data.broj_naloga_nabavke);
            insProc.setDate(63, data.datum_kontrole);
            insProc.setString(64, data.za_upotrebu);
            insProc.setString(65, data.opis_kontrole);
            insProc.setBoolean(66, data.kontrolisese);
            insProc.setString(67, data.broj_naloga_za_analizu);
            insProc.setString(68, data.broj_odobrenja_laba);
            insProc.setDate(69, data.datproiz);
            insProc.setDate(70, data.datvazido);
            insProc.setString(71, data.smena);
            insProc.setBigDecimal(72, data.mpcena.BigDecimalValue());
            // Any SQLException from the procedure goes to the catch below, is rethrown, and the
            // finally block still closes the statement.
            insProc.execute();
            // Returns whatever the procedure gives in slot 1. If it returns SQL NULL, getLong
            // yields 0, the same as the initial id.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc != null) {
                // Closing in finally releases the statement on both success and failure. If close
                // itself throws, that SQLException replaces any earlier one.
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

  /**
   * Renders only the columns of the last loaded ResultSet, in their order, as "name=value" pairs
   * separated by spaces and ending in a newline. It reads values from data, so changes made after
   * loading show up.
   */
  @Override
  public String toString() {
    // Before any row has been loaded the metadata is absent, and the result is the empty string.
    if (colName == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      // A label with no branch here, such as vazeci or brojkalk, is printed with an empty value.
      // Numeric and date fields are printed through toString and fail if rsToData left them null.
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      } else if (cn.equals("brojdok")) {
        v = data.brojdok;
      } else if (cn.equals("oblast")) {
        v = data.oblast;
      } else if (cn.equals("kategorija")) {
        v = data.kategorija;
      } else if (cn.equals("brojnal")) {
        v = data.brojnal;
      } else if (cn.equals("duguje")) {
        v = String.valueOf(data.duguje);
      } else if (cn.equals("rb")) {
        v = String.valueOf(data.rb);
      } else if (cn.equals("veza")) {
        v = data.veza;
      } else if (cn.equals("id_domaci_prijem")) {
        v = String.valueOf(data.id_domaci_prijem);
      } else if (cn.equals("partner")) {
        v = data.partner;
      } else if (cn.equals("id_partner")) {
        v = String.valueOf(data.id_partner);
      } else if (cn.equals("artikal")) {
        v = data.artikal;
      } else if (cn.equals("id_artikal")) {
        v = String.valueOf(data.id_artikal);
      } else if (cn.equals("jm")) {
        v = data.jm;
      } else if (cn.equals("id_jm")) {
        v = String.valueOf(data.id_jm);
      } else if (cn.equals("klas")) {
        v = data.klas;
      } else if (cn.equals("id_klas")) {
        v = String.valueOf(data.id_klas);
      } else if (cn.equals("pozicija")) {
        v = data.pozicija;
      } else if (cn.equals("id_pozicija")) {
        v = String.valueOf(data.id_pozicija);
      } else if (cn.equals("oj")) {
        v = data.oj;
      } else if (cn.equals("id_oj")) {
        v = String.valueOf(data.id_oj);
      } else if (cn.equals("ojtros")) {
        v = data.ojtros;
      } else if (cn.equals("id_ojtros")) {
        v = String.valueOf(data.id_ojtros);
      } else if (cn.equals("kolicina")) {
        v = data.kolicina.toString();
      } else if (cn.equals("iznos")) {
        v = data.iznos.toString();
      } else if (cn.equals("iznosrabat")) {
        v = data.iznosrabat.toString();
      } else if (cn.equals("rabproc")) {
        v = data.rabproc.toString();
      } else if (cn.equals("iznoszavisnitroskovi")) {
        v = data.iznoszavisnitroskovi.toString();
      } else if (cn.equals("cena")) {
        v = data.cena.toString();
      } else if (cn.equals("plancena")) {
        v = data.plancena.toString();
      } else if (cn.equals("prodcena")) {
        v = data.prodcena.toString();
      } else if (cn.equals("prodcena1")) {
        v = data.prodcena1.toString();
      } else if (cn.equals("prodcena2")) {
        v = data.prodcena2.toString();
      } else if (cn.equals("prodcena3")) {
        v = data.prodcena3.toString();
      } else if (cn.equals("proscena")) {
        v = data.proscena.toString();
      } else if (cn.equals("kalkcena")) {
        v = data.kalkcena.toString();
      } else if (cn.equals("porstopa")) {
        v = data.porstopa;
      } else if (cn.equals("id_porstopa")) {
        v = String.valueOf(data.id_porstopa);
      } else if (cn.equals("iznospdv")) {
        v = data.iznospdv.toString();
      } else if (cn.equals("kolicinadostavnice")) {
        v = data.kolicinadostavnice.toString();
      } else if (cn.equals("slike")) {
        v = data.slike;
      } else if (cn.equals("zvuk")) {
        v = data.zvuk;
      } else if (cn.equals("video")) {
        v = data.video;
      } else if (cn.equals("username")) {
        v = data.username;
      } else if (cn.equals("ts")) {
        v = data.ts.toString();
      } else if (cn.equals("host")) {
        v = data.host;
      } else if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      } else if (cn.equals("storno")) {
        v = String.valueOf(data.storno);
      } else if (cn.equals("tip_izbora_artikla")) {
        v = data.tip_izbora_artikla.getValue();
      } else if (cn.equals("izbornasifra")) {
        v = data.izbornasifra;
      } else if (cn.equals("datdok")) {
        v = data.datdok.toString();
      } else if (cn.equals("kalk")) {
        v = String.valueOf(data.kalk);
      } else if (cn.equals("datum_osoba_kalk")) {
        v = data.datum_osoba_kalk;
      } else if(cn.equals("sema_knjizenja")) {
        v = data.sema_knjizenja;
      } else if(cn.equals("opis")) {
        v = data.opis;
      } else if(cn.equals("pdv_kategorija")) {
        v = data.pdv_kategorija.getValue();
      } else if(cn.equals("ispostava")) {
        v = data.ispostava;
      } else if(cn.equals("ocarinjena_kolicina")) {
        v = data.ocarinjena_kolicina.toString();
      } else if(cn.equals("ocarinjena_vrednost")) {
        v = data.ocarinjena_vrednost.toString();
      } else if(cn.equals("broj_naloga_nabavke")) {
        v = data.broj_naloga_nabavke;
      } else if(cn.equals("datum_kontrole")) {
        v = data.datum_kontrole.toString();
      } else if(cn.equals("za_upotrebu")) {
        v = data.za_upotrebu;
      } else if(cn.equals("opis_kontrole")) {
        v = data.opis_kontrole;
        } else if(cn.equals("kontrolisese")) {
          v = String.valueOf(data.kontrolisese);
        } else if(cn.equals("broj_naloga_za_analizu")) {
          v = data.broj_naloga_za_analizu;
        } else if(cn.equals("broj_odobrenja_laba")) {
          v = data.broj_odobrenja_laba;
      } else if(cn.equals("datproiz")) {
        v = data.datproiz.toString();
      } else if(cn.equals("datvazido")) {
        v = data.datvazido.toString();
      } else if(cn.equals("smena")) {
        v = data.smena;
      } else if(cn.equals("mpcena")) {
        v = data.mpcena.toString();
      }
      
      // For example, labels id and rb with values 5 and 2 give "id=5 rb=2 " followed by "\n".
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

    /**
     * Unlike toString, this prints a fixed list of fields that does not depend on loaded metadata,
     * stops at datdok, and labels id_artikal as id_sifra_artikla. It works on a fresh instance
     * because every listed field has a default.
     */
    public String dumpData() {
        String s = "id=" + String.valueOf(data.id) + " brojdok=" + data.brojdok
                + " oblast=" + data.oblast
                + " kategorija=" + data.kategorija
                + " brojnal=" + data.brojnal
                + " duguje=" + String.valueOf(data.duguje)
                + " rb=" + String.valueOf(data.rb)
                + " veza=" + data.veza
                + " id_domaci_prijem=" + String.valueOf(data.id_domaci_prijem)
                + " partner=" + data.partner
                + " id_partner=" + String.valueOf(data.id_partner)
                + " artikal=" + data.artikal
                + " id_sifra_artikla=" + String.valueOf(data.id_artikal)
                + " jm=" + data.jm
                + " id_jm=" + String.valueOf(data.id_jm)
                + " klas=" + data.klas
                + " id_klas=" + String.valueOf(data.id_klas)
                + " pozicija=" + data.pozicija
                + " id_pozicija=" + String.valueOf(data.id_pozicija)
                + " oj=" + data.oj
                + " id_oj=" + String.valueOf(data.id_oj)
                + " ojtros=" + data.ojtros
                + " id_ojtros=" + String.valueOf(data.id_ojtros)
                + " kolicina=" + data.kolicina.toString()
                + " iznos=" + data.iznos.toString()
                + " iznosrabat=" + data.iznosrabat.toString()
                + " rabproc=" + data.rabproc.toString()
                + " iznoszavisnitroskovi=" + data.iznoszavisnitroskovi.toString()
                + " cena=" + data.cena.toString()
                + " plancena=" + data.plancena.toString()
                + " prodcena=" + data.prodcena.toString()
                + " prodcena1=" + data.prodcena1.toString()
                + " prodcena2=" + data.prodcena2.toString()
                + " prodcena3=" + data.prodcena3.toString()
                + " proscena=" + data.proscena.toString()
                + " kalkcena=" + data.kalkcena.toString()
                + " porstopa=" + data.porstopa
                + " id_porstopa=" + String.valueOf(data.id_porstopa)
                + " iznospdv=" + data.iznospdv.toString()
                + " kolicinadostavnice=" + data.kolicinadostavnice.toString()
                + " slike=" + data.slike
                + " zvuk=" + data.zvuk
                + " video=" + data.video
                + " username=" + data.username
                + " ts=" + data.ts.toString()
                + " host=" + data.host
                + " aktivan=" + String.valueOf(data.aktivan)
                + " storno=" + String.valueOf(data.storno)
                + " tip_izbora_artikla=" + data.tip_izbora_artikla.getValue()
                + " izbornasifra=" + data.izbornasifra
                + " datdok=" + data.datdok.toString();
        return s;
    }

    /**
     * Loads the row with the given primary key into data, with no aktivan or vazeci filter. If no
     * row matches, or an SQLException occurs, data keeps its previous contents, and the caller
     * cannot tell which of these happened.
     */
    public void getStavkaForID(long id) {
        // The schema is inserted as text and the id through %d, so the id always appears as a
        // plain decimal number in the SQL.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first row is read; the query relies on id being unique.
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            // Errors are logged and swallowed, so this method never throws SQLException to its
            // caller.
            AL.logException(e);
        } finally {
            // The result set is closed before its statement, and failures while closing are
            // ignored.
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
        }
    }

    /**
     * Loads the first active, valid row with this brojdok and artikal. Without an ORDER BY the
     * database picks which row comes first when several match. If none matches, data is unchanged.
     */
    public void getStavkaForBrojDokArtikal(String brojDok, String artikal) {
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND aktivan AND vazeci", sema);
        ResultSet rset = null;
        try {
            // Parameters are bound to the ? markers in array order: brojDok first, then artikal.
            rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, artikal});
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (Exception e) {
            AL.logException(e);
        } finally {
            if (rset != null) {
                try {
                    rset.close();

                    rset = null;
                } catch (Exception e) {
                }
            }
        }
    }
    
    /**
     * Same as getStavkaForBrojDokArtikal, narrowed further by an exact match on opis.
     */
    public void getStavkaForBrojDokArtikalOpis(String brojDok, String artikal, String opis) {
    String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND opis = ? AND aktivan AND vazeci", sema);
    ResultSet rset = null;
    try {
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, artikal, opis});
        if(rset.next()) rsToData(rset);
    } catch (Exception e) {
        AL.logException(e);
    } finally {
        if (rset != null) {
            try {
                rset.close();

                rset = null;
            } catch (Exception e) {
            }
        }
    }
    }

    /**
     * Narrows the brojdok and artikal lookup by line number. rb is boxed, so a null Integer is
     * passed to the helper as null.
     */
    public void getStavkaForBrojDokArtikalRb(String brojDok, String artikal, Integer rb) {
    String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND rb = ? AND aktivan AND vazeci", sema);
    ResultSet rset = null;
    try {
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, artikal, rb});
        if(rset.next()) rsToData(rset);
    } catch (Exception e) {
        AL.logException(e);
    } finally {
        if (rset != null) {
            try {
                rset.close();

                rset = null;
            } catch (Exception e) {
            }
        }
    }
    }

    /**
     * Finds a line by document number and line number alone, requiring aktivan and vazeci. Errors
     * and misses leave data unchanged.
     */
    public void getStavkaForBrojDokRb(String brojDok, Integer rb) {
    String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND rb = ? AND aktivan AND vazeci", sema);
    ResultSet rset = null;
    try {
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, rb});
        if(rset.next()) rsToData(rset);
    } catch (Exception e) {
        AL.logException(e);
    } finally {
        if (rset != null) {
            try {
                rset.close();

                rset = null;
            } catch (Exception e) {
            }
        }
    }
    }

  /**
   * Disajemo dpr jedne stavke na osnovu broj dokumenta i reda broja
   */
  public void getDPRSForBrojdokIRb(String brojDok, int rb) throws Exception {
    // Unlike getStavkaForBrojDokRb, this requires only aktivan, not vazeci, and reports a missing
    // row by throwing.
    ResultSet rset = null;
    String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan and brojdok = ? and rb = ?",sema);
    // The query runs before the try, so an exception here propagates directly and nothing needs
    // closing.
    rset= AL.executePreparedQuery(conn,sqlQuery,new Object[]{brojDok,rb});
    try {
        if (rset.next()) {
            rsToData(rset);
        }
        else {
          // The SQLState is set to "notfnd", so callers can tell a missing line apart from other
          // database errors.
          throw new SQLException("Nepostoji dpr '" + brojDok + "' pod rednim brojem'" + rb + "'","notfnd");
        }
    }
    finally {
      // Closing is delegated to AL.closeResultSet and happens whether or not the row was found.
      AL.closeResultSet(rset);
    }
  }

    /**
     * VADIMO STAVKU DPR PRIJEMA ZA POMENUTI DPR RADI STORNO ZA POVRACAJ
     * @param dpst
     * @param vazeci : true - provera aktivnih i vazecih dpr-ova , false - provera nevazecih dpr-ova
     */
    public void getStavkaForStorno(Dpr_domaci_prijem_stavkaTable dpst, boolean vazeci) {
      // Finds the line that dpst refers to: its veza is matched against brojdok, together with the
      // item's artikal, pozicija, za_upotrebu, datproiz, datvazido and smena, excluding reversed
      // (storno) rows. The match is loaded into this object, not into dpst.
      String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND pozicija = ? AND za_upotrebu = ? AND datproiz = ? AND datvazido = ? AND smena = ? AND aktivan AND vazeci = ? AND NOT storno", sema);
      ResultSet rset = null;
      try {
        // The vazeci argument is bound as a boolean, so passing false selects only rows whose
        // vazeci is false, and passing true selects valid ones.
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{dpst.data.veza, dpst.data.artikal, dpst.data.pozicija, dpst.data.za_upotrebu, dpst.data.datproiz, dpst.data.datvazido, dpst.data.smena, vazeci});
        if(rset.next()) rsToData(rset);        
      } catch (Exception e) {
          AL.logException(e);
      } finally {
        if (rset != null) {
          try {
            rset.close();
            rset = null;
          } catch (Exception e) {}
        }
      }
    }
    
    /**
     * Proverava da li postoji neka stavka DPR-a za razlicitim rednim brojem
     * @param vazeci - true - vazeci , false - poreni DPRS
     * @return 
     */
    public boolean postojiStavk(boolean vazeci) {
    // Returns true when another active row with the same brojdok and composite key exists under a
    // different rb and with the requested vazeci value. It reads its keys from this object's data,
    // so a row must be loaded or set first.
    String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND pozicija = ? AND datproiz = ? AND datvazido = ? AND smena = ? AND rb <> ? AND aktivan AND vazeci = ?", sema);
    ResultSet rset = null;
    try {
        rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{data.brojdok, data.artikal, data.pozicija, data.datproiz, data.datvazido, data.smena, data.rb, vazeci});
        // Returning from inside the try still runs the finally block, so the ResultSet is closed
        // on the true path as well.
        if (rset.next()) return true;        
    } catch (Exception e) {
        AL.logException(e);
    } finally {
        if (rset != null) {
            try {
                rset.close();

                rset = null;
            } catch (Exception e) {
            }
        }
    }
    // Also reached after a logged error, so a failed query reads the same as "no other line".
    return false;
    }
    
  /**
   * Proverava da li za dobavljaza dpr postoji u nekoj stavci vezano za cenu
   * @param dobavljac
   * @param artikal
   * @param td
   */
  public void getCenaRabatZaDobavljaca(String dobavljac,String artikal,NorverioTaskData td) {
    // Joins lines in this schema with headers in the schema NorverioTaskData gives for
    // DPR_DOMACI_PRIJEM, keeping pairs where both sides are active and valid, the header's
    // dobavljac matches and the line's artikal matches. Only the stavka columns are selected, so
    // rsToData sees the line's own column labels.
    String sqlQuery = String.format("SELECT stavka.* FROM  %s.dpr_domaci_prijem_stavka as stavka, %s.dpr_domaci_prijem as dpr WHERE stavka.aktivan AND stavka.vazeci AND dpr.aktivan AND dpr.vazeci AND dpr.brojdok = stavka.brojdok AND dpr.dobavljac = ? AND stavka.artikal = ?",
      sema, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM));
    ResultSet rset = null;
    try {
      // The full SQL text is printed to standard output on each call; the bound values are not
      // part of it.
      System.out.println(sqlQuery);
      rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{dobavljac, artikal});
      // Without an ORDER BY, which earlier line supplies the prices is up to the database when
      // several match.
      if(rset.next()) rsToData(rset);
    } catch (Exception e) {
        AL.logException(e);
    } finally {
      if (rset != null) {
        try {
          rset.close();
          rset = null;
        } catch (Exception e) {
        }
      }
    }
  }

  
  /**
   * Vadimo stavku iz DPR-DOMKA za kombinaciju podataka koji jedinstveno identifikuju stavku dpr-a.
   * @param brojDok
   * @param artikal
   * @param pozicija
   * @param za_upotrebu
   * @param datproiz
   * @param smena
   * @param td
   */
  public void getStavkaForUnique(String brojDok, String artikal, String pozicija, String za_upotrebu, Date datproiz,Date datvazido, String smena, NorverioTaskData td) {
    // Loads the line identified by the full composite key. Unlike the other lookups, the schema
    // comes from NorverioTaskData rather than the constructor's sema. java.util.Date values are
    // passed to the helper as they are.
    String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND pozicija = ? AND za_upotrebu = ? AND datproiz = ? AND datvazido = ? AND smena = ? AND aktivan AND vazeci", td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
    ResultSet rset = null;
    try {
        // Parameter order follows the placeholders: brojDok, artikal, pozicija, za_upotrebu,
        // datproiz, datvazido, smena.
        rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{brojDok, artikal, pozicija, za_upotrebu, datproiz, datvazido, smena});
        if (rset.next()) rsToData(rset);        
    } catch (Exception e) {
        AL.logException(e);
    } finally {
        if (rset != null) {
            try {
                rset.close();
                rset = null;
            } catch (Exception e) {}
        }
    }
  }

    /**
     * Replaces the user recorded with the next insert. It has no effect on rows already written.
     */
    @Override
    public void setUsername(String username) {
    data.username = username;
    }

    /**
     * Resolves each code field into its id_* field by loading the referenced row through its table
     * class, with each table's schema taken from td. Each id is read from the helper's data after
     * its lookup. Exceptions from these lookups propagate, except for the classification lookup,
     * which has its own catch. Call it before insertData so that the ids are filled.
     */
    @Override
    public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
      // The alias only shortens access; every change lands on this object's data.
      Dpr_domaci_prijem_stavkaTable dpst = this;
      // The partner is always looked up, even when the code is empty.
      PartneriTable pt = new PartneriTable(conn,td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
      pt.getPartnerForSifra(dpst.data.partner);
      dpst.data.id_partner= pt.data.id;
  		// One Organizacija_firmeTable instance serves both oj and ojtros. id_oj is copied before
  		// the second lookup overwrites oft.data.
  		Organizacija_firmeTable oft = new Organizacija_firmeTable(conn, td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME));
  		oft.getOrgForSifra(dpst.data.oj);
      dpst.data.id_oj = oft.data.id;
      // An empty ojtros skips the lookup and leaves id_ojtros as it was, not reset to 0.
      if(!dpst.data.ojtros.equals("")) {
  		  oft.getOrgForSifra(dpst.data.ojtros);
        dpst.data.id_ojtros = oft.data.id;
      }
      // JM
      Jedinice_meraTable jmt = new Jedinice_meraTable(conn, td.getSchema(NorverioTabele.SCHEMA.JEDINICE_MERA));
  		// The unit-of-measure lookup runs for every line, including an empty jm.
  		jmt.getJMForSifra(dpst.data.jm);
      dpst.data.id_jm = jmt.data.id;
  		// KLAS
      if(!dpst.data.klas.equals("")) {
        // Runs only when klas is non-empty. Otherwise id_klas keeps its earlier value.
        Klasifikacija_artikalaTable ctt = new Klasifikacija_artikalaTable(conn,td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA_ARTIKALA));
        try {
        	ctt.getAlternativna_klasifikacijaForSifra(dpst.data.klas);
        } catch (Exception ex) {
        	// A failed classification lookup is not an error here: id_klas becomes 0 and the other
        	// lookups continue.
        	ctt.data.id=0;
        }
        dpst.data.id_klas = ctt.data.id;
      }
      // PORESKA STOPA
  	  if(!dpst.data.kalk) {
    		// The tax rate id is resolved only when kalk is false, so lines with kalk set keep
    		// their existing id_porstopa.
    		Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(conn,td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
        psa.getStopaForSifra(dpst.data.porstopa);
        dpst.data.id_porstopa = psa.data.id;
  	  }
      // ID_POZICIJA
      if(!dpst.data.pozicija.trim().isEmpty())  {
        // A code made of spaces counts as empty because of trim, and the lookup is skipped.
        Magacin_pozicijaTable mpt = new Magacin_pozicijaTable(conn,td.getSchema(NorverioTabele.SCHEMA.MAGACIN_POZICIJA));
        mpt.getPozForSifra(dpst.data.pozicija);
        dpst.data.id_pozicija = mpt.data.id;
      }
      //ID_ARTIKAL
      ArtikliTable at = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
      // The article is always resolved last, after the optional lookups above.
      at.getArtikalForSifra(dpst.data.artikal);
      dpst.data.id_artikal = at.data.id;
    }

    /**
     * Setuje se NorverioPodaciZaAzuriranjeMagArt dokumenta koji su vezni za MAGART ARTIKAL objekta
     */
    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
    	// Collects what the article stock update needs from this line. It takes the article and
    	// its price for datdok, the quantity, the position, and brojdok as the contingent id
    	// stamped with the current time. It also computes the line's value after discount plus
    	// dependent costs. Exceptions from the article lookup propagate.
    	Dpr_domaci_prijem_stavkaTable dpst = this;
    	NorverioPodaciZaAzuriranjeMagArt podaci= new NorverioPodaciZaAzuriranjeMagArt();
      ArtikliTable art = new ArtikliTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
      art.getArtikalForSifra(dpst.data.artikal);
      Artikli_cene_firmaTable ct = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
      try{
      // A failed price lookup is ignored, and ct is still attached below in whatever state the
      // lookup left it.
      ct.getCenaNaDan(dpst.data.artikal,dpst.data.datdok);
      } catch (Exception ex) {  } // Nema cene 
      podaci.cene = ct;
      podaci.at = art;
      podaci.kolicina = dpst.data.kolicina;
      podaci.pozicija = dpst.data.pozicija;
      podaci.kontigent = dpst.data.brojdok;
      // The contingent timestamp is the moment of this call, not datdok or ts.
      podaci.tsKontigenta = new java.sql.Timestamp((new Date()).getTime());
      // The factor is NorverioDFP.JEDAN minus rabproc divided by 100. For rabproc 20 that is 1 -
      // 0.2 = 0.8.
      NorverioDFP rabat = NorverioDFP.JEDAN.subtract(dpst.data.rabproc.divide(100));
      // With kolicina 10, cena 50, rabproc 20 and iznoszavisnitroskovi 30, the chain gives 10 × 50
      // × 0.8 + 30 = 430. The costs are added after the discount, so they are never discounted.
      podaci.vrednost = dpst.data.kolicina.multiply(dpst.data.cena).multiply(rabat).add(dpst.data.iznoszavisnitroskovi);
    	return podaci;
    }
    
    /**
     * Vraca preostalu kolicinu koja nije vracena u artikal ako se nije zatvorila (stanje >0 iz ulaz izlaz) za datu kombinaciju.
     * @return
     */
  	public NorverioDFP getPreostalaKolicinaZaPovracaj() {
  		// Starts at NULA and is replaced only when the query returns a row.
  		NorverioDFP preostalaKolicina=NorverioDFP.NULA;
      // Reads ulkol minus izkol from magart_ulaz_izlaz in this object's schema, limited to active,
      // valid rows with the line's article and full composite key. For example, ulkol 100 and
      // izkol 70 give a stanje of 30.
      String sqlQuery = String.format("SELECT (ulkol - izkol) as stanje FROM  %s.magart_ulaz_izlaz WHERE aktivan AND vazeci AND artikal = ?  AND magacin = ? AND prijem = ? AND pozicija = ? AND zaupotrebu = ? AND datproiz = ? AND datvazido = ? AND smena = ?",
     		sema);
  	    ResultSet rset = null;
  	    try {
  	      // The magacin value comes from CommonDocs.getMagacinDoc applied to brojdok, and prijem
  	      // is matched against veza, not brojdok.
  	      rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{data.artikal, CommonDocs.getMagacinDoc(data.brojdok), data.veza, data.pozicija, data.za_upotrebu, data.datproiz, data.datvazido, data.smena});
  	      // Without a matching row, or after an error, the result is NorverioDFP.NULA.
  	      if(rset.next()) preostalaKolicina = new NorverioDFP(rset.getBigDecimal("stanje"));
  	    } catch (Exception e) {
  	      AL.logException(e);
  	    } finally {
  	      if (rset != null) {
  	        try {
  	          rset.close();
  	          rset = null;
  	        } catch (Exception e) {}
  	      }
  	    }
  	    return preostalaKolicina;       
    }

  	/**
  	 * Proverava postoji li DPR za povracaj za dati dpr
  	 * @return
  	 */
  	public boolean getPostojiPovracaj() {
  		// Returns true when any active, valid line with oblast POVRACAJ_DPR shares this line's
  		// veza, article and composite key. Errors are logged and reported as false.
  		String sqlQuery = String.format("SELECT brojdok FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan AND vazeci AND oblast = ? AND veza = ? AND artikal = ? AND pozicija = ? AND za_upotrebu = ? AND datproiz = ? AND datvazido = ? AND smena = ?",
       		sema);
    	    ResultSet rset = null;
    	    try {
    	      // The oblast value is the POVRACAJ_DPR constant's text, and the remaining parameters
    	      // come from the currently loaded data.
    	      rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{Dpr_domaci_prijemTable.OBLAST.POVRACAJ_DPR.getValue(), data.veza, data.artikal, data.pozicija, data.za_upotrebu, data.datproiz, data.datvazido, data.smena});
    	      if(rset.next()) return true;
    	    } catch (Exception e) {
    	      AL.logException(e);
    	    } finally {
    	      if (rset != null) {
    	        try {
    	          rset.close();
    	          rset = null;
    	        } catch (Exception e) {}
    	      }
    	    }
    	    return false;    	
  	}
    
  /**
   * Implements NorverioTable. It returns -1 whatever the record holds.
   */
  @Override
  public int getSifraLength() {
    return -1;
  }

  /**
   * Always false here; isAlphaNumeric is the only one of the three type checks that returns true.
   */
  @Override
  public boolean isNumeric() {
    return false;
  }

  /**
   * Always false, like isNumeric.
   */
  @Override
  public boolean isAlpha() {
    return false;
  }

  /**
   * Always true. Together with the two methods above, the type checks report alphanumeric only.
   */
  @Override
  public boolean isAlphaNumeric() {
    return true;
  }
}
