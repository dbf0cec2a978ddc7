/*
 * Maps rows of the dur_domaci_ulazni_racuni table, in a schema given at construction, onto one
 * mutable DurDomaciUlazniRacuniData object, and writes that object back through the
 * norverio.dur_domaci_ulazni_racuni_insert stored function. Each lookup method runs a query and
 * moves the first matching row into data through rsToData. Most lookups throw when nothing
 * matches, so callers read results from the public data field rather than from return values.
 * rsToData caches the column labels of the last ResultSet it saw, and toString reuses those labels
 * to print the current values. Some searches walk back through earlier business years and resolve
 * each year's schema. The remaining helpers parse tax-rate entries packed into the nacin field, or
 * load the item rows that share broj and dobavljac with the loaded invoice.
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
import java.util.ArrayList;
import java.util.HashMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Each instance holds one current invoice in data and keeps a column-label cache across calls, so
 * every lookup on the same instance overwrites the fields filled by the previous one.
 */
public class Dur_domaci_ulazni_racuniTable implements NorverioTable {

    //Konstante brojanje od kad treba da se gleda poslovna godina u potrazi za dokumentom
    /**
     * Konstanta za broj godina unazad koji treba gledati u potrazi za
     * dokumentom koji se knjizi
     */
    public static final int DUR_BROJ_GODINA = 5;

    /**
     * Data klasa.
     */
    public DurDomaciUlazniRacuniData data;
    /**
     * All queries run on this connection, except that items in getStavkeForBrojDobavljac are built
     * with the connection from NorverioTaskData.
     */
    private Connection conn;
    /**
     * Identity of the ResultSet whose column labels are cached in colName and colType; rsToData
     * compares by reference and rebuilds the cache only when it is passed a different ResultSet.
     */
    private ResultSet rs = null;
    /**
     * Schema name formatted directly into SQL text by the single-schema lookups and
     * getStavkeForBrojDobavljac, and passed by insertData as the first input argument; the methods
     * that search other business years resolve their own schema instead.
     */
    private String sema;
    /* lista polja */
    public String[] colName = null;
    /* koji su tipovi kolona */
    public int[] colType = null;

    /**
     * Read once when the class loads; it is the fallback username for each new data object when
     * the current group cannot supply one.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass;

    /**
     * Mutable holder for one invoice row. Its field names match the column labels that rsToData
     * and toString check, so a new column needs a field here plus branches in rsToData and
     * toString, and a setter in insertData in the stored function's argument order.
     */
    public class DurDomaciUlazniRacuniData {
        public long id;
        public String dobavljac;
        public long id_dobavljac;
        public String broj;
        public String tip;
        public boolean storno;
        public NorverioDFP bvrednost;
        public NorverioDFP bvrednost0;
        public NorverioDFP bvrednost5;
        public NorverioDFP bvrednost8;
        public NorverioDFP bvrednost18;
        public NorverioDFP rvrednost;
        public NorverioDFP rvrednost0;
        public NorverioDFP rvrednost5;
        public NorverioDFP rvrednost8;
        public NorverioDFP rvrednost18;
        public NorverioDFP ukporez;
        public NorverioDFP porez5;
        public NorverioDFP porez8;
        public NorverioDFP porez18;
        public NorverioDFP ukneto;
        public NorverioDFP neto0;
        public NorverioDFP neto5;
        public NorverioDFP neto8;
        public NorverioDFP neto18;
        public Date datrac;
        public String mestorac;
        public Date datdpo;
        public Date datval;
        public Date datprij;
        public String brojnal;
        public String grupamsg;
        public boolean zavrsen;
        public boolean vazeci;
        public String slike;
        public String zvuk;
        public String video;
        public String username;
        public Timestamp ts;
        public String host;
        public boolean aktivan;
        public String oj;
        public long id_oj;
        public boolean uvoz;
        public String opis_robe;
        public String namena_robe;
        public String broj_jci;
        public Date datum_jci;
        public NorverioDFP iznos_jci;
        public String valuta_jci;
        public String banka;
        public long id_banka;
        public String nacin;
        public String broj_naloga_placanja;
        public Date datum_placanja;
        public String valuta_placanja;
        public NorverioDFP iznos_uplate;
        public String napomena;
        public String valuta;
        public String kontrolnik_br;
        public String zavodni_broj_uf;
        public NorverioDFP kurs;
        public Date datum_kursa;
        public String tip_kursa;
        public NorverioDFP iznos_dev;
        public boolean tranzitni;
        public String dobavljac_isporucilac;
        public NorverioDFP porez_koji_se_ne_sme_odbiti;
        public String ugovor;
        public String podtip;
        public String sifra_placanja_dinarska;
        public NorverioDFP porez_po_odbitku;
        public String tekuci_racun;
        public String poziv_na_broj;
        public String model;

        /**
         * Starts every field at a non-null default so that insertData can send an object that was
         * never filled from the database: strings empty, numbers zero, dates a fixed placeholder
         * date, ts the epoch instant, and every boolean flag true.
         */
        public DurDomaciUlazniRacuniData () {
            id = 0L;
            dobavljac = "";
            id_dobavljac = 0L;
            broj = "";
            tip = "";
            storno = true;
            bvrednost = new NorverioDFP(0D);
            bvrednost0 = new NorverioDFP(0D);
            bvrednost5 = new NorverioDFP(0D);
            bvrednost8 = new NorverioDFP(0D);
            bvrednost18 = new NorverioDFP(0D);
            rvrednost = new NorverioDFP(0D);
            rvrednost0 = new NorverioDFP(0D);
            rvrednost5 = new NorverioDFP(0D);
            rvrednost8 = new NorverioDFP(0D);
            rvrednost18 = new NorverioDFP(0D);
            ukporez = new NorverioDFP(0D);
            porez5 = new NorverioDFP(0D);
            porez8 = new NorverioDFP(0D);
            porez18 = new NorverioDFP(0D);
            ukneto = new NorverioDFP(0D);
            neto0 = new NorverioDFP(0D);
            neto5 = new NorverioDFP(0D);
            neto8 = new NorverioDFP(0D);
            neto18 = new NorverioDFP(0D);
            datrac = Date.valueOf("1900-01-01");
            mestorac = "";
            datdpo = Date.valueOf("1900-01-01");
            datval = Date.valueOf("1900-01-01");
            datprij = Date.valueOf("1900-01-01");
            brojnal = "";
            grupamsg = "";
            zavrsen = true;
            vazeci = true;
            slike = "";
            zvuk = "";
            video = "";
            // The outer constructor replaces this with the current group's user name when one is
            // available.
            username = USER_NAME;
            // Zero milliseconds since the epoch; insertData never sends ts and passes 0 in its
            // place.
            ts = new java.sql.Timestamp (0L);
            host = "";
            aktivan = true;
            oj = "";
            id_oj = 0L;
            uvoz = true;
            opis_robe = "";
            namena_robe = "";
            broj_jci = "";
            datum_jci = Date.valueOf("1900-01-01");
            iznos_jci = new NorverioDFP(0D);
            valuta_jci = "";
            banka = "";
            id_banka = 0L;
            nacin = "";
            broj_naloga_placanja = "";
            datum_placanja = Date.valueOf("1900-01-01");
            valuta_placanja = "";
            iznos_uplate = new NorverioDFP(0D);
            napomena ="";
            valuta ="";
            kontrolnik_br ="";
            zavodni_broj_uf ="";
            kurs = new NorverioDFP(0D);
            datum_kursa = Date.valueOf("1900-01-01");
            tip_kursa ="";
            iznos_dev = new NorverioDFP(0D);
            
            tranzitni = true;
            dobavljac_isporucilac = "";
            
            porez_koji_se_ne_sme_odbiti = new NorverioDFP(0D);
            ugovor = "";
            podtip = "";
            sifra_placanja_dinarska = "";
            porez_po_odbitku= new NorverioDFP(0D);

            tekuci_racun = "";
            poziv_na_broj = "";
            model = "";
        }
    }

