/*
 * Loads, builds, numbers and checks domestic customer invoice headers in the
 * dir_racuni_domacih_kupaca table, holding one row at a time in a mutable Data record. Loader
 * methods run a query and copy the first row into data through rsToData. Later instance methods
 * such as getStavkeForDIR, dodajFKPzaDir, setSemaKnjizenja and isStornirana read data.brojdok, so
 * an invoice must be loaded or filled in before they are called. The static fakturisanje methods
 * take delivery note numbers, stamp each note and its items with a number from getNextBrojFakture,
 * merge items and sum amounts into four tax-rate slots, then insert the header and numbered items.
 * dodajFKPzaDir and insertFKPzaDir turn price differences on the loaded invoice's items into a
 * negative financial letter. Further static helpers check a proposed invoice date against
 * warehouse history and list a partner's invoices for a period.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.combos.NorverioTipOtpremniceCombo;

/**
 * Each instance is tied to one connection and one schema and carries mutable state: the current
 * invoice in data and the column cache filled by rsToData. A load overwrites only the fields whose
 * columns the query returns, so reusing an instance for a second invoice keeps earlier values in
 * any field the second query leaves out.
 */
public class Dir_racuni_domacih_kupacaTable implements NorverioTable {
    
    /**
     * Default search depth used by the two-argument getRacunForBrojDokGodine. With five business
     * years on record, only the first three in list order are queried; with two on record, both
     * are.
     */
    public static final int DIR_BROJ_GODINA=3;
    /**
     * Marker written into oblast of a storno-return header and its items by fakturisanjeRacuna,
     * with kategorija then holding the number of the invoice being reversed. isStornirana searches
     * on this pair. The delivery note query for unbilled notes compares oblast with the same text,
     * but written there as a literal.
     */
    public static final String STORNO_TEXT = "STORNO";
   
    /**
     * Invoice document types. getValue gives the text stored in tip_dokumenta, and both
     * fakturisanje methods always store the OTPREMNICA_RACUN text.
     */
    public static enum Enum{
        ROBNI_RACUN ("robni račun"),
        FAKTURA_USLUGA ("faktura usluga"),
        AVANSNI_RACUN ("avansni račun"),
        OTPREMNICA_RACUN ("otpremnica-račun"),
        FAKTURA_USLUGA_PO_AVANSU ("faktura usluga po avansu"),
        AVANSNI_RACUN_USLUGA ("avansni račun usluga"),
        DEPOZIT ("depozit"),
        PREFAKTURISANJE ("prefakturisanje"),
        FAKTURA_ZAKUP ("faktura zakup"),
        AVANSNI_RACUN_ZAKUP ("avansni račun za zakup"),
        RACUN_ZA_MALOPRODAJU ("račun za maloprodaju");
        
        private final String val;
        
        private Enum(String val){
            this.val=val;
        }

        public String getValue() {
            return val;
        }
        
        /**
         * Only FAKTURA_USLUGA, PREFAKTURISANJE and FAKTURA_ZAKUP have a four-letter code; every
         * other type returns null, so callers must handle null. The final return after the switch
         * is needed by the compiler and would also catch a constant added later without a case.
         */
        public String getSifraZaBrojdok() {
            switch (this) {
                case ROBNI_RACUN: case AVANSNI_RACUN: case OTPREMNICA_RACUN:
                case FAKTURA_USLUGA_PO_AVANSU: case AVANSNI_RACUN_USLUGA: case DEPOZIT:
                case AVANSNI_RACUN_ZAKUP: case RACUN_ZA_MALOPRODAJU:
                    return null;
                case FAKTURA_USLUGA:
                    return "FAKT";
                case PREFAKTURISANJE:
                    return "PREF";
                case FAKTURA_ZAKUP:
                    return "ZAKU";
            }
            return null;
        }
        /**
         * Reverse of getValue by exact, case-sensitive comparison with the stored text. A null
         * argument returns null instead of throwing. Text differing only in case or spacing, such
         * as 'Robni račun' with a capital R, also returns null, as does any text not listed.
         */
        public static Enum getEnum(String ime) {
            if (ime == null) return null;
            if (ime.equals("robni račun")) return ROBNI_RACUN;
            if (ime.equals("faktura usluga")) return FAKTURA_USLUGA;
            if (ime.equals("avansni račun")) return AVANSNI_RACUN;
            if (ime.equals("otpremnica-račun")) return OTPREMNICA_RACUN;
            if (ime.equals("faktura usluga po avansu")) return FAKTURA_USLUGA_PO_AVANSU;
            if (ime.equals("avansni račun usluga")) return AVANSNI_RACUN_USLUGA;
            if (ime.equals("depozit")) return DEPOZIT;
            if (ime.equals("prefakturisanje")) return PREFAKTURISANJE;
            if (ime.equals("faktura zakup")) return FAKTURA_ZAKUP;
            if (ime.equals("avansni račun za zakup")) return AVANSNI_RACUN_ZAKUP;
            if (ime.equals("račun za maloprodaju")) return RACUN_ZA_MALOPRODAJU;
            return null;
        } 
    }
    /**
     * Tax status kept as the int column status_poreza. Data starts with 0, which getEnum maps to
     * Porez_ukljucen.
     */
    public static enum StatusPoreza{
        Porez_ukljucen(0),
        Porez_ne_vazi(1);
        private final int val;
        private StatusPoreza(int val){
            this.val=val;
        }        
        public int getValue(){
            return val;
        }
        /**
         * Only 0 and 1 are known codes. Any other value, such as 2 or -1, returns null, so calling
         * getValue on the result without a check would throw NullPointerException.
         */
        public static StatusPoreza getEnum(int porez){
            switch(porez)
            {
                case 0: return Porez_ukljucen;
                case 1: return Porez_ne_vazi;
                default: return null;
            }
        }
    }
    
    /**
     * Posting scheme descriptions. setSemaKnjizenja stores getValue, the long description, in
     * sema_knjizenja, not the constant name.
     */
    public static enum SemeKnjizenjaEnum {
        GOTOVI_PROIZVODI("KNJIZENJE IZLAZNIH RACUNA - GOTOVI PROIZVODI"),
        ROBA("KNJIZENJE IZLAZNIH RACUNA - ROBA"),
        GOTOVI_PROIZVODI_POVEZANA("KNJIZENJE IZLAZNIH RACUNA - GOTOVI PROIZVODI - POVEZANA LICA"),
        ROBA_POVEZANA("KNJIZENJE IZLAZNIH RACUNA - ROBA - POVEZANA LICA"),
        GOTOVI_PROIZVODI_ZAVISNA("KNJIZENJE IZLAZNIH RACUNA - GOTOVI PROIZVODI - ZAVISNA LICA"),
        ROBA_ZAVISNA("KNJIZENJE IZLAZNIH RACUNA - ROBA - ZAVISNA LICA"),
        TT_GOTOVI_PROIZVODI("KNJIZENJE IZLAZNIH RACUNA - TT - GOTOVI PROIZVODI"),
        TT_ROBA("KNJIZENJE IZLAZNIH RACUNA - TT - ROBA");
        
        private final String val;
        
        private SemeKnjizenjaEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }
        
