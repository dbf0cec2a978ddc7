/*
 * Looks up packages, articles, partners, customer sites and code-to-name reference data through
 * one shared static connection, caching each result in static maps so repeated codes skip the
 * database. Every lookup first calls checkFirma, which drops the connection and flushes all caches
 * when the current group read via AL.getMainField("tekucagrupa") differs from the one the
 * connection was opened for; getConn then lazily reopens the connection and rebuilds td for the
 * new group. Further static helpers load orders by document number, copy and clone entity objects
 * by reflection, build union SQL over document item tables and query average prices. Nested
 * classes add a lazily loading partner proxy, delimiter-based properties, a wrapper that expands $
 * placeholders into table names, and a history list with a cursor.
 */
package org.norverio.library;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Artikli_pakovanjaTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.CommonDocs;
import org.norverio.library.entiteti.Grupa_entitetTable;
import org.norverio.library.entiteti.KorisnikTable;
import org.norverio.library.entiteti.Nd0_narudzbenice_domacih_kupacaTable;
import org.norverio.library.entiteti.Nd1_narudzbenice_domacih_kupaca_strTable;
import org.norverio.library.entiteti.Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable;
import org.norverio.library.entiteti.Nd3_narudzbenice_domacih_kupaca_mmpTable;
import org.norverio.library.entiteti.Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable;
import org.norverio.library.entiteti.Ni0_narudzbenice_inostranih_kupacaTable;
import org.norverio.library.entiteti.Objekti_kupcaTable;
import org.norverio.library.entiteti.PartneriTable;

public class NorverioTableHelper {
    
    /**
     * Lazily created by getInstance; it exists so the non-static inner ProxyPartneriTable has an
     * enclosing instance.
     */
    static NorverioTableHelper singleton = null;

    protected NorverioTableHelper() {

    }

    /**
     * Not synchronized, so concurrent first calls could each create an instance;
     * getProxyPartneriTable only needs some enclosing object, not a unique one.
     */
    protected static NorverioTableHelper getInstance() {
        if (singleton == null) {
            singleton = new NorverioTableHelper();
        }
        return singleton;
    }
    
    /**
     * Shared by all static lookups; set only by getConn and reset to null by checkFirma when the
     * group changes, which forces a reopen on the next getConn.
     */
    static Connection conn = null;
    /**
     * Set together with conn in getConn and read by every lookup for schema names through
     * td.getSchema, so it is only meaningful after getConn has succeeded.
     */
    static NorverioTaskData td = null;
    /**
     * The group the current conn was opened for; checkFirma compares it against the current group
     * to decide whether the caches are still valid.
     */
    static NorverioGroupInfo agi = null;

    static String EXCEPTION_MSSG_PAKOVANJE_NOT_FOUND =  "NIJE PRONADJENO PAKOVANJE ZA EAN: ";
    static String EXCEPTION_MSSG_PARTNER_NOT_FOUND = "NIJE PRONADJEN PARTNER ZA SIFRU: ";
    static String EXCEPTION_MSSG_OBJEKAT_NOT_FOUND = "NIJE PRONADJEN OBJEKAT ZA SIFRU: ";
    
    /**
     * Written by setProperty and removed by remProperty, keyed by property name.
     */
    static HashMap<String, Object> properties = new HashMap<String, Object>();
    
    /**
     * Per-code caches for the four entity lookups; flush clears them but keeps the map objects,
     * and an entry is added only after a lookup has succeeded.
     */
    static HashMap<String, Artikli_pakovanjaTable> trazenaPakovanja = new HashMap<String, Artikli_pakovanjaTable>();
    static HashMap<String, ArtikliTable> trazeniArtikli = new HashMap<String, ArtikliTable>();
    static HashMap<String, PartneriTable> trazeniPartneri = new HashMap<String, PartneriTable>();
    static HashMap<String, Objekti_kupcaTable> trazeniObjektiKupca = new HashMap<String, Objekti_kupcaTable>();

    /**
     * Whole reference tables loaded on first use (except valutaOznaka, filled one code at a time);
     * flush sets them back to null so the next call reloads them from the database.
     */
    static HashMap<String, String> jediniceMere = null;
    static HashMap<String, String> magacinNaziv = null;
    static HashMap<String, String> valutaOznaka = null;
    static HashMap<String, String> tipPakovanja = null;

    //PAKOVANJA