    /**
     * Enum for Podtip of domaci ulazni racun u DUR: Usluga, Roba, Gotov proizvod,
     * Materijal, Osnovna sredstva, Ostalo
     */
    public enum DurPodtipEnum {
        /**
         * Each constant carries the exact text stored in the podtip column; getValue returns that
         * text and getEnum maps it back.
         */
        USLUGA("Usluga"),
        ROBA("Roba"),
        GOTOV_PROIZVOD ("Gotov proizvod"),
        MATERIJAL ("Materijal"),
        OSNOVNA_SREDSTVA ("Osnovna sredstva"),
        OSTALO("Ostalo");
        
        final String val;
        DurPodtipEnum(String v)
        {
            val = v;
        }
        public String getValue()
        {
            return val;
        }        
        /**
         * Exact, case-sensitive match on the stored text: null or any other string, such as "roba"
         * in lower case, gives null rather than an exception.
         */
        public static DurPodtipEnum getEnum(String ime){
           if(ime == null) return null; 
           if(ime.equals("Roba"))
              return ROBA;
           else if(ime.equals("Gotov proizvod"))
              return GOTOV_PROIZVOD;
           else if(ime.equals("Usluga"))
              return USLUGA;
           else if(ime.equals("Ostalo"))
              return OSTALO;
           else if(ime.equals("Materijal"))
              return MATERIJAL;
           else if(ime.equals("Osnovna sredstva"))
              return OSNOVNA_SREDSTVA;
           else return null;
       }
    }    
    
    /**
     * Pairs three constants with stored text; PRAZNO stands for the empty string, so an empty
     * column value maps to a constant while null does not.
     */
    public enum DurPodtipClan10Enum {
        PRAZNO(""),
        SA_PRAVOM_NA_ODBITAK("Sa pravom na odbitak"),
        BEZ_PRAVA_NA_ODBITAK("Bez prava na odbitak");
        
        final String val;
        DurPodtipClan10Enum(String v)
        {
            val = v;
        }
        public String getValue()
        {
            return val;
        }        
        /**
         * Null and unknown text give null; the empty string gives PRAZNO because it is tested
         * first.
         */
        public static DurPodtipClan10Enum getEnum(String ime){
           if(ime == null) return null; 
           if(ime.equals(""))
              return PRAZNO;
           else if(ime.equals("Sa pravom na odbitak"))
              return SA_PRAVOM_NA_ODBITAK;
           else if(ime.equals("Bez prava na odbitak"))
              return BEZ_PRAVA_NA_ODBITAK;
           else return null;
       }
    }    
    
    
    /**
     * Srazmerni odbitak
     */
    public final static String SRAZMERNI_ODBITAK_DUR = "Srazmerni odbitak";
    
    /**
     * Postoji potvrda o rezidentnosti
     */
    public final static String POSTOJI_POTVRDA_O_REZIDENTNOSTI_DUR = "Postoji potvrda o rezidentnosti";    
    
    /**
     * Ne postoji potvrda o rezidentnosti
     */
    public final static String NE_POSTOJI_POTVRDA_O_REZIDENTNOSTI_DUR = "Ne postoji potvrda o rezidentnosti";    
    
    /**
     * Finansijsko knjizno pismo
     */
    public final static String FINANSIJSKO_KNJIZNO_PISMO_DUR = "Finansijsko knji\u017eno pismo";    
    
    /**
     * Akcije
     */
    public final static String AKCIJE_DUR = "Akcije";        
    
    /**
     * Blagajna
     */
    public final static String BLAGAJNA_DUR = "Blagajna";        