        /**
         * Matches the constant names rather than the long descriptions. Only the six names without
         * TT are recognised, and any other text returns null. Because value.equals is called
         * first, a null argument throws NullPointerException.
         */
        public static SemeKnjizenjaEnum getEnum(String value) {
            if (value.equals("GOTOVI_PROIZVODI")) return GOTOVI_PROIZVODI;
            if (value.equals("ROBA")) return ROBA;
            if (value.equals("GOTOVI_PROIZVODI_POVEZANA")) return GOTOVI_PROIZVODI_POVEZANA;
            if (value.equals("ROBA_POVEZANA")) return ROBA_POVEZANA;
            if (value.equals("GOTOVI_PROIZVODI_ZAVISNA")) return GOTOVI_PROIZVODI_ZAVISNA;
            if (value.equals("ROBA_ZAVISNA")) return ROBA_ZAVISNA;
            return null;
        }
    }
    
    /**
     * The ResultSet instance whose metadata is cached in colName and colType. rsToData compares by
     * identity and rebuilds the cache only when a different ResultSet object arrives.
     */
    private ResultSet rs = null;
    /**
     * Schema name formatted in front of the table name by the instance queries. The year searches
     * do not use it; they query the schema resolved for each business year.
     */
    private String sema;
    
    /**
     * Column labels and JDBC type codes of the last ResultSet read, indexed from zero. toString
     * walks colName, so it prints nothing until rsToData has run at least once.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Operating system account name, read once when the class loads. It becomes the default
     * username of every new Data, and the constructor replaces it when a group user can be found.
     */
    public final static String USER_NAME = System.getProperty("user.name");
    
    Class dataClass;
    
    /**
     * One invoice header row with one public field per column. Defaults are empty text, zero,
     * false or true flags, a fixed early date and zero decimals, so a record filled only in part
     * binds no nulls for these fields on insert. A loaded row can still put null into text and
     * date fields when the column is SQL NULL.
     */
    public class Data{
        /**
         * Database key. insertData returns the key made by the insert function but does not store
         * it here.
         */
        public long id = 0;
        /**
         * Invoice number. Many lookups match on it, getStavkeForDIR and postojiLiFKPZaDIR use it
         * with ILIKE, and characters 14 to 17 and the tail from 19 are read as warehouse and
         * serial by other queries.
         */
        public String brojdok = "";
        public Date datdok = Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public String grupamsg = "";
        public String veza = "";
        public String intdok = "";
        public String potpisnik = "";
        public String publickey  = "";
        public int datalen = 0;
        /**
         * Starts as an empty array rather than null, so insertData has a value to bind even when
         * no signature was set.
         */
        public byte[] signature = new byte[0];
        public String narudzbenica = "";
        public long id_narudzbenica = 0;
        public String kupac = "";
        public long id_kupac = 0;
        /**
         * Total with tax. In the fakturisanje methods iznos0 to iznos3 split it by tax slot: 3 for
         * the PORESKA_STOPA_18 code, 2 for PORESKA_STOPA_8, 1 for PORESKA_STOPA_5 and 0 for any
         * other code.
         */
        public NorverioDFP iznos = new NorverioDFP(0d);
        /**
         * Tax per slot. There is no porez0 field, so tax of slot 0 appears only in porez.
         */
        public NorverioDFP porez1 = new NorverioDFP(0d);
        public NorverioDFP porez2 = new NorverioDFP(0d);
        public NorverioDFP porez3 = new NorverioDFP(0d);
        /**
         * Tax base per invoice, the sum of item osnovica. The numbered variants follow the same
         * slots as iznos.
         */
        public NorverioDFP iznosbp = new NorverioDFP(0d);
        public NorverioDFP iznosbp1 = new NorverioDFP(0d);
        public NorverioDFP iznosbp2 = new NorverioDFP(0d);
        public NorverioDFP iznosbp3 = new NorverioDFP(0d);
        /**
         * Posting scheme text. fakturisanjeRacuna may replace the value taken from the orders with
         * the description chosen by setSemaKnjizenja.
         */
        public String sema_knjizenja  = "";;
        public boolean vazeci = true;
        public String slike  = "";;
        public String zvuk  = "";;
        public String video  = "";
        /**
         * Defaults to the OS account. The constructor replaces it with the group user when it can,
         * and fakturisanjeRacuna sets a fixed user name.
         */
        public String username = USER_NAME;
        /**
         * Filled when read, but insertData never sends it; the insert binds 0 in its position
         * instead.
         */
        public Timestamp ts = new Timestamp(0);
        public String host  = "";;
        public boolean aktivan = true;
        public Date datvalute = Date.valueOf("1900-01-01");
        public int rokplacanja = 0;
        /**
         * Days added to datdok or datOtpreme by the two getDatumPrometaDobara methods.
         */
        public int dodatakvalute = 0;
        public String napomena  = "";;
        public long id_napomena = 0;
        public String ugovor  = "";;
        public long id_ugovor = 0;
        public NorverioDFP iznosbp0 = new NorverioDFP(0d);
        public NorverioDFP rabat0 = new NorverioDFP(0d);
        public NorverioDFP rabat1 = new NorverioDFP(0d);
        public NorverioDFP rabat2 = new NorverioDFP(0d);
        public NorverioDFP rabat3 = new NorverioDFP(0d);
        public NorverioDFP rabat = new NorverioDFP(0d);
        public NorverioDFP porez = new NorverioDFP(0d);
        /**
         * Value before discount. The fakturisanje methods build it as osnovica plus rabat for each
         * line, and the numbered variants follow the tax slots.
         */
        public NorverioDFP vrednost = new NorverioDFP(0d);
        public NorverioDFP vrednost0 = new NorverioDFP(0d);
        public NorverioDFP vrednost1 = new NorverioDFP(0d);
        public NorverioDFP vrednost2 = new NorverioDFP(0d);
        public NorverioDFP vrednost3 = new NorverioDFP(0d);
        public NorverioDFP iznos0 = new NorverioDFP(0d);
        public NorverioDFP iznos1 = new NorverioDFP(0d);
        public NorverioDFP iznos2 = new NorverioDFP(0d);
        public NorverioDFP iznos3 = new NorverioDFP(0d);
        public String objekat  = "";
        public long id_objekat = 0;
        public String potpisnik_fakture  = "";;
        public String tip_dokumenta  = "";
        public String vezujuci_dokument  = "";
        /**
         * The Java name has a capital O, but rsToData and toString match the lowercase column
         * label datotpreme.
         */
        public Date datOtpreme = Date.valueOf("1900-01-01");
        public String oj  = "";;
        public long id_oj = 0;
        public Date dat_primljenog_avansa = Date.valueOf("1900-01-01");
        /**
         * Raw code of StatusPoreza. Only 0 and 1 map to constants.
         */
        public int status_poreza = 0;
        public boolean izvoz = false;
        public String valuta  = "";;
        public NorverioDFP kurs = new NorverioDFP(0d);
        public String tip_kursa  = "";
        public Date datum_kursa = Date.valueOf("1900-01-01");
        public String opis  = "";
        public String poziv_na_broj_za_avans  = "";
        public boolean zavrsen = false;
    }
    
    /**
     * Result of a year search: godina and opis_grupe are the two pieces of the matching
     * business-year entry, and sema_dir is the schema where the invoice was found. Fields are
     * package-private and stay null when nothing sets them.
     */
    public class RezultatGodineRacunPartner {
        String godina;
        String opis_grupe;
        String sema_dir;
    }

    /**
     * Needs an open connection and the schema that holds the invoice table; neither argument is
     * checked here. A fresh Data is created before anything else, so data is never null after
     * construction.
     */
    public Dir_racuni_domacih_kupacaTable(Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = org.norverio.library.entiteti.Dir_racuni_domacih_kupacaTable.Data.class;
        try {
            // Replaces the OS account with the current group's user when the main field is
            // present. Any failure, including a missing or differently typed field, is swallowed,
            // and the default user name stays.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch(Throwable t) {}     
    }
    /**
     * Connection used by every instance query. The static methods use the task data connection
     * instead.
     */
    private Connection conn;
    /**
     * Current invoice. Loaders overwrite it field by field, and the fakturisanje methods fill a
     * fresh instance's data before insertData.
     */
    public Data data;
    
    /**
     * Copies the current row of rs into data by matching each column label with the names below.
     * Labels not listed are skipped, and matching is exact and case-sensitive. The caller must
     * already have moved rs onto a row with next(). The same method serves SELECT * queries and
     * narrower ones, since only the columns present are copied.
     */
    public void rsToData(ResultSet rs) throws SQLException {
       // Metadata is read once per ResultSet. Repeated calls while iterating the same rs reuse
       // colName and colType, and a new ResultSet resets both arrays.
       if(colName==null || this.rs!=rs){
            try{
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for( int i = 1; i <= cols ; i++){
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                } 
                this.rs = rs;
            }catch(SQLException ex){
                colName = null;
                colType = null;
            }
       }
        
       try{
           int cols = colName.length;
           // JDBC column indexes start at 1 while colName starts at 0, hence colName[i-1] with
           // rs.getX(i).
           for( int i = 1; i <= cols; i++){
               String cn = colName[i-1];
              // Decimal columns go through getBigDecimal into the decimal wrapper. Under JDBC, SQL
              // NULL becomes null for text and dates and 0 or false for getLong, getInt and
              // getBoolean, so those fields lose their defaults only in the null cases.
              if (cn.equals("id")) data.id = rs.getLong(i);
else if (cn.equals("brojdok")) data.brojdok = rs.getString(i);
else if (cn.equals("datdok")) data.datdok = rs.getDate(i);
else if (cn.equals("oblast")) data.oblast = rs.getString(i);
else if (cn.equals("kategorija")) data.kategorija = rs.getString(i);
else if (cn.equals("brojnal")) data.brojnal = rs.getString(i);
else if (cn.equals("duguje")) data.duguje = rs.getBoolean(i);
else if (cn.equals("grupamsg")) data.grupamsg = rs.getString(i);
else if (cn.equals("veza")) data.veza = rs.getString(i);
else if (cn.equals("intdok")) data.intdok = rs.getString(i);
else if (cn.equals("potpisnik")) data.potpisnik = rs.getString(i);
else if (cn.equals("publickey")) data.publickey = rs.getString(i);
else if (cn.equals("datalen")) data.datalen = rs.getInt(i);
else if (cn.equals("signature")) data.signature = rs.getBytes(i);
else if (cn.equals("narudzbenica")) data.narudzbenica = rs.getString(i);
else if (cn.equals("id_narudzbenica")) data.id_narudzbenica = rs.getLong(i);
else if (cn.equals("kupac")) data.kupac = rs.getString(i);
else if (cn.equals("id_kupac")) data.id_kupac = rs.getLong(i);
else if (cn.equals("iznos")) data.iznos = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("porez1")) data.porez1 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("porez2")) data.porez2 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("porez3")) data.porez3 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("iznosbp")) data.iznosbp = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("iznosbp1")) data.iznosbp1 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("iznosbp2")) data.iznosbp2 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("iznosbp3")) data.iznosbp3 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("sema_knjizenja")) data.sema_knjizenja = rs.getString(i);
else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
else if (cn.equals("slike")) data.slike = rs.getString(i);
else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
else if (cn.equals("video")) data.video = rs.getString(i);
else if (cn.equals("username")) data.username = rs.getString(i);
else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
else if (cn.equals("host")) data.host = rs.getString(i);
else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
else if (cn.equals("datvalute")) data.datvalute = rs.getDate(i);
else if (cn.equals("rokplacanja")) data.rokplacanja = rs.getInt(i);
else if (cn.equals("dodatakvalute")) data.dodatakvalute = rs.getInt(i);
else if (cn.equals("napomena")) data.napomena = rs.getString(i);
else if (cn.equals("id_napomena")) data.id_napomena = rs.getLong(i);
else if (cn.equals("ugovor")) data.ugovor = rs.getString(i);
else if (cn.equals("id_ugovor")) data.id_ugovor = rs.getLong(i);
else if (cn.equals("iznosbp0")) data.iznosbp0 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("rabat0")) data.rabat0 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("rabat1")) data.rabat1 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("rabat2")) data.rabat2 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("rabat3")) data.rabat3 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("rabat")) data.rabat = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("porez")) data.porez = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("vrednost")) data.vrednost = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("vrednost0")) data.vrednost0 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("vrednost1")) data.vrednost1 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("vrednost2")) data.vrednost2 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("vrednost3")) data.vrednost3 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("iznos0")) data.iznos0 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("iznos1")) data.iznos1 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("iznos2")) data.iznos2 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("iznos3")) data.iznos3 = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("objekat")) data.objekat = rs.getString(i);
else if (cn.equals("id_objekat")) data.id_objekat = rs.getLong(i);
else if (cn.equals("potpisnik_fakture")) data.potpisnik_fakture = rs.getString(i);
else if (cn.equals("tip_dokumenta")) data.tip_dokumenta = rs.getString(i);
else if (cn.equals("vezujuci_dokument")) data.vezujuci_dokument = rs.getString(i);
else if (cn.equals("datotpreme")) data.datOtpreme = rs.getDate(i);
else if (cn.equals("oj")) data.oj = rs.getString(i);
else if (cn.equals("id_oj")) data.id_oj = rs.getLong(i);
else if (cn.equals("dat_primljenog_avansa")) data.dat_primljenog_avansa = rs.getDate(i);
else if (cn.equals("status_poreza")) data.status_poreza = rs.getInt(i);
else if (cn.equals("izvoz")) data.izvoz = rs.getBoolean(i);
else if (cn.equals("valuta")) data.valuta = rs.getString(i);
else if (cn.equals("kurs")) data.kurs = new NorverioDFP(rs.getBigDecimal(i));
else if (cn.equals("tip_kursa")) data.tip_kursa = rs.getString(i);
else if (cn.equals("datum_kursa")) data.datum_kursa = rs.getDate(i);
else if (cn.equals("opis")) data.opis = rs.getString(i);
else if (cn.equals("poziv_na_broj_za_avans")) data.poziv_na_broj_za_avans = rs.getString(i);
else if (cn.equals("zavrsen")) data.zavrsen = rs.getBoolean(i);
           }
       }catch(SQLException ex){
           throw ex;
       }
       
    }
    
    /**
     * Calls the stored insert function with the schema first and every Data field after it in a
     * fixed order. Positions 3 to 77 must line up with the function's parameter list, so adding or
     * moving a field means changing both sides. Returns the BIGINT the function reports; data.id
     * is not sent and not updated.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try{
            insProc = conn.prepareCall("{? = call norverio.dir_racuni_domacih_kupaca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Position 1 is the function's result, so the schema is position 2 and the fields
            // start at 3.
            insProc.registerOutParameter(1,java.sql.Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3, data.brojdok);
            insProc.setDate(4,data.datdok);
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
            insProc.setString(16, data.narudzbenica);
            insProc.setLong(17,data.id_narudzbenica);
            insProc.setString(18, data.kupac);
            insProc.setLong(19,data.id_kupac);
            insProc.setBigDecimal(20, data.iznos.BigDecimalValue());
            insProc.setBigDecimal(21, data.porez1.BigDecimalValue());
            insProc.setBigDecimal(22, data.porez2.BigDecimalValue());
            insProc.setBigDecimal(23, data.porez3.BigDecimalValue());
            insProc.setBigDecimal(24, data.iznosbp.BigDecimalValue());
            insProc.setBigDecimal(25, data.iznosbp1.BigDecimalValue());
            insProc.setBigDecimal(26, data.iznosbp2.BigDecimalValue());
            insProc.setBigDecimal(27, data.iznosbp3.BigDecimalValue());
            insProc.setString(28, data.sema_knjizenja);
            insProc.setBoolean(29, data.vazeci);
            insProc.setString(30, data.slike);
            insProc.setString(31, data.zvuk);
            insProc.setString(32, data.video);
            insProc.setString(33, data.username);
            // This is the position between username and host, where Data holds ts. It always
            // receives 0, whatever data.ts contains.
            insProc.setLong(34,0);
            insProc.setString(35, data.host);
            insProc.setBoolean(36, data.aktivan);
            insProc.setDate(37,data.datvalute);
            insProc.setInt(38, data.rokplacanja);
            insProc.setInt(39, data.dodatakvalute);
            insProc.setString(40, data.napomena);
            insProc.setLong(41,data.id_napomena);
            insProc.setString(42, data.ugovor);
            insProc.setLong(43,data.id_ugovor);
            insProc.setBigDecimal(44, data.iznosbp0.BigDecimalValue());
            insProc.setBigDecimal(45, data.rabat0.BigDecimalValue());
            insProc.setBigDecimal(46, data.rabat1.BigDecimalValue());
            insProc.setBigDecimal(47, data.rabat2.BigDecimalValue());
            insProc.setBigDecimal(48, data.rabat3.BigDecimalValue());
            insProc.setBigDecimal(49, data.rabat.BigDecimalValue());
            insProc.setBigDecimal(50, data.porez.BigDecimalValue());
            insProc.setBigDecimal(51, data.vrednost.BigDecimalValue());
            insProc.setBigDecimal(52, data.vrednost0.BigDecimalValue());
            insProc.setBigDecimal(53, data.vrednost1.BigDecimalValue());
            insProc.setBigDecimal(54, data.vrednost2.BigDecimalValue());
            insProc.setBigDecimal(55, data.vrednost3.BigDecimalValue());
            insProc.setBigDecimal(56, data.iznos0.BigDecimalValue());
            insProc.setBigDecimal(57, data.iznos1.BigDecimalValue());
            insProc.setBigDecimal(58, data.iznos2.BigDecimalValue());
            insProc.setBigDecimal(59, data.iznos3.BigDecimalValue());
            insProc.setString(60, data.objekat);
            insProc.setLong(61,data.id_objekat);
            insProc.setString(62, data.potpisnik_fakture);
            insProc.setString(63, data.tip_dokumenta);
            insProc.setString(64, data.vezujuci_dokument);
            insProc.setDate(65,data.datOtpreme);
            insProc.setString(66, data.oj);
            insProc.setLong(67,data.id_oj);
            insProc.setDate(68,data.dat_primljenog_avansa);
            insProc.setInt(69, data.status_poreza);
            insProc.setBoolean(70, data.izvoz);
            insProc.setString(71, data.valuta);
            insProc.setBigDecimal(72, data.kurs.BigDecimalValue());
            insProc.setString(73, data.tip_kursa);
            insProc.setDate(74,data.datum_kursa);
            insProc.setString(75, data.opis);
            insProc.setString(76, data.poziv_na_broj_za_avans);
            insProc.setBoolean(77, data.zavrsen);
            
            // execute has to run before getLong(1) can read the returned key.
            insProc.execute();
            id = insProc.getLong(1);
            
        }catch(SQLException ex){
            throw ex;
        }finally{
           // Closing in finally releases the statement even when a setter or execute throws. The
           // exception is then passed on unchanged.
           if(insProc!=null) insProc.close();
           insProc = null;
        }
        return id;
        
    }
    
    /**
     * Prints name=value pairs in the column order of the last ResultSet read, followed by a
     * newline. Fields whose column was not in that query are left out, and before any read the
     * result is an empty string, not null.
     */
    public String toString() {
        String ret = null;
        if (colName == null) {
            ret =  "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < colName.length; i++) {
                String cn = colName[i];
                String v = "";
                // A column label with no matching branch prints as empty text. signature goes
                // through String.valueOf on a byte array, which gives the array's identity form
                // rather than its bytes.
                if (cn.equals("id")) v = String.valueOf(data.id);
else if (cn.equals("brojdok")) v = data.brojdok;
else if (cn.equals("datdok")) v = String.valueOf(data.datdok);
else if (cn.equals("oblast")) v = data.oblast;
else if (cn.equals("kategorija")) v = data.kategorija;
else if (cn.equals("brojnal")) v = data.brojnal;
else if (cn.equals("duguje")) v = String.valueOf(data.duguje);
else if (cn.equals("grupamsg")) v = data.grupamsg;
else if (cn.equals("veza")) v = data.veza;
else if (cn.equals("intdok")) v = data.intdok;
else if (cn.equals("potpisnik")) v = data.potpisnik;
else if (cn.equals("publickey")) v = data.publickey;
else if (cn.equals("datalen")) v = String.valueOf(data.datalen);
else if (cn.equals("signature")) v = String.valueOf(data.signature);
else if (cn.equals("narudzbenica")) v = data.narudzbenica;
else if (cn.equals("id_narudzbenica")) v = String.valueOf(data.id_narudzbenica);
else if (cn.equals("kupac")) v = data.kupac;
else if (cn.equals("id_kupac")) v = String.valueOf(data.id_kupac);
else if (cn.equals("iznos")) v = data.iznos.toString();
else if (cn.equals("porez1")) v = data.porez1.toString();
else if (cn.equals("porez2")) v = data.porez2.toString();
else if (cn.equals("porez3")) v = data.porez3.toString();
else if (cn.equals("iznosbp")) v = data.iznosbp.toString();
else if (cn.equals("iznosbp1")) v = data.iznosbp1.toString();
else if (cn.equals("iznosbp2")) v = data.iznosbp2.toString();
else if (cn.equals("iznosbp3")) v = data.iznosbp3.toString();
else if (cn.equals("sema_knjizenja")) v = data.sema_knjizenja;
else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
else if (cn.equals("slike")) v = data.slike;
else if (cn.equals("zvuk")) v = data.zvuk;
else if (cn.equals("video")) v = data.video;
else if (cn.equals("username")) v = data.username;
else if (cn.equals("ts")) v = String.valueOf(data.ts);
else if (cn.equals("host")) v = data.host;
else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
else if (cn.equals("datvalute")) v = String.valueOf(data.datvalute);
else if (cn.equals("rokplacanja")) v = String.valueOf(data.rokplacanja);
else if (cn.equals("dodatakvalute")) v = String.valueOf(data.dodatakvalute);
else if (cn.equals("napomena")) v = data.napomena;
else if (cn.equals("id_napomena")) v = String.valueOf(data.id_napomena);
else if (cn.equals("ugovor")) v = data.ugovor;
else if (cn.equals("id_ugovor")) v = String.valueOf(data.id_ugovor);
else if (cn.equals("iznosbp0")) v = data.iznosbp0.toString();
else if (cn.equals("rabat0")) v = data.rabat0.toString();
else if (cn.equals("rabat1")) v = data.rabat1.toString();
else if (cn.equals("rabat2")) v = data.rabat2.toString();
else if (cn.equals("rabat3")) v = data.rabat3.toString();
else if (cn.equals("rabat")) v = data.rabat.toString();
else if (cn.equals("porez")) v = data.porez.toString();
else if (cn.equals("vrednost")) v = data.vrednost.toString();
else if (cn.equals("vrednost0")) v = data.vrednost0.toString();
else if (cn.equals("vrednost1")) v = data.vrednost1.toString();
else if (cn.equals("vrednost2")) v = data.vrednost2.toString();
else if (cn.equals("vrednost3")) v = data.vrednost3.toString();
else if (cn.equals("iznos0")) v = data.iznos0.toString();
else if (cn.equals("iznos1")) v = data.iznos1.toString();
else if (cn.equals("iznos2")) v = data.iznos2.toString();
else if (cn.equals("iznos3")) v = data.iznos3.toString();
else if (cn.equals("objekat")) v = data.objekat;
else if (cn.equals("id_objekat")) v = String.valueOf(data.id_objekat);
else if (cn.equals("potpisnik_fakture")) v = data.potpisnik_fakture;
else if (cn.equals("tip_dokumenta")) v = data.tip_dokumenta;
else if (cn.equals("vezujuci_dokument")) v = data.vezujuci_dokument;
else if (cn.equals("datotpreme")) v = String.valueOf(data.datOtpreme);
else if (cn.equals("oj")) v = data.oj;
else if (cn.equals("id_oj")) v = String.valueOf(data.id_oj);
else if (cn.equals("dat_primljenog_avansa")) v = String.valueOf(data.dat_primljenog_avansa);
else if (cn.equals("status_poreza")) v = String.valueOf(data.status_poreza);
else if (cn.equals("izvoz")) v = String.valueOf(data.izvoz);
else if (cn.equals("valuta")) v = data.valuta;
else if (cn.equals("kurs")) v = data.kurs.toString();
else if (cn.equals("tip_kursa")) v = data.tip_kursa;
else if (cn.equals("datum_kursa")) v = String.valueOf(data.datum_kursa);
else if (cn.equals("opis")) v = data.opis;
else if (cn.equals("poziv_na_broj_za_avans")) v = data.poziv_na_broj_za_avans;
else if (cn.equals("zavrsen")) v = String.valueOf(data.zavrsen);
                // Each pair is followed by a space, so the text ends with a space just before the
                // newline.
                sb.append(cn).append("=").append(v).append(" ");
            }
            sb.append("\n");
            ret = sb.toString();
        }
        return ret;        
    }

    /**
     * Sets the user that the next insertData will send.
     */
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Loads into data the first active, valid invoice in this instance's schema whose number
     * equals broj exactly. Throws with the number in the message when there is none. If several
     * rows match, the database's row order decides which one is taken.
     */
    public void getRacunForBrojDok(String broj) throws Exception {
        String sqlQuery = String.format(
            "SELECT * " +
            "FROM %s.dir_racuni_domacih_kupaca " +
            "WHERE aktivan and vazeci and brojdok=?",
            sema);
        ResultSet rset = null;
        // Only the schema goes into the SQL text; the number is passed as a parameter for the
        // placeholder.
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{broj});
        if (rset.next()) {
            rsToData(rset);
                // Errors while closing are ignored, so a successful load is not reported as a
                // failure.
                if (rset != null)try {AL.closeResultSet(rset);} catch(Exception e) {}
            return;
        }
            AL.closeResultSet(rset);
            throw new Exception("Nije pronadjen domaci izlazni racun: " + broj);
    }
    
    /**
     * Same as getRacunForBrojDok, but matches vezujuci_dokument exactly and takes the first
     * active, valid row.
     */
    public void getRacunForVezujuciDokument(String vezujuciDokument) throws Exception {
        String sqlQuery = String.format(
            "SELECT * " +
            "FROM %s.dir_racuni_domacih_kupaca " +
            "WHERE aktivan and vazeci and vezujuci_dokument=?",
            sema);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{vezujuciDokument});
        if (rset.next()) {
            rsToData(rset);
                if (rset != null)try {AL.closeResultSet(rset);} catch(Exception e) {}
            return;
        }
            AL.closeResultSet(rset);
            throw new Exception("Nije pronadjen domaci izlazni racun za vezujuci dokument: " + vezujuciDokument);
    }

    /**
     * Year search with the default depth DIR_BROJ_GODINA.
     */
    public RezultatGodineRacunPartner getRacunForBrojDokGodine(String broj, String partner)
            throws Exception {
        return getRacunForBrojDokGodine(broj, partner, DIR_BROJ_GODINA);
    }

    /**
     * Searches the company's business years, in list order, for an invoice of the partner whose
     * six-digit serial matches, and loads the first hit into data. Only the serial and kupac are
     * compared, so the date and warehouse parts of brojdok do not take part. Example: for a number
     * ending in 000123 with depth 3, each of the first three years is queried for '000123' and
     * partner until one returns a row. A miss in the last round throws.
     */
    public RezultatGodineRacunPartner getRacunForBrojDokGodine(String brojdok, String partner, int brojgodina)
            throws Exception {
        RezultatGodineRacunPartner result = new RezultatGodineRacunPartner();
        
        // Any length other than 24 is rejected before a query runs.
        if (brojdok.length()!=24) throw new Exception(
                "Neispravna dužina brojdok za traženja računa:"+brojdok);
        
        int intbrojrac = -1;
        try {
            // The parsed integer only checks that the serial is numeric. The compared value is the
            // text brojrac, so leading zeros such as in 000123 are kept.
            intbrojrac = Integer.valueOf(brojdok.substring(18));
        } catch (Exception e) {
            throw new Exception(
                "Neispravan broj računa u brojdok-u za traženja računa:"+brojdok);
        }
        // Java substring(18) and SQL substring(brojdok,19,6) pick the same six characters, because
        // SQL counts from 1.
        String brojrac = brojdok.substring(18);
        ArrayList<String> godine = null;
        try {
            // A missing group or year list is swallowed here and reported by the empty check that
            // follows.
            NorverioGroupInfo agi = 
                    (org.norverio.library.NorverioGroupInfo) AL.getMainField("tekucagrupa");
            godine = agi.getPoslovneGodine();
        } catch(Throwable t) {}
        if (godine == null || godine.isEmpty()) {
            throw new Exception(
                "Skup poslovnih godina firme je prazan prilikom traženja računa:"+brojdok);
        }
        // Depth is the smaller of the number of years on record and brojgodina: 5 years with depth
        // 3 give 3 rounds, and 2 years with depth 3 give 2. With brojgodina 0 or below there are
        // no rounds, and an empty result is returned.
        int miniter = (godine.size() < brojgodina ? godine.size() : brojgodina);
        for (int i = 0; i < miniter; i++) {
            // Each year entry is split on the separator character; piece 0 becomes godina and
            // piece 1 both opis_grupe and the group from which that year's invoice schema is
            // resolved. An entry without the separator makes res[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] res = godine.get(i).split("\u1B00");
            NorverioTabele norverioTabele = new NorverioTabele(conn, res[1], null);
            String sqlQuery = String.format(
            "SELECT * " +
            "FROM %s.dir_racuni_domacih_kupaca " +
            "WHERE aktivan and vazeci and substring(brojdok,19,6)=? and kupac=?",
                    norverioTabele.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
            ResultSet rset = null;
            try {
                // The partner must equal kupac exactly, with no pattern matching.
                rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojrac, partner});
                if (rset.next()) {
                    rsToData(rset);
                    result.godina = res[0];
                    result.opis_grupe = res[1];
                    result.sema_dir = norverioTabele.getSchema(
                            NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA);
                    return result;
                }
                // Earlier misses move on to the next year; a miss in the final round throws. The
                // finally block still closes the result set before the exception leaves.
                if (i >= miniter-1) { // poslednji krug
                    throw new Exception("Nije pronadjen domaci izlazni racun: " + brojdok);
                }
            } finally {
                AL.closeResultSet(rset);
            }
        }
        // Reached only when the loop made no rounds.
        return result;
    }

    /**
     * Like getRacunForBrojDokGodine, but it queries every business year and compares the whole
     * number with brojdok together with kupac. Only the length is checked, not whether the serial
     * is numeric. When every year misses, it throws after the loop.
     */
    public RezultatGodineRacunPartner getRacunForBrojDokSveGodine(String brojdok, String partner)
            throws Exception {
        RezultatGodineRacunPartner result = new RezultatGodineRacunPartner();
        
        if (brojdok.length()!=24) throw new Exception(
                "Neispravna dužina brojdok za traženja računa:"+brojdok);
        
        ArrayList<String> godine = null;
        try {
            NorverioGroupInfo agi = 
                    (org.norverio.library.NorverioGroupInfo) AL.getMainField("tekucagrupa");
            godine = agi.getPoslovneGodine();
        } catch(Throwable t) {}
        if (godine == null || godine.isEmpty()) {
            throw new Exception(
                "Skup poslovnih godina firme je prazan prilikom traženja računa:"+brojdok);
        }
        for (int i = 0; i < godine.size(); i++) {
            String[] res = godine.get(i).split("\u1B00");
            NorverioTabele norverioTabele = new NorverioTabele(conn, res[1], null);
            String sqlQuery = String.format(
            "SELECT * " +
            "FROM %s.dir_racuni_domacih_kupaca " +
            "WHERE aktivan and vazeci and brojdok=? and kupac=?",
                    norverioTabele.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
            ResultSet rset = null;
            try {
                rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok, partner});
                if (rset.next()) {
                    rsToData(rset);
                    result.godina = res[0];
                    result.opis_grupe = res[1];
                    result.sema_dir = norverioTabele.getSchema(
                            NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA);
                    return result;
                }
            } finally {
                AL.closeResultSet(rset);
            }
        }
        throw new Exception("Nije pronadjen domaci izlazni racun: " + brojdok);
    }
    
    /**
     * Lists the delivery notes whose faktura equals the given number, joined to that invoice so
     * that only notes of an active, valid invoice count. An empty list is turned into an exception
     * whose message reports the invoice as not found, so callers can rely on at least one element.
     */
    public static ArrayList<String> getOtpremniceForBrojDok(NorverioTaskData td, String broj)
            throws Exception {
        ArrayList<String> otpremnice = new ArrayList<String>(0);
        String sqlQuery = String.format(
            "SELECT otpr.brojdok as otpr " +
            "FROM %s.dir_racuni_domacih_kupaca as dir," +
            "%s.dot_otpremnice_domacih_kupaca as otpr " +
            "WHERE dir.aktivan and dir.vazeci and dir.brojdok=? and otpr.faktura=dir.brojdok and " +
            "otpr.aktivan and otpr.vazeci",
            td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA), 
            td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
        ResultSet rset = null;
        try {
            rset = AL.executePreparedQuery(td.getConn(), sqlQuery, new Object[]{broj});
            while (rset.next()) {
                otpremnice.add(rset.getString("otpr"));
            }
            if (otpremnice.isEmpty()) 
                throw new Exception("Nije pronadjen domaci izlazni racun: " + broj);
            return otpremnice;
        } finally {
                if (rset != null)try {AL.closeResultSet(rset);} catch(Exception e) {}
        }
    }
    
    /**
     * Fixed answers to the table contract: no fixed code length, and codes are treated as
     * alphanumeric rather than purely numeric or alphabetic.
     */
    public int getSifraLength() {
        return -1;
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
    
    /**
     * Loads by database key without the aktivan and vazeci filters the number lookups use, so
     * inactive and invalid rows are returned too. The key is formatted with %d, so only a signed
     * integer reaches the SQL text.
     */
    public void getRacunForID(long broj) throws Exception {
        String sqlQuery = String.format(
            "SELECT * " +
            "FROM %s.dir_racuni_domacih_kupaca " +
            "WHERE id=%d",
            sema, broj);
        ResultSet rset = null;
        rset = AL.executeQuery(conn, sqlQuery);
        if (rset.next()) {
            rsToData(rset);
                if (rset != null)try {AL.closeResultSet(rset);} catch(Exception e) {}
            return;
        }
            AL.closeResultSet(rset);
            throw new Exception("Nije pronadjen račun ID = : " + broj);
    }
    
    /**
     * Returns one new item table object per active, valid item row whose brojdok matches
     * data.brojdok, so data must be loaded or filled first. The match uses ILIKE, which ignores
     * case and would treat % or _ in the number as wildcards. Each object gets the task's
     * connection and the item schema, and the list is empty when nothing matches.
     */
    public ArrayList<Dir_racuni_domacih_kupaca_stavkaTable> getStavkeForDIR(NorverioTaskData td) throws Exception
    {
        ArrayList<Dir_racuni_domacih_kupaca_stavkaTable> listaStavki = new ArrayList<>();
        String sqlSelect;
        // The first placeholder takes the schema of the item table and the second the table name
        // held by the schema enum.
        sqlSelect = String.format("select * from %s.%s where aktivan and vazeci and brojdok ilike ?",
                                    td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA_STAVKA),
                                    NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA_STAVKA.getValue());

        ResultSet rSet = null;
        try 
        {
            rSet = AL.executePreparedQuery(td.getConn(), sqlSelect, new Object[]{data.brojdok});
            
            while(rSet.next())
            {
                Dir_racuni_domacih_kupaca_stavkaTable dirStavka = new Dir_racuni_domacih_kupaca_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA_STAVKA));
                dirStavka.rsToData(rSet);
                listaStavki.add(dirStavka);
            }
        }
        catch(Exception e)
        {
            throw e;
        }
        finally
        {
            // The result set is closed on both success and failure, and the exception is then
            // passed on unchanged.
            if(rSet != null){rSet.close();}
        }
        return listaStavki;
    }
    
    public ArrayList<Dir_racuni_domacih_kupaca_stavkaTable> getJedinstveneStavkeForDIR(NorverioTaskData td) throws Exception
    {
        //isti artikal sa istom jm, cenom i poreskom stopom u okviru jedne fakture cita samo jednom
        ArrayList<Dir_racuni_domacih_kupaca_stavkaTable> listaStavki = new ArrayList<>();
        String sqlSelect;
        // Window w partitions by artikal, jm, cena and porstopa, and every summed column carries
        // the group total on each row. Keeping rownum = 1 leaves one row per group: lines of 10
        // and 5 units at the same price and rate become one row with kolicina 15 and summed iznos,
        // rabat, iznospdv and osnovica. Columns that are not summed, such as rabproc, otpremnica
        // and rb, come from the row numbered first. Groups whose summed base is zero are dropped.
        sqlSelect = String.format("select * from ("+ 
                                  "    select row_number() over(w)  as rownum, brojdok, artikal, id_artikal, jm, id_porstopa, cena, otpremnica, narudzbenica, rb, count(*) over(w), "+
                                  "        sum(iznos) over(w) as iznos, sum(rabat) over(w) as rabat, rabproc, porstopa, sum(iznospdv) over(w) as iznospdv , sum(kolicina) over(w) as kolicina, sum(osnovica) over(w) as osnovica  "+
                                  "    from %s.%s "+
                                  "    where aktivan and vazeci "+
                                  "        and brojdok ilike ? "+
                                  "    WINDOW w AS (PARTITION BY artikal, jm, cena, porstopa ORDER BY artikal, jm,  cena, porstopa) "+
                                  ") as subsel where rownum = 1 and osnovica <> 0",
                                    td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA_STAVKA),
                                    NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA_STAVKA.getValue());

        ResultSet rSet = null;
        try 
        {
            rSet = AL.executePreparedQuery(td.getConn(), sqlSelect, new Object[]{data.brojdok});
            
            while(rSet.next())
            {
                Dir_racuni_domacih_kupaca_stavkaTable dirStavka = new Dir_racuni_domacih_kupaca_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA_STAVKA));
                dirStavka.rsToData(rSet);
                listaStavki.add(dirStavka);
            }
        }
        catch(Exception e)
        {
            throw e;
        }
        finally
        {
            if(rSet != null){rSet.close();}
        }
        return listaStavki;
    }
    
    /**
     * Creates a price-list table on the price-list schema, lets getPrethodnaCenaNaDan fill it for
     * the article and date, and returns it. Callers then read prodcena and tscene from its data.
     */
    private static Artikli_cene_firmaTable getStaraCenaZaArtikal(NorverioTaskData td, 
                                                                 String artikal, 
                                                                 Date datumOtpremnice) throws Exception {
        
        Artikli_cene_firmaTable cenovnik = new Artikli_cene_firmaTable(td.getConn(),
                td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        
        cenovnik.getPrethodnaCenaNaDan(td, artikal, datumOtpremnice);
        
        return cenovnik;
    }
    
    /**
     * True when any active, valid financial letter has broj_racuna matching the loaded invoice
     * number. The match uses ILIKE, so case is ignored. Only whether a first row exists is
     * checked, so the query's other columns do not matter.
     */
    public boolean postojiLiFKPZaDIR(NorverioTaskData td) throws Exception
    {
        String query = String.format("select * from %s.%s "
                + "where aktivan and vazeci "
                + " and broj_racuna ilike ?",
                                    td.getSchema(NorverioTabele.SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO),
                                    NorverioTabele.SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO.getValue());
        
        ResultSet rSet = null;
        try
        {
            rSet = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
            
            if(rSet.next() == false)
            {
                return false;
            }
            else
            {
                return true;
            }
            
        } 
        catch(Exception e)
        {
            throw e;
        }
        finally
        {
            if(rSet != null){rSet.close();}
        }
    }
    
    /**
     * True when this schema has an active, valid invoice whose number contains DAR and whose
     * kategorija equals the given number. The doubled %% in the format string becomes a single %
     * in the SQL LIKE pattern.
     */
    public boolean postojiDARzaPRU(String broj_pru) throws Exception {
        String query = String.format("select brojdok \n" +
                                    "from %s.dir_racuni_domacih_kupaca \n" +
                                    "where aktivan and vazeci "+
                                    "      and brojdok ilike '%%DAR%%' \n"+
                                    "      and kategorija = ? \n",
                sema);
                                    
        ResultSet rSet = null;
        try {
            rSet = AL.executePreparedQuery(conn, query, new Object[]{broj_pru});
            if (rSet.next() == false) {
                return false;
            } else {
                return true;
            }
        } catch(Exception e) {
            throw e;
        } finally {
            if (rSet != null) {
                rSet.close();
            }
        }
    }
    
    /**
     * Loads the first invoice that postojiDARzaPRU would find. When none matches, data is left
     * unchanged and no exception is thrown, so callers cannot tell a miss from a hit by the return
     * alone.
     */
    public void vratiDARzaPRU(String broj_pru) throws Exception {
        String query = String.format("select * \n"+
                                    "from %s.dir_racuni_domacih_kupaca \n" +
                                    "where aktivan and vazeci "+
                                    "      and brojdok ilike '%%DAR%%' \n"+
                                    "      and kategorija = ? \n",
                sema);
                                    
        ResultSet rSet = null;
        try {
            rSet = AL.executePreparedQuery(conn, query, new Object[]{broj_pru});
            if (rSet.next()) {
                rsToData(rSet);
            }
        } catch(Exception e) {
            throw e;
        } finally {
            if (rSet != null) {
                rSet.close();
            }
        }
    }

    /**
     * Prepares and writes a financial letter for the loaded invoice. First it flags every active
     * order whose number appears as narudzbenica on an active delivery note billed to this
     * invoice. Then, for each item, it works out the previous price, that price's date and the
     * discount difference, stores them on the item and saves it. Last, it calls insertFKPzaDir,
     * which reads those saved prices, and returns that letter number or empty text.
     */
    public String dodajFKPzaDir(NorverioTaskData td, String tekstPisma) throws Exception
    {
        String updateSQL = String.format("  update %s.%s set knjizno_pismo_uz_fakturu = true "+
                                         "where aktivan and vazeci   " +
                                         "and brojdok in  " +
                                          "    (select narudzbenica   " +
                                          "    from %s.%s   " +
                                          "    where aktivan and vazeci   " +
                                          "      and faktura = ?)",
                                                td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA),
                                                NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA.getValue(),
                                                td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA),
                                                NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA.getValue());
        
        // The update runs on its own statement with the invoice number as its only parameter,
        // before any item is read or changed.
        PreparedStatement updateStmt = td.getConn().prepareStatement(updateSQL);
        try {
            updateStmt.setString(1, this.data.brojdok);
            updateStmt.executeUpdate();
        } finally {
            updateStmt.close();
        }
        ArrayList<Dir_racuni_domacih_kupaca_stavkaTable> listaDirStavka = new ArrayList<>();
       
        // Items are read again from the database, so the quantities and prices used below are the
        // stored ones.
        listaDirStavka = this.getStavkeForDIR(td);
        for(Dir_racuni_domacih_kupaca_stavkaTable stavka : listaDirStavka)
        {
            Artikli_cene_firmaTable cenovnik;
            NorverioDFP staraCena = new NorverioDFP(NorverioDFP.NULA),
                     iznosPopusta = new NorverioDFP(NorverioDFP.NULA);
            
            Timestamp datumStarogCenovnika = new Timestamp(0);
            boolean tipOtpremniceJePorodicno = false;
            try
            {
                // Only order numbers containing -ND0- are looked up. Any failure in that lookup is
                // swallowed, and the item is then handled as not a family pack.
                String brojNar = stavka.data.narudzbenica;
                if(brojNar.contains("-ND0-"))
                {
                    Nd0_narudzbenice_domacih_kupacaTable narT;
                    narT = new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(), 
                            td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
                    narT.getNarudzbenicaForSifra(brojNar);
                    
                    if(narT.data.tip_otpremnice.equals(NorverioTipOtpremniceCombo.TipOtpremniceEnum.PORODICNO_PAKOVANJE.getValue()))
                    {
                        tipOtpremniceJePorodicno = true;
                    }

                }
            } catch(Exception e){}
            
            // Family-pack shipments check first for a customer family price valid on the invoice's
            // shipment date. All other shipments go straight to the list price in force before
            // that date.
            if(tipOtpremniceJePorodicno)
            {
                Artikli_cene_kupac_domaciTable akcijskeCene;
                akcijskeCene = new Artikli_cene_kupac_domaciTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_KUPAC_DOMACI));
                
                if(akcijskeCene.postojiCenaZaPorodicnoPakovanje(stavka.data.kupac, stavka.data.artikal, data.datOtpreme) == true)
                {
                    akcijskeCene.getCenaForKupacArtikalDatum(stavka.data.kupac, stavka.data.artikal, data.datOtpreme);
                    
                    // A stored customer price of zero counts as no customer price and falls back
                    // to the list-price calculation. With a non-zero customer price, the item's
                    // own price becomes the previous price, its date comes from datumcenovnikado,
                    // and no discount is recorded.
                    if(akcijskeCene.data.cena.unequalDFP(NorverioDFP.NULA))
                    {
                        staraCena = stavka.data.cena;
                        datumStarogCenovnika = new Timestamp(akcijskeCene.data.datumcenovnikado.getTime());
                    
                        iznosPopusta = new NorverioDFP(NorverioDFP.NULA);
                    }
                    else //cena koje je vec postavana u akcijskeCene je 0
                    {
                        cenovnik = getStaraCenaZaArtikal(td, stavka.data.artikal, data.datOtpreme);
                        
                        staraCena = cenovnik.data.prodcena;
                        datumStarogCenovnika = cenovnik.data.tscene;
                        
                        // Discounted value at the new and the old price, each kolicina × price ×
                        // (1 − rabproc/100). Example: 10 units at new 120 and old 100 with rabproc
                        // 10 give 1080 and 900, so iznosPopusta is 180.
                        NorverioDFP noviIznosBP = stavka.data.kolicina.multiply(stavka.data.cena).multiply(NorverioDFP.JEDAN.subtract(stavka.data.rabproc.divide(NorverioDFP.STO)));
                        NorverioDFP stariIznosBP = stavka.data.kolicina.multiply(staraCena).multiply(NorverioDFP.JEDAN.subtract(stavka.data.rabproc.divide(NorverioDFP.STO)));
        
                        iznosPopusta = noviIznosBP.subtract(stariIznosBP);
                    }
                    
                }
                else //ne postoji cena od kupca
                {
                    // No customer family price exists, so the same list-price difference as for
                    // ordinary shipments applies.
                    cenovnik = getStaraCenaZaArtikal(td, stavka.data.artikal, data.datOtpreme);
        
                    staraCena = cenovnik.data.prodcena;
                    datumStarogCenovnika = cenovnik.data.tscene;
                        
                    NorverioDFP noviIznosBP = stavka.data.kolicina.multiply(stavka.data.cena).multiply(NorverioDFP.JEDAN.subtract(stavka.data.rabproc.divide(NorverioDFP.STO)));
                    NorverioDFP stariIznosBP = stavka.data.kolicina.multiply(staraCena).multiply(NorverioDFP.JEDAN.subtract(stavka.data.rabproc.divide(NorverioDFP.STO)));

                    iznosPopusta = noviIznosBP.subtract(stariIznosBP);
                }
            }
            else //tip_otpremnice <> porodicno
            {
                // The date used is the invoice's datOtpreme, the same for every item, not a date
                // kept on the item.
                cenovnik = getStaraCenaZaArtikal(td, stavka.data.artikal, data.datOtpreme);
        
                staraCena = cenovnik.data.prodcena;
                datumStarogCenovnika = cenovnik.data.tscene;
                    
                NorverioDFP noviIznosBP = stavka.data.kolicina.multiply(stavka.data.cena).multiply(NorverioDFP.JEDAN.subtract(stavka.data.rabproc.divide(NorverioDFP.STO)));
                NorverioDFP stariIznosBP = stavka.data.kolicina.multiply(staraCena).multiply(NorverioDFP.JEDAN.subtract(stavka.data.rabproc.divide(NorverioDFP.STO)));

                iznosPopusta = noviIznosBP.subtract(stariIznosBP);
            }
            
            // getOsnovicaFKP later reads prethodna_cena from these saved items, so these values
            // decide the letter amounts.
            stavka.data.datum_prethodnog_cenovnika = datumStarogCenovnika;
            stavka.data.prethodna_cena = staraCena;
            stavka.data.iznos_popust = iznosPopusta;
            
            // Items are saved one by one, so a failure partway leaves the earlier items already
            // saved with their new fields.
            stavka.insertData();
        }
        
        // The letter totals are computed from the items just saved, so this call has to follow the
        // loop.
        return this.insertFKPzaDir(td, tekstPisma);
    }
    
    /**
     * Sums, over the invoice's items, the difference between the new and previous discounted price
     * per piece times the pieces shipped, rounding to two decimals at each step. Example: cena 120
     * for kolicina 10 and 20 pieces gives 60.00 per piece and 54.00 after a rabproc of 10;
     * prethodna_cena 100 gives 50.00 and 45.00. The difference of 9.00 times 20 pieces adds
     * 180.00. Items must already carry prethodna_cena, which dodajFKPzaDir sets.
     */
    public NorverioDFP getOsnovicaFKP(NorverioTaskData td) throws Exception
    {
        NorverioDFP osnovica = new NorverioDFP(NorverioDFP.NULA);
       
        for(Dir_racuni_domacih_kupaca_stavkaTable stavka : this.getStavkeForDIR(td))
        {
            NorverioDFP brojKomada = getBrojKomada(td, stavka.data.otpremnica, stavka.data.artikal);
            // Because the price is rounded per piece, the total can differ by a few hundredths
            // from rounding each whole line once.
            NorverioDFP novaCena = NorverioDFP.roundFinance(stavka.data.cena.multiply(stavka.data.kolicina).divide(brojKomada), 2);
            NorverioDFP umanjenaNovaCena = NorverioDFP.roundFinance(novaCena.multiply(NorverioDFP.JEDAN.subtract(stavka.data.rabproc.divide(NorverioDFP.STO))), 2);
            
            NorverioDFP staraCena = NorverioDFP.roundFinance(stavka.data.prethodna_cena.multiply(stavka.data.kolicina).divide(brojKomada), 2);
            NorverioDFP umanjenaStaraCena = NorverioDFP.roundFinance(staraCena.multiply(NorverioDFP.JEDAN.subtract(stavka.data.rabproc.divide(NorverioDFP.STO))), 2);
            
            NorverioDFP razlikaCena = umanjenaNovaCena.subtract(umanjenaStaraCena);
            NorverioDFP vrednostBezPDV = NorverioDFP.roundFinance(brojKomada.multiply(razlikaCena), 2);
            
            osnovica = osnovica.add(vrednostBezPDV);
        }
        
        return osnovica;
    }
    
    /**
     * Tax on the letter base at the rate found for the PORESKA_STOPA_18 code on the given date,
     * rounded to two decimals. For a stored stopa of 20, a base of 180.00 gives 36.00, and a
     * negative base gives negative tax. The rate table uses this instance's connection with the
     * schema from the task data.
     */
    public NorverioDFP getPorezFKP(NorverioDFP osnovica, Date datumFKP, NorverioTaskData td) throws Exception
    {
        Poreske_stope_artikalaTable stope = new Poreske_stope_artikalaTable(this.conn, 
                td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
        
        stope.getStopaForSifra(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue(), datumFKP);
        
        NorverioDFP vrednostPDV = NorverioDFP.roundFinance(osnovica.multiply(stope.data.stopa.divide(NorverioDFP.STO)), 2);
        
        return vrednostPDV;
    }
    
    /**
     * Converts the delivery note quantity of one article into pieces. It joins each note item to
     * its package row, article to sifra and izbornasifra to ean, and sums kolicina × komada /
     * netojm. Example: 10 units with 12 pieces per 6 units of netojm give 20 pieces. The note
     * number is matched with ILIKE.
     */
    private NorverioDFP getBrojKomada(NorverioTaskData td, String brojOtpremnice, String artikal) throws Exception
    {
        String sql = String.format("  select sum(dots.kolicina * pak.komada / pak.netojm) as komada "+
                                    "from %s.%s as dots, "+
                                    "     %s.%s as pak"+
                                    "  where dots.aktivan and dots.vazeci and pak.aktivan and pak.vazeci  " +
                                    "  and dots.artikal = pak.sifra " +
                                    "  and dots.izbornasifra = pak.ean "+
                                    "  and dots.brojdok ilike ? " +
                                    "  and dots.artikal = ? ",
                                        td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA),
                                        NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA.getValue(),
                                        td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA),
                                        NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA.getValue()); 
                
        ResultSet rset = null;
        try
        { 
            
            rset = AL.executePreparedQuery(td.getConn(), sql, new Object[]{brojOtpremnice, artikal});
          
            // An aggregate without GROUP BY returns one row even when nothing matches, with a NULL
            // sum. This branch applies only when the result set is empty.
            if(rset.next() == false)
            {
                return null;
            }
           
            return new NorverioDFP(rset.getBigDecimal("komada"));
        }
        catch(Exception e)
        {
            throw e;
        }
        finally 
        {
            if(rset != null) {rset.close();}
        }
        
    }
    
    /**
     * Writes the financial letter header and its single item when the price difference is not
     * zero. Returns the new letter number, or empty text when the difference is zero and nothing
     * is written.
     */
    public String insertFKPzaDir(NorverioTaskData td, String tekstPisma) throws Exception
    {
        NorverioDFP osnovicaFKP = this.getOsnovicaFKP(td);
        NorverioDFP porezFKP = this.getPorezFKP(osnovicaFKP, this.data.datdok, td);
        NorverioDFP iznosFKP = osnovicaFKP.add(porezFKP);
        
        // All three amounts are negated so the letter reduces the invoice: a base of 180.00 and
        // tax of 36.00 become iznosbp −180.00, porez −36.00 and iznos −216.00.
        osnovicaFKP = osnovicaFKP.negate();
        porezFKP = porezFKP.negate();
        iznosFKP = iznosFKP.negate();
        
        // The service code for the letter item comes from a group preference and is trimmed. It is
        // read before the zero check, so it is fetched even when no letter is written.
        String SIFRA_USLUGE = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), "sifra_usluge_za_fkp_za_dir").trim();
        
        
        String brojdok = "";
            
        // Only whether the difference is non-zero matters; its sign does not.
        if(osnovicaFKP.unequalDFP(NorverioDFP.NULA)) //da li postoji razlika izmedju novog i starog cenovnika
        {
            Fkp_finansijsko_knjizno_pismoTable fkp = new Fkp_finansijsko_knjizno_pismoTable(td.getConn(),
                    td.getSchema(NorverioTabele.SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO));

            fkp.data.aktivan = true;
            fkp.data.broj_racuna = this.data.brojdok;
            
            // The letter number is made from today's date, while the letter's datdok is the
            // invoice date.
            brojdok = CommonDocs.makeFinalDocNumber(td, conn, 
                                                    org.norverio.library.NorverioDate.dateDokDanas(), 
                                                    "FKP", "0000");
            
            fkp.data.brojdok = brojdok;
            fkp.data.brojnal = "";
            fkp.data.datdok = this.data.datdok;
            fkp.data.id_kupac = this.data.id_kupac;
            
            org.norverio.library.entiteti.Napomena_na_fakturiTable napomena;
            napomena = new org.norverio.library.entiteti.Napomena_na_fakturiTable(td.getConn(),
                    td.getSchema(NorverioTabele.SCHEMA.NAPOMENA_NA_FAKTURI));
            // The note-text row is looked up by the same fixed name that is also written into
            // napomena below.
            napomena.getNapomenaForSifra("Napomena za KP");
            
            fkp.data.id_napomena = napomena.data.id;
            fkp.data.intdok = "";
            // Every amount goes into slot 3, with slots 0 to 2 at zero. That is the slot the
            // fakturisanje methods use for the PORESKA_STOPA_18 code, the same code given to the
            // item's rate below.
            fkp.data.iznos = iznosFKP;
            fkp.data.iznos0 = NorverioDFP.NULA;
            fkp.data.iznos1 = NorverioDFP.NULA;
            fkp.data.iznos2 = NorverioDFP.NULA;
            fkp.data.iznos3 = iznosFKP;
            fkp.data.iznosbp = osnovicaFKP;
            fkp.data.iznosbp0 = NorverioDFP.NULA;
            fkp.data.iznosbp1 = NorverioDFP.NULA;
            fkp.data.iznosbp2 = NorverioDFP.NULA;
            fkp.data.iznosbp3 = osnovicaFKP;
            fkp.data.kategorija = "";
            fkp.data.kupac = this.data.kupac;
            fkp.data.napomena = "Napomena za KP";
            fkp.data.oblast = "";
            fkp.data.porez = porezFKP;
            fkp.data.porez1 = NorverioDFP.NULA;
            fkp.data.porez2 = NorverioDFP.NULA;
            fkp.data.porez3 = porezFKP;
            fkp.data.potpisnik = "";
            fkp.data.potpisnik_kp = "";
            fkp.data.propratni_tekst = tekstPisma;
            fkp.data.rabat = NorverioDFP.NULA;
            fkp.data.rabat0 = NorverioDFP.NULA;
            fkp.data.rabat1 = NorverioDFP.NULA;
            fkp.data.rabat2 = NorverioDFP.NULA;
            fkp.data.rabat3 = NorverioDFP.NULA;
            fkp.data.sema_knjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_FINANSIJSKIH_PISAMA.getValue());
            // The letter type is set to the approval value of its enum, while the amounts are
            // negative.
            fkp.data.tipoz = Fkp_finansijsko_knjizno_pismoTable.FkpOdobrenjeZaduzenjeEnum.ODOBRENJE.getValue();
            fkp.data.vazeci = true;
            fkp.data.veza = "";
            fkp.data.vrednost = osnovicaFKP;
            fkp.data.vrednost0 = NorverioDFP.NULA;
            fkp.data.vrednost1 = NorverioDFP.NULA;
            fkp.data.vrednost2 = NorverioDFP.NULA;
            fkp.data.vrednost3 = osnovicaFKP;
            
            // The header is inserted first. The item refers to it only through the same brojdok.
            fkp.insertData();
            
            org.norverio.library.entiteti.Fkp_finansijsko_knjizno_pismo_stavkaTable fkpStavka;
            fkpStavka = new org.norverio.library.entiteti.Fkp_finansijsko_knjizno_pismo_stavkaTable(td.getConn(),
                    td.getSchema(NorverioTabele.SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO_STAVKA));
            
            fkpStavka.data.aktivan = true;
            fkpStavka.data.brojdok = brojdok;
            fkpStavka.data.brojnal = "";
            // The item has quantity 1 and price 0, so its money is held only in iznos, osnovica
            // and iznospdv.
            fkpStavka.data.cena = NorverioDFP.NULA;
            fkpStavka.data.datdok = this.data.datdok;
            
            Poreske_stope_artikalaTable stopa;
            stopa = new Poreske_stope_artikalaTable(td.getConn(), 
                    td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
            // The rate row is looked up for the item's date, which equals the invoice date
            // getPorezFKP used, so the rate id matches the tax computed.
            stopa.getStopaForSifra(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue(),
                            fkpStavka.data.datdok);
            
            fkpStavka.data.id_porstopa = stopa.data.id;

            UslugeTable usluga;
            usluga = new UslugeTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.USLUGE));
            usluga.getUslugaForSifra(SIFRA_USLUGE);
            
            fkpStavka.data.id_usluga = usluga.data.id;
            fkpStavka.data.iznos = iznosFKP;
            fkpStavka.data.iznospdv = porezFKP;
            fkpStavka.data.kategorija = "";
            fkpStavka.data.kolicina = new NorverioDFP(NorverioDFP.JEDAN);
            fkpStavka.data.kupac = this.data.kupac;
            fkpStavka.data.oblast = "";
            fkpStavka.data.osnovica = osnovicaFKP;
            fkpStavka.data.porstopa = Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue();
            fkpStavka.data.rabat = new NorverioDFP(NorverioDFP.NULA);
            fkpStavka.data.rabproc = new NorverioDFP(NorverioDFP.NULA);
            fkpStavka.data.rb = 1;
            fkpStavka.data.sema_knjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(),
                    NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_FINANSIJSKIH_PISAMA.getValue());
            fkpStavka.data.storno = false;
            fkpStavka.data.usluga = SIFRA_USLUGE;
            fkpStavka.data.vazeci = true;
            
            fkpStavka.insertData();
        }
        
        return brojdok;
    }
    
    /**
     * Follows the chain invoice, then its first billed delivery note, then that note's order
     * number, then the ND0 order, and returns the loaded order table. Throws when the invoice has
     * no billed notes, because getOtpremniceForBrojDok throws on an empty list.
     */
    public org.norverio.library.entiteti.Nd0_narudzbenice_domacih_kupacaTable getNarudzbenicaND0(NorverioTaskData td)
            throws Exception {
        org.norverio.library.entiteti.Dot_otpremnice_domacih_kupacaTable dotTable;
        dotTable = new org.norverio.library.entiteti.Dot_otpremnice_domacih_kupacaTable(td.getConn(), 
                td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
        
        dotTable.getOtpremForBrojDok(this.getOtpremniceForBrojDok(td, this.data.brojdok).get(0), true);
        
        String brojNarudzbenice = dotTable.getNarudzbenicaBrojdokForOtpremnicaBrojdok(td, dotTable.data.brojdok);
        
        org.norverio.library.entiteti.Nd0_narudzbenice_domacih_kupacaTable narTable;
        narTable = new org.norverio.library.entiteti.Nd0_narudzbenice_domacih_kupacaTable(td.getConn(),
                td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
        
        narTable.getNarudzbenicaForSifra(brojNarudzbenice);
        
        return narTable;
    }

    /**
     * Checks a proposed invoice date for the warehouse encoded in brojdok. When the warehouse has
     * kontrola_datuma set, the date must lie between the previous and the next working day around
     * today. In every case the date may not be before the latest invoice date of that warehouse,
     * and the first day of its month may not be after the oldest still unbilled delivery note.
     * Returns false at the first failed rule and true otherwise.
     */
    public static boolean isDatumFaktureOK(NorverioTaskData td, String brojdok, java.util.Date datum) throws Exception {
        MagacinTable magacinT = new MagacinTable(td.getConn(), td.getSchema(
                NorverioTabele.SCHEMA.MAGACIN));
        magacinT.getMagacinForSifra(CommonDocs.getMagacinDoc(brojdok));
        NorverioDate danasnjiDatum  = new NorverioDate(NorverioDate.dateDokDanas(), false);
        NorverioDate prethodniRadniDan = danasnjiDatum.getPrethodniRadniDanUNedelji();
        NorverioDate sledeciRadniDan = danasnjiDatum.getSledeciRadniDanUNedelji();
        // before and after reject only instants strictly earlier or later, so a date equal to
        // either working-day bound passes.
        if (magacinT.data.kontrola_datuma 
                && datum.before(prethodniRadniDan.getDate())) {
            return false;
        }
        if (magacinT.data.kontrola_datuma 
                && datum.after(sledeciRadniDan.getDate())) {
            return false;
        }
        // The warehouse code is extracted from brojdok again for this query and for the
        // unbilled-note query below.
        java.util.Date poslednjiDatum = poslednjiDatumFaktureZaMagacin(td, 
                CommonDocs.getMagacinDoc(brojdok));
        // A warehouse with no invoices yet has no lower bound from this rule.
        if (poslednjiDatum == null) {
            
        } else if (datum.before(poslednjiDatum)) {
            return false;
        }
        String datumStr = NorverioDate.ansiDate(datum);
        // Keeps the first eight characters of the ANSI date text and appends 01, giving the first
        // of that month.
        datumStr = datumStr.substring(0,8) + "01";
        Date prviUMesecu = NorverioDate.dateFromString(datumStr, true);
        java.util.Date poslDatDOT = najstarijiDatumNefakturisaneOtpremniceZaMagacin(td, 
                CommonDocs.getMagacinDoc(brojdok));
        // Example: an unbilled note from the 28th of the previous month rejects every date in the
        // current month, because the first of the current month is after it. A date in the note's
        // own month still passes this rule.
        if (poslDatDOT == null) {
            
        } else if (prviUMesecu.after(poslDatDOT)) {
            return false;
        }
        return true;
    }

    /**
     * Latest datdok of active, valid invoices whose characters 14 to 17 equal the warehouse code.
     * Returns null when the warehouse has none, since MAX then yields NULL. The SQL date is turned
     * back into a java.util.Date through its text form.
     */
    public static java.util.Date poslednjiDatumFaktureZaMagacin(NorverioTaskData td, String magacin) throws Exception {
        String query = String.format(
                "SELECT max(datdok) as datum " +
                "FROM %s.dir_racuni_domacih_kupaca " +
                "WHERE aktivan AND vazeci and substring(brojdok, 14, 4) = ?",
                td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), query, new Object[]{magacin});
            if (!rs.next()) return null;
            java.sql.Date maxDate = rs.getDate("datum");
            if (maxDate == null) return null;
            NorverioDate najveciDatum = new NorverioDate(maxDate.toString(), true);
            return najveciDatum.getDate();
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rs);
        }
    }

    /**
     * Oldest datdok among the warehouse's active, valid delivery notes that are billable (not
     * ne_fakturise_se), not yet billed (empty faktura), not marked STORNO in oblast, and not named
     * in kategorija of any active note. Returns null when no note qualifies.
     */
    public static java.util.Date najstarijiDatumNefakturisaneOtpremniceZaMagacin(NorverioTaskData td, String magacin) throws Exception {
        String query = String.format(
                "SELECT min(datdok) as datum " +
                "FROM %s.dot_otpremnice_domacih_kupaca " +
                "WHERE aktivan AND vazeci and substring(brojdok, 14, 4) = ? " +
                     "and not ne_fakturise_se " +
                     "and faktura = '' and oblast <> 'STORNO' " +
                     "and brojdok not in (select distinct kategorija from %s.dot_otpremnice_domacih_kupaca where aktivan and vazeci)",
                td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA),
                td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), query, new Object[]{magacin});
            if (!rs.next()) return null;
            java.sql.Date maxDate = rs.getDate("datum");
            if (maxDate == null) return null;
            NorverioDate najveciDatum = new NorverioDate(maxDate.toString(), true);
            return najveciDatum.getDate();
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rs);
        }
    }
    
    /**
     * Builds one invoice dated today from the given delivery notes. It reserves a number, marks
     * each note and each of its items with it, takes header data from the notes and their orders,
     * merges items and sums them by tax slot. It then inserts the header, the numbered items and,
     * when an order gives an advance reference, the advance link. Returns the invoice number.
     */
    public static String fakturisanjeRacunOtpremnica(NorverioTaskData td, ArrayList<String> otpremnice,
                                                    String magacinDIR) throws Exception {
        // isDIR true selects the DIR document type, and stornoPovrat false means an ordinary
        // serial that does not start with 9.
        String brojFakture = getNextBrojFakture(td, NorverioDate.dateFromString(NorverioDate.dateDokDanas(), false),
                                   true, magacinDIR, false);
        Date datumFakture                      = NorverioDate.dateFromString(NorverioDate.dateDokDanas(), false);
        // The due date stays null until the first note is processed and is then fixed.
        Date datumValute                       = null;
        String  kupac                          = "";
        long    kupacID                        = 0;
        String  napomena                       = "";
        long    napomenaID                     = 0;
        String  semaKnjizenja                  = "";
        String  narudzbenica                   = "";
        int     rokplacanja                    = 0;
        int     dpo                            = 0;
        String  objekat                        = "";
        long    objekatID                      = 0;
        String  ugovor                         = "";
        long    ugovorID                       = 0;
        
        
        ArrayList<Dot_otpremnice_domacih_kupaca_stavkaTable> stavkeOtpremniceLista = null;
          
         
        // The key is the delivery note number, a dash and the article. The same article from two
        // notes therefore makes two invoice items, while repeated lines of one article within one
        // note merge.
        HashMap<String, Dir_racuni_domacih_kupaca_stavkaTable> stavkeFaktureMapa 
                                = new HashMap<String, Dir_racuni_domacih_kupaca_stavkaTable>();
        
        NorverioDFP iznos                         = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznos0                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznos1                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznos2                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznos3                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznosbp                       = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznosbp0                      = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznosbp1                      = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznosbp2                      = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznosbp3                      = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP porez                         = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP porez1                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP porez2                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP porez3                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP rabat                         = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP rabat0                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP rabat1                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP rabat2                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP rabat3                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP vrednost                      = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP vrednost0                     = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP vrednost1                     = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP vrednost2                     = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP vrednost3                     = new NorverioDFP(NorverioDFP.NULA); 
        
        
        String poziv_na_broj_za_avans          = "";
        
        // Each note is marked as billed and saved before its items are read. A failure later in
        // the loop leaves the earlier notes already marked.
        for(String brojOtpremnice : otpremnice) {
            Dot_otpremnice_domacih_kupacaTable otpremnica = new Dot_otpremnice_domacih_kupacaTable(
                                                   td.getConn(), 
                                                   td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
            otpremnica.getOtpremForBrojDok(brojOtpremnice, true);
            otpremnica.data.faktura = brojFakture;
            otpremnica.insertData();
            narudzbenica = otpremnica.getNarudzbenicaBrojdokForOtpremnicaBrojdok(td, otpremnica.data.brojdok);
            // Header fields take the first non-empty or non-zero value found across notes and
            // orders; later notes do not replace them.
            if (kupac.isEmpty()) {
                kupac                          = otpremnica.data.kupac;
            }
            if (kupacID == 0) {
                kupacID = otpremnica.data.id_kupac;
            }
            // The order type is chosen by the text ND0 or ND1 in the order number. Orders with
            // neither add nothing to the header.
            if (narudzbenica.contains("ND0")) {
                Nd0_narudzbenice_domacih_kupacaTable naru = 
                            new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(), 
                                            td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
                naru.getNarudzbenicaForSifra(narudzbenica);
                if (rokplacanja == 0) rokplacanja = naru.data.rokplacanja;
                if (dpo == 0) dpo = naru.data.dpo;
                if (napomena.isEmpty()) napomena  = naru.data.napomena;
                if (napomenaID == 0) napomenaID  = naru.data.id_napomena;
                if (objekat.isEmpty()) objekat  = naru.data.objekat;
                if (objekatID == 0) objekatID = naru.data.id_objekat;
                if (ugovor.isEmpty()) ugovor  = naru.data.ugovor;
                if (ugovorID == 0) ugovorID = naru.data.id_ugovor;

                // sema_knjizenja
                if (semaKnjizenja.isEmpty() && naru.isNarudzbenicaForKeyAccount()) {
                    // Only key-account ND0 orders set the posting scheme, taken from the group's
                    // preference for outgoing invoices. Without such an order it stays empty on
                    // header and items.
                    semaKnjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), 
                            NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA.getValue());
                }
                // Overwritten for every order, so the last order processed decides the advance
                // reference.
                poziv_na_broj_za_avans = naru.data.poziv_na_broj_za_avans;
            } else if (narudzbenica.contains("ND1")) {
                Nd1_narudzbenice_domacih_kupaca_strTable naru 
                        = new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
                naru.getNarudzbenicaForSifra(narudzbenica);
                if (rokplacanja == 0) rokplacanja = naru.data.rokplacanja;
                if (dpo == 0) dpo = naru.data.dpo;
                if (napomena.isEmpty()) napomena  = naru.data.napomena;
                if (napomenaID == 0) napomenaID  = naru.data.id_napomena;
                if (objekat.isEmpty()) objekat  = naru.data.objekat;
                if (objekatID == 0) objekatID = naru.data.id_objekat;
                poziv_na_broj_za_avans = naru.data.poziv_na_broj_za_avans;
            }

            // Due date = invoice date + rokplacanja + dpo days, fixed after the first note: with
            // rokplacanja 30 and dpo 2 it is 32 days after today. Terms picked up from later
            // orders do not change it.
            GregorianCalendar kalendar = new GregorianCalendar();
            kalendar.setTime(datumFakture);
            kalendar.add(Calendar.DAY_OF_YEAR, rokplacanja);
            kalendar.add(Calendar.DAY_OF_YEAR, dpo);
            if (datumValute == null) {
                datumValute = new Date(kalendar.getTimeInMillis());
            }

            // Items are read after the note itself has been saved with the invoice number.
            stavkeOtpremniceLista = otpremnica.getStavkeOtpremnice(td);  
            
            for(Dot_otpremnice_domacih_kupaca_stavkaTable stavkaDOT : stavkeOtpremniceLista) {
                // Each note item is saved with the invoice number before it is merged.
                stavkaDOT.data.faktura = brojFakture;
                stavkaDOT.insertData();
                // Existing key: quantity and money are added to the item made earlier. Price,
                // rabproc and the other copied fields keep the values of the first line.
                if(stavkeFaktureMapa.containsKey(stavkaDOT.data.brojdok + "-" + stavkaDOT.data.artikal)) {
                    Dir_racuni_domacih_kupaca_stavkaTable stavka 
                            = stavkeFaktureMapa.get(stavkaDOT.data.brojdok + "-" + stavkaDOT.data.artikal);
                    stavka.data.iznos = stavka.data.iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    stavka.data.iznospdv = stavka.data.iznospdv.add(stavkaDOT.data.iznospdv);
                    stavka.data.kolicina = stavka.data.kolicina.add(stavkaDOT.data.kolicina);
                    stavka.data.osnovica = stavka.data.osnovica.add(stavkaDOT.data.osnovica);
                    stavka.data.rabat = stavka.data.rabat.add(stavkaDOT.data.rabat);
                    
                    stavkeFaktureMapa.put(stavkaDOT.data.brojdok + "-" + stavkaDOT.data.artikal, stavka);
                    
                    // Slot by rate code: PORESKA_STOPA_18 goes to slot 3, _8 to slot 2, _5 to slot
                    // 1, and any other code to slot 0. Example for osnovica 100, rabat 10 and
                    // iznospdv 20 at the 18 code: vrednost3 and vrednost +110, rabat3 and rabat
                    // +10, iznosbp3 and iznosbp +100, porez3 and porez +20, iznos3 and iznos +120.
                    if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue())) {

                        vrednost3 = vrednost3.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat3 = rabat3.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp3 = iznosbp3.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez3 = porez3.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos3 = iznos3.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue())) {

                        vrednost2 = vrednost2.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat2 = rabat2.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp2 = iznosbp2.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez2 = porez2.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos2 = iznos2.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue())) {

                        vrednost1 = vrednost1.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat1 = rabat1.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp1 = iznosbp1.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez1 = porez1.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos1 = iznos1.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else {

                        vrednost0 = vrednost0.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat0 = rabat0.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp0 = iznosbp0.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        // Slot 0 has no tax field, so its tax is added only to porez.
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos0 = iznos0.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    }
                } else {
                    // New key: the item starts from this line plus the header values known so far.
                    // Its kupac, datvalute and sema_knjizenja are the ones held at the moment it
                    // is made, not the final header values.
                    Dir_racuni_domacih_kupaca_stavkaTable 
                            stavka = new Dir_racuni_domacih_kupaca_stavkaTable(td.getConn(), 
                            td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA_STAVKA));
                    stavka.data.aktivan = true;
                    stavka.data.brojdok = brojFakture;
                    stavka.data.datdok = datumFakture;
                    stavka.data.datvalute = datumValute;
                    stavka.data.kupac = kupac;
                    stavka.data.sema_knjizenja = semaKnjizenja;
                    stavka.data.storno = false;
                    stavka.data.vazeci = true;

                    stavka.data.artikal = stavkaDOT.data.artikal;
                    stavka.data.cena = stavkaDOT.data.cena;
                    stavka.data.id_artikal = stavkaDOT.data.id_artikal;
                    stavka.data.id_porstopa = stavkaDOT.data.id_porstopa;
                    stavka.data.izbornasifra = stavkaDOT.data.izbornasifra;
                    stavka.data.iznos = stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv);
                    stavka.data.iznospdv = stavkaDOT.data.iznospdv;
                    stavka.data.jm = stavkaDOT.data.jm;
                    stavka.data.kolicina = stavkaDOT.data.kolicina;
                    stavka.data.narudzbenica = stavkaDOT.data.narudzbenica;
                    stavka.data.osnovica = stavkaDOT.data.osnovica;
                    stavka.data.otpremnica = stavkaDOT.data.brojdok;
                    stavka.data.porstopa = stavkaDOT.data.porstopa;
                    stavka.data.rabat = stavkaDOT.data.rabat;
                    stavka.data.rabproc = stavkaDOT.data.rabproc;
                    // The final rb is given when the items are inserted after the header.
                    stavka.data.rb = 0;
                    stavka.data.tip_izbora_artikla = stavkaDOT.data.tip_izbora_artikla;

                    stavkeFaktureMapa.put(stavkaDOT.data.brojdok + "-" + stavkaDOT.data.artikal, stavka);

                    if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue())) {
                        vrednost3 = vrednost3.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat3 = rabat3.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp3 = iznosbp3.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez3 = porez3.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos3 = iznos3.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue())) {
                        vrednost2 = vrednost2.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat2 = rabat2.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp2 = iznosbp2.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez2 = porez2.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos2 = iznos2.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue())) {
                        vrednost1 = vrednost1.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat1 = rabat1.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp1 = iznosbp1.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez1 = porez1.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos1 = iznos1.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else {
                        vrednost0 = vrednost0.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat0 = rabat0.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp0 = iznosbp0.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos0 = iznos0.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    }
                }     
            }
        }
        // The header gets today's date both as datdok and as datOtpreme.
        Dir_racuni_domacih_kupacaTable dir = new Dir_racuni_domacih_kupacaTable(td.getConn(), 
                td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
        dir.data.aktivan = true;
        dir.data.brojdok = brojFakture;
        dir.data.datOtpreme = datumFakture;
        dir.data.datdok = datumFakture;
        dir.data.datvalute = datumValute;
        dir.data.id_kupac = kupacID;
        dir.data.kupac = kupac;
        dir.data.id_napomena = napomenaID;
        dir.data.napomena = napomena;
        dir.data.id_objekat = objekatID;
        dir.data.objekat = objekat;
        dir.data.id_ugovor = ugovorID;
        dir.data.ugovor = ugovor;
        dir.data.izvoz = false;
        // narudzbenica holds the order of the last note processed.
        dir.data.narudzbenica = narudzbenica;
        dir.data.potpisnik_fakture = td.getNorverioGroupInfo().getImeKorisnika();
        dir.data.rokplacanja = rokplacanja;
        dir.data.sema_knjizenja = semaKnjizenja;
        dir.data.tip_dokumenta = Enum.OTPREMNICA_RACUN.getValue();
        dir.data.vazeci = true;

        dir.data.iznos = iznos;
        dir.data.iznos0 = iznos0;
        dir.data.iznos1 = iznos1;
        dir.data.iznos2 = iznos2;
        dir.data.iznos3 = iznos3;
        dir.data.iznosbp = iznosbp;
        dir.data.iznosbp0 = iznosbp0;
        dir.data.iznosbp1 = iznosbp1;
        dir.data.iznosbp2 = iznosbp2;
        dir.data.iznosbp3 = iznosbp3;
        dir.data.porez = porez;
        dir.data.porez1 = porez1;
        dir.data.porez2 = porez2;
        dir.data.porez3 = porez3;
        dir.data.rabat = rabat;
        dir.data.rabat0 = rabat0;
        dir.data.rabat1 = rabat1;
        dir.data.rabat2 = rabat2;
        dir.data.rabat3 = rabat3;
        dir.data.vrednost = vrednost;
        dir.data.vrednost0 = vrednost0;
        dir.data.vrednost1 = vrednost1;
        dir.data.vrednost2 = vrednost2;
        dir.data.vrednost3 = vrednost3;

        // The header is inserted first, then the items, which refer to it only through brojdok.
        dir.insertData();

        int redniBrojStavke = 0;
        // Items are numbered 1, 2, and so on in HashMap iteration order, which follows neither the
        // note order nor the line order.
        for(Dir_racuni_domacih_kupaca_stavkaTable stavkaDIR : stavkeFaktureMapa.values()){
            Dir_racuni_domacih_kupaca_stavkaTable.Stavka data = stavkaDIR.data;
            redniBrojStavke++;
            data.rb = redniBrojStavke;
            
            stavkaDIR.insertData();            
        }

        // The advance link is written with the invoice total only when some order gave a non-empty
        // reference.
        if (!poziv_na_broj_za_avans.isEmpty()) {
            Veza_dar_dirTable.insertDataInVezaDarDir(td, brojFakture, poziv_na_broj_za_avans, dir.data.iznos);
        }
        
        return brojFakture;
    }
    
    
    
    /**
     * Same flow as fakturisanjeRacunOtpremnica, with these differences: the invoice date comes
     * from the first note; ND2 orders are read too; setSemaKnjizenja may recompute the header's
     * posting scheme; the export number goes into potpisnik; and the user is fixed. Export numbers
     * starting with npovrat_ and ending in S in either case produce a storno return. Its serial
     * comes from the 900000 range, and header and items are marked STORNO, with the original
     * invoice number in kategorija.
     */
    public static String fakturisanjeRacuna(NorverioTaskData td, ArrayList<String> otpremnice,
                                            String magacinDIR, String brojExporta) throws Exception {
        // Example: 'npovrat_123s' is a storno return, because of toUpperCase; 'npovrat_123' and
        // 'povrat_123S' are not.
        boolean stornoPovrat = (brojExporta.startsWith("npovrat_") && brojExporta.toUpperCase().endsWith("S"));
        String stornoPovratNaruIntDok = "";
        // The number uses today's date, while datdok later comes from the first note, so a note
        // from an earlier day gets an invoice number carrying today's date.
        String brojFakture = getNextBrojFakture(td, NorverioDate.dateFromString(NorverioDate.dateDokDanas(), false),
                                   true, magacinDIR, stornoPovrat);
        Date datumFakture                      = null;
        Date datumValute                       = null;
        String  kupac                          = "";
        long    kupacID                        = 0;
        String  napomena                       = "";
        long    napomenaID                     = 0;
        String  semaKnjizenja                  = "";
        String  narudzbenica                   = "";
        int     rokplacanja                    = 0;
        int     dpo                            = 0;
        String  objekat                        = "";
        long    objekatID                      = 0;
        String  ugovor                         = "";
        long    ugovorID                       = 0;
        
        
        ArrayList<Dot_otpremnice_domacih_kupaca_stavkaTable> stavkeOtpremniceLista = null;
          
         
        HashMap<String, Dir_racuni_domacih_kupaca_stavkaTable> stavkeFaktureMapa 
                                = new HashMap<String, Dir_racuni_domacih_kupaca_stavkaTable>();
        
        NorverioDFP iznos                         = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznos0                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznos1                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznos2                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznos3                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznosbp                       = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznosbp0                      = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznosbp1                      = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznosbp2                      = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP iznosbp3                      = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP porez                         = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP porez1                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP porez2                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP porez3                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP rabat                         = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP rabat0                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP rabat1                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP rabat2                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP rabat3                        = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP vrednost                      = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP vrednost0                     = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP vrednost1                     = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP vrednost2                     = new NorverioDFP(NorverioDFP.NULA); 
        NorverioDFP vrednost3                     = new NorverioDFP(NorverioDFP.NULA); 
        
        
        String poziv_na_broj_za_avans          = "";
        
        for(String brojOtpremnice : otpremnice) {
            Dot_otpremnice_domacih_kupacaTable otpremnica = new Dot_otpremnice_domacih_kupacaTable(
                                                   td.getConn(), 
                                                   td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
            otpremnica.getOtpremForBrojDok(brojOtpremnice, true);
            otpremnica.data.faktura = brojFakture;
            otpremnica.insertData();

            // datumFakture is the first note's datdok, and the due date below counts from it.
            if (datumFakture == null) datumFakture = otpremnica.data.datdok;
            narudzbenica = otpremnica.getNarudzbenicaBrojdokForOtpremnicaBrojdok(td, otpremnica.data.brojdok);
            if (kupac.isEmpty()) {
                kupac                          = otpremnica.data.kupac;
                PartneriTable partnerT         = new PartneriTable(
                                                      td.getConn(), 
                                                      td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
                partnerT.getPartnerForSifra(kupac);
            }
            if (kupacID == 0) {
                kupacID = otpremnica.data.id_kupac;
            }
            if (narudzbenica.contains("ND0")) {
                Nd0_narudzbenice_domacih_kupacaTable naru = 
                            new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(), 
                                            td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
                naru.getNarudzbenicaForSifra(narudzbenica);
                if (rokplacanja == 0) rokplacanja = naru.data.rokplacanja;
                if (dpo == 0) dpo = naru.data.dpo;
                if (napomena.isEmpty()) napomena  = naru.data.napomena;
                if (napomenaID == 0) napomenaID  = naru.data.id_napomena;
                if (objekat.isEmpty()) objekat  = naru.data.objekat;
                if (objekatID == 0) objekatID = naru.data.id_objekat;
                if (ugovor.isEmpty()) ugovor  = naru.data.ugovor;
                if (ugovorID == 0) ugovorID = naru.data.id_ugovor;

                // sema_knjizenja
                if (semaKnjizenja.isEmpty() && naru.isNarudzbenicaForKeyAccount()) {
                    // A missing preference leaves the scheme empty instead of stopping the run,
                    // and setSemaKnjizenja may still set the header's scheme later.
                    try {
                        semaKnjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), 
                                NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA.getValue());
                    } catch (Throwable t) {
                        semaKnjizenja = "";
                    }
                }
                poziv_na_broj_za_avans = naru.data.poziv_na_broj_za_avans;
                // For a storno return, the first non-empty intdok among the orders is kept and
                // later used to find the invoice being reversed.
                if (stornoPovrat && stornoPovratNaruIntDok.isEmpty()) {
                    stornoPovratNaruIntDok = naru.data.intdok;
                }
            } else if (narudzbenica.contains("ND1")) {
                Nd1_narudzbenice_domacih_kupaca_strTable naru 
                        = new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
                naru.getNarudzbenicaForSifra(narudzbenica);
                if (rokplacanja == 0) rokplacanja = naru.data.rokplacanja;
                if (dpo == 0) dpo = naru.data.dpo;
                if (napomena.isEmpty()) napomena  = naru.data.napomena;
                if (napomenaID == 0) napomenaID  = naru.data.id_napomena;
                if (objekat.isEmpty()) objekat  = naru.data.objekat;
                if (objekatID == 0) objekatID = naru.data.id_objekat;
                poziv_na_broj_za_avans = naru.data.poziv_na_broj_za_avans;
                if (stornoPovrat && stornoPovratNaruIntDok.isEmpty()) {
                    stornoPovratNaruIntDok = naru.data.intdok;
                }
            } else if (narudzbenica.contains("ND2")) {
                Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable naru 
                        = new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA));
                naru.getNarudzbenicaForSifra(narudzbenica);
                if (napomena.isEmpty()) napomena  = naru.data.napomena;
                if (napomenaID == 0) napomenaID  = naru.data.id_napomena;
                if (objekat.isEmpty()) objekat  = naru.data.objekat;
                if (objekatID == 0) objekatID = naru.data.id_objekat;
                if (stornoPovrat && stornoPovratNaruIntDok.isEmpty()) {
                    stornoPovratNaruIntDok = naru.data.intdok;
                }
            }

            // Same rule as in fakturisanjeRacunOtpremnica: the due date is fixed after the first
            // note, but here it counts from datumFakture.
            GregorianCalendar kalendar = new GregorianCalendar();
            kalendar.setTime(datumFakture);
            kalendar.add(Calendar.DAY_OF_YEAR, rokplacanja);
            kalendar.add(Calendar.DAY_OF_YEAR, dpo);
            if (datumValute == null) {
                datumValute = new Date(kalendar.getTimeInMillis());
            }

            stavkeOtpremniceLista = otpremnica.getStavkeOtpremnice(td);  
            
            for(Dot_otpremnice_domacih_kupaca_stavkaTable stavkaDOT : stavkeOtpremniceLista) {
                stavkaDOT.data.faktura = brojFakture;
                stavkaDOT.insertData();
                // Merging by note and article, and the tax-slot sums, follow the same rules as in
                // fakturisanjeRacunOtpremnica.
                if(stavkeFaktureMapa.containsKey(stavkaDOT.data.brojdok + "-" + stavkaDOT.data.artikal)) {
                    Dir_racuni_domacih_kupaca_stavkaTable stavka 
                            = stavkeFaktureMapa.get(stavkaDOT.data.brojdok + "-" + stavkaDOT.data.artikal);
                    stavka.data.iznos = stavka.data.iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    stavka.data.iznospdv = stavka.data.iznospdv.add(stavkaDOT.data.iznospdv);
                    stavka.data.kolicina = stavka.data.kolicina.add(stavkaDOT.data.kolicina);
                    stavka.data.osnovica = stavka.data.osnovica.add(stavkaDOT.data.osnovica);
                    stavka.data.rabat = stavka.data.rabat.add(stavkaDOT.data.rabat);
                    
                    stavkeFaktureMapa.put(stavkaDOT.data.brojdok + "-" + stavkaDOT.data.artikal, stavka);
                    
                    if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue())) {

                        vrednost3 = vrednost3.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat3 = rabat3.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp3 = iznosbp3.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez3 = porez3.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos3 = iznos3.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue())) {

                        vrednost2 = vrednost2.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat2 = rabat2.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp2 = iznosbp2.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez2 = porez2.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos2 = iznos2.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue())) {

                        vrednost1 = vrednost1.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat1 = rabat1.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp1 = iznosbp1.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez1 = porez1.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos1 = iznos1.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else {

                        vrednost0 = vrednost0.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat0 = rabat0.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp0 = iznosbp0.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos0 = iznos0.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    }
                } else {
                    Dir_racuni_domacih_kupaca_stavkaTable 
                            stavka = new Dir_racuni_domacih_kupaca_stavkaTable(td.getConn(), 
                            td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA_STAVKA));
                    stavka.data.aktivan = true;
                    stavka.data.brojdok = brojFakture;
                    stavka.data.datdok = datumFakture;
                    stavka.data.datvalute = datumValute;
                    stavka.data.kupac = kupac;
                    stavka.data.sema_knjizenja = semaKnjizenja;
                    stavka.data.storno = false;
                    stavka.data.vazeci = true;

                    stavka.data.artikal = stavkaDOT.data.artikal;
                    stavka.data.cena = stavkaDOT.data.cena;
                    stavka.data.id_artikal = stavkaDOT.data.id_artikal;
                    stavka.data.id_porstopa = stavkaDOT.data.id_porstopa;
                    stavka.data.izbornasifra = stavkaDOT.data.izbornasifra;
                    stavka.data.iznos = stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv);
                    stavka.data.iznospdv = stavkaDOT.data.iznospdv;
                    stavka.data.jm = stavkaDOT.data.jm;
                    stavka.data.kolicina = stavkaDOT.data.kolicina;
                    stavka.data.narudzbenica = stavkaDOT.data.narudzbenica;
                    stavka.data.osnovica = stavkaDOT.data.osnovica;
                    stavka.data.otpremnica = stavkaDOT.data.brojdok;
                    stavka.data.porstopa = stavkaDOT.data.porstopa;
                    stavka.data.rabat = stavkaDOT.data.rabat;
                    stavka.data.rabproc = stavkaDOT.data.rabproc;
                    stavka.data.rb = 0;
                    stavka.data.tip_izbora_artikla = stavkaDOT.data.tip_izbora_artikla;

                    stavkeFaktureMapa.put(stavkaDOT.data.brojdok + "-" + stavkaDOT.data.artikal, stavka);

                    if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue())) {
                        vrednost3 = vrednost3.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat3 = rabat3.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp3 = iznosbp3.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez3 = porez3.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos3 = iznos3.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue())) {
                        vrednost2 = vrednost2.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat2 = rabat2.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp2 = iznosbp2.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez2 = porez2.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos2 = iznos2.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else if (stavkaDOT.data.porstopa.equals(
                            Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue())) {
                        vrednost1 = vrednost1.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat1 = rabat1.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp1 = iznosbp1.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez1 = porez1.add(stavkaDOT.data.iznospdv);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos1 = iznos1.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    } else {
                        vrednost0 = vrednost0.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        vrednost = vrednost.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.rabat));
                        rabat0 = rabat0.add(stavkaDOT.data.rabat);
                        rabat = rabat.add(stavkaDOT.data.rabat);
                        iznosbp0 = iznosbp0.add(stavkaDOT.data.osnovica);
                        iznosbp = iznosbp.add(stavkaDOT.data.osnovica);
                        porez = porez.add(stavkaDOT.data.iznospdv);
                        iznos0 = iznos0.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                        iznos = iznos.add(stavkaDOT.data.osnovica.add(stavkaDOT.data.iznospdv));
                    }
                }     
            }
        }
        Dir_racuni_domacih_kupacaTable dir 
                = new Dir_racuni_domacih_kupacaTable(td.getConn(), 
                td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
        dir.data.aktivan = true;
        dir.data.brojdok = brojFakture;
        dir.data.datOtpreme = datumFakture;
        dir.data.datdok = datumFakture;
        dir.data.datvalute = datumValute;
        dir.data.id_kupac = kupacID;
        dir.data.kupac = kupac;
        dir.data.id_napomena = napomenaID;
        dir.data.napomena = napomena;
        dir.data.id_objekat = objekatID;
        dir.data.objekat = objekat;
        dir.data.id_ugovor = ugovorID;
        dir.data.ugovor = ugovor;
        dir.data.izvoz = false;
        dir.data.narudzbenica = narudzbenica;
        dir.data.potpisnik_fakture = td.getNorverioGroupInfo().getImeKorisnika();
        dir.data.rokplacanja = rokplacanja;
        dir.data.sema_knjizenja = semaKnjizenja;
        dir.data.tip_dokumenta = Enum.OTPREMNICA_RACUN.getValue();
        dir.data.vazeci = true;

        dir.data.iznos = iznos;
        dir.data.iznos0 = iznos0;
        dir.data.iznos1 = iznos1;
        dir.data.iznos2 = iznos2;
        dir.data.iznos3 = iznos3;
        dir.data.iznosbp = iznosbp;
        dir.data.iznosbp0 = iznosbp0;
        dir.data.iznosbp1 = iznosbp1;
        dir.data.iznosbp2 = iznosbp2;
        dir.data.iznosbp3 = iznosbp3;
        dir.data.porez = porez;
        dir.data.porez1 = porez1;
        dir.data.porez2 = porez2;
        dir.data.porez3 = porez3;
        dir.data.rabat = rabat;
        dir.data.rabat0 = rabat0;
        dir.data.rabat1 = rabat1;
        dir.data.rabat2 = rabat2;
        dir.data.rabat3 = rabat3;
        dir.data.vrednost = vrednost;
        dir.data.vrednost0 = vrednost0;
        dir.data.vrednost1 = vrednost1;
        dir.data.vrednost2 = vrednost2;
        dir.data.vrednost3 = vrednost3;
        // The export number goes into potpisnik, which getKupacForPotpisnik and
        // getRacunForPotpisnik search on.
        dir.data.potpisnik = brojExporta;
        dir.data.username = "administrator";
        
        try {
            // Needs data.kupac and data.brojdok, and reads the notes already marked with this
            // number, so it has to run after the note loop and may run before the header exists.
            // Any failure keeps the scheme taken from the orders. Items keep the scheme they were
            // created with.
            dir.setSemaKnjizenja(td);
        } catch (Exception e) {}

        String kategorijaStorno = "";
        // kategorija receives the original invoice number found through the order's intdok, or
        // empty text when it cannot be found. The same values are then copied onto every item.
        if (stornoPovrat) {
            dir.data.oblast = STORNO_TEXT;
            dir.data.kategorija = getStornoPovratOriginalDIR(td, stornoPovratNaruIntDok);
            kategorijaStorno = dir.data.kategorija;
        }

        dir.insertData();

        int redniBrojStavke = 0;
        for(Dir_racuni_domacih_kupaca_stavkaTable stavkaDIR : stavkeFaktureMapa.values()){
            Dir_racuni_domacih_kupaca_stavkaTable.Stavka data = stavkaDIR.data;
            redniBrojStavke++;
            data.rb = redniBrojStavke;
            if (stornoPovrat) {
                stavkaDIR.data.oblast = STORNO_TEXT;
                stavkaDIR.data.kategorija = kategorijaStorno;
            }
            stavkaDIR.insertData();            
        }

        if (!poziv_na_broj_za_avans.isEmpty()) {
            Veza_dar_dirTable.insertDataInVezaDarDir(td, brojFakture, poziv_na_broj_za_avans, dir.data.iznos);
        }
        
        return brojFakture;
    }
    
    /**
     * Checks that the loaded invoice reverses the original: same kupac text, and each total, slot
     * amount, tax, discount and value adding up to zero with the original's. Example: an original
     * iznos of 1200.00 against this iznos of −1200.00 passes that check, and −1100.00 returns
     * false. Throws if the original number is not found as an active, valid invoice.
     */
    public boolean proveraIspravnostiStornoFakture(
            NorverioTaskData td, String brojOriginalneFakture) throws Exception
    {
        Dir_racuni_domacih_kupacaTable originalDIR 
                = new Dir_racuni_domacih_kupacaTable(td.getConn(), 
                td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
        
        originalDIR.getRacunForBrojDok(brojOriginalneFakture);
        
        if(this.data.kupac.equals(originalDIR.data.kupac) == false){return false;}
        
        if(this.data.iznos.add(originalDIR.data.iznos).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.iznos0.add(originalDIR.data.iznos0).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.iznos1.add(originalDIR.data.iznos1).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.iznos2.add(originalDIR.data.iznos2).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.iznos3.add(originalDIR.data.iznos3).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.iznosbp.add(originalDIR.data.iznosbp).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.iznosbp0.add(originalDIR.data.iznosbp0).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.iznosbp1.add(originalDIR.data.iznosbp1).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.iznosbp2.add(originalDIR.data.iznosbp2).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.iznosbp3.add(originalDIR.data.iznosbp3).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.porez.add(originalDIR.data.porez).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.porez1.add(originalDIR.data.porez1).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.porez2.add(originalDIR.data.porez2).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.porez3.add(originalDIR.data.porez3).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.rabat.add(originalDIR.data.rabat).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.rabat0.add(originalDIR.data.rabat0).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.rabat1.add(originalDIR.data.rabat1).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.rabat2.add(originalDIR.data.rabat2).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.rabat3.add(originalDIR.data.rabat3).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.vrednost.add(originalDIR.data.vrednost).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.vrednost0.add(originalDIR.data.vrednost0).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.vrednost1.add(originalDIR.data.vrednost1).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.vrednost2.add(originalDIR.data.vrednost2).unequalDFP(NorverioDFP.NULA)){return false;}
        if(this.data.vrednost3.add(originalDIR.data.vrednost3).unequalDFP(NorverioDFP.NULA)){return false;}
        
        return true;
    }
    
    /**
     * Derives from an order's intdok the number of the invoice being reversed. It takes the text
     * after the first underscore and inserts Zapocet- after its ninth character: intdok
     * 'a_ABCDEFGHIJK' becomes the key 'ABCDEFGHIZapocet-JK'. Null, empty or underscore-free input
     * gives empty text. A second piece shorter than nine characters throws
     * StringIndexOutOfBoundsException to the caller.
     */
    private static String getStornoPovratOriginalDIR(NorverioTaskData td, String naruIntDok) {
        if (naruIntDok == null || naruIntDok.isEmpty()) return "";
        String[] intDokSplit = naruIntDok.split("_");
        if (intDokSplit.length > 1) {
            String brojNaru = intDokSplit[1];
            brojNaru = brojNaru.substring(0,9) + "Zapocet-"+ brojNaru.substring(9);
            return getBrojFaktureFromBrojNarudzbenicaZapocet(td, brojNaru);
        } else {
            return "";
        }
    }
    
    /**
     * Finds the order whose veza equals the built key, choosing the ND0, ND1 or ND2 table by the
     * text in the key, and returns the faktura of that order's delivery note. Any exception, a key
     * naming none of the three types, or an order without a note all give empty text.
     */
    private static String getBrojFaktureFromBrojNarudzbenicaZapocet(NorverioTaskData td, String naru) {
        String otpremnica = "";
        try {
            if (naru.contains("ND0")) {
                Nd0_narudzbenice_domacih_kupacaTable nd0 = new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
                nd0.getNarudzbenicaForVeza(naru);
                otpremnica = nd0.data.otpremnica;
            } else if (naru.contains("ND1")) {
                Nd1_narudzbenice_domacih_kupaca_strTable nd1 = new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
                nd1.getNarudzbenicaForVeza(naru);
                otpremnica = nd1.data.otpremnica;
            } else if (naru.contains("ND2")) {
                Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable nd2 = new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA));
                nd2.getNarudzbenicaForVeza(naru);
                otpremnica = nd2.data.otpremnica;
            } 
            
            if (otpremnica.isEmpty()) return "";
            Dot_otpremnice_domacih_kupacaTable dotT = new Dot_otpremnice_domacih_kupacaTable(td.getConn(), 
                    td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
            dotT.getOtpremForBrojDok(otpremnica, true);
            return dotT.data.faktura;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Chooses the header's posting scheme from the customer's partner category and from the first
     * delivery note already marked with this invoice number. TT orders get TT_GOTOVI_PROIZVODI,
     * related entities GOTOVI_PROIZVODI_POVEZANA, dependent entities GOTOVI_PROIZVODI_ZAVISNA, and
     * all others GOTOVI_PROIZVODI. With no marked note, get(0) throws IndexOutOfBoundsException.
     */
    private void setSemaKnjizenja(NorverioTaskData td) throws Exception{
        String semaKnjizenja = "";
        
        PartneriTable partner = new PartneriTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
        partner.getPartnerForSifra(this.data.kupac);
        String kategorijaPartnera = partner.data.kategorija;
        
        ArrayList<String> otpremnice = getOtpremniceZaFakturu(td, this.data.brojdok);
        Dot_otpremnice_domacih_kupacaTable dotT = new Dot_otpremnice_domacih_kupacaTable(td.getConn(),
                td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
        dotT.getOtpremForBrojDok(otpremnice.get(0), true);
        
        // The TT check comes before the partner category, so a TT order wins whatever the
        // category.
        if(dotT.isTTnaru(td))
        {
            semaKnjizenja = SemeKnjizenjaEnum.TT_GOTOVI_PROIZVODI.getValue();
        }
        else
        {
            if(kategorijaPartnera.equals(Kategorija_partneraTable.KategorijaPartneraEnum.POVEZANO_PRAVNO_LICE.getValue()))
            {
                semaKnjizenja = SemeKnjizenjaEnum.GOTOVI_PROIZVODI_POVEZANA.getValue();
            }
            else if(kategorijaPartnera.equals(Kategorija_partneraTable.KategorijaPartneraEnum.ZAVISNO_PRAVNO_LICE.getValue()))
            {
                semaKnjizenja = SemeKnjizenjaEnum.GOTOVI_PROIZVODI_ZAVISNA.getValue();
            }
            else
            {
                semaKnjizenja = SemeKnjizenjaEnum.GOTOVI_PROIZVODI.getValue();
            }
        }
        // Only the header field changes; items already created keep their own sema_knjizenja.
        this.data.sema_knjizenja = semaKnjizenja;
    }

    /**
     * Active delivery notes already marked with this invoice number; the invoice row need not exist yet.
     */
    private static ArrayList<String> getOtpremniceZaFakturu(NorverioTaskData td, String broj) throws Exception {
        // Unlike getOtpremniceForBrojDok, there is no join to the invoice table, and an empty list
        // is returned instead of an exception.
        ArrayList<String> otpremnice = new ArrayList<String>(0);
        String sqlQuery = String.format(
            "SELECT brojdok as otpr " +
            "FROM %s.dot_otpremnice_domacih_kupaca " +
            "WHERE aktivan and vazeci and faktura=?",
            td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
        ResultSet rset = null;
        try {
            rset = AL.executePreparedQuery(td.getConn(), sqlQuery, new Object[]{broj});
            while (rset.next()) {
                otpremnice.add(rset.getString("otpr"));
            }
            return otpremnice;
        } finally {
            AL.closeResultSet(rset);
        }
    }
    
    /**
     * Builds the next number from date text, type, warehouse and a six-digit serial joined by
     * dashes, one above the highest active, valid serial of that type and warehouse. Storno-return
     * and ordinary serials are counted apart by their first digit: storno serials start with 9 and
     * begin at 900001, and ordinary ones exclude a leading 9. Example: a highest ordinary serial
     * of 000041 gives 000042, and no storno so far gives 900001.
     */
    public static String getNextBrojFakture(NorverioTaskData td, Date datum, 
            boolean isDIR, String magacin, boolean stornoPovrat) throws Exception 
    {
        String retBrojDok;
        String retDatumDok     = NorverioDate.ansiDateDok(datum);
        String tipDokumenta    = (isDIR) ? "DIR" : "DAR";
        int  maximum           = 0;
        String brojFakture         = "";
          
        retBrojDok = retDatumDok + "-" + tipDokumenta + "-" + magacin;
        ResultSet rs = null;
        
        // Position 19 is the character the year search treats as the first of the serial.
        String notStornoPovratUslov = (stornoPovrat ? " AND SUBSTRING(BROJDOK, 19, 1)='9' " : 
                " AND SUBSTRING(BROJDOK, 19, 1)<>'9' ");
        // The starting value is also the CASE default, so with no matching rows the query returns
        // it: 0 for ordinary numbers and 900000 for storno returns.
        maximum = stornoPovrat ? 900000 : 0;
        
        // The serial is the fourth dash-separated part cast to an integer, and type and warehouse
        // are parts two and three. The type is formatted into the text, while the warehouse is
        // passed as a parameter.
        String query = String.format(
                "SELECT CASE WHEN MAX(CAST(SPLIT_PART(BROJDOK,'-',4) AS INTEGER)) IS NULL THEN %d "
                + "ELSE MAX(CAST(SPLIT_PART(BROJDOK,'-',4) AS INTEGER)) END AS maksimum "
                + "FROM %s.DIR_RACUNI_DOMACIH_KUPACA "
                + "WHERE SPLIT_PART(BROJDOK,'-',2) = '%s' "
                + "  AND SPLIT_PART(BROJDOK,'-',3) = ? "
                + "  AND AKTIVAN AND VAZECI %s ",
                maximum,
                td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA),
                tipDokumenta,
                notStornoPovratUslov
         );
        
        try
        {
            rs = AL.executePreparedQuery(td.getConn(), query, new Object[]{magacin});
            if(rs.next())
            {
                maximum = rs.getInt("maksimum");
            }
        }
        catch(SQLException ex)
        {
            // Database errors are logged and replaced by a generic exception; other exceptions
            // pass through unchanged.
            AL.logException(ex, "Dir_racuni_domacih_kupacaTable getNextBrojFakture", 0);
            throw new Exception("Greska kod dodele novog broja fakture");
        }
        finally 
        {
            AL.closeResultSet(rs);
        }
        
        maximum++;
        
        brojFakture = Integer.toString(maximum);
  
        // Pads on the left to six digits: 42 becomes 000042. A serial above 999999 keeps all its
        // digits, which makes the number longer.
        while(brojFakture.length() < 6)
        {
            brojFakture = "0" + brojFakture;
        }

        retBrojDok = retBrojDok + "-" + brojFakture;
  
        return retBrojDok;
    }

    /**
     * Date of supply for an invoice: its datdok plus the largest dpo among active ND0 and ND1
     * orders whose delivery note is billed to it, but always at least one day. Example: dpo values
     * 0 and 3 give datdok + 3. All zero, or no orders at all, give datdok + 1, since GREATEST
     * skips the NULL maximum. Throws if the invoice itself is not found.
     */
    public static Date getDatumPrometaDobaraZaFakturuZaTrade(NorverioTaskData td, String brojdok) throws Exception {        
        Dir_racuni_domacih_kupacaTable dirT = new Dir_racuni_domacih_kupacaTable(td.getConn(), 
                td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
        dirT.getRacunForBrojDok(brojdok);
        // The invoice date is formatted into the SQL as a date literal, while the number is passed
        // as a parameter for the ILIKE match against faktura.
        String sql = String.format(
            "with brojevi_dot as ("+
            "   select brojdok "+
            "   from %s.dot_otpremnice_domacih_kupaca as dot "+ 
            "   where dot.aktivan and dot.vazeci and dot.faktura ilike ?"+
            ") "+
            "select date '%s' + greatest(max(dpo), 1) as datum "+
            "from (select brojdok, dpo "+
            "      from %s.nd0_narudzbenice_domacih_kupaca nd0 "+
            "      where nd0.aktivan and nd0.vazeci "+
            "            and nd0.otpremnica in (select * from brojevi_dot) "+
            "      union all "+
            "      select brojdok, dpo "+
            "      from %s.nd1_narudzbenice_domacih_kupaca_str nd1 "+
            "      where nd1.aktivan and nd1.vazeci "+
            "            and nd1.otpremnica in (select * from brojevi_dot)) as narudzbenice",
            td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA),
            dirT.data.datdok.toString(),
            td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA),
            td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, new Object[]{brojdok});
            // An aggregate query returns one row, so the else branch applies only if no row comes
            // back at all.
            if (rs.next()) {
                return rs.getDate("datum");
            } else {
                throw new Exception("SQL greska: Dir_racuni_domacih_kupacaTable.getDatumPrometaDobaraZaFakturuZaTrade");
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rs);
        }
    }
    
    /**
     * Lists, sorted by number, the partner's active, valid invoices dated within the inclusive
     * range. When the range starts on, ends on or spans the first of January of the group's
     * business year, opening-balance entries for the partner are added, with opis as the number.
     * UNION removes duplicates between the two parts.
     */
    public static ArrayList<String> getRacuniPartneraZaPeriod(NorverioTaskData td, String partner, Date datumOd, Date datumDo) throws Exception {
        ArrayList<String> racuni = new ArrayList<String>();
        ResultSet rset = null;
        boolean saPocetnimStanjem = false;
        Short godina = td.getNorverioGroupInfo().getPoslovnaGodinaGrupe();
        Date prviJanuar = NorverioDate.dateFromString(godina.toString() + "0101", false);
        // Example: a range from mid-December to mid-January around the business year's first of
        // January includes opening balances, while a range inside February does not.
        if (datumOd.equals(prviJanuar) || datumDo.equals(prviJanuar)) {
            saPocetnimStanjem = true;
        } else {
            if (datumOd.before(prviJanuar) && datumDo.after(prviJanuar)) {
                saPocetnimStanjem = true;
            }
        }
        // The opening-balance part adds a second partner placeholder, hence the two-element
        // argument array whenever it is used.
        String sqlPocetno = String.format(
                " union " +
                "SELECT distinct opis as brojdok " +
                "FROM %s.gk_promene " +
                "WHERE aktivan AND vazeci and broj ilike '%%-PSK-%%' " +
                "AND partner = ? and opis ilike '%%DIR%%' ",
                td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
        String sql = 
                "select brojdok from (" +
                "SELECT brojdok " +
                "      FROM %s.dir_racuni_domacih_kupaca " +
                "      WHERE aktivan AND vazeci and kupac = ? " +
                       "and datdok between '%s' and '%s' " +
                 "%s " +
                ") as racuni order by brojdok";
        
        // Dates enter the SQL text through java.sql.Date.toString, which gives yyyy-mm-dd.
        sql = String.format(
                sql, 
                td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA),
                datumOd.toString(),
                datumDo.toString(),
                saPocetnimStanjem ? sqlPocetno : "");
        try {
            rset = AL.executePreparedQuery(td.getConn(), sql,
                    saPocetnimStanjem ? new Object[]{partner, partner} : new Object[]{partner});
            while (rset.next()) {
                racuni.add(rset.getString("brojdok"));
            }
            return racuni;
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rset);
        }
    }
    
    /**
     * Lists, sorted, the partner's invoice numbers that have a ledger entry with non-zero pot and
     * datval within the range. This covers both invoices in the invoice table and those found only
     * in opening balances. Both parts always run, so the partner is always passed twice.
     */
    public static ArrayList<String> getRacuniPartneraZaPeriodPlacanja(NorverioTaskData td, String partner, Date datumOd, Date datumDo) throws Exception {
        ArrayList<String> racuni = new ArrayList<String>();
        ResultSet rset = null;
        String sqlPocetno = String.format(
                " union " +
                "SELECT distinct opis as brojdok " +
                "FROM %s.gk_promene as p " +
                "WHERE p.aktivan AND p.vazeci and p.broj ilike '%%-PSK-%%' " +
                "AND p.partner = ? and p.opis ilike '%%DIR%%' " +
                " and exists (select * from %s.gk_promene as p2 " +
                              "where p2.aktivan and p2.vazeci " +
                              "and p2.partner = p.partner " +
                              "and p2.opis = p.opis " +
                              "and p2.pot <> 0 " +
                              "and p2.datval between '%s' and '%s')",
                td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
                td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
                datumOd.toString(), datumDo.toString());
        String sql = 
                "select brojdok from (" +
                "SELECT brojdok " +
                "      FROM %s.dir_racuni_domacih_kupaca as dir " +
                "      WHERE dir.aktivan AND dir.vazeci and dir.kupac = ? " +
                "        and exists (select * from %s.gk_promene as p " +
                                    "where p.aktivan and p.vazeci " +
                                    "and p.partner = dir.kupac " +
                                    "and p.opis = dir.brojdok " +
                                    "and p.pot <> 0 " +
                                    "and p.datval between '%s' and '%s') " +
                 "%s " +
                ") as racuni order by brojdok";
        
        sql = String.format(
                sql, 
                td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA),
                td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
                datumOd.toString(),
                datumDo.toString(),
                sqlPocetno);
        try {
            rset = AL.executePreparedQuery(td.getConn(), sql, new Object[]{partner, partner});
            while (rset.next()) {
                racuni.add(rset.getString("brojdok"));
            }
            return racuni;
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rset);
        }
    }
    
    /**
     * True when at least one active, valid invoice has oblast STORNO and kategorija equal to this
     * invoice's number, the pair fakturisanjeRacuna writes for storno returns. A count query
     * returns one row, so the exception branch applies only if none comes back.
     */
    public boolean isStornirana() throws Exception {
        String sql = String.format(
                "SELECT count(*) as broj " +
                "FROM %s.dir_racuni_domacih_kupaca " +
                "WHERE aktivan AND vazeci and oblast = '%s' and kategorija = ?",
                sema, STORNO_TEXT);
        ResultSet rSet = null;
        try {
            rSet = AL.executePreparedQuery(conn, sql, new Object[]{this.data.brojdok});
            if (rSet.next()) {
                if (rSet.getInt("broj") > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                throw new Exception("Prazan result set");
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rSet);
        }
    }

    
    /**
     * Adds dodatakvalute days to datdok, keeping its time of day. A value of 0 returns the same
     * day, and negative values move back.
     */
    public Date getDatumPrometaDobara_DPO() {
        GregorianCalendar kalendar = new GregorianCalendar();
        kalendar.setTimeInMillis(data.datdok.getTime());
        kalendar.add(Calendar.DAY_OF_YEAR, this.data.dodatakvalute);
        return new Date(kalendar.getTimeInMillis());
    }
    /**
     * Same calculation counted from datOtpreme, which both fakturisanje methods set equal to
     * datdok.
     */
    public Date getDatumPrometaDobara_DPO_faktura() {
        GregorianCalendar kalendar = new GregorianCalendar();
        kalendar.setTimeInMillis(data.datOtpreme.getTime());
        kalendar.add(Calendar.DAY_OF_YEAR, this.data.dodatakvalute);
        return new Date(kalendar.getTimeInMillis());
    }

    /**
     * Returns the customer of the first active, valid invoice with this potpisnik, and throws when
     * there is none. The result set is closed in finally on both paths.
     */
    public String getKupacForPotpisnik(String potpisnik) throws Exception {
        String sql = String.format(
                "SELECT kupac " +
                "FROM %s.dir_racuni_domacih_kupaca " +
                "WHERE aktivan and vazeci and potpisnik=?  ",
                sema);
        ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[]{potpisnik});
        try {
        if (rset.next()) {
            return rset.getString("kupac");
        }
        throw new Exception("Ne postoji faktura sa datim potpisnikom:"+potpisnik);
        } finally {
            AL.closeResultSet(rset);
        }

    }
        /**
         * Same lookup as getKupacForPotpisnik, but it loads the whole row into data instead and
         * closes the result set before returning or throwing.
         */
        public void getRacunForPotpisnik(String potpisnik) throws Exception {
        String sqlQuery = String.format(
            "SELECT * " +
            "FROM %s.dir_racuni_domacih_kupaca " +
            "WHERE aktivan and vazeci and potpisnik=?  ",
            sema);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{potpisnik});
        if (rset.next()) {
            rsToData(rset);
                if (rset != null)try {AL.closeResultSet(rset);} catch(Exception e) {}
            return;
        }
            AL.closeResultSet(rset);
            throw new Exception("Nije pronadjen račun za potpisnik = : " + potpisnik);
    }

    
} /* Dir_racuni_domacih_kupacaTable */
