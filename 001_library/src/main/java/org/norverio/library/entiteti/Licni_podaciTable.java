/*
 * Moves one row of the licni_podaci table, in the schema given at construction, between JDBC
 * result sets and the shared holder data, and inserts a row through a stored function. Lookups by
 * jmbg run a query and hand the first row to rsToData. rsToData caches the result set's column
 * labels in colName and copies every recognised column into data; toString later walks that same
 * cached list. Each array column is held twice: the text read back (…Select) and an ARRAY[...]
 * literal (…Insert) rebuilt from it by the matching get/set pair. insertData sends the Insert
 * forms.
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

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Every method reads or writes the one data instance, so a lookup overwrites whatever an earlier
 * lookup or a caller had put there.
 */
public class Licni_podaciTable implements NorverioTable {

    /**
     * Plain field holder with one public field per table column; the defaults give a fresh holder
     * non-null strings, zero ids, a fixed date and empty array literals for insertData.
     */
    public class LicniPodaci {

        /**
         * Filled from the id column by rsToData but never sent by insertData; the new id comes
         * back as that method's return value instead.
         */
        public long id = 0;
        public String jmbg = "";
        public String brprotokola = "";
        public String ime = "";
        public String ime_oca = "";
        public String ime_majke = "";
        public String prezime = "";
        public String pol = "";
        /**
         * Date.valueOf parses this yyyy-mm-dd text, so an unread holder carries that fixed day
         * rather than null.
         */
        public Date datumrodj = Date.valueOf("1900-01-01");
        public String mestrodj = "";
        public long id_mestorodj = 0;
        public String drzavarodj = "";
        public long id_drzavarodj = 0;
        public String prezimerodj = "";
        public String adresastalna = "";
        public String pttstalna = "";
        public long id_pttstalna = 0;
        public String drzavastalna = "";
        public long id_drzavastalna = 0;
        public String[] telefoni = null;
        /**
         * Select keeps the column text as read back, such as {a,b}; Insert keeps the literal built
         * from it for insertData. On a fresh holder "{}" and "ARRAY['']" are not derived from each
         * other: getTelefoni would turn "{}" into one empty element, giving ARRAY[$$$$].
         */
        public String telefoniSelect = "{}";
        public String telefoniInsert = "ARRAY['']";
        public String[] telefoni_opis = null;
        public String telefoni_opisSelect = "{}";
        public String telefoni_opisInsert = "ARRAY['']";
        public String[] e_mail = null;
        public String e_mailSelect = "{}";
        public String e_mailInsert = "ARRAY['']";
        public String[] e_mail_opis = null;
        public String e_mail_opisSelect = "{}";
        public String e_mail_opisInsert = "ARRAY['']";
        public String adresaprivr = "";
        public String pttprivr = "";
        public long id_pttprivr = 0;
        public String drzavaprivr = "";
        public long id_drzavapriv = 0;
        public String statusradodn = "";
        public String licni_pib = "";
        public String br_id_kartice = "";
        public String[] licni_auto = null;
        public String licni_autoSelect = "{}";
        public String licni_autoInsert = "ARRAY['']";
        public String[] sluzbeni_auto = null;
        public String sluzbeni_autoSelect = "{}";
        public String sluzbeni_autoInsert = "ARRAY['']";
        public long id_drzavljanstvo = 0;
        public String nacionalnost = "";
        public String bracnistatus = "";
        public String veroispovest = "";
        public String slava = "";
        public String krvanagrupa = "";
        /**
         * The booleans default to true; rsToData replaces them with getBoolean, which gives false
         * for SQL NULL.
         */
        public boolean stranac = true;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the JVM user.name property; the constructor tries to replace it with the
         * current group's user name, and setUsername or rsToData may overwrite it again.
         */
        public String username = USER_NAME;
        /**
         * Epoch-zero default; insertData does not send this field and passes 0 in its slot.
         */
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String banka_isplate = "";
        public String racun_isplate = "";
        public String mz_stalna = "";
        public String mz_privremena = "";
        public boolean vazi_stalna_adresa = true;
        public String opstina_stalna = "";
        public long id_opstina_stalna = 0;
        public String opstina_privremena = "";
        public long id_opstina_privremena = 0;
        public long id_banka_isplate = 0;
        public String sifra1 = "";
        public String sifra2 = "";
        public String sifra3 = "";
        public String banka_ostala_primanja = "";
        public long id_banka_ostala_primanja = 0;
        public String racun_ostala_primanja = "";
    }   //licni_podaci
    /**
     * The one record every method works on; rsToData assigns only columns present in the result
     * set, so fields for absent columns keep their earlier values.
     */
    public LicniPodaci data;
    private Connection conn;
    /**
     * Result set whose metadata sits in colName and colType; compared by identity, so each new
     * query's result set forces a fresh metadata read, while further rows of the same result set
     * reuse it.
     */
    private ResultSet rs = null;
    /**
     * Formatted straight into SELECT text and passed as the first argument of the insert function.
     */
    private String sema;
    /**
     * Column labels in result-set order, index 0 holding JDBC column 1; null until rsToData has
     * read metadata, which is why toString then returns an empty string.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads; it stays as data.username when the group lookup in the
     * constructor fails.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Stores the connection and schema for every later query; the holder is created first so the
     * user-name lookup below has a place to write.
     */
    public Licni_podaciTable(Connection conn, String sema) {
        data = new LicniPodaci();
        this.conn = conn;
        this.sema = sema;
        dataClass = LicniPodaci.class;
        try {
            // Any Throwable from this lookup, from the cast or from a null group is swallowed by
            // the empty catch, leaving the USER_NAME default in place.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    /**
     * Expects rs already positioned on a row; it never calls next itself. Columns are matched by
     * exact, case-sensitive label, so an alias in the SELECT changes which field is set, and
     * unknown labels are skipped. getString and getDate give null for SQL NULL, while getLong and
     * getBoolean give 0 and false.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        // Metadata is re-read when none is cached or when a different result set object arrives;
        // repeated calls for rows of one result set skip this block.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Set only after every label was read; on a metadata failure the catch clears both
                // arrays instead.
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // Every label runs through this chain, so a new table column needs a branch here,
                // one in toString and a slot in insertData.
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("jmbg")) {
                    data.jmbg = rs.getString(i);
                } else if (cn.equals("brprotokola")) {
                    data.brprotokola = rs.getString(i);
                } else if (cn.equals("ime")) {
                    data.ime = rs.getString(i);
                } else if (cn.equals("ime_oca")) {
                    data.ime_oca = rs.getString(i);
                } else if (cn.equals("ime_majke")) {
                    data.ime_majke = rs.getString(i);
                } else if (cn.equals("prezime")) {
                    data.prezime = rs.getString(i);
                } else if (cn.equals("pol")) {
                    data.pol = rs.getString(i);
                } else if (cn.equals("datumrodj")) {
                    data.datumrodj = rs.getDate(i);
                } else if (cn.equals("mestrodj")) {
                    data.mestrodj = rs.getString(i);
                } else if (cn.equals("id_mestorodj")) {
                    data.id_mestorodj = rs.getLong(i);
                } else if (cn.equals("drzavarodj")) {
                    data.drzavarodj = rs.getString(i);
                } else if (cn.equals("id_drzavarodj")) {
                    data.id_drzavarodj = rs.getLong(i);
                } else if (cn.equals("prezimerodj")) {
                    data.prezimerodj = rs.getString(i);
                } else if (cn.equals("adresastalna")) {
                    data.adresastalna = rs.getString(i);
                } else if (cn.equals("pttstalna")) {
                    data.pttstalna = rs.getString(i);
                } else if (cn.equals("id_pttstalna")) {
                    data.id_pttstalna = rs.getLong(i);
                } else if (cn.equals("drzavastalna")) {
                    data.drzavastalna = rs.getString(i);
                } else if (cn.equals("id_drzavastalna")) {
                    data.id_drzavastalna = rs.getLong(i);
                } else if (cn.equals("telefoni")) {
                    // Select must be assigned before the getter runs, because getTelefoni parses
                    // data.telefoniSelect; the Insert literal is then rebuilt from the fresh text.
                    // Example: text {1,2} parses to 1 and 2 and becomes ARRAY[$$1$$,$$2$$].
                    data.telefoniSelect = rs.getString(i);
                    data.telefoniInsert = setTelefoni(getTelefoni());
                } else if (cn.equals("telefoni_opis")) {
                    data.telefoni_opisSelect = rs.getString(i);
                    data.telefoni_opisInsert = setTelefoni_opis(getTelefoni_opis());
                } else if (cn.equals("e_mail")) {
                    data.e_mailSelect = rs.getString(i);
                    data.e_mailInsert = setE_mail(getE_mail());
                } else if (cn.equals("e_mail_opis")) {
                    data.e_mail_opisSelect = rs.getString(i);
                    data.e_mail_opisInsert = setE_mail_opis(getE_mail_opis());
                } else if (cn.equals("adresaprivr")) {
                    data.adresaprivr = rs.getString(i);
                } else if (cn.equals("pttprivr")) {
                    data.pttprivr = rs.getString(i);
                } else if (cn.equals("id_pttprivr")) {
                    data.id_pttprivr = rs.getLong(i);
                } else if (cn.equals("drzavaprivr")) {
                    data.drzavaprivr = rs.getString(i);
                } else if (cn.equals("id_drzavapriv")) {
                    data.id_drzavapriv = rs.getLong(i);
                } else if (cn.equals("statusradodn")) {
                    data.statusradodn = rs.getString(i);
                } else if (cn.equals("licni_pib")) {
                    data.licni_pib = rs.getString(i);
                } else if (cn.equals("br_id_kartice")) {
                    data.br_id_kartice = rs.getString(i);
                } else if (cn.equals("licni_auto")) {
                    data.licni_autoSelect = rs.getString(i);
                    data.licni_autoInsert = setLicni_auto(getLicni_auto());
                } else if (cn.equals("sluzbeni_auto")) {
                    data.sluzbeni_autoSelect = rs.getString(i);
                    data.sluzbeni_autoInsert = setSluzbeni_auto(getSluzbeni_auto());
                } else if (cn.equals("id_drzavljanstvo")) {
                    data.id_drzavljanstvo = rs.getLong(i);
                } else if (cn.equals("nacionalnost")) {
                    data.nacionalnost = rs.getString(i);
                } else if (cn.equals("bracnistatus")) {
                    data.bracnistatus = rs.getString(i);
                } else if (cn.equals("veroispovest")) {
                    data.veroispovest = rs.getString(i);
                } else if (cn.equals("slava")) {
                    data.slava = rs.getString(i);
                } else if (cn.equals("krvanagrupa")) {
                    data.krvanagrupa = rs.getString(i);
                } else if (cn.equals("stranac")) {
                    data.stranac = rs.getBoolean(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    // A stored username replaces the constructor's value, so a row read and then
                    // inserted again carries the stored name unless setUsername is called
                    // afterwards.
                    data.username = rs.getString(i);
                } else if (cn.equals("ts")) {
                    // Read here and printed by toString, but insertData sends 0 in this column's
                    // slot.
                    data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                } else if (cn.equals("banka_isplate")) {
                    data.banka_isplate = rs.getString(i);
                } else if (cn.equals("racun_isplate")) {
                    data.racun_isplate = rs.getString(i);
                } else if (cn.equals("mz_stalna")) {
                    data.mz_stalna = rs.getString(i);
                } else if (cn.equals("mz_privremena")) {
                    data.mz_privremena = rs.getString(i);
                } else if (cn.equals("vazi_stalna_adresa")) {
                    data.vazi_stalna_adresa = rs.getBoolean(i);
                } else if (cn.equals("opstina_stalna")) {
                    data.opstina_stalna = rs.getString(i);
                } else if (cn.equals("id_opstina_stalna")) {
                    data.id_opstina_stalna = rs.getLong(i);
                } else if (cn.equals("opstina_privremena")) {
                    data.opstina_privremena = rs.getString(i);
                } else if (cn.equals("id_opstina_privremena")) {
                    data.id_opstina_privremena = rs.getLong(i);
                } else if (cn.equals("id_banka_isplate")) {
                    data.id_banka_isplate = rs.getLong(i);
                } else if (cn.equals("sifra1")) {
                    data.sifra1 = rs.getString(i);
                } else if (cn.equals("sifra2")) {
                    data.sifra2 = rs.getString(i);
                } else if (cn.equals("sifra3")) {
                    data.sifra3 = rs.getString(i);
                } else if (cn.equals("banka_ostala_primanja")) {
                    data.banka_ostala_primanja = rs.getString(i);
                } else if (cn.equals("id_banka_ostala_primanja")) {
                    data.id_banka_ostala_primanja = rs.getLong(i);
                } else if (cn.equals("racun_ostala_primanja")) {
                    data.racun_ostala_primanja = rs.getString(i);
                }
            }   //for
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Binds every data field in the stored function's positional order and returns the bigint it
     * yields. data.id is not updated, so a caller that needs the new id must keep the return
     * value. The statement is closed in finally whether the call succeeds or throws.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Parameter 1 is the function's return value and inputs start at 2, so each setter
            // below uses its argument's position in the function plus one.
            insProc = conn.prepareCall("{? = call norverio.licni_podaci_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The target schema travels as the first argument, while the function itself is called
            // in the norverio schema named in the call text.
            insProc.setString(2, sema);
            insProc.setString(3, data.jmbg);
            insProc.setString(4, data.brprotokola);
            insProc.setString(5, data.ime);
            insProc.setString(6, data.ime_oca);
            insProc.setString(7, data.ime_majke);
            insProc.setString(8, data.prezime);
            insProc.setString(9, data.pol);
            insProc.setDate(10, data.datumrodj);
            insProc.setString(11, data.mestrodj);
            insProc.setLong(12, data.id_mestorodj);
            insProc.setString(13, data.drzavarodj);
            insProc.setLong(14, data.id_drzavarodj);
            insProc.setString(15, data.prezimerodj);
            insProc.setString(16, data.adresastalna);
            insProc.setString(17, data.pttstalna);
            insProc.setLong(18, data.id_pttstalna);
            insProc.setString(19, data.drzavastalna);
            insProc.setLong(20, data.id_drzavastalna);
            // Array columns go in as the ARRAY[...] text held in the Insert fields, bound as plain
            // strings.
            insProc.setString(21, data.telefoniInsert);
            insProc.setString(22, data.telefoni_opisInsert);
            insProc.setString(23, data.e_mailInsert);
            insProc.setString(24, data.e_mail_opisInsert);
            insProc.setString(25, data.adresaprivr);
            insProc.setString(26, data.pttprivr);
            insProc.setLong(27, data.id_pttprivr);
            insProc.setString(28, data.drzavaprivr);
            insProc.setLong(29, data.id_drzavapriv);
            insProc.setString(30, data.statusradodn);
            insProc.setString(31, data.licni_pib);
            insProc.setString(32, data.br_id_kartice);
            insProc.setString(33, data.licni_autoInsert);
            insProc.setString(34, data.sluzbeni_autoInsert);
            insProc.setLong(35, data.id_drzavljanstvo);
            insProc.setString(36, data.nacionalnost);
            insProc.setString(37, data.bracnistatus);
            insProc.setString(38, data.veroispovest);
            insProc.setString(39, data.slava);
            insProc.setString(40, data.krvanagrupa);
            insProc.setBoolean(41, data.stranac);
            insProc.setBoolean(42, data.vazeci);
            insProc.setString(43, data.slike);
            insProc.setString(44, data.zvuk);
            insProc.setString(45, data.video);
            insProc.setString(46, data.username);
            // Position 47 falls between username and host, where the read path has ts; a literal 0
            // is sent here in place of data.ts.
            insProc.setLong(47, 0);
            insProc.setString(48, data.host);
            insProc.setBoolean(49, data.aktivan);
            insProc.setString(50, data.banka_isplate);
            insProc.setString(51, data.racun_isplate);
            insProc.setString(52, data.mz_stalna);
            insProc.setString(53, data.mz_privremena);
            insProc.setBoolean(54, data.vazi_stalna_adresa);
            insProc.setString(55, data.opstina_stalna);
            insProc.setLong(56, data.id_opstina_stalna);
            insProc.setString(57, data.opstina_privremena);
            insProc.setLong(58, data.id_opstina_privremena);
            insProc.setLong(59, data.id_banka_isplate);
            insProc.setString(60, data.sifra1);
            insProc.setString(61, data.sifra2);
            insProc.setString(62, data.sifra3);
            insProc.setString(63, data.banka_ostala_primanja);
            insProc.setLong(64, data.id_banka_ostala_primanja);
            insProc.setString(65, data.racun_ostala_primanja);
            insProc.execute();
            // Reads the registered BIGINT out parameter; getLong yields 0 if the function returns
            // NULL.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * Lists name=value pairs in the cached column order, then a newline; a label with no matching
     * branch prints with an empty value. Example: columns id and ime holding 5 and A give "id=5
     * ime=A " followed by a newline.
     */
    @Override
    public String toString() {
        // Without metadata there is no column order to print.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("jmbg")) {
                v = data.jmbg;
            } else if (cn.equals("brprotokola")) {
                v = data.brprotokola;
            } else if (cn.equals("ime")) {
                v = data.ime;
            } else if (cn.equals("ime_oca")) {
                v = data.ime_oca;
            } else if (cn.equals("ime_majke")) {
                v = data.ime_majke;
            } else if (cn.equals("prezime")) {
                v = data.prezime;
            } else if (cn.equals("pol")) {
                v = data.pol;
            } else if (cn.equals("datumrodj")) {
                v = data.datumrodj.toString();
            } else if (cn.equals("mestrodj")) {
                v = data.mestrodj;
            } else if (cn.equals("id_mestorodj")) {
                v = String.valueOf(data.id_mestorodj);
            } else if (cn.equals("drzavarodj")) {
                v = data.drzavarodj;
            } else if (cn.equals("id_drzavarodj")) {
                v = String.valueOf(data.id_drzavarodj);
            } else if (cn.equals("prezimerodj")) {
                v = data.prezimerodj;
            } else if (cn.equals("adresastalna")) {
                v = data.adresastalna;
            } else if (cn.equals("pttstalna")) {
                v = data.pttstalna;
            } else if (cn.equals("id_pttstalna")) {
                v = String.valueOf(data.id_pttstalna);
            } else if (cn.equals("drzavastalna")) {
                v = data.drzavastalna;
            } else if (cn.equals("id_drzavastalna")) {
                v = String.valueOf(data.id_drzavastalna);
            } else if (cn.equals("telefoni")) {
                // Array columns print their raw Select text, not the parsed values.
                v = data.telefoniSelect;
            } else if (cn.equals("telefoni_opis")) {
                v = data.telefoni_opisSelect;
            } else if (cn.equals("e_mail")) {
                v = data.e_mailSelect;
            } else if (cn.equals("e_mail_opis")) {
                v = data.e_mail_opisSelect;
            } else if (cn.equals("adresaprivr")) {
                v = data.adresaprivr;
            } else if (cn.equals("pttprivr")) {
                v = data.pttprivr;
            } else if (cn.equals("id_pttprivr")) {
                v = String.valueOf(data.id_pttprivr);
            } else if (cn.equals("drzavaprivr")) {
                v = data.drzavaprivr;
            } else if (cn.equals("id_drzavapriv")) {
                v = String.valueOf(data.id_drzavapriv);
            } else if (cn.equals("statusradodn")) {
                v = data.statusradodn;
            } else if (cn.equals("licni_pib")) {
                v = data.licni_pib;
            } else if (cn.equals("br_id_kartice")) {
                v = data.br_id_kartice;
            } else if (cn.equals("licni_auto")) {
                v = data.licni_autoSelect;
            } else if (cn.equals("sluzbeni_auto")) {
                v = data.sluzbeni_autoSelect;
            } else if (cn.equals("id_drzavljanstvo")) {
                v = String.valueOf(data.id_drzavljanstvo);
            } else if (cn.equals("nacionalnost")) {
                v = data.nacionalnost;
            } else if (cn.equals("bracnistatus")) {
                v = data.bracnistatus;
            } else if (cn.equals("veroispovest")) {
                v = data.veroispovest;
            } else if (cn.equals("slava")) {
                v = data.slava;
            } else if (cn.equals("krvanagrupa")) {
                v = data.krvanagrupa;
            } else if (cn.equals("stranac")) {
                v = String.valueOf(data.stranac);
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
                v = data.ts.toString();
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("banka_isplate")) {
                v = data.banka_isplate;
            } else if (cn.equals("racun_isplate")) {
                v = data.racun_isplate;
            } else if (cn.equals("mz_stalna")) {
                v = data.mz_stalna;
            } else if (cn.equals("mz_privremena")) {
                v = data.mz_privremena;
            } else if (cn.equals("vazi_stalna_adresa")) {
                v = String.valueOf(data.vazi_stalna_adresa);
            } else if (cn.equals("opstina_stalna")) {
                v = data.opstina_stalna;
            } else if (cn.equals("id_opstina_stalna")) {
                v = String.valueOf(data.id_opstina_stalna);
            } else if (cn.equals("opstina_privremena")) {
                v = data.opstina_privremena;
            } else if (cn.equals("id_opstina_privremena")) {
                v = String.valueOf(data.id_opstina_privremena);
            } else if (cn.equals("id_banka_isplate")) {
                v = String.valueOf(data.id_banka_isplate);
            } else if (cn.equals("sifra1")) {
                v = data.sifra1;
            } else if (cn.equals("sifra2")) {
                v = data.sifra2;
            } else if (cn.equals("sifra3")) {
                v = data.sifra3;
            } else if (cn.equals("banka_ostala_primanja")) {
                v = data.banka_ostala_primanja;
            } else if (cn.equals("id_banka_ostala_primanja")) {
                v = String.valueOf(data.id_banka_ostala_primanja);
            } else if (cn.equals("racun_ostala_primanja")) {
                v = data.racun_ostala_primanja;
            }
            // Each pair ends with a space, the last one included.
            sb.append(cn + "=" + v + " ");
        }
        // Closes the whole listing with a newline.
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Loads the first row with aktivan true and the given jmbg into data; with no match it throws
     * and leaves data as it was. The query has no ORDER BY, so with several matching rows the
     * database decides which one is read.
     */
    public void getLicniPodaciForSifra(String jmbg) throws Exception {
        // The schema is formatted into the text while jmbg stays a bound parameter.
        String sqlQuery = String.format("SELECT * FROM  %s.licni_podaci WHERE aktivan and jmbg=?",sema);
        ResultSet rset = AL.executePreparedQueryWithSavePoint(conn, sqlQuery, jmbg);
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                // SQLState notfnd lets a caller tell a missing record from other SQL failures
                // through getSQLState.
                throw new SQLException("Nepostoje licni podaci '" + jmbg + "'", "notfnd");
            }
        } finally {
            // Runs whether or not a row matched, so the result set is closed on the throw path
            // too.
            AL.closeResultSet(rset);
        }
    }

    /**
     * Turns the array text in data.telefoniSelect into plain strings. The exact text {""} yields
     * an empty array; otherwise the first and last characters are dropped and the rest is cut at
     * each comma. Pieces that start with a quote lose both ends and every backslash, with the
     * character after each backslash kept.
     */
    public String[] getTelefoni() {
         int len = data.telefoniSelect.length();
            // Only this exact one-empty-element text maps to zero elements; {} does not, because
            // splitting an empty string gives one empty element.
            if (data.telefoniSelect.equals("{\"\"}")) {
                return new String[0];      //vraca niz 0 duzine, bez vrednosti
            }
            // Example: {555,"a b"} gives the pieces 555 and "a b", and the second then loses its
            // quotes.
            String[] telefoni = data.telefoniSelect.substring(1,len-1).split(",");
            String[] newTelefoni = new String[telefoni.length];
            int i=0;
             for (String el : telefoni) {
                 if (el.startsWith("\"")) {     //izbrisi navodnike, ako ih ima
                  // Assumes the piece also ends with a quote, so the last character is dropped
                  // unchecked.
                  String str = el.substring(1, el.length() - 1);
                  String tmp = new String("");
                  int prevpos = 0;
                  // Each pass copies text up to the next backslash and then steps over it; the
                  // pos++ in the body plus the loop's own pos++ skip the escaped character, so it
                  // is kept even when it is itself a backslash. Example: str x\"y copies x, sets
                  // prevpos to 2, and the tail adds "y, giving x"y; likewise a\\b gives a\b.
                  for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    // Equal only when str begins with a backslash, where there is nothing to copy
                    // yet.
                    if (pos != prevpos)
                        tmp += str.substring(prevpos, pos);
                    pos++;
                    prevpos = pos;
                  }
                  // Appends everything after the last escape, or the whole of str when there was
                  // none.
                  tmp += str.substring(prevpos);
                  newTelefoni[i] = tmp;
                 }
                 else
                    newTelefoni[i] = el;
                 i++;
             }
             // Same length as the split pieces, one output per piece in order.
             return newTelefoni;
    }

    /**
     * Builds an ARRAY constructor with each value in $$ dollar quotes, so quotes and backslashes
     * in values need no escaping. Example: 1 and x y give ARRAY[$$1$$,$$x y$$]. An empty input
     * gives ARRAY[''], one empty-string element, whose text form {""} getTelefoni maps back to
     * zero elements.
     */
    public String setTelefoni(String[] values) {
        int len = values.length;
        if(len ==0) return new String("ARRAY['']"); 
        StringBuffer sb = new StringBuffer("ARRAY[");
        for (int i = 0; i < len; i++) {
            sb.append(String.format("$$%s$$", values[i]));
            // Comma after every value but the last.
            if (i < len - 1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Same parsing as getTelefoni, applied to data.telefoni_opisSelect.
     */
    public String[] getTelefoni_opis() {
         int len = data.telefoni_opisSelect.length();
            if (data.telefoni_opisSelect.equals("{\"\"}")) {
                return new String[0];      //vraca niz 0 duzine, bez vrednosti
            }
            String[] telefoni_opis = data.telefoni_opisSelect.substring(1,len-1).split(",");
            String[] newTelefoni_opis = new String[telefoni_opis.length];
            int i=0;
             for (String el : telefoni_opis) {
                 if (el.startsWith("\"")) {     //izbrisi navodnike, ako ih ima
                  String str = el.substring(1, el.length() - 1);
                  String tmp = new String("");
                  int prevpos = 0;
                  for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos)
                        tmp += str.substring(prevpos, pos);
                    pos++;
                    prevpos = pos;
                  }
                  tmp += str.substring(prevpos);
                  newTelefoni_opis[i] = tmp;
                 }
                 else
                    newTelefoni_opis[i] = el;
                 i++;
             }
             return newTelefoni_opis;
    }

    /**
     * Same literal building as setTelefoni; rsToData pairs it with getTelefoni_opis to refresh
     * telefoni_opisInsert.
     */
    public String setTelefoni_opis(String[] values) {
        int len = values.length;
        if(len ==0) return new String("ARRAY['']");
        StringBuffer sb = new StringBuffer("ARRAY[");
        for (int i = 0; i < len; i++) {
            sb.append(String.format("$$%s$$", values[i]));
            if (i < len - 1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Same parsing as getTelefoni, applied to data.e_mailSelect.
     */
    public String[] getE_mail() {
         int len = data.e_mailSelect.length();
            if (data.e_mailSelect.equals("{\"\"}")) {
                return new String[0];      //vraca niz 0 duzine, bez vrednosti
            }
            String[] e_mail = data.e_mailSelect.substring(1,len-1).split(",");
            String[] newE_mail = new String[e_mail.length];
            int i=0;
             for (String el : e_mail) {
                 if (el.startsWith("\"")) {     //izbrisi navodnike, ako ih ima
                  String str = el.substring(1, el.length() - 1);
                  String tmp = new String("");
                  int prevpos = 0;
                  for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos)
                        tmp += str.substring(prevpos, pos);
                    pos++;
                    prevpos = pos;
                  }
                  tmp += str.substring(prevpos);
                  newE_mail[i] = tmp;
                 }
                 else
                    newE_mail[i] = el;
                 i++;
             }
             return newE_mail;
    }

    /**
     * Same literal building as setTelefoni, used by rsToData to refresh e_mailInsert.
     */
    public String setE_mail(String[] values) {
        int len = values.length;
        if(len ==0) return new String("ARRAY['']");
        StringBuffer sb = new StringBuffer("ARRAY[");
        for (int i = 0; i < len; i++) {
            sb.append(String.format("$$%s$$", values[i]));
            if (i < len - 1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Same parsing as getTelefoni, applied to data.e_mail_opisSelect.
     */
    public String[] getE_mail_opis() {
         int len = data.e_mail_opisSelect.length();
            if (data.e_mail_opisSelect.equals("{\"\"}")) {
                return new String[0];      //vraca niz 0 duzine, bez vrednosti
            }
            String[] e_mail_opis = data.e_mail_opisSelect.substring(1,len-1).split(",");
            String[] newE_mail_opis = new String[e_mail_opis.length];
            int i=0;
             for (String el : e_mail_opis) {
                 if (el.startsWith("\"")) {     //izbrisi navodnike, ako ih ima
                  String str = el.substring(1, el.length() - 1);
                  String tmp = new String("");
                  int prevpos = 0;
                  for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos)
                        tmp += str.substring(prevpos, pos);
                    pos++;
                    prevpos = pos;
                  }
                  tmp += str.substring(prevpos);
                  newE_mail_opis[i] = tmp;
                 }
                 else
                    newE_mail_opis[i] = el;
                 i++;
             }
             return newE_mail_opis;
    }

    /**
     * Same literal building as setTelefoni, used by rsToData to refresh e_mail_opisInsert.
     */
    public String setE_mail_opis(String[] values) {
        int len = values.length;
        if(len ==0) return new String("ARRAY['']");
        StringBuffer sb = new StringBuffer("ARRAY[");
        for (int i = 0; i < len; i++) {
            sb.append(String.format("$$%s$$", values[i]));
            if (i < len - 1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Same parsing as getTelefoni, applied to data.licni_autoSelect.
     */
    public String[] getLicni_auto() {
         int len = data.licni_autoSelect.length();
            if (data.licni_autoSelect.equals("{\"\"}")) {
                return new String[0];      //vraca niz 0 duzine, bez vrednosti
            }
            String[] licni_auto = data.licni_autoSelect.substring(1,len-1).split(",");
            String[] newLicni_auto = new String[licni_auto.length];
            int i=0;
             for (String el : licni_auto) {
                 if (el.startsWith("\"")) {     //izbrisi navodnike, ako ih ima
                  String str = el.substring(1, el.length() - 1);
                  String tmp = new String("");
                  int prevpos = 0;
                  for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos)
                        tmp += str.substring(prevpos, pos);
                    pos++;
                    prevpos = pos;
                  }
                  tmp += str.substring(prevpos);
                  newLicni_auto[i] = tmp;
                 }
                 else
                    newLicni_auto[i] = el;
                 i++;
             }
             return newLicni_auto;
    }

    /**
     * Same literal building as setTelefoni, used by rsToData to refresh licni_autoInsert.
     */
    public String setLicni_auto(String[] values) {
        int len = values.length;
        if(len ==0) return new String("ARRAY['']");
        StringBuffer sb = new StringBuffer("ARRAY[");
        for (int i = 0; i < len; i++) {
            sb.append(String.format("$$%s$$", values[i]));
            if (i < len - 1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Same parsing as getTelefoni, applied to data.sluzbeni_autoSelect.
     */
    public String[] getSluzbeni_auto() {
         int len = data.sluzbeni_autoSelect.length();
            if (data.sluzbeni_autoSelect.equals("{\"\"}")) {
                return new String[0];      //vraca niz 0 duzine, bez vrednosti
            }
            String[] sluzbeni_auto = data.sluzbeni_autoSelect.substring(1,len-1).split(",");
            String[] newSluzbeni_auto = new String[sluzbeni_auto.length];
            int i=0;
             for (String el : sluzbeni_auto) {
                 if (el.startsWith("\"")) {     //izbrisi navodnike, ako ih ima
                  String str = el.substring(1, el.length() - 1);
                  String tmp = new String("");
                  int prevpos = 0;
                  for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos)
                        tmp += str.substring(prevpos, pos);
                    pos++;
                    prevpos = pos;
                  }
                  tmp += str.substring(prevpos);
                  newSluzbeni_auto[i] = tmp;
                 }
                 else
                    newSluzbeni_auto[i] = el;
                 i++;
             }
             return newSluzbeni_auto;
    }

    /**
     * Same literal building as setTelefoni, used by rsToData to refresh sluzbeni_autoInsert.
     */
    public String setSluzbeni_auto(String[] values) {
        int len = values.length;
        if(len ==0) return new String("ARRAY['']");
        StringBuffer sb = new StringBuffer("ARRAY[");
        for (int i = 0; i < len; i++) {
            sb.append(String.format("$$%s$$", values[i]));
            if (i < len - 1) sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Like getLicniPodaciForSifra but also requires vazeci; with no match it returns quietly and
     * leaves data unchanged, giving the caller no signal of a miss.
     */
    public void findRadnika(String jmbg) throws SQLException {
        String sqlMaxRB = String.format("SELECT * FROM %s.licni_podaci WHERE aktivan AND vazeci AND jmbg = ? ", sema);
        PreparedStatement ps = conn.prepareStatement(sqlMaxRB);
        try {
            ps.setString(1, jmbg);
            ResultSet rs1 = ps.executeQuery();
            // Only the first row is used; if rsToData throws before the explicit close, closing ps
            // in finally also closes this result set under JDBC rules.
            if (rs1.next())
                rsToData(rs1);
            AL.closeResultSet(rs1);
        } finally {
            ps.close();
        }
    }

    @Override
    public void setUsername(String username) {
        // Becomes argument 46 of the next insertData; a later rsToData that sees a username column
        // replaces it.
        data.username = username;
    }

    @Override
    public int getSifraLength() {
        // Fixed 13; together with isNumeric true and isAlpha and isAlphaNumeric false, these
        // describe this table's code as 13 numeric characters.
        return 13;
    }

    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return false;
    }

    /**
     * Pairs each constant with its display label; getValue gives the label and getEnum maps a
     * label back.
     */
    public enum Bracni_statusEnum {
        OZENJEN_UDATA("Ozenjen-Udata"),
        NEOZENJEN_NEUDATA("Neozenjen-Neudata"),
        RAZVEDEN("Razveden-a"),
        UDOVAC_UDOVICA("Udovac-Udovica"),
        SAMOHRANI_RODITELJ("Samohrani roditelj"),
        OSTALO("Ostalo");
        private final String val;
        private Bracni_statusEnum(String val) {
            this.val = val;
        }
        public String getValue() {
            return val;
        }
        /**
         * Exact, case-sensitive match on the label; null or any other text returns null rather
         * than throwing as valueOf would.
         */
        public static Bracni_statusEnum getEnum(String ime) {
            if(ime==null) return null;
            if (ime.equals("Ozenjen-Udata")) return OZENJEN_UDATA;
            if (ime.equals("Neozenjen-Neudata")) return NEOZENJEN_NEUDATA;
            if (ime.equals("Razveden-a")) return RAZVEDEN;
            if (ime.equals("Udovac-Udovica")) return UDOVAC_UDOVICA;
            if (ime.equals("Samohrani roditelj")) return SAMOHRANI_RODITELJ;
            if (ime.equals("Ostalo")) return OSTALO;
            return null;
        }
    };
}