    public static Artikli_pakovanjaTable getPakovanjeZaEAN(String ean) throws Exception {
    	// Empty or null EAN, the single rejected EAN '7777777777777', and an EAN whose lookup
    	// throws all end in an exception; only a successful lookup is cached, so a failed EAN is
    	// queried again on every later call.
    	checkFirma();
        if (ean != null && !ean.equals("")) {
            if (ean.equals("7777777777777")) {
            	throw new Exception("Zahtev za nepostojecim pakovanjem ean='7777777777777'");
            }
            Artikli_pakovanjaTable pakovanje = null;
            if (trazenaPakovanja.containsKey(ean)) {
                pakovanje = trazenaPakovanja.get(ean);
            } else {
            	// getConn runs before td.getSchema is evaluated, so td is already set for the
            	// current group when the schema name is read.
            	pakovanje = new Artikli_pakovanjaTable(getConn(), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
                try {
                	pakovanje.getPakovanjeForEAN(ean);
                    trazenaPakovanja.put(ean, pakovanje);
                } catch (Exception ex) {
                	pakovanje = null;
                    throw new Exception(EXCEPTION_MSSG_PAKOVANJE_NOT_FOUND + "'" + ean + "'");
                }
            }
            return pakovanje;
        }

        throw new Exception(EXCEPTION_MSSG_PAKOVANJE_NOT_FOUND + "'" + ean + "'");

    }

    //ARTIKLI
    public static ArtikliTable getArtikalZaSifru(String sifra) throws Exception {
    	// Works like getPakovanjeZaEAN but keyed by article code, with the same rule that only
    	// found articles enter the cache.
    	checkFirma();
        if (sifra != null && !sifra.equals("")) {
        	ArtikliTable artikal = null;
            if (trazeniArtikli.containsKey(sifra)) {
            	artikal = trazeniArtikli.get(sifra);
            } else {
            	artikal = new ArtikliTable(getConn(), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
                try {
                	artikal.getArtikalForSifra(sifra);
                    trazeniArtikli.put(sifra, artikal);
                } catch (Exception ex) {
                	artikal = null;
                    throw new Exception(EXCEPTION_MSSG_PAKOVANJE_NOT_FOUND + "'" + sifra + "'");
                }
            }
            return artikal;
        }
        throw new Exception(EXCEPTION_MSSG_PAKOVANJE_NOT_FOUND + "'" + sifra + "'");
    }

    //PARTNERI

    public static PartneriTable getPartneraZaSifru(String sifra) throws Exception {
    	// A cached key whose value is null is reported as not found; a fresh lookup is cached only
    	// after getPartnerForSifra returns without throwing.
    	checkFirma();
        if (sifra != null && !sifra.equals("")) {
            PartneriTable partner = null;
            if (trazeniPartneri.containsKey(sifra)) {
                partner = trazeniPartneri.get(sifra);
                if (partner == null) {
                	throw new Exception(EXCEPTION_MSSG_PARTNER_NOT_FOUND + "'" + sifra + "'");

                }
            } else {
                // Argument order matters: getConn runs first, which can reset td when the group
                // changed, and only then td.getSchema is read.
                partner = new PartneriTable(getConn(), td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
                try {
                    partner.getPartnerForSifra(sifra);
                } catch (Exception ex) {
                	partner = null;
                	throw new Exception(EXCEPTION_MSSG_PARTNER_NOT_FOUND + "'" + sifra + "'");
                }
                trazeniPartneri.put(sifra, partner);
            }
            return partner;
        }
        throw new Exception(EXCEPTION_MSSG_PARTNER_NOT_FOUND + "'" + sifra + "'");

    }

    //OBJEKTI PARTNERA

    public static Objekti_kupcaTable getObjekatPartneraZaSifru(String sifra) throws Exception {
    	// Same flow as getPartneraZaSifru, keyed by customer site code; isEmpty and equals("")
    	// reject the same strings here.
    	checkFirma();
        if (sifra != null && !sifra.isEmpty()) {
            Objekti_kupcaTable objekat = null;
            if (trazeniObjektiKupca.containsKey(sifra)) {
                objekat = trazeniObjektiKupca.get(sifra);
                if (objekat == null) {
                	throw new Exception(EXCEPTION_MSSG_OBJEKAT_NOT_FOUND + "'" + sifra + "'");

                }
            } else {
                objekat = new Objekti_kupcaTable(getConn(), td.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA));
                try {
                    objekat.getObjekatForSifra(sifra);
                } catch (Exception ex) {
                	throw new Exception(EXCEPTION_MSSG_OBJEKAT_NOT_FOUND + "'" + sifra + "'");
                }
                trazeniObjektiKupca.put(sifra, objekat);
            }
            return objekat;
        }
        throw new Exception(EXCEPTION_MSSG_OBJEKAT_NOT_FOUND + "'" + sifra + "'");

    }

    // jedinice mere

    public static String getNazivJediniceMere(String sifra) {
        // The whole active, valid unit table is loaded once into jediniceMere, then each call is a
        // map lookup; an unknown code returns null.
        String sql = "select sifra, naziv from %s.%s where aktivan and vazeci";
        ResultSet rs = null;
        String s,n;
        checkFirma();
        if (jediniceMere == null) {
            try {
                if (getConn() != null) {
                	// jediniceMere is assigned only after the query call returns, so if it throws
                	// the map stays null and the next call tries the load again.
                	rs = AL.executeQuery(getConn(), String.format(sql, td.getSchema(NorverioTabele.SCHEMA.JEDINICE_MERA), NorverioTabele.SCHEMA.JEDINICE_MERA.getValue()));
                    jediniceMere = new HashMap<String, String>();
                    while (rs.next()) {
                    	s = rs.getString("sifra");
                    	n = rs.getString("naziv");
                    	jediniceMere.put(s, n);
                    }
                }
            } catch (Exception ex) {
                AL.logException(ex);
            } finally {
            	AL.closeResultSet(rs);
            }
        }

        if (jediniceMere != null) {
            return jediniceMere.get(sifra);
        }
        return null;
    }

    // magacini

    public static String getNazivMagacina(String sifra) {
        // Loads every active, valid warehouse into magacinNaziv on first use; unlike the unit
        // lookup, a missing code or a failed load yields "" instead of null.
        String naziv = "";
        String s, n;
        checkFirma();
        if (magacinNaziv == null) {
            String sql = "select sifra, naziv from %s.%s where aktivan and vazeci";
            ResultSet rs = null;

            try {
                if (getConn() != null) {
                	rs = AL.executeQuery(getConn(), String.format(sql, td.getSchema(NorverioTabele.SCHEMA.MAGACIN), NorverioTabele.SCHEMA.MAGACIN.getValue()));
                    magacinNaziv = new HashMap<String, String>();
                    while (rs.next()) {
                    	s = rs.getString("sifra");
                    	n = rs.getString("naziv");
                    	magacinNaziv.put(s, n);
                    }
                }
            } catch (Exception ex) {
                // Logs whether td was set, since a null td makes the td.getSchema call throw
                // before any query runs.
                AL.logInfo("TD=" + (td == null ? "NULL" : "NOT NULL"));
                AL.logException(ex);
            } finally {
            	AL.closeResultSet(rs);
            }
        }

        if (magacinNaziv != null) {
            naziv = magacinNaziv.get(sifra);
            return naziv != null ? naziv : "";
        }
        return "";
    }

    // flushing
    
    public static void setProperty(String propName, String value) {
        // Stores the value under propName, replacing any previous value for that name.
        properties.put(propName, value);
    }

    public static void remProperty(String propName) {
        properties.remove(propName);
    }

    /**
     * The four code caches are only cleared, while the reference maps are set to null, because the
     * reference getters test for null to decide whether to reload.
     */
    public static void flush() {
    	if (trazenaPakovanja != null) trazenaPakovanja.clear();
        
        if (trazeniArtikli != null) trazeniArtikli.clear();

        if (trazeniPartneri != null) trazeniPartneri.clear();

        if (trazeniObjektiKupca != null) trazeniObjektiKupca.clear();

        if (jediniceMere != null) {
        	jediniceMere.clear();
        	jediniceMere = null;
        }
        
        if (magacinNaziv != null) {
        	magacinNaziv.clear();
        	magacinNaziv = null;
        }
        
        if (valutaOznaka != null) {
        	valutaOznaka.clear();
        	valutaOznaka = null;
        }
        
        if (tipPakovanja != null) {
        	tipPakovanja.clear();
        	tipPakovanja = null;
        }

    }

    // private methods
    
    private static void checkFirma() {
    	// agi1 is compared with the agi stored when the connection was opened; on any difference
    	// conn is dropped and all caches flushed, since cached rows and td belong to the previous
    	// group.
    	if (conn != null) {
    		NorverioGroupInfo agi1 = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
    		if (!agi.equals(agi1)) {
    			conn = null;
    			flush();
    		}
    	}
    }

    /**
     * checkFirma runs first so a group change is detected before the cached conn is reused; a new
     * connection takes its pool name from the current group, and td is built on that same
     * connection.
     */
    private static Connection getConn() throws Exception {
    	checkFirma();
        if (conn == null) {
            try {
                agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
                conn = NorverioDbUtility.openConnection(agi.getPoolName(), 
                                                "NorverioTableHelper.getConn");
                td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, agi);
            } catch (Exception ex) {
            	td = null;
                AL.logException(ex);
                throw ex;
            }
        }
        return conn;
    }

    // doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Order type codes as they appear in document numbers; toString returns the code itself, so
     * values can be written back into SQL or messages unchanged.
     */
    public enum NARUDZBENICA_TIP_ENUM {

        ND0("ND0"), ND1("ND1"), ND2("ND2"), ND3("ND3"), ND4("ND4"), NI0("NI0");
        String tip = "";

        private NARUDZBENICA_TIP_ENUM(String tip) {
            this.tip = tip;
        }

        public static NARUDZBENICA_TIP_ENUM toEnum(String tip) throws Exception {
            // Matching is exact and case-sensitive ("nd0" is rejected), and a null tip throws
            // NullPointerException from equals.
            if (tip.equals("ND0")) return ND0;
            else if (tip.equals("ND1")) return ND1;
            else if (tip.equals("ND2")) return ND2;
            else if (tip.equals("ND3")) return ND3;
            else if (tip.equals("ND4")) return ND4;
            else if (tip.equals("NI0")) return NI0;
            else throw new Exception("Nepoznati tip narudžbenice: " + tip);
        }

        @Override
        public String toString() {
            return tip;
        }
    }



    /**
     * The order type comes from the document number through CommonDocs.getVrstaDoc, and toEnum
     * throws for an unknown type before any query runs.
     */
    public static NorverioTable getNarudzbenica(Connection connection, String firma, String brojdok, 
    									boolean vazeca) throws Exception {
        if (brojdok == null || brojdok.trim().equals("")) throw new Exception("Neispravan broj narudzbenice");
        NorverioTable narudzbenicaTable = null;
        // get resolves the schema for the chosen order table and firm; get.data.schema is then
        // used both for the table object and in the SQL.
        Grupa_entitetTable get = new Grupa_entitetTable(connection, "adefault_posloviadministratora");
        String table = "";
        // Example: brojdok 'X' with vazeca true gives select * from schema.table where brojdok='X'
        // and aktivan  and vazeci; with vazeca false the condition ends after aktivan.
        String sql_template = "select * from %s.%s where brojdok='%s' and aktivan %s";
        String sql = "";

        NARUDZBENICA_TIP_ENUM vrstaDoc = NARUDZBENICA_TIP_ENUM.toEnum(CommonDocs.getVrstaDoc(brojdok));
        switch (vrstaDoc) {
            case ND0:
                get.getSchemaForEntitetGrupe(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA.getValue(), firma);
                table = NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA.getValue();
                narudzbenicaTable = new Nd0_narudzbenice_domacih_kupacaTable(connection, get.data.schema);
                break;
            case ND1:
                get.getSchemaForEntitetGrupe(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR.getValue(), firma);
                table = NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR.getValue();
                narudzbenicaTable = new Nd1_narudzbenice_domacih_kupaca_strTable(connection, get.data.schema);
                break;
            case ND2:
                get.getSchemaForEntitetGrupe(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA.getValue(), firma);
                table = NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA.getValue();
                narudzbenicaTable = new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(connection, get.data.schema);
                break;
            case ND3:
                get.getSchemaForEntitetGrupe(NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP.getValue(), firma);
                table = NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP.getValue();
                narudzbenicaTable = new Nd3_narudzbenice_domacih_kupaca_mmpTable(connection, get.data.schema);
                break;
            case ND4:
                get.getSchemaForEntitetGrupe(NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF.getValue(), firma);
                table = NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF.getValue();
                narudzbenicaTable = new Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable(connection, get.data.schema);
                break;
            case NI0:
                get.getSchemaForEntitetGrupe(NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA.getValue(), firma);
                table = NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA.getValue();
                narudzbenicaTable = new Ni0_narudzbenice_inostranih_kupacaTable(connection, get.data.schema);
                break;
            default:
                narudzbenicaTable = null;
                break;
        }

        if (narudzbenicaTable != null) {
            ResultSet rs = null;
            try {
                sql = String.format(sql_template, get.data.schema, table, escapeSql(brojdok), vazeca?" and vazeci":"");
                rs = AL.executeQueryWithSavePoint(connection, sql);
                // Only the first matching row is copied into the table object; when nothing
                // matches, the object is returned with its data never filled from the database.
                if (rs.next()) {
                    narudzbenicaTable.rsToData(rs);
                }
            } catch (SQLException ex) {
                AL.logException(ex);
            } finally {
                AL.closeResultSet(rs);
            }
        }
        
        return narudzbenicaTable;
    }

    // reflection utility functions 
    
    public static Object getNorverioTableField(NorverioTable table, String fieldName) throws Exception {
    	// Reads the public field data of the entity and then the named public field of that data
    	// object, so both must be public or getField throws NoSuchFieldException.
    	Class c = table.getClass();
    	Field field = c.getField("data");
    	Object data = field.get(table);
    	Class c1 = data.getClass();
    	Field field1 = c1.getField(fieldName);
    	return field1.get(data);
    }
    
    public static void rsToData(NorverioTable table, ResultSet rset) throws Exception {
    	// getMethod finds only public methods, so the entity class must have a public
    	// rsToData(ResultSet).
    	Class c = table.getClass();
    	Method method = c.getMethod("rsToData", ResultSet.class);
    	method.invoke(table, rset);
    }
    
    public static void setNorverioTableField(NorverioTable table, String fieldName, Object value) throws Exception {
    	// Mirrors getNorverioTableField but writes; the value's type must fit the target field or
    	// Field.set throws IllegalArgumentException.
    	Class c = table.getClass();
    	Field field = c.getField("data");
    	Object data = field.get(table);
    	Class c1 = data.getClass();
    	Field field1 = c1.getField(fieldName);
    	field1.set(data, value);
    }

    // proxy entitets

    public class ProxyPartneriTable implements NorverioTable {
    	
        /**
         * sifra selects which partner to load, naziv is what toString shows, and fields holds data
         * values that overwrite the loaded row after the lookup.
         */
        public String sifra = "";
        public String naziv = "";
        PartneriTable partneriTable = null;
        Connection conn = null;
        String schema = null;
        public final HashMap<String, Object> fields = new HashMap<String, Object>();

        public ProxyPartneriTable(Connection conn, String schema) {
            this.conn = conn;
            this.schema = schema;
        }

        @Override
        public void rsToData(ResultSet rs) throws SQLException {
            // Each interface method delegates to partneriTable(), so the first call of any of them
            // triggers the database lookup.
            partneriTable().rsToData(rs);
        }

        @Override
        public long insertData() throws Exception {
            return partneriTable().insertData();
        }

        @Override
        public void setUsername(String username) {
            partneriTable().setUsername(username);
        }

        @Override
        public int getSifraLength() {
            return partneriTable().getSifraLength();
        }

        @Override
        public boolean isNumeric() {
            return partneriTable().isNumeric();
        }

        @Override
        public boolean isAlpha() {
            return partneriTable().isAlpha();
        }

        @Override
        public boolean isAlphaNumeric() {
            return partneriTable().isAlphaNumeric();
        }

        @Override
        public String toString() {
            // Returns naziv directly, so showing the proxy in a list never triggers the database
            // lookup.
            return naziv;
        }

        /**
         * Creates and loads the real PartneriTable once, then applies every entry of fields
         * through setNorverioTableField; set sifra and fields before the first delegated call,
         * because later changes are not applied.
         */
        private PartneriTable partneriTable() {
            if (partneriTable == null) {
                partneriTable = new PartneriTable(conn, schema);
                try {
                    partneriTable.getPartnerForSifra(sifra);
                    for(String field : fields.keySet()) {
                    	NorverioTableHelper.setNorverioTableField(partneriTable, field, fields.get(field));
                    }
                } catch (Exception ex) {
                    // A failed lookup or field write is only logged; the partially filled table is
                    // still kept and returned, and it is not loaded again.
                    AL.logException(ex);
                }
            }
            return partneriTable;
        }
    }
    
    /**
     * The inner class needs an enclosing instance, which getInstance supplies.
     */
    public static ProxyPartneriTable getProxyPartneriTable(Connection conn, String schema) {
        ProxyPartneriTable partneriTable = getInstance().new ProxyPartneriTable(conn, schema);

        return partneriTable;
    }

    /**
     * The whole package-type table is loaded once; the map is created before the query, so if
     * loading fails an empty map stays in place and every code returns null until flush.
     */
    public static String getNazivTipaPakovanja(String tippak) {
        checkFirma();
        if (tipPakovanja == null) {
            String sql = "SELECT sifra, naziv FROM  %s.vrste_pakovanja WHERE aktivan and vazeci";
            ResultSet rs = null;
            tipPakovanja = new HashMap<String, String>();
            try {
            	rs = AL.executeQuery(getConn(), String.format(sql, td.getSchema(NorverioTabele.SCHEMA.VRSTE_PAKOVANJA)));
                while (rs.next()) {
                    tipPakovanja.put(rs.getString("sifra"), rs.getString("naziv"));
                }
            } catch (Exception ex) {
                AL.logException(ex);
            } finally {
            	AL.closeResultSet(rs);
            }

        }

        return tipPakovanja.get(tippak);
    }

    public static void copyEntitet(NorverioTable from, NorverioTable to) throws Exception {
    	Class fromClass = from.getClass();
    	// The nested class whose binary name is the entity class name plus $a is loaded by name;
    	// it must exist even when the copy would otherwise fail on differing classes.
    	Class fromClassA =  Class.forName(fromClass.getCanonicalName() + "$a");
    	Class toClass = to.getClass();
    	if (!fromClass.equals(toClass)) {
    		throw new Exception("Različite klase entiteta");
    	}
    	// Every public field of that nested class is copied by name from the source's data to the
    	// target's data, so the data classes of both entities must expose the same field names.
    	Field[] fields = fromClassA.getFields();
    	for (Field field : fields) {
    		setNorverioTableField(to, field.getName(), getNorverioTableField(from, field.getName()));
    	}
    }

    /**
     * Reads the private declared fields conn and sema of the source class, so the entity class
     * itself must declare them; fields inherited from a superclass are not found by
     * getDeclaredField.
     */
    public static NorverioTable cloneEntitet(NorverioTable from) throws Exception {
    	Class fromClass = from.getClass();
    	Field connField = fromClass.getDeclaredField("conn");
    	Field schemaField = fromClass.getDeclaredField("sema");
    	connField.setAccessible(true);
    	schemaField.setAccessible(true);
    	java.sql.Connection connValue = (java.sql.Connection)connField.get(from);
    	java.lang.String schemaValue = (java.lang.String)schemaField.get(from);
    	// Needs a public constructor taking (Connection, String); the new object is built with the
    	// source's connection and schema and then filled by copyEntitet.
    	Constructor constructor = fromClass.getConstructor(new Class[] { java.sql.Connection.class, java.lang.String.class });
    	NorverioTable to = (NorverioTable)constructor.newInstance(new Object[] { connValue, schemaValue });
    	copyEntitet(from, to);
    	return to;
    	
    }
    
    /**
     * Same as the one-argument clone, but the copy is bound to the connection and schema the
     * caller passes.
     */
    public static NorverioTable cloneEntitet(NorverioTable from, java.sql.Connection connValue, java.lang.String schemaValue) throws Exception {
    	Class fromClass = from.getClass();
    	Constructor constructor = fromClass.getConstructor(new Class[] { java.sql.Connection.class, java.lang.String.class });
    	NorverioTable to = (NorverioTable)constructor.newInstance(new Object[] { connValue, schemaValue });
    	copyEntitet(from, to);
    	return to;
    	
    }

    /**
     * Item tables that getProsecnaCena and getUIDokumentiSQL join with union all; three of them
     * name the article column sifra rather than artikal, which both methods handle.
     */
    public static NorverioTabele.SCHEMA tables[] = {
                                                    NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA,
                                                    NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA,
                                                    NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA,
                                                    NorverioTabele.SCHEMA.POP_POVRATNICA_IZ_PROIZVODNJE_STAVKA,
                                                    NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA,
                                                    NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA,
                                                    NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA,
                                                    NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA
                                                };
    

    /**
     * Currency symbols are cached one code at a time; a code with no matching row is cached as "",
     * while a failed query caches nothing and also returns "".
     */
    public static String getOznakaValute(String sifra) {
        checkFirma();
        String sql = "SELECT sifra, oznaka FROM  %s.%s WHERE aktivan and vazeci and sifra='%s'"; 
        String oznaka = ""; 
        ResultSet rs = null;
        
        if (valutaOznaka == null) {
        	valutaOznaka = new HashMap<String, String>();
        }
        
        if (valutaOznaka.containsKey(sifra)) {
        	oznaka = valutaOznaka.get(sifra);
        } else {
            try {
                // escapeSql doubles single quotes, so a code like a'b stays one literal as 'a''b'
                // inside the WHERE clause.
                rs = AL.executeQueryWithSavePoint(getConn(), String.format(sql, td.getSchema(NorverioTabele.SCHEMA.VALUTA), NorverioTabele.SCHEMA.VALUTA.getValue(), escapeSql(sifra)));
                if (rs.next()) {
                	oznaka = rs.getString("oznaka");
                }
                valutaOznaka.put(sifra, oznaka);
            } catch (Exception ex) {
                AL.logException(ex, false);
            } finally {
            	AL.closeResultSet(rs);
            }
        } 
        return oznaka;
    }
    
    /**
     * Example: for a table whose schema is s and name t this returns s.t.
     */
    public static String schemaTable(NorverioTaskData td, NorverioTabele.SCHEMA table) {
    	return td.getSchema(table) + "." + table.getValue();
    }
    
    /**
     * Only an active, valid user whose name and stored password both match counts; a null password
     * returns false at once, and no match shows an error dialog.
     */
    public static boolean checkUser(NorverioTaskData td, String username, String passwd) {
		boolean ok = false;
		if (passwd == null) return false;
		// getBytes without a charset uses the platform default encoding, so the value passed to
		// AL.convertToMD5 depends on that encoding for non-ASCII passwords.
		byte[] pass = passwd.getBytes();
		String sqlCommand = String.format("select ime,id,id_startnagrupa,firme from %s.korisnik where aktivan and vazeci and ime=? and \"password\"=?",
				NorverioConstants.NORVERIO_ONLY_SCHEMA);
		ResultSet rset = null;
		
		KorisnikTable kt = new KorisnikTable(td.getConn(), NorverioConstants.NORVERIO_ONLY_SCHEMA);
		
		try {
			rset = AL.executePreparedQuery(td.getConn(), sqlCommand, 
								new Object[] {username, AL.convertToMD5(pass)});
			if (rset.next()) {
				kt.rsToData(rset);
				ok = true;
			} else {
    			JOptionPane.showMessageDialog(null, "Pogrešna lozinka", "Greška", 
						JOptionPane.ERROR_MESSAGE);	
			}
		} catch (Exception ex) {
			AL.logException(ex, false);
		} finally {
			AL.closeResultSet(rset);
		}
		return ok;
	}

	/**
	 * Holds the same eight item tables, in the same order, as tables.
	 */
	public static NorverioTabele.SCHEMA[] ui_dokumenti = {
            NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA,
            NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA,
            NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA,
            NorverioTabele.SCHEMA.POP_POVRATNICA_IZ_PROIZVODNJE_STAVKA,
            NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA,
            NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA,
            NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA,
            NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA
    };

    /**
     * If getConn fails the method returns NorverioDFP.NULA straight away, as it does when no row
     * matches.
     */
    public NorverioDFP getProsecnaCena(String magacin, String artikal, String datum) {
    	// substring(brojdok, 14, 4) takes four characters of the document number starting at
    	// position 14, and that text is compared with the warehouse argument.
    	String sql_template = "select datdok, proscena from %s.%s where aktivan and vazeci and substring(brojdok, 14, 4)='%s' and %s='%s' and datdok <= '%s'";
    	StringBuilder sb =  new StringBuilder();
    	String artikal_oznaka = "";
    	ResultSet rs1 = null;
    	NorverioDFP returnValue = NorverioDFP.NULA;
    	try {
    		getConn();
    	} catch (Exception ex) {
    		return returnValue;
    	}
    	
    	for(NorverioTabele.SCHEMA table : tables) {
    		// MMP, MMI and PRN items store the article under column sifra, the other tables under
    		// artikal, so the filter column is chosen per table.
    		artikal_oznaka = (table.equals(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA) ||
                              table.equals(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA)  ||
                              table.equals(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA)) ? "sifra" : "artikal";
    		if (sb.length() > 0) sb.append("union all ");
    		sb.append(String.format(sql_template, td.getSchema(table), table.getValue(), escapeSql(magacin), artikal_oznaka, escapeSql(artikal), escapeSql(datum)));
    	}
    	// The union is wrapped so rows are grouped by price and ordered by each price's latest
    	// document date; the first row is the price from the most recent document on or before
    	// datum.
    	sb.insert(0, "select max(datdok) as maxdate , proscena from (");
    	sb.append(") as subselect group by proscena order by maxdate desc");
    	try {
    		rs1 = AL.executeQueryWithSavePoint(getConn(), sb.toString());
    		if (rs1.next())	returnValue = new NorverioDFP(rs1.getBigDecimal("proscena"));
    	} catch (Exception ex) {
    		AL.logException(ex, false);
    	} finally {
    		AL.closeResultSet(rs1);
    	}
    	
    	return returnValue;
    }
    
    /**
     * Example: columns ("artikal","kolicina") give "artikal, kolicina" after stripping the
     * brackets of Arrays.toString, and for MMP, MMI and PRN this becomes "sifra as artikal,
     * kolicina" so every branch of the union exposes the same column names.
     */
    public static String getUIDokumentiSQL(NorverioTaskData td, String...columns) {
    	String sql_template = "select %s from %s where aktivan and vazeci "; 
    	StringBuilder sb = new StringBuilder();
    	String artikal_oznaka = "";
    	String columnNames = Arrays.toString(columns);
    	columnNames = columnNames.substring(1, columnNames.length()-1);;
    	for(NorverioTabele.SCHEMA table : tables) {
    		artikal_oznaka = (table.equals(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA) ||
    				table.equals(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA)  ||
    				table.equals(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA)) ? "sifra" : "artikal";
    		if (sb.length() > 0) sb.append("union all ");
    		// replaceAll treats artikal as a regular expression and also rewrites it where it is
    		// part of a longer column name.
    		sb.append(String.format(sql_template, (artikal_oznaka.equals("sifra") ? columnNames.replaceAll("artikal", "sifra as artikal") : columnNames), schemaTable(td, table)));
    	}
    	return sb.toString();
    }
    
    /**
     * For each keyword, the first match decides the text; every match of that keyword is then
     * replaced by a newline plus that first matched text.
     */
    public static String sqlBeautifier(String sql) {
    	String sqlNice = sql;

		String[] sqlKeyWords = {"select","update","from","where","left join","order","group","having","union"};
		Pattern p;
		Matcher m;

		for (String keyWord : sqlKeyWords) {
			// Example: "select a from b" becomes "\nselect a from b" at select, then the match "
			// from " turns it into "\nselect a\n from b".
			p = Pattern.compile("(^|\\s+)" + keyWord + "(\\s*|\\s*\n)", Pattern.CASE_INSENSITIVE);
			m = p.matcher(sqlNice);
			if (m.find()) sqlNice = m.replaceAll("\n" + m.group());
		}
		return sqlNice;
    }
    
    public static class ATH extends NorverioTableHelper {
    	
    }

    /**
     * properties keeps the delimited text and delimiter is reused by getProperties to rebuild it.
     */
    public static class NorverioProperties extends Properties {
        
        String properties; 
        String delimiter;
        
        public NorverioProperties(String properties, String delimiter) throws Exception {
            // A null or empty properties string leaves the object empty, but the delimiter must
            // not be null because getProperties needs it.
            if (delimiter == null) throw new NullPointerException("Delimiter ne moze biti null");
            this.properties = properties;
            this.delimiter = delimiter;
            if (properties != null && !properties.isEmpty()) {
                // replaceAll treats the delimiter as a regular expression; example: "a=1;b=2" with
                // ";" becomes two lines and loads keys a and b.
                if (!delimiter.equals(AL.NEWLINE)) this.properties = properties.replaceAll(delimiter, AL.NEWLINE);
                StringReader sr = new StringReader(this.properties);
                super.load(sr);
            }
        }

        /**
         * Joins key=value pairs with the delimiter in keySet order, which is hash order, so the
         * result may differ in order from the loaded text.
         */
        public String getProperties() {
            StringBuilder props = new StringBuilder("");
            for (Object key : this.keySet()) {
                if (props.length() > 0) props.append(delimiter);
                props.append(key).append("=").append(get(key));
            }
            return props.toString();
        }

    }

    /**
     * Property values may contain $ placeholders that resolve expands, and bare keys that match
     * table names come back as schema-qualified names.
     */
    public static class NorverioPropertiesWrapper {
    	public static final String NORVERIO_APPL = "_NORVERIO_APPL";

    	Map<Object, Object> properties;
    	/**
    	 * Group 2 is an optional (condition) name, group 3 the property name and group 4 the
    	 * terminator: a space, end of text, another $ or a closing brace.
    	 */
    	static Pattern p = Pattern.compile("\\$(\\((.*?)\\))?\\{?(.*?)( |$|\\$|})", Pattern.MULTILINE);
    	
    	protected NorverioTaskData td = null;
        /**
         * If the map holds a NorverioAppl under NORVERIO_APPL, its td is taken over so table names
         * can be resolved.
         */
        public NorverioPropertiesWrapper(Map<Object, Object> properties) throws Exception {
        	if (properties == null) throw new NullPointerException();
        	
        	this.properties = properties;
        	Object value = properties.get(NORVERIO_APPL);
        	if (value != null && value instanceof NorverioAppl) {
        		setTd(((NorverioAppl)value).td);
        	}
        }

        public final void setTd(NorverioTaskData td) {
        	this.td = td;
        }
        
        public Object put(Object key, Object value) throws Exception{
            return properties.put(key, value);
        }
        
        /**
         * A value already in the map is returned after placeholder expansion; otherwise the key is
         * tried as a table name, and each table name found is stored back in the map so the next
         * call reads it directly.
         */
        public String getProperty(String key) throws Exception {
        	String schemaName;
        	
        	if (key == null) return "";
        	Object value;

        	if ((value = properties.get(key)) != null) return resolve(value);
        	
        	// server, grupa and grupa_entitet always live in the NORVERIO_ONLY_SCHEMA schema; any
        	// other key is looked up through td.getSchema.
        	if ((schemaName = (key.equals("server") || key.equals("grupa") || key.equals("grupa_entitet") ? NorverioConstants.NORVERIO_ONLY_SCHEMA : td.getSchema(key))) != null) {
	        		String tableName = schemaName + "." + key;
	        		properties.put(key, tableName);
	        		return tableName;
        	}
        	
        	// A three-letter document code or a code followed by _STAVKA, for example DPR_STAVKA,
        	// is mapped through CommonDocs.getTableName on the first three characters, with
        	// _stavka appended for items.
        	if (td != null && (key.length() == 3 || (key.length() == 10 && key.endsWith("_STAVKA")))){
        		String tableName = CommonDocs.getTableName(td, td.getConn(), key.length() > 3 ? key.substring(0, 3): key);
        		tableName = tableName + (key.length() > 3 ? "_stavka" : "");
        		if (tableName.length() > 0) {
        			schemaName = td.getSchema(tableName);
        			// A document table without a schema is an error rather than an empty result,
        			// so a wrong configuration fails loudly.
        			if (schemaName == null) {
        				throw new Exception("Nije pronadjena schema za tabelu " + tableName);
        			}
        			tableName = schemaName + "." + tableName;
        			properties.put(key, tableName);
        			return tableName;
        		}
        	}
        	return "";
        }

    	public boolean containsProperty(String propName) {
    		return properties.containsKey(propName);
    	}

    	/**
    	 * Returns def when the key is missing or when its value is not a Boolean, such as the
    	 * string "true".
    	 */
    	public boolean getBoolean(String key, boolean def) {
    		return properties.containsKey(key) && (properties.get(key) instanceof Boolean) ?
    				(Boolean)properties.get(key) : def;
        }
        
        /**
         * Example: with x mapped to T, "a ${x} b" matches "${x}" with terminator "}", which is
         * dropped, giving "a T b"; a "$(c)" prefix keeps the replacement only if property c
         * resolves to non-empty text, otherwise only the placeholder is removed.
         */
        protected String resolve(Object value) throws Exception {
        	String propertyValue = value.toString();
        	Matcher m = p.matcher(propertyValue);
        	int start = -1; 
        	while(m.find()) {
        		start = m.start();
        		String s = propertyValue.substring(0, start);
        		String e = propertyValue.substring(m.end());
        		if (m.group(2) == null || 
        				(m.group(2) != null && !getProperty(m.group(2)).isEmpty())) {
        			propertyValue = new StringBuilder(s).append(getProperty(m.group(3))).append(m.group(4).equals("}") ?  "" : m.group(4)).append(e ).toString();
        		} else {
        			propertyValue = new StringBuilder(s).append(m.group(4).equals("}") ?  "" : m.group(4)).append(e ).toString();
        		}
        		// The matcher is rebuilt on the new string after each replacement, because the
        		// text has changed and values inserted by getProperty may contain placeholders of
        		// their own.
        		m = p.matcher(propertyValue);
        	}
        	
        	return propertyValue;

        }
    }

    /**
     * current is the cursor used by previous and next; add moves it to the last element only when
     * a new element is appended.
     */
    public static class NorverioHistoryQueue<E> extends Vector<E> {
        int current = 0;
        
        /**
         * A duplicate is moved to the end instead of being stored twice; in that case add returns
         * false and current stays where it was.
         */
        @Override
        public synchronized boolean add(E e) {
            boolean success = false;
            if (super.contains(e)) {
                int index = super.indexOf(e);
                E e1 = super.get(index);
                super.remove(e);
                super.add(e1);
            } else success = super.add(e);
            if (success) current = super.size() - 1;
            
            return success;
        }
        
        /**
         * Steps the cursor back first and then reads, so from the last element it returns the one
         * before; at index 0 it returns null and the cursor stays.
         */
        public E previous() {
            if (hasPrevious()) return super.get(--current);
            return null;
        }
        
        /**
         * Returns null at the last element without moving the cursor.
         */
        public E next() {
            if (hasNext()) return super.get(++current);
            return null;
        }
        
        /**
         * True only while current is above 0.
         */
        public boolean hasPrevious() {
            return current - 1 > -1;
        }

        public boolean hasNext() {
            return current < super.size() - 1;
        }
    }
}
