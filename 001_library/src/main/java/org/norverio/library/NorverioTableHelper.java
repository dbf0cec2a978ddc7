/*
 * Caches lookups of packagings by EAN and of articles and partners by code, plus code-to-name maps
 * for units, warehouses, package types and currency labels, all in static fields shared by every
 * caller. Each entity lookup first runs checkFirma, which compares the current group from
 * AL.getMainField("tekucagrupa") with the group the open connection belongs to; on a change it
 * drops the connection and flushes every cache. getConn then opens a new connection from that
 * group's pool name and creates the task data td, whose getSchema supplies schema names for every
 * query. The class also maps an order number to its order table by document type, and offers
 * reflective helpers that read, write, copy and clone the public data fields of NorverioTable
 * entities.
 */
package org.norverio.library;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Artikli_pakovanjaTable;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;
import org.norverio.library.entiteti.CommonDocs;
import org.norverio.library.entiteti.Grupa_entitetTable;
import org.norverio.library.entiteti.Nd0_narudzbenice_domacih_kupacaTable;
import org.norverio.library.entiteti.Nd1_narudzbenice_domacih_kupaca_strTable;
import org.norverio.library.entiteti.Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable;
import org.norverio.library.entiteti.Nd3_narudzbenice_domacih_kupaca_mmpTable;
import org.norverio.library.entiteti.Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable;
import org.norverio.library.entiteti.Ni0_narudzbenice_inostranih_kupacaTable;
import org.norverio.library.entiteti.PartneriTable;

public class NorverioTableHelper {

    /**
     * Created on the first getInstance call; the static methods never use it, it exists only so
     * the inner ProxyPartneriTable can be instantiated.
     */
    static NorverioTableHelper singleton = null;

    protected NorverioTableHelper() {
    }

    protected static NorverioTableHelper getInstance() {
        if (singleton == null) {
            singleton = new NorverioTableHelper();
        }
        return singleton;
    }

    /**
     * conn, td and agi form one unit: getConn fills all three, and checkFirma compares agi with
     * the current group to decide whether conn and the caches still apply.
     */
    static Connection conn = null;
    static NorverioTaskData td = null;
    static NorverioGroupInfo agi = null;
    static String EXCEPTION_MSSG_PAKOVANJE_NOT_FOUND = "NIJE PRONADJENO PAKOVANJE ZA EAN: ";
    static String EXCEPTION_MSSG_PARTNER_NOT_FOUND = "NIJE PRONADJEN PARTNER ZA SIFRU: ";
    static HashMap<String, Object> properties = new HashMap<String, Object>();
    /**
     * Entries are added only after a successful load, so a code that failed once is queried again
     * on the next call rather than remembered as missing.
     */
    static HashMap<String, Artikli_pakovanjaTable> trazenaPakovanja = new HashMap<String, Artikli_pakovanjaTable>();
    static HashMap<String, ArtikliTable> trazeniArtikli = new HashMap<String, ArtikliTable>();
    static HashMap<String, PartneriTable> trazeniPartneri = new HashMap<String, PartneriTable>();
    /**
     * A null value means the map has not been loaded yet; flush sets these back to null so the
     * next call reloads them.
     */
    static HashMap<String, String> jediniceMere = null;
    static HashMap<String, String> magacinNaziv = null;
    static HashMap<String, String> valutaOznaka = null;
    static HashMap<String, String> tipPakovanja = null;