    /**
     * Tip racuna Inostrane usluge za uvoz
     */
    public final static String TIP_RACUNA_INO_USLUGE_ZA_UVOZ = "353/P";    

    
    /**
    * Konstruktor ove klase.
    * @param conn Konekcija na bazu
    * @param sema Sema u kojoj se nalazi tabela
    */
    public Dur_domaci_ulazni_racuniTable (Connection conn, String sema)
    {
        // The data object is created before the group lookup, so if that lookup fails, data keeps
        // the system user name.
        data = new DurDomaciUlazniRacuniData();
        this.conn = conn;
        this.sema = sema;
        dataClass = DurDomaciUlazniRacuniData.class;
        // The username of the current group replaces the system user name. If the main field is
        // missing or is not an NorverioGroupInfo, the error is swallowed and the system user name
        // stays.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable e) {
        }
    }

    /*
     * Puni data objekat iz tekuceg reda ResultSet-a; kolone se citaju po imenu.
     */
    @Override
    public void rsToData (ResultSet rs) throws SQLException {
        // Metadata is reread when no labels are cached yet or when a different ResultSet arrives;
        // repeated calls with the same ResultSet for successive rows reuse the cached arrays.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; ++i) {
                    // Labels rather than names are stored, so a column aliased in the SELECT is
                    // matched by its alias.
                    colName[i - 1] = rsmd.getColumnLabel(i); // Returns the designated column's label.
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // The reference is remembered only after both arrays are fully built.
                this.rs = rs;
            } catch (SQLException ex) {
                // On a metadata failure both arrays are cleared, so the next call tries again and
                // toString prints nothing.
                colName = null;
                colType = null;
            }
        }
        try {
            // Columns are matched by label. A label with no branch below is skipped. A field whose
            // column is absent from the row keeps its previous value, either its default or the
            // value from an earlier row.
            int cols = colName.length;
            for (int i = 1; i <= cols; ++i) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    // JDBC getters return 0 for a NULL number, false for a NULL boolean and null
                    // for a NULL string, date or timestamp, so after this call string and date
                    // fields can be null even though their defaults are not.
                    data.id = rs.getLong(i);
                    continue;
                }
                if (cn.equals("dobavljac")) {
                    data.dobavljac = rs.getString(i);
                    continue;
                }
                if (cn.equals("id_dobavljac")) {
                    data.id_dobavljac = rs.getLong(i);
                    continue;
                }
                if (cn.equals("broj")) {
                    data.broj = rs.getString(i);
                    continue;
                }
                if (cn.equals("tip")) {
                    data.tip = rs.getString(i);
                    continue;
                }
                if (cn.equals("storno")) {
                    data.storno = rs.getBoolean(i);
                    continue;
                }
                if (cn.equals("bvrednost")) {
                    // Numeric columns are read as BigDecimal and wrapped in a new NorverioDFP each
                    // time, replacing the previous object instead of changing it.
                    data.bvrednost = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("bvrednost0")) {
                    data.bvrednost0 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("bvrednost5")) {
                    data.bvrednost5 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("bvrednost8")) {
                    data.bvrednost8 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("bvrednost18")) {
                    data.bvrednost18 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("rvrednost")) {
                    data.rvrednost = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("rvrednost0")) {
                    data.rvrednost0 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("rvrednost5")) {
                    data.rvrednost5 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }				
                if (cn.equals("rvrednost8")) {
                    data.rvrednost8 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }				
                if (cn.equals("rvrednost18")) {
                    data.rvrednost18 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("ukporez")) {
                    data.ukporez = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("porez5")) {
                    data.porez5 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }				
                if (cn.equals("porez8")) {
                    data.porez8 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }				
                if (cn.equals("porez18")) {
                    data.porez18 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("ukneto")) {
                    data.ukneto = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("neto0")) {
                    data.neto0 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }				
                if (cn.equals("neto5")) {
                    data.neto5 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("neto8")) {
                    data.neto8 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("neto18")) {
                    data.neto18 = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("datrac")) {
                    data.datrac = rs.getDate(i);
                    continue;
                }
                if (cn.equals("mestorac")) {
                    data.mestorac = rs.getString(i);
                    continue;
                }
                if (cn.equals("datdpo")) {
                    data.datdpo = rs.getDate(i);
                    continue;
                }
                if (cn.equals("datval")) {
                    data.datval = rs.getDate(i);
                    continue;
                }
                if (cn.equals("datprij")) {
                    data.datprij = rs.getDate(i);
                    continue;
                }
                if (cn.equals("brojnal")) {
                    data.brojnal = rs.getString(i);
                    continue;
                }
                if (cn.equals("grupamsg")) {
                    data.grupamsg = rs.getString(i);
                    continue;
                }
                if (cn.equals("zavrsen")) {
                    data.zavrsen = rs.getBoolean(i);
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
                if (cn.equals("oj")) {
                    data.oj = rs.getString(i);
                    continue;
                }
                if (cn.equals("id_oj")) {
                    data.id_oj = rs.getLong(i);
                    continue;
                }
                if (cn.equals("uvoz")) {
                    data.uvoz = rs.getBoolean(i);
                    continue;
                }
                
                if (cn.equals("opis_robe")) {
                    data.opis_robe = rs.getString(i);
                    continue;
                }
                if (cn.equals("namena_robe")) {
                    data.namena_robe = rs.getString(i);
                    continue;
                }
                if (cn.equals("broj_jci")) {
                    data.broj_jci = rs.getString(i);
                    continue;
                }
                if (cn.equals("datum_jci")) {
                    data.datum_jci = rs.getDate(i);
                    continue;
                }
                if (cn.equals("iznos_jci")) {
                    data.iznos_jci = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("valuta_jci")) {
                    data.valuta_jci = rs.getString(i);
                    continue;
                }
                if (cn.equals("banka")) {
                    data.banka = rs.getString(i);
                    continue;
                }
                if (cn.equals("id_banka")) {
                    data.id_banka = rs.getLong(i);
                    continue;
                }
                if (cn.equals("nacin")) {
                    data.nacin = rs.getString(i);
                    continue;
                }
                if (cn.equals("broj_naloga_placanja")) {
                    data.broj_naloga_placanja = rs.getString(i);
                    continue;
                }
                if (cn.equals("datum_placanja")) {
                    data.datum_placanja = rs.getDate(i);
                    continue;
                }
                if (cn.equals("valuta_placanja")) {
                    data.valuta_placanja = rs.getString(i);
                    continue;
                }
                if (cn.equals("iznos_uplate")) {
                    data.iznos_uplate = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }				
                
                if (cn.equals("napomena")) {
                    data.napomena = rs.getString(i);
                    continue;
                }
                if (cn.equals("valuta")) {
                    data.valuta = rs.getString(i);
                    continue;
                }
                if (cn.equals("kontrolnik_br")) {
                    data.kontrolnik_br = rs.getString(i);
                    continue;
                }
                if (cn.equals("zavodni_broj_uf")) {
                    data.zavodni_broj_uf = rs.getString(i);
                    continue;
                }
                if (cn.equals("kurs")) {
                    data.kurs = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("datum_kursa")) {
                    data.datum_kursa = rs.getDate(i);
                    continue;
                }
                if (cn.equals("tip_kursa")) {
                    data.tip_kursa = rs.getString(i);
                    continue;
                }
                if (cn.equals("iznos_dev")) {
                    data.iznos_dev = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                
                if (cn.equals("tranzitni")) {
                    data.tranzitni = rs.getBoolean(i);
                    continue;
                }
                if (cn.equals("dobavljac_isporucilac")) {
                    data.dobavljac_isporucilac = rs.getString(i);
                    continue;
                }
                if (cn.equals("porez_koji_se_ne_sme_odbiti")) {
                    data.porez_koji_se_ne_sme_odbiti = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("ugovor")) {
                    data.ugovor = rs.getString(i);
                    continue;
                }
                if (cn.equals("podtip")) {
                    data.podtip = rs.getString(i);
                    continue;
                }
                if (cn.equals("sifra_placanja_dinarska")) {
                    data.sifra_placanja_dinarska = rs.getString(i);
                    continue;
                }
                if (cn.equals("porez_po_odbitku")) {
                    data.porez_po_odbitku = new NorverioDFP(rs.getBigDecimal(i));
                    continue;
                }
                if (cn.equals("tekuci_racun")) {
                    data.tekuci_racun = rs.getString(i);
                    continue;
                }
                if (cn.equals("poziv_na_broj")) {
                    data.poziv_na_broj = rs.getString(i);
                    continue;
                }
                if (cn.equals("model")) {
                    data.model = rs.getString(i);
                    continue;
                }
            }
            return ;
        } catch (SQLException ex) {
            // An SQLException from reading a column is rethrown unchanged to the caller.
            throw ex;
        }
    }

    /**
     * Inserts the data object and returns its Id.
     * @return the new Id for inserted value
     */
    @Override
    public long insertData () throws SQLException {
        CallableStatement insProc = null;
        long id = 0L;
        try {
            // The output placeholder for the returned id comes first, then the input placeholders
            // bound below from position 2 onward; those positions must follow the stored
            // function's parameter order, because nothing binds them by name.
            insProc = conn.prepareCall("{? = call norverio.dur_domaci_ulazni_racuni_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Position 1 is the function result, read back as a long after execute.
            insProc.registerOutParameter(1, Types.BIGINT);
            // The schema is the first input, so the function itself chooses which schema's table
            // to write to; data.id is not sent at all.
            insProc.setString (2, sema);
            insProc.setString (3, data.dobavljac);
            insProc.setLong (4, data.id_dobavljac);
            insProc.setString (5, data.broj);
            insProc.setString (6, data.tip);
            insProc.setBoolean (7, data.storno);
            // Every NorverioDFP field must be non-null here, or the call fails. The constructor
            // defaults satisfy this.
            insProc.setBigDecimal (8, data.bvrednost.BigDecimalValue());
            insProc.setBigDecimal (9, data.bvrednost0.BigDecimalValue());
            insProc.setBigDecimal (10, data.bvrednost5.BigDecimalValue());
            insProc.setBigDecimal (11, data.bvrednost8.BigDecimalValue());
            insProc.setBigDecimal (12, data.bvrednost18.BigDecimalValue());
            insProc.setBigDecimal (13, data.rvrednost.BigDecimalValue());
            insProc.setBigDecimal (14, data.rvrednost0.BigDecimalValue());
            insProc.setBigDecimal (15, data.rvrednost5.BigDecimalValue());
            insProc.setBigDecimal (16, data.rvrednost8.BigDecimalValue());
            insProc.setBigDecimal (17, data.rvrednost18.BigDecimalValue());
            insProc.setBigDecimal (18, data.ukporez.BigDecimalValue());
            insProc.setBigDecimal (19, data.porez5.BigDecimalValue());
            insProc.setBigDecimal (20, data.porez8.BigDecimalValue());
            insProc.setBigDecimal (21, data.porez18.BigDecimalValue());
            insProc.setBigDecimal (22, data.ukneto.BigDecimalValue());
            insProc.setBigDecimal (23, data.neto0.BigDecimalValue());
            insProc.setBigDecimal (24, data.neto5.BigDecimalValue());
            insProc.setBigDecimal (25, data.neto8.BigDecimalValue());
            insProc.setBigDecimal (26, data.neto18.BigDecimalValue());
            // setDate with a null date binds SQL NULL, so dates read as NULL by rsToData are
            // written back as NULL.
            insProc.setDate (27, data.datrac);
            insProc.setString (28, data.mestorac);
            insProc.setDate (29, data.datdpo);
            insProc.setDate (30, data.datval);
            insProc.setDate (31, data.datprij);
            insProc.setString (32, data.brojnal);
            insProc.setString (33, data.grupamsg);
            insProc.setBoolean (34, data.zavrsen);
            insProc.setBoolean (35, data.vazeci);
            insProc.setString (36, data.slike);
            insProc.setString (37, data.zvuk);
            insProc.setString (38, data.video);
            insProc.setString (39, data.username);
            insProc.setLong (40, 0L); // ts se kod unosa ne prosledjuje
            insProc.setString (41, data.host);
            insProc.setBoolean (42, data.aktivan);
            insProc.setString (43, data.oj);
            insProc.setLong (44, data.id_oj);
            insProc.setBoolean (45, data.uvoz);
            insProc.setString (46, data.opis_robe);
            insProc.setString (47, data.namena_robe);
            insProc.setString (48, data.broj_jci);
            insProc.setDate (49, data.datum_jci);
            // Every numeric value is passed as the BigDecimal behind its NorverioDFP, in the same
            // position-by-position order as above.
            insProc.setBigDecimal(50, data.iznos_jci.BigDecimalValue());
            insProc.setString (51, data.valuta_jci);
            insProc.setString (52, data.banka);
            insProc.setLong (53, data.id_banka);
            insProc.setString (54, data.nacin);
            insProc.setString (55, data.broj_naloga_placanja);
            insProc.setDate (56, data.datum_placanja);
            insProc.setString (57, data.valuta_placanja);
            insProc.setBigDecimal (58, data.iznos_uplate.BigDecimalValue());
            
            insProc.setString (59, data.napomena);
            insProc.setString (60, data.valuta);
            insProc.setString (61, data.kontrolnik_br);
            insProc.setString (62, data.zavodni_broj_uf);
            insProc.setBigDecimal (63, data.kurs.BigDecimalValue());
            insProc.setDate (64, data.datum_kursa);
            insProc.setString (65, data.tip_kursa);
            insProc.setBigDecimal(66, data.iznos_dev.BigDecimalValue());
            
            insProc.setBoolean (67, data.tranzitni);
            insProc.setString (68, data.dobavljac_isporucilac);
            insProc.setBigDecimal (69, data.porez_koji_se_ne_sme_odbiti.BigDecimalValue());
            insProc.setString (70, data.ugovor);
            insProc.setString (71, data.podtip);
            insProc.setString (72, data.sifra_placanja_dinarska);
            insProc.setBigDecimal (73, data.porez_po_odbitku.BigDecimalValue());
            insProc.setString (74, data.tekuci_racun);
            insProc.setString (75, data.poziv_na_broj);
            insProc.setString (76, data.model);
            
            insProc.execute();
            // The new id is only returned to the caller; data.id keeps its old value, so a caller
            // that needs the id later must store it there itself.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        }
        finally {
            // The statement is closed whether execute succeeded or threw.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * @return polja i vrednosti za trenutni rs
     */
    @Override
    public String toString () {
        // Nothing has been read yet, or the last metadata read failed, so there are no labels to
        // print.
        if (colName == null)
            return "";
        StringBuilder sb = new StringBuilder();
        // Output follows the column order of the last ResultSet as label=value pairs, each
        // followed by a space, and ends with a newline; for labels id and broj with values 5 and
        // A1 the text is "id=5 broj=A1 " followed by a newline.
        for (int i = 0; i < colName.length; ++i) {
            String cn = colName[i];
            String v = "";
            // A label with no branch leaves v empty, which gives "label= " in the output.
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("dobavljac")) {
                // A string field that rsToData set to null is appended by StringBuilder as the
                // text null.
                v = data.dobavljac;
            } else if (cn.equals("id_dobavljac")) {
                v = String.valueOf(data.id_dobavljac);
            } else if (cn.equals("broj")) {
                v = data.broj;
            } else if (cn.equals("tip")) {
                v = data.tip;
            } else if (cn.equals("storno")) {
                v = String.valueOf(data.storno);
            } else if (cn.equals("bvrednost")) {
                v = data.bvrednost.toString();
            } else if (cn.equals("bvrednost0")) {
                v = data.bvrednost0.toString();
            } else if (cn.equals("bvrednost5")) {
                v = data.bvrednost5.toString();
            } else if (cn.equals("bvrednost8")) {
                v = data.bvrednost8.toString();
            } else if (cn.equals("bvrednost18")) {
                v = data.bvrednost18.toString();
            } else if (cn.equals("rvrednost")) {
                v = data.rvrednost.toString();
            } else if (cn.equals("rvrednost0")) {
                v = data.rvrednost0.toString();
            } else if (cn.equals("rvrednost5")) {
                v = data.rvrednost5.toString();
            } else if (cn.equals("rvrednost8")) {
                v = data.rvrednost8.toString();
            } else if (cn.equals("rvrednost18")) {
                v = data.rvrednost18.toString();
            } else if (cn.equals("ukporez")) {
                v = data.ukporez.toString();
            } else if (cn.equals("porez5")) {
                v = data.porez5.toString();
            } else if (cn.equals("porez8")) {
                v = data.porez8.toString();
            } else if (cn.equals("porez18")) {
                v = data.porez18.toString();
            } else if (cn.equals("ukneto")) {
                v = data.ukneto.toString();
            } else if (cn.equals("neto0")) {
                v = data.neto0.toString();
            } else if (cn.equals("neto5")) {
                v = data.neto5.toString();
            } else if (cn.equals("neto8")) {
                v = data.neto8.toString();
            } else if (cn.equals("neto18")) {
                v = data.neto18.toString();
            } else if (cn.equals("datrac")) {
                // Dates and ts are null here if the column was SQL NULL, and then print "null".
                v = String.valueOf(data.datrac);
            } else if (cn.equals("mestorac")) {
                v = data.mestorac;
            } else if (cn.equals("datdpo")) {
                v = String.valueOf(data.datdpo);
            } else if (cn.equals("datval")) {
                v = String.valueOf(data.datval);
            } else if (cn.equals("datprij")) {
                v = String.valueOf(data.datprij);
            } else if (cn.equals("brojnal")) {
                v = data.brojnal;
            } else if (cn.equals("grupamsg")) {
                v = data.grupamsg;
            } else if (cn.equals("zavrsen")) {
                v = String.valueOf(data.zavrsen);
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
            } else if (cn.equals("oj")) {
                v = data.oj;
            } else if (cn.equals("id_oj")) {
                v = String.valueOf(data.id_oj);
            } else if (cn.equals("uvoz")) {
                v = String.valueOf(data.uvoz);
            } else if (cn.equals("opis_robe")) {
                v = data.opis_robe;
            } else if (cn.equals("namena_robe")) {
                v = data.namena_robe;
            } else if (cn.equals("broj_jci")) {
                v = data.broj_jci;
            } else if (cn.equals("datum_jci")) {
                v = String.valueOf(data.datum_jci);
            } else if (cn.equals("iznos_jci")) {
                v = data.iznos_jci.toString();
            } else if (cn.equals("valuta_jci")) {
                v = data.valuta_jci;
            } else if (cn.equals("banka")) {
                v = data.banka;
            } else if (cn.equals("id_banka")) {
                v = String.valueOf(data.id_banka);
            } else if (cn.equals("nacin")) {
                v = data.nacin;
            } else if (cn.equals("broj_naloga_placanja")) {
                v = data.broj_naloga_placanja;
            } else if (cn.equals("datum_placanja")) {
                v = String.valueOf(data.datum_placanja);
            } else if (cn.equals("valuta_placanja")) {
                v = data.valuta_placanja;
            } else if (cn.equals("iznos_uplate")) {
                v = data.iznos_uplate.toString();
            } else if (cn.equals("napomena")) {
                v = data.napomena;
            } else if (cn.equals("valuta")) {
                v = data.valuta;
            } else if (cn.equals("kontrolnik_br")) {
                v = data.kontrolnik_br;
            } else if (cn.equals("zavodni_broj_uf")) {
                v = data.zavodni_broj_uf;
            } else if (cn.equals("kurs")) {
                v = data.kurs.toString();
            } else if (cn.equals("datum_kursa")) {
                v = String.valueOf(data.datum_kursa);
            } else if (cn.equals("tip_kursa")) {
                v = data.tip_kursa;
            } else if (cn.equals("iznos_dev")) {
                v = data.iznos_dev.toString();
            } else if (cn.equals("tranzitni")) {
                v = String.valueOf(data.tranzitni);
            } else if (cn.equals("dobavljac_isporucilac")) {
                v = data.dobavljac_isporucilac;
            } else if (cn.equals("porez_koji_se_ne_sme_odbiti")) {
                v = data.porez_koji_se_ne_sme_odbiti.toString();
            } else if (cn.equals("ugovor")) {
                v = data.ugovor;
            } else if (cn.equals("podtip")) {
                v = data.podtip;
            } else if (cn.equals("sifra_placanja_dinarska")) {
                v = data.sifra_placanja_dinarska;
            } else if (cn.equals("porez_po_odbitku")) {
                v = data.porez_po_odbitku.toString();
            } else if (cn.equals("tekuci_racun")) {
                v = data.tekuci_racun;
            } else if (cn.equals("poziv_na_broj")) {
                v = data.poziv_na_broj;
            } else if (cn.equals("model")) {
                v = data.model;
            }

            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Fixed answers for this table: sifra length -1, not numeric, not alpha, alphanumeric.
     */
    @Override
    public int getSifraLength () {
        return -1;
    }

    @Override
    public boolean isNumeric () {
        return false;
    }
    
    @Override
    public boolean isAlpha () {
        return false;
    }
 
    @Override
    public boolean isAlphaNumeric () {
        return true;
    }
    
    
    /**
     * Changes only the in-memory data object; the new name reaches the database on the next
     * insertData.
     */
    @Override
    public void setUsername (String username)
    {
        this.data.username = username;
    }
    
    /**
     * dobavlajc je strana koja se knjizi, broj je broj dokumenta.
     *
     * @param brojDok
     * @param dobavljac
     * @throws java.lang.Exception
     */
    public void getRacunForBrojAndDobavljac (String brojDok, String dobavljac) throws Exception {
        // Only rows that are both aktivan and vazeci match, and only the first returned row is
        // loaded; without an ORDER BY, the database decides which of several matching rows comes
        // first.
        String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and broj=? and dobavljac=?",sema);
        // The query text and both arguments are printed to standard output on every call.
        System.out.println(sqlQuery + "       Broj: " + brojDok + "     Dobavljac: " + dobavljac);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, dobavljac});
        try {
        // The finally block closes the result set both after a hit and before the exception below
        // is thrown for a miss.
        if (rset.next()) 
        {
            this.rsToData(rset);
            return;
        }
        } finally {
            AL.closeResultSet(rset);
        }
        // Reached only when no row matched; data keeps whatever it held before.
        throw new Exception("Nije pronadjen domaci ulazni racun: " + brojDok + " od dobavljaca: " + dobavljac);
    }
    
     /**
      * Same as getRacunForBrojAndDobavljac, except that the parameter sema shadows the field, so
      * the query goes to the given schema while the connection stays the same.
      */
     public void getRacunForBrojAndDobavljacAndSema (String brojDok, String dobavljac, String sema) throws Exception {
        String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and broj=? and dobavljac=?",sema);
        System.out.println(sqlQuery + "       Broj: " + brojDok + "     Dobavljac: " + dobavljac);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, dobavljac});
        try {
        if (rset.next()) 
        {
            this.rsToData(rset);
            return;
        }
        } finally {
            AL.closeResultSet(rset);
        }
        throw new Exception("Nije pronadjen domaci ulazni racun: " + brojDok + " od dobavljaca: " + dobavljac);
    }
    
    /**
     * Matches on dobavljac_isporucilac instead of dobavljac, with the same first-row, print and
     * throw-on-miss behaviour.
     */
    public void getRacunForBrojAndDobavljacIsporucilac (String brojDok, String dobavljac) throws Exception {
        String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and broj=? and dobavljac_isporucilac=?",sema);
        System.out.println(sqlQuery + "       Broj: " + brojDok + "     Dobavljac isporucilac: " + dobavljac);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, dobavljac});
        try {
        if (rset.next()) 
        {
            this.rsToData(rset);
            return;
        }
        } finally {
            AL.closeResultSet(rset);
        }
        throw new Exception("Nije pronadjen domaci ulazni racun: " + brojDok + " od dobavljaca isporucioca: " + dobavljac);
    }
    
    
     public void getRacunForBrojAndDobavljacORIsporucilac (String brojDok, String dobavljac) throws Exception {
        // AND binds tighter than OR, so a row matches when it is tranzitni with
        // dobavljac_isporucilac equal to the argument, or not tranzitni with dobavljac equal to
        // it; the same value is bound to both placeholders. For example, a tranzitni invoice whose
        // dobavljac equals the argument but whose dobavljac_isporucilac differs is not found.
        String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and broj=? and (dobavljac_isporucilac=? AND tranzitni OR dobavljac =? AND NOT tranzitni)",sema);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, dobavljac, dobavljac});
        try {
        if (rset.next()) 
        {
            this.rsToData(rset);
            return;
        }
        } finally {
            AL.closeResultSet(rset);
        }
        throw new Exception("Nije pronadjen domaci ulazni racun: " + brojDok + " od dobavljaca isporucioca: " + dobavljac);
    }
    
    
    /**
     * Matches on broj alone, so when several suppliers use the same number, only the first row
     * returned is loaded.
     */
    public void getRacunForBroj (String brojDok) throws Exception {
        String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and broj=? ",sema);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok});
        try {
        if (rset.next()) 
        {
            this.rsToData(rset);
            return;
        }
        } finally {
            AL.closeResultSet(rset);
        }
        throw new Exception("Nije pronadjen domaci ulazni racun: " + brojDok);
    }
    
    /**
     * Funkcija koja napunjava data objekat racuna na osnovu ID.
     */
    public void getRacunForID (long ID) throws Exception {
        // The id is formatted into the SQL as a decimal number rather than bound. This query has
        // no aktivan or vazeci filter, so inactive or invalid rows are found as well.
        String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE id=%d ",sema, ID);
        ResultSet rset = null;
        rset = AL.executeQuery(conn, sqlQuery);
        try {
        if (rset.next()) 
        {
            this.rsToData(rset);
            return;
        }
        } finally {
            AL.closeResultSet(rset);
        }
        throw new Exception("Nije pronadjen domaci ulazni racun: " + ID);
    }
    
    /**
    * Vraca najveci datum dokumenta domaceg prijema (DPR) vezanog za ovaj ulazni racun
    * i dobavljaca, ili null ako takav ne postoji.
    */
    public Date getPoslednjiDatumDokumentaDPR(NorverioTaskData td) throws Exception
    {
        // Uses data.broj and data.dobavljac, so an invoice must be loaded first; the DPR schema
        // comes from the task data, not from this table's schema.
        Date datum = null;
        String sqlQuery = String.format("select max(datdok) as datum from %s.dpr_domaci_prijem where aktivan and vazeci and racundob = ? and dobavljac = ? ",
                td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM));

        ResultSet rset = null;
        try{
          // Runs on this object's connection even though the schema comes from td.
          rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{data.broj, data.dobavljac});
          // An aggregate without GROUP BY returns one row even when nothing matches, and getDate
          // then returns null for the NULL maximum.
          if(rset.next()){
              datum = rset.getDate("datum");
          }
        } catch (Exception e){
              throw e;
        } finally {
        AL.closeResultSet(rset);
        }
        return datum;

    }

    /**
    * Vraca najveci datum otpremnice domacih kupaca (DOT) vezane preko URK za ovaj
    * ulazni racun i dobavljaca, ili null ako takva ne postoji.
    */
    public Date getPoslednjiDatumDokumentaDOT(NorverioTaskData td) throws Exception
    {
        Date datum = null;
        
        // A URK row links to a DOT row when the DOT brojdok equals either of its two otpremnica
        // columns; both sides must be aktivan and vazeci, and the URK kupac is compared with this
        // invoice's dobavljac.
        String sqlQuery = String.format("""
                                        SELECT max(dot.datdok) as datum
                                        FROM %s.urk_prodata_gr as urk
                                             join %s.dot_otpremnice_domacih_kupaca as dot
                                                  on dot.aktivan and dot.vazeci
                                                     and (dot.brojdok = urk.otpremnicag or dot.brojdok = urk.otpremnicar)
                                        WHERE urk.aktivan AND urk.vazeci
                                              and urk.broj_ulaznog_racuna = ?
                                              and urk.kupac = ?
                                        """, td.getSchema(NorverioTabele.SCHEMA.URK_PRODATA_GR), td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));

        ResultSet rset = null;
        try{
          // Argument order follows the placeholders: broj_ulaznog_racuna first, then kupac.
          rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{data.broj, data.dobavljac});
          if(rset.next()){
              datum = rset.getDate("datum");
          }
        } catch (Exception e){
              throw e;
        } finally {
        AL.closeResultSet(rset);
        }
        return datum;

    }

    
    /**
     * Looks up brojnal for the given invoice number and supplier. It starts in the current
     * business year's schema and steps back one year at a time until it finds a non-empty brojnal
     * or no earlier year is recorded.
     */
    public String getNalogForUlazniRacun (NorverioTaskData td, String brojURacuna, String dobavljac) throws Exception
    {
        
        String brojNaloga = ""; String shema = ""; String trenutnaGod = ""; String prethodnaGod = "";
        ResultSet rset = null;
        

        // The first search uses the DUR schema from the task data; later passes replace it with
        // the schema registered for each earlier year.
        shema = td.getSchema(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI);
        NorverioGroupInfo currentgroup = td.getNorverioGroupInfo();
        GrupaTable grupaT = new GrupaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.GRUPA));
        Grupa_entitetTable grEntitetT = new Grupa_entitetTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.GRUPA_ENTITET));
        
        // The current year is identified by the group's podfirma name, which is looked up as a
        // sifra in the group table.
        trenutnaGod = currentgroup.getPodfirmaNaziv();
        
        try {
            // This first read only logs failures; the loop repeats the same lookup before each
            // step back.
            grupaT.getGrupaForSifra(trenutnaGod);
            // If the current year cannot be read, prethodnaGod stays "" and only the current
            // year's schema is searched.
            prethodnaGod = grupaT.data.id_firma_prethodna_godina;   
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
        
        // trazi nalog redom kroz prethodne poslovne godine dok ga ne nadje
        while (brojNaloga.equals("") && !"".equals(trenutnaGod)) {
                String sqlQuery = String.format("SELECT brojnal FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and broj=? and dobavljac=? ",shema);
                // Runs on this object's connection even when the schema belongs to another year.
                rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojURacuna, dobavljac});
                if (rset.next()) 
                {
                    // brojnal is read by label from the first row only.
                    brojNaloga = rset.getString("brojnal");
                }
                else 
                {
                    // On a miss, the current year's group record supplies the identifier of the
                    // previous year; a lookup failure is logged and treated as if there were no
                    // previous year.
                    try {
                        grupaT.getGrupaForSifra(trenutnaGod);
                        prethodnaGod = grupaT.data.id_firma_prethodna_godina;   
                    } catch (Exception ex) {
                        AL.logException(ex, false);
                        prethodnaGod = "";
                    }
                    
                    // When there is no earlier year the schema is left unchanged; trenutnaGod then
                    // becomes empty and the loop ends.
                    if (!prethodnaGod.equals("")) {
                        // The earlier year's DUR schema comes from the group-entity table, keyed
                        // by the DUR table's schema identifier and the earlier year.
                        grEntitetT.getSchemaForEntitetGrupe(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI.getValue(), prethodnaGod);
                        shema = grEntitetT.data.schema;
                    }
                    trenutnaGod = prethodnaGod;
                }
        }
        // Closes the result set held from the final pass, ignoring any error raised while closing
        // it.
        if (rset != null) {
            try {
                AL.closeResultSet(rset);
            } catch (Exception e) {
            }
        }
        
        // Thrown when every reachable year was searched without finding a non-empty brojnal.
        if (brojNaloga.equals("")) throw new Exception("Nije pronadjen nalog za ra\u010dun: " + brojURacuna + " od dobavljaca isporucioca: " + dobavljac);
        
        // The printed schema is the one where the search ended.
        System.out.println("     Broj: " + brojURacuna + "     Dobavljac isporucilac: " + dobavljac + "     Broj naloga: " + brojNaloga +  "     Shema: " + shema);
        
        return brojNaloga;
   }
    
    /**
     * Unlike the other lookups, a miss here neither throws nor changes data, so a caller can tell
     * a miss from a hit only by checking data itself; on a hit the first row is loaded.
     */
    public void getRacunForUfBrojAndDobavljac (String uFbroj, String dobavljac) throws Exception {
        String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and zavodni_broj_uf=? and dobavljac=?",sema);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{uFbroj, dobavljac});
        if (rset.next()) 
        {
            this.rsToData(rset);
        }
        if (rset != null) {
            try {
                AL.closeResultSet(rset);
            } catch (Exception e) {
            }
        }
    }
    
         /**
          * Result of the multi-year searches: godina and opis_grupe are the two parts of the
          * matching business-year entry, and sema_dir is the DUR schema where the row was found;
          * all three stay null when nothing sets them.
          */
         public class RezultatGodineRacunPartner {
        String godina;
        String opis_grupe;
        String sema_dir;
    }

    
   
    
    // <editor-fold defaultstate="collapsed" desc="Pretrazivanje Racuna za po poslovnim godinama">
    public RezultatGodineRacunPartner getRacunForBrojDokGodine(String brojdok, String partner) throws Exception {
       // Searches at most DUR_BROJ_GODINA business years.
       return getRacunForBrojDokGodine( brojdok,  partner,  DUR_BROJ_GODINA) ;

    }
    
    /**
     * Prima broj dokumenta i partnera. Pretrazuje za zadati broj godina unazad naci dokument. 
     */
    public RezultatGodineRacunPartner getRacunForBrojDokGodine(String brojdok, String partner, int brojgodina) throws Exception {
        RezultatGodineRacunPartner result = new RezultatGodineRacunPartner();
        ArrayList<String> godine = null;
        try {
            // The year list comes from the current group. Any failure to read it, including a
            // missing or wrongly typed main field, leaves the list null and leads to the exception
            // below.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            godine = agi.getPoslovneGodine();
        } catch (Throwable e) {
        }
        if (godine == null || godine.isEmpty()) {
            throw new Exception("Skup poslovnih godina firme je prazan prilikom tra\u017eenja ra\u010duna:" + brojdok);
        }     
      
        // The number of years searched is the smaller of the list size and brojgodina: with three
        // entries and brojgodina 5 only three are tried, and with eight entries only five. If
        // brojgodina is zero or negative the loop does not run and an empty result is returned.
        int miniter = (godine.size()<brojgodina)?godine.size():brojgodina;
        for (int i = 0; i < miniter; i++) {
            // Each entry holds the year in its first part and a group description in its second,
            // joined by a separator character; entries are tried in list order, so the first match
            // in that order wins.
            String[] res = (godine.get(i)).split("\u1b00");
            // A fresh NorverioTabele built from the group description resolves that year's schema
            // on this object's connection.
            NorverioTabele norverioTabele = new NorverioTabele(conn,res[1], null);
            String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and broj=? and dobavljac=?",norverioTabele.getSchema(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI));
            ResultSet rset = null;
            
            try {
                rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok, partner});
                // The first match fills data and records the year and schema that held it.
                if (rset.next()) {
                    this.rsToData(rset);
                    result.godina = res[0];
                    result.opis_grupe = res[1];
                    result.sema_dir = norverioTabele.getSchema(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI);
                    // The return inside try still runs the finally block, so the result set is
                    // closed before the caller gets the result.
                    return result;
                }
                // On the last allowed year a miss becomes an exception; the finally block still
                // closes the result set first.
                if (i >= miniter - 1) {
                    throw new Exception("Nije pronadjen ulazni racun: " + brojdok);
                }
            } finally {
                AL.closeResultSet(rset);
            }
        }
        // Reached only when the loop does not run at all.
        return result;
    }
    
     /**
      * Same year-by-year search as getRacunForBrojDokGodine, matching zavodni_broj_uf instead of
      * broj; the caller always passes the year limit.
      */
     public RezultatGodineRacunPartner getZavodniBrojGodine(String zavodnibroj, String partner, int brojgodina) throws Exception {
        RezultatGodineRacunPartner result = new RezultatGodineRacunPartner();
        ArrayList<String> godine = null;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            godine = agi.getPoslovneGodine();
        } catch (Throwable e) {
        }
        if (godine == null || godine.isEmpty()) {
            throw new Exception("Skup poslovnih godina firme je prazan prilikom tra\u017eenja ra\u010duna:" + zavodnibroj);
        }
      
        int miniter = (godine.size()<brojgodina)?godine.size():brojgodina;
        for (int i = 0; i < miniter; i++) {
            String[] res = (godine.get(i)).split("\u1b00");
            NorverioTabele norverioTabele = new NorverioTabele(conn,res[1], null);
            String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni WHERE aktivan and vazeci and zavodni_broj_uf=? and dobavljac=?",norverioTabele.getSchema(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI));
            ResultSet rset = null;
            
            try {
                rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{zavodnibroj, partner});
                if (rset.next()) {
                    this.rsToData(rset);
                    result.godina = res[0];
                    result.opis_grupe = res[1];
                    result.sema_dir = norverioTabele.getSchema(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI);
                    return result;
                }
                if (i >= miniter - 1) {
                    throw new Exception("Nije pronadjen ulazni racun za zavodni broj: " + zavodnibroj);
                }
            } finally {
                AL.closeResultSet(rset);
            }
        }
        return result;
    }
    
    //</editor-fold>
    
   /**
    * Funkcija u string upisuje sve poreske stope za objekat i to damo
    * u polje nacin u DUR Domaci ulazni racuni.
    */
    public String createMapaPoreskihStopaString(HashMap<String, Poreske_stope_artikalaTable> mapa) {
        // Packs the four rates in the order 18, 8, 5, 0 into the text that the nacin-parsing
        // methods below read; each entry is sifra/id/stopa and entries are joined by a vertical
        // bar. With sifra S18, id 7 and stopa printing as 18, the text begins "S18/7/18|". All
        // four keys must be present in the map, because each lookup result is dereferenced.
        Poreske_stope_artikalaTable stopa = mapa.get(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue());
        String string18 = stopa.data.sifra + "/" + stopa.data.id + "/"+ stopa.data.stopa.toString();
        stopa = mapa.get(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue());
        String string8 = stopa.data.sifra + "/" + stopa.data.id + "/"+ stopa.data.stopa.toString();
        stopa = mapa.get(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue());
        String string5 = stopa.data.sifra + "/" + stopa.data.id + "/"+ stopa.data.stopa.toString();
        stopa = mapa.get(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_0.getValue());
        String string0 = stopa.data.sifra + "/" + stopa.data.id + "/"+ stopa.data.stopa.toString();
        
        return string18 + "|" + string8 + "|" + string5 + "|" + string0;        
    }
    
    public boolean isRacunPoStopi18(){
        // An empty nacin means no rates were stored, so the answer falls back to the invoice date:
        // true only when datrac is before a fixed cutoff date.
        if(data.nacin.isEmpty()){
            NorverioDate datumPromene = new NorverioDate("2012-10-01", true);
            if(data.datrac.before(datumPromene.getDate()))
                return true;
            else
                return false;
        }
        // The bar is escaped because split takes a regular expression; each part is then split on
        // slashes into sifra, id and rate.
        String [] stope = data.nacin.split("\\|");
        for (String stopa : stope) {
            String[] polja = stopa.split("/");
            // Only the entry whose sifra is the 18 code counts, and only if its rate equals
            // OSAMNAEST; an entry with the 18 code but another rate gives false.
            if(polja[0].equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue())){
                NorverioDFP vrednost = new NorverioDFP(polja[2]);
                if(vrednost.equalDFP(NorverioDFP.OSAMNAEST)){
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean isRacunPoStopi8(){
        // Same rule as isRacunPoStopi18, with its own cutoff date and the 8 code compared against
        // OSAM.
        if(data.nacin.isEmpty()){
            NorverioDate datumPromene = new NorverioDate("2014-01-01", true);
            if(data.datrac.before(datumPromene.getDate()))
                return true;
            else
                return false;
        }
        String [] stope = data.nacin.split("\\|");
        for (String stopa : stope) {
            String[] polja = stopa.split("/");
            if(polja[0].equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue())){
                NorverioDFP vrednost = new NorverioDFP(polja[2]);
                if(vrednost.equalDFP(NorverioDFP.OSAM)){
                    return true;
                }
            }
        }
        return false;
    }
    
    public Long getIDporeskaStopaFromNacin(String sifraStope){
        // Returns the id part of the first entry whose sifra equals the argument, or null when
        // none matches; an empty nacin matches no non-empty code. Long.valueOf throws
        // NumberFormatException if that part is not a whole number.
        String [] stope = data.nacin.split("\\|");
        for (String stopa : stope) {
            String[] polja = stopa.split("/");
            if(polja[0].equals(sifraStope)){
                return Long.valueOf(polja[1]);
            }
        }
        return null;
    }
    
    public NorverioDFP getVrednostPoreskaStopaFromNacin(String sifraStope){
        // Same search, returning the rate part as a new NorverioDFP, for example 18 from an entry
        // sifra/7/18; null when no entry matches.
        String [] stope = data.nacin.split("\\|");
        for (String stopa : stope) {
            String[] polja = stopa.split("/");
            if(polja[0].equals(sifraStope)){
                return new NorverioDFP(polja[2]);
            }
        }
        return null;
    }

    public ArrayList<Dur_domaci_ulazni_racuni_stavkaTable> getStavkeForBrojDobavljac(NorverioTaskData td, boolean zvanican) throws Exception 
    {
        // Loads the item rows that share broj and dobavljac with the invoice in data, so an
        // invoice must be loaded first.
        ArrayList<Dur_domaci_ulazni_racuni_stavkaTable> listaStavki = new ArrayList<Dur_domaci_ulazni_racuni_stavkaTable>();
        String vazeciSQL = "";
        // With zvanican only vazeci items are returned; otherwise active items of any validity are
        // returned.
        if(zvanican) vazeciSQL = "and vazeci";
        
        // The item table is read from this object's schema, but each item object is built with the
        // task's connection and item schema.
        String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni_stavka WHERE aktivan %s and broj=? and dobavljac=?",sema,vazeciSQL);
        ResultSet rset = null;
        try 
        {
            rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{data.broj,data.dobavljac});
            while (rset.next()) 
            {
                Dur_domaci_ulazni_racuni_stavkaTable stavka = new Dur_domaci_ulazni_racuni_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI_STAVKA));
                // Each item reads the current row of the shared result set; the list keeps one
                // object per row, in query order.
                stavka.rsToData(rset);
                listaStavki.add(stavka);
            }
            return listaStavki;
        }
        catch (Exception e)
        {
            // Errors are logged and rethrown; the result set is closed in every case.
            AL.logException(e, false);
            throw e;
        }
        finally 
        {
            AL.closeResultSet(rset);
        }
    }
}