    /**
     * Returns the cached packaging for the EAN or loads it through a new table object bound to the
     * current connection and schema; blank input and any load failure both end in the same
     * not-found exception.
     */
    public static Artikli_pakovanjaTable getPakovanjeZaEAN(String ean) throws Exception {
        checkFirma();
        if (ean == null || ean.equals("")) {
            throw new Exception(EXCEPTION_MSSG_PAKOVANJE_NOT_FOUND + "'" + ean + "'");
        }
        // This one EAN is rejected before the cache or database is touched, with a message of its
        // own.
        if (ean.equals("7777777777777")) {
            throw new Exception("Zahtev za nepostojecim pakovanjem ean='7777777777777'");
        }
        Artikli_pakovanjaTable pakovanje = null;
        if (trazenaPakovanja.containsKey(ean)) {
            pakovanje = trazenaPakovanja.get(ean);
        } else {
            // getConn() is evaluated as the first argument, before td.getSchema, so on first use
            // td has already been set when it is read.
            pakovanje = new Artikli_pakovanjaTable(getConn(), td.getSchema(SCHEMA.ARTIKLI_PAKOVANJA));
            try {
                // Any exception from the load is replaced by the not-found message, so the
                // original cause is not passed on.
                pakovanje.getPakovanjeForEAN(ean);
                trazenaPakovanja.put(ean, pakovanje);
            } catch (Exception ex) {
                pakovanje = null;
                throw new Exception(EXCEPTION_MSSG_PAKOVANJE_NOT_FOUND + "'" + ean + "'");
            }
        }

        return pakovanje;
    }

    /**
     * Same cache-or-load pattern as the packaging lookup, keyed by article code in trazeniArtikli.
     */
    public static ArtikliTable getArtikalZaSifru(String sifra) throws Exception {
        checkFirma();
        if (sifra == null || sifra.equals("")) {
            throw new Exception(EXCEPTION_MSSG_PAKOVANJE_NOT_FOUND + "'" + sifra + "'");
        }
        ArtikliTable artikal = null;
        if (trazeniArtikli.containsKey(sifra)) {
            artikal = trazeniArtikli.get(sifra);
        } else {
            artikal = new ArtikliTable(getConn(), td.getSchema(SCHEMA.ARTIKLI));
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

    /**
     * Same cache-or-load pattern for partners; the partner is put in the cache only after
     * getPartnerForSifra returns without an exception.
     */
    public static PartneriTable getPartneraZaSifru(String sifra) throws Exception {
        checkFirma();
        if (sifra == null || sifra.equals("")) {
            throw new Exception(EXCEPTION_MSSG_PARTNER_NOT_FOUND + "'" + sifra + "'");
        }
        PartneriTable partner = null;
        if (trazeniPartneri.containsKey(sifra)) {
            partner = trazeniPartneri.get(sifra);
            if (partner == null) {
                throw new Exception(EXCEPTION_MSSG_PARTNER_NOT_FOUND + "'" + sifra + "'");
            }
        } else {
            partner = new PartneriTable(getConn(), td.getSchema(SCHEMA.PARTNERI));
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

    /**
     * The first call loads every active and valid unit into jediniceMere; later calls are map
     * lookups. If no connection could be opened the map stays null, null is returned and the load
     * is tried again on the next call.
     */
    public static String getNazivJediniceMere(String sifra) {
        String sql = "select sifra, naziv from %s.%s where aktivan and vazeci";
        ResultSet rs = null;
        if (jediniceMere == null) {
            try {
                if (getConn() != null) {
                    // The schema comes from td and the table name from the enum value, so the
                    // query reads "schema.table".
                    rs = AL.executeQuery(getConn(), String.format(sql, td.getSchema(SCHEMA.JEDINICE_MERA), SCHEMA.JEDINICE_MERA.getValue()));
                    jediniceMere = new HashMap<String, String>();
                    while (rs.next()) {
                        String s = rs.getString("sifra");
                        String n = rs.getString("naziv");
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

    /**
     * Loads warehouse names the same way as units, but returns an empty string rather than null
     * for unknown codes or when nothing could be loaded.
     */
    public static String getNazivMagacina(String sifra) {
        String naziv = "";
        if (magacinNaziv == null) {
            String sql = "select sifra, naziv from %s.%s where aktivan and vazeci";
            ResultSet rs = null;
            try {
                if (getConn() != null) {
                    rs = AL.executeQuery(getConn(), String.format(sql, td.getSchema(SCHEMA.MAGACIN), SCHEMA.MAGACIN.getValue()));
                    magacinNaziv = new HashMap<String, String>();
                    while (rs.next()) {
                        String s = rs.getString("sifra");
                        String n = rs.getString("naziv");
                        magacinNaziv.put(s, n);
                    }
                }
            } catch (Exception ex) {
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

    public static void setProperty(String propName, String value) {
        properties.put(propName, value);
    }

    public static void remProperty(String propName) {
        properties.remove(propName);
    }

    /**
     * The unit, warehouse, currency and package-type maps are set to null so the next call reloads
     * them. The other maps are only emptied.
     */
    public static void flush() {
        if (trazenaPakovanja != null) {
            trazenaPakovanja.clear();
        }
        if (trazeniArtikli != null) {
            trazeniArtikli.clear();
        }
        if (trazeniPartneri != null) {
            trazeniPartneri.clear();
        }
        if (jediniceMere != null) {
            jediniceMere = null;
        }
        magacinNaziv = null;
        valutaOznaka = null;
        tipPakovanja = null;
    }

    /**
     * Only acts when a connection is open. Example: the connection was opened for group A and the
     * user switches to B; the next lookup finds agi not equal to the new group, clears conn and
     * flushes, and getConn reopens with B's pool so the caches refill from B's schemas.
     */
    private static void checkFirma() {
        if (conn != null) {
            NorverioGroupInfo agi1 = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            if (!agi.equals(agi1)) {
                conn = null;
                NorverioTableHelper.flush();
            }
        }
    }

    /**
     * The group's pool name is passed to DriverManager.getConnection as the JDBC URL; td is then
     * created for that connection and group. A failure is logged and td set to null.
     */
    private static Connection getConn() {
        if (conn == null) {
            try {
                agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
                conn = DriverManager.getConnection(agi.getPoolName());
                td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, agi);
            } catch (Exception ex) {
                td = null;
                AL.logException(ex);
            }
        }
        return conn;
    }

    /**
     * Order document types; toString returns the code, so a constant prints as "ND0" and so on.
     */
    public static enum NARUDZBENICA_TIP_ENUM {

        ND0("ND0"), ND1("ND1"), ND2("ND2"), ND3("ND3"), ND4("ND4"), NI0("NI0");
        String tip = "";

        private NARUDZBENICA_TIP_ENUM(String tip) {
            this.tip = tip;
        }

        /**
         * Exact, case-sensitive comparison against each code; any other string throws, which is
         * why getNarudzbenica's switch has a case for every constant.
         */
        public static NARUDZBENICA_TIP_ENUM toEnum(String tip) throws Exception {
            if (tip.equals("ND0")) {
                return ND0;
            }
            if (tip.equals("ND1")) {
                return ND1;
            }
            if (tip.equals("ND2")) {
                return ND2;
            }
            if (tip.equals("ND3")) {
                return ND3;
            }
            if (tip.equals("ND4")) {
                return ND4;
            }
            if (tip.equals("NI0")) {
                return NI0;
            }
            throw new Exception("Nepoznati tip narudžbenice: " + tip);
        }

        @Override
        public String toString() {
            return tip;
        }
    }

    /**
     *
     * @param connection database connection
     * @param firma firma whose schema is looked up
     * @param brojdok ND85 ....
     * @param vazeca true only coparision vazeci=1
     */
    public static NorverioTable getNarudzbenica(Connection connection, String firma, String brojdok, boolean vazeca) throws Exception {
        if (brojdok == null || brojdok.trim().equals("")) {
            throw new Exception("Neispravan broj narudzbenice");
        }
        NorverioTable narudzbenicaTable = null;
        // The schema of each order table is looked up per firma through the group-entity table in
        // the fixed schema "adefault_posloviadministratora".
        Grupa_entitetTable get = new Grupa_entitetTable(connection, "adefault_posloviadministratora");
        String table = "";
        String sql_template = "select * from %s.%s where brojdok='%s' and aktivan %s";
        String sql = "";

        // The document type is taken from the order number by CommonDocs.getVrstaDoc; each type
        // selects its table name, its schema for the firma and its matching table class.
        NARUDZBENICA_TIP_ENUM vrstaDoc = NARUDZBENICA_TIP_ENUM.toEnum(CommonDocs.getVrstaDoc(brojdok));
        switch (vrstaDoc) {
            case ND0:
                get.getSchemaForEntitetGrupe(SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA.getValue(), firma);
                table = SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA.getValue();
                narudzbenicaTable = new Nd0_narudzbenice_domacih_kupacaTable(connection, get.data.schema);
                break;
            case ND1:
                get.getSchemaForEntitetGrupe(SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR.getValue(), firma);
                table = SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR.getValue();
                narudzbenicaTable = new Nd1_narudzbenice_domacih_kupaca_strTable(connection, get.data.schema);
                break;
            case ND2:
                get.getSchemaForEntitetGrupe(SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA.getValue(), firma);
                table = SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA.getValue();
                narudzbenicaTable = new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(connection, get.data.schema);
                break;
            case ND3:
                get.getSchemaForEntitetGrupe(SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP.getValue(), firma);
                table = SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP.getValue();
                narudzbenicaTable = new Nd3_narudzbenice_domacih_kupaca_mmpTable(connection, get.data.schema);
                break;
            case ND4:
                get.getSchemaForEntitetGrupe(SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF.getValue(), firma);
                table = SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF.getValue();
                narudzbenicaTable = new Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable(connection, get.data.schema);
                break;
            case NI0:
                get.getSchemaForEntitetGrupe(SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA.getValue(), firma);
                table = SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA.getValue();
                narudzbenicaTable = new Ni0_narudzbenice_inostranih_kupacaTable(connection, get.data.schema);
                break;
            default:
                narudzbenicaTable = null;
                break;
        }
        if (narudzbenicaTable != null) {
            ResultSet rs = null;
            try {
                // Single quotes are doubled, so brojdok A'1 is queried as 'A''1'; with vazeca the
                // clause " and vazeci" is appended. Only the first matching row is read, and when
                // there is none the table object is still returned without data from the query. An
                // SQLException is logged and the table is likewise still returned.
                sql = String.format(sql_template, get.data.schema, table, brojdok.replace("'", "''"), vazeca ? " and vazeci" : "");
                rs = AL.executeQueryWithSavePoint(connection, sql);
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

    /**
     * Reads the public field data of the table and then the named public field on that data
     * object; a missing field ends in NoSuchFieldException.
     */
    public static Object getNorverioTableField(NorverioTable table, String fieldName) throws Exception {
        Class c = table.getClass();
        Field field = c.getField("data");
        Object data = field.get(table);

        Class c1 = data.getClass();
        Field field1 = c1.getField(fieldName);
        return field1.get(data);
    }

    /**
     * Calls the table's public rsToData(ResultSet) by reflection; an exception inside it arrives
     * wrapped in InvocationTargetException.
     */
    public static void rsToData(NorverioTable table, ResultSet rset) throws Exception {
        Class c = table.getClass();
        Method method = c.getMethod("rsToData", ResultSet.class);
        method.invoke(table, rset);
    }

    /**
     * Mirror of getNorverioTableField: resolves the data object, then assigns the value to its
     * named public field.
     */
    public static void setNorverioTableField(NorverioTable table, String fieldName, Object value) throws Exception {
        Class c = table.getClass();
        Field field = c.getField("data");
        Object data = field.get(table);

        Class c1 = data.getClass();
        Field field1 = c1.getField(fieldName);
        field1.set(data, value);
    }

    /**
     * ProxyPartneriTable is a non-static inner class, so an enclosing instance from getInstance is
     * needed to create it.
     */
    public static ProxyPartneriTable getProxyPartneriTable(Connection conn, String schema) {
        return getInstance().new ProxyPartneriTable(conn, schema);
    }

    /**
     * sifra must be set before the first delegated call, because that call loads the partner by
     * that code; values put in fields are written onto the loaded data right after loading.
     * toString returns naziv without loading anything.
     */
    public class ProxyPartneriTable implements NorverioTable {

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
            return naziv;
        }

        // Loads the partner lazily on first use and applies the pending field values.
        private PartneriTable partneriTable() {
            // A failed load is logged, and the table object already created is still kept and
            // returned, so later calls reuse it and do not retry the load.
            if (partneriTable == null) {
                partneriTable = new PartneriTable(conn, schema);
                try {
                    partneriTable.getPartnerForSifra(sifra);
                    for (String field : fields.keySet()) {
                        NorverioTableHelper.setNorverioTableField(partneriTable, field, fields.get(field));
                    }
                } catch (Exception ex) {
                    AL.logException(ex);
                }
            }
            return partneriTable;
        }
    }

    /**
     * Reads td and conn directly, without checkFirma or getConn, so a lookup that opened the
     * connection must have run first. The map is created before the query, so after a failed load
     * it stays empty until flush.
     */
    public static String getNazivTipaPakovanja(String tippak) {
        if (tipPakovanja == null) {
            String sql = String.format("SELECT sifra, naziv FROM  %s.vrste_pakovanja WHERE aktivan and vazeci", td.getSchema(SCHEMA.VRSTE_PAKOVANJA));
            ResultSet rs = null;
            tipPakovanja = new HashMap<String, String>();
            try {

                rs = AL.executeQuery(conn, sql);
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

    /**
     * Both entities must be of exactly the same class. The list of fields to copy comes from the
     * public fields of the nested class "$a" of the source class, and each one is read from the
     * source and written to the target through the data field.
     */
    public static void copyEntitet(NorverioTable from, NorverioTable to) throws Exception {
        Class fromClass = from.getClass();
        // Canonical name plus "$a" gives the binary name of a nested class a, for example
        // org.x.FooTable becomes org.x.FooTable$a; a missing class throws ClassNotFoundException.
        Class fromClassA = Class.forName(fromClass.getCanonicalName() + "$a");
        Class toClass = to.getClass();
        if (!fromClass.equals(toClass)) {
            throw new Exception("Različite klase entiteta");
        }
        Field[] fields = fromClassA.getFields();
        for (Field field : fields) {
            NorverioTableHelper.setNorverioTableField(to, field.getName(), NorverioTableHelper.getNorverioTableField(from, field.getName()));
        }
    }

    /**
     * Reads the private fields conn and sema, which must be declared in the entity class itself
     * because getDeclaredField does not search superclasses. It builds a new instance through the
     * public (Connection, String) constructor, then copies the data fields into it.
     */
    public static NorverioTable cloneEntitet(NorverioTable from) throws Exception {
        Class fromClass = from.getClass();
        Field conn = fromClass.getDeclaredField("conn");
        conn.setAccessible(true);
        Field sem  = fromClass.getDeclaredField("sema");
        sem.setAccessible(true);
        Connection connValue = (Connection) conn.get(from);
        String schemaValue = (String) sem.get(from);

        Constructor constructor = fromClass.getConstructor(new Class[]{java.sql.Connection.class, String.class});
        NorverioTable to = (NorverioTable) constructor.newInstance(new Object[]{connValue, schemaValue});
        NorverioTableHelper.copyEntitet(from, to);
        return to;
    }

    /**
     * Caches currency labels per code, one query per new code. A code with no matching row is
     * cached as an empty string and not queried again; a failed query is not cached, so that code
     * is retried. A null code is formatted into the query as the text null.
     */
    public static String getOznakaValute(String sifra) {
        String oznaka = "";
        if (valutaOznaka == null) {
            valutaOznaka = new HashMap<String, String>();
        }
        if (valutaOznaka.containsKey(sifra)) {
            oznaka = valutaOznaka.get(sifra);
        } else {
            String sql = "SELECT sifra, oznaka FROM  %s.%s WHERE aktivan and vazeci and sifra='%s'";
            ResultSet rs = null;
            try {

                // Quotes in the code are doubled before it is formatted into the WHERE clause, as
                // in getNarudzbenica.
                rs = AL.executeQueryWithSavePoint(getConn(), String.format(sql, td.getSchema(SCHEMA.VALUTA), SCHEMA.VALUTA.getValue(), sifra == null ? null : sifra.replace("'", "''")));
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

}
