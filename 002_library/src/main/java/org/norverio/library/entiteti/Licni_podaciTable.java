/*
 * Reads, prints and inserts one row of a personal-data table. rsToData copies a JDBC row into the
 * shared Podaci holder data; insertData sends that holder to the stored function
 * norverio.licni_podaci_insert and returns the id it yields; the lookup methods select an active,
 * valid row by jmbg or sifra1 and pass it to rsToData. Column labels from the last ResultSet are
 * cached in colName and drive both rsToData and toString, so toString prints nothing until a row
 * has been loaded. Six array columns are kept as text in two forms: the brace text read from the
 * row, and an ARRAY[...] literal that the get/set pairs rebuild from it for insertData.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one record at a time: every load overwrites fields of the same data object, and fields
 * whose columns are missing from a row keep their earlier values.
 */
public class Licni_podaciTable implements NorverioTable {
    /**
    * Podaci o vrednosti kolona
    */
    public Podaci data;

    /**
     * Connection used by insertData, findRadnika and both lookups; nothing in this class closes
     * it, so the caller owns its lifetime.
     */
    private Connection conn;
    /**
     * ResultSet that the cached colName and colType came from; rsToData compares it by reference,
     * so metadata is read once per result set instead of once per row.
     */
    private ResultSet rs = null;

    /**
     * Schema name, formatted directly into the SELECT text of the lookups and passed as the first
     * input of the insert function.
     */
    private String sema;
    /**
    *Imena kolona
    */
    public String[] colName = null;
    /**
    *Tipovi kolona
    */
    public int[] colType = null;

    /**
    * Ime korisnika sistema
    */
    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass;
    /**
    *Klasa u kojoj su smesteni podaci
    */
    public class Podaci {

        /**
         * Defaults describe a fresh record: zero ids, empty strings, 1900-01-01 dates, an epoch
         * timestamp, true flags and tip_isprave 1. rsToData replaces only the fields whose columns
         * the row carries.
         */
        public long id = 0L;
        public String jmbg = "";
        public String brprotokola = "";
        public String ime = "";
        public String ime_oca = "";
        public String ime_majke = "";
        public String prezime = "";
        public String pol = "";
        public java.sql.Date datumrodj = java.sql.Date.valueOf("1900-01-01");
        public String mestrodj = "";
        public long id_mestorodj = 0L;
        public String drzavarodj = "";
        public long id_drzavarodj = 0L;
        public String prezimerodj = "";
        public String adresastalna = "";
        public String pttstalna = "";
        public long id_pttstalna = 0L;
        public String drzavastalna = "";

        public long id_drzavastalna = 0L;
        /**
         * Each array column has three fields: the String[] one, the Select brace text as read from
         * the row (default {}), and the Insert ARRAY[...] text that insertData sends (default
         * ARRAY['']). getTelefoni parses telefoniSelect, and setTelefoni produces the text stored
         * in telefoniInsert.
         */
        public String[] telefoni = null;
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
        public long id_pttprivr = 0L;
        public String drzavaprivr = "";
        public long id_drzavapriv = 0L;
        public String statusradodn = "";
        public String licni_pib = "";
        public String br_id_kartice = "";
        public String[] licni_auto = null;
        public String licni_autoSelect = "{}";
        public String licni_autoInsert = "ARRAY['']";
        public String[] sluzbeni_auto = null;
        public String sluzbeni_autoSelect = "{}";
        public String sluzbeni_autoInsert = "ARRAY['']";
        public long id_drzavljanstvo = 0L;
        public String nacionalnost = "";
        public String bracnistatus = "";
        public String veroispovest = "";
        public String slava = "";
        public String krvanagrupa = "";
        public boolean stranac = true;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the operating-system user name. The constructor then tries to replace it with
         * the current group's user, and a loaded row with a username column replaces it again.
         */
        public String username = USER_NAME;
        /**
         * Epoch-zero timestamp that rsToData and toString use; insertData puts 0 in this column's
         * position and never sends this value.
         */
        public java.sql.Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public String banka_isplate = "";
        public String racun_isplate = "";
        public String mz_stalna = "";
        public String mz_privremena = "";
        public boolean vazi_stalna_adresa = true;
        public String opstina_stalna = "";
        public long id_opstina_stalna = 0L;
        public String opstina_privremena = "";
        public long id_opstina_privremena = 0L;
        public long id_banka_isplate = 0L;
        public String sifra1 = "";
        public String sifra2 = "";
        public String sifra3 = "";
        public String banka_ostala_primanja = "";
        public long id_banka_ostala_primanja = 0L;
        public String racun_ostala_primanja = "";
        public java.sql.Date datum_statusa_radnog_odnosa = java.sql.Date.valueOf("1900-01-01");
        public short tip_isprave = 1;
        public String zadruga = "";

        
    }
    /**
    * Enum bracni_statusEnum
    */
    public enum Bracni_statusEnum {
        /**
         * Each constant carries the exact label text that getEnum matches, and getValue returns
         * that same text.
         */
        OZENJEN_UDATA("Ozenjen-Udata"),
        NEOZENJEN_NEUDATA("Neozenjen-Neudata"),
        RAZVEDEN("Razveden-a"),
        UDOVAC_UDOVICA("Udovac-Udovica"),
        SAMOHRANI_RODITELJ("Samohrani roditelj"),
        OSTALO("Ostalo");

        private final String val;

        Bracni_statusEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }
        /**
         * Vraca enum instancu
         * @param ime
         */
        public static Bracni_statusEnum getEnum(String ime) {
            // A null label yields null instead of throwing.
            if (ime == null) {
                return null;
            }
            // Comparison is exact and case-sensitive: getEnum("Razveden-a") returns RAZVEDEN,
            // while "razveden-a" or "Razveden" fall through to the final null.
            if (ime.equals("Ozenjen-Udata")) {
                return OZENJEN_UDATA;
            }
            if (ime.equals("Neozenjen-Neudata")) {
                return NEOZENJEN_NEUDATA;
            }
            if (ime.equals("Razveden-a")) {
                return RAZVEDEN;
            }
            if (ime.equals("Udovac-Udovica")) {
                return UDOVAC_UDOVICA;
            }
            if (ime.equals("Samohrani roditelj")) {
                return SAMOHRANI_RODITELJ;
            }

            if (ime.equals("Ostalo")) {
                return OSTALO;
            }
            // Any label not listed above, including the empty string, yields null, so callers must
            // handle a null result.
            return null;
        }
    }

    /**
    * Konstruktor.
    * @param conn sqlConn
    * @param sema semaName
    */
    public Licni_podaciTable(Connection conn, String sema) {
        // data is created first so the username lookup below has a holder to write into.
        data = new Podaci();
        this.conn = conn;
        this.sema = sema;

        this.dataClass = Podaci.class;

        try {
            // Replaces the OS user name with the user of the group stored under main field
            // tekucagrupa. Any Throwable, such as a failed cast or a null result, is swallowed,
            // and data.username keeps USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {

        }
    }

    /**
    * Prepise podatke iz ResultSet-a u Table objekat
    * @param rs ResultSet
    */
    @Override
    public void rsToData(ResultSet rs)
    throws java.sql.SQLException {
        // Metadata is reloaded when nothing is cached yet or when a different ResultSet is passed.
        // Repeated calls on the same ResultSet while it advances row by row reuse colName.
        if ((colName == null) || (this.rs != rs)) {
            try {
                // getMetaData is called only here, for a first or new ResultSet.
                ResultSetMetaData rsmd = rs.getMetaData();

                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    // Labels are stored, so aliases count: a column selected as x AS jmbg fills
                    // data.jmbg. JDBC index i maps to array slot i - 1.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Recorded only after all labels are read, so a failed metadata read leaves
                // this.rs unchanged and the next call reads the metadata again.
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                // On metadata failure both caches are cleared, which also makes toString return an
                // empty string.
                colName = null;
                colType = null;
            }

        }
        try {
            // Columns are matched by label, so their order in the SELECT does not matter. Labels
            // not listed here are ignored, and the matching fields keep their values.
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // getLong, getBoolean and getShort turn SQL NULL into 0 or false, while getString,
                // getDate and getTimestamp leave null in the field.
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
                    // The raw text is stored first because getTelefoni reads telefoniSelect. The
                    // parsed elements are then rebuilt as an ARRAY literal for insertData; for
                    // example, {123,"45 6"} becomes ARRAY[$$123$$,$$45 6$$].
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
                    // The licni_auto and sluzbeni_auto arrays get the same two-step handling as
                    // telefoni: raw text first, then the rebuilt Insert literal.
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
                    data.username = rs.getString(i);
                } else if (cn.equals("ts")) {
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
                } else if (cn.equals("datum_statusa_radnog_odnosa")) {
                    data.datum_statusa_radnog_odnosa = rs.getDate(i);
                } else if (cn.equals("tip_isprave")) {
                    data.tip_isprave = rs.getShort(i);
                } else if (cn.equals("zadruga")) {
                    data.zadruga = rs.getString(i);
                }

            }
        } catch (java.sql.SQLException ex) {
            // SQLExceptions from the getters are rethrown unchanged. A failure part way through
            // leaves the earlier columns of this row already copied into data.
            throw ex;
        }

    }

    /**
    *dodaje novi slog u tabelu
    *
    */
    @Override
    public long insertData()
    throws java.sql.SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Parameter 1 is the function's BIGINT result and parameter 2 the schema. The rest
            // follow the Podaci field order without id, so adding a column means adding a ? here
            // and shifting every later index.
            insProc = conn.prepareCall("{? = call norverio.licni_podaci_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // The out parameter must be registered before execute; its BIGINT value becomes the
            // return value of insertData.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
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
            // Array columns are bound as the ARRAY[...] text built by the setters, as plain string
            // arguments rather than java.sql.Array values.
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
            // The user recorded comes from data.username, so setUsername or the constructor lookup
            // decides it, unless a loaded row has overwritten it.
            insProc.setString(46, data.username);
            // The ts position always receives 0, whatever data.ts holds.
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
            insProc.setDate(66, data.datum_statusa_radnog_odnosa);
            insProc.setShort(67, data.tip_isprave);
            insProc.setString(68, data.zadruga);

            insProc.execute();
            // Read after execute. JDBC getLong returns 0 when the function returns SQL NULL.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed on success and on failure; a SQLException from the catch
            // still propagates afterwards.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        // Only the id reported by the function is returned. Nothing is read back into data, so
        // data.id keeps its earlier value.
        return id;
    }

    /**
    * Vraca podatke iz objekta data sa nazivima kolona u String obliku
    * @return string sa svim podacima
    */
    @Override
    public String toString() {
        // Column names come from the last ResultSet passed to rsToData, so before any load the
        // result is an empty string rather than a list of defaults.
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            // A cached label not handled below still prints as name= with an empty value.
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
                // A null date prints as null.
                v = String.valueOf(data.datumrodj);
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
                // Array columns print the raw brace text as read, such as {123,"45 6"}, not the
                // parsed elements.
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
                v = String.valueOf(data.ts);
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
            } else if (cn.equals("datum_statusa_radnog_odnosa")) {
                v = String.valueOf(data.datum_statusa_radnog_odnosa);
            } else if (cn.equals("tip_isprave")) {
                v = String.valueOf(data.tip_isprave);
            } else if (cn.equals("zadruga")) {
                v = data.zadruga;
            }
            // Each pair ends with a space; columns id and jmbg give "id=5 jmbg=123 " before the
            // newline. A null string field prints as null.
            sb.append(cn).append("=").append(v).append(" ");
        }
        // One newline ends the text, even when colName is an empty array.
        sb.append("\n");
        return sb.toString();
    }

    /**
    * Ucitaj aktivan i vazeci slog po JMBG u data.
    * @throws SQLException kada slog ne postoji (notfnd)
    */
    public void getLicniPodaciForSifra(String jmbg)
    throws Exception {
        // The schema is formatted into the SQL text, while jmbg is bound as a parameter. Only rows
        // with both aktivan and vazeci true qualify.
        String sqlQuery = String.format("SELECT * FROM  %s.licni_podaci WHERE aktivan and vazeci and jmbg=?", sema);
        ResultSet rset = AL.executePreparedQueryWithSavePoint(conn,
            sqlQuery, jmbg);
        try {
            // Only the first matching row is loaded; if several qualify, the database's row order
            // decides which one lands in data.
            if (!rset.next()) {
                // "notfnd" is passed as the SQLState, so callers can test getSQLState() instead of
                // parsing the message.
                throw new SQLException("Nepostoje licni podaci '" + jmbg + "'", "notfnd");
            }
            rsToData(rset);
        } finally {
            // The result set is closed whether or not a row was found.
            AL.closeResultSet(rset);
        }

    }
    /**
    * Ucitaj aktivan i vazeci slog po sifra1 u data.
    * @throws SQLException kada slog ne postoji (notfnd)
    */
    public void getLicniPodaciForSifra1(String sifra1)
    throws Exception {
        // Same filter and flow as getLicniPodaciForSifra, keyed on sifra1 instead of jmbg.
        String sqlQuery = String.format("SELECT * FROM  %s.licni_podaci WHERE aktivan and vazeci and sifra1=?", sema);
        ResultSet rset = AL.executePreparedQueryWithSavePoint(conn,
            sqlQuery, sifra1);
        try {
            if (!rset.next()) {
                throw new SQLException("Nepostoje licni podaci za sifra1'" + sifra1 + "'", "notfnd");
            }
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }

    }

    /** Dohvatamo vrednost kolone telefoni u formatu String[] */
    public String[] getTelefoni() {
        // Parses telefoniSelect, the brace text read from the row, into its elements. Example:
        // {123,"45 6"} gives the elements 123 and 45 6.
        int len = data.telefoniSelect.length();
        // Only the exact text {""} yields an empty array. The default {} does not: its inner text
        // is empty, splitArray returns one empty piece, and the result is an array holding one
        // empty string.
        if (data.telefoniSelect.equals("{\"\"}")) {
            return new String[0];
        }

        // The first and last characters are dropped as the braces, so the text is expected to
        // start with { and end with }.
        String[] telefoni = splitArray(data.telefoniSelect.substring(1, len - 1));
        String[] newTelefoni = new String[telefoni.length];
        int i = 0;
        for (String el : telefoni) {
            // Quoted elements lose their surrounding quotes and have their escapes undone;
            // unquoted elements are kept exactly as split.
            if (el.startsWith("\"")) {
                String str = el.substring(1, el.length() - 1);
                String tmp = "";
                int prevpos = 0;
                // backslash se izbacuje, a znak iza njega se zadrzava
                for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    // Each backslash is dropped and the character after it is kept. For a\"b the
                    // loop appends a and moves prevpos onto the quote, and the tail "b is added
                    // after the loop, giving a"b; a\\b gives a\b.
                    if (pos != prevpos) {
                        tmp += str.substring(prevpos, pos);
                    }
                    // This step plus the loop's own pos++ moves past the escaped character, so an
                    // escaped backslash is not taken as the start of a new escape.
                    pos++;
                    prevpos = pos;
                }
                // Adds the text after the last escape, or the whole string when there was no
                // backslash.
                tmp += str.substring(prevpos);
                newTelefoni[i] = tmp;

            } else {
                newTelefoni[i] = el;
            }
            i++;
        }
        return newTelefoni;

    }
    /** Deli sadrzaj niza po zarezima van navodnika, escape sekvence ostaju netaknute */
    private static String[] splitArray(String s) {
        // Splits the inner text of an array literal at commas outside double quotes. Quotes and
        // backslash escapes stay in the pieces for the getters to strip. Example: "a,b",c gives
        // two pieces, "a,b" with its quotes and c.
        java.util.List<String> parts = new java.util.ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        boolean inQuotes = false;
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            // Inside quotes, a backslash and the next character are copied together, so an escaped
            // quote does not end the quoted part. A trailing lone backslash is copied as an
            // ordinary character.
            if (c == '\\' && inQuotes && k + 1 < s.length()) {
                cur.append(c).append(s.charAt(++k));
                continue;
            }
            // The quote itself is still appended by the else branch below, which lets the getters
            // recognise quoted pieces by their first character.
            if (c == '"') {
                inQuotes = !inQuotes;
            }
            // Only commas outside quotes split; commas inside quotes are copied into the current
            // piece.
            if (c == ',' && !inQuotes) {
                parts.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        // The last piece is always added, so the result has one more element than there are
        // splitting commas, and empty input gives a single empty string.
        parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }
    /** Postavljamo vrednost kolone telefoni */
    public String setTelefoni(String[] ba) {
        // Builds the ARRAY[...] text that insertData sends. Each element is wrapped in $$ dollar
        // quotes and the elements are joined by commas: 123 and 45 6 give ARRAY[$$123$$,$$45 6$$].
        int len = ba.length;
        if (len == 0) {
            // An empty input gives an array holding one empty string, the same text as the default
            // telefoniInsert.
            return "ARRAY['']";
        }
        StringBuilder sb = new StringBuilder("ARRAY[");
        for (int i = 0; i < len; i++) {

            // Dollar quoting keeps quotes and backslashes in the element literally, so no escaping
            // is done here.
            sb.append(String.format("$$%s$$", ba[i]));
            if (i < len - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /** Dohvatamo vrednost kolone telefoni_opis u formatu String[] */
    public String[] getTelefoni_opis() {
        // Same parsing as getTelefoni, applied to telefoni_opisSelect; {""} gives an empty array.
        int len = data.telefoni_opisSelect.length();
        if (data.telefoni_opisSelect.equals("{\"\"}")) {
            return new String[0];
        }

        String[] telefoni_opis = splitArray(data.telefoni_opisSelect.substring(1, len - 1));
        String[] newTelefoni_opis = new String[telefoni_opis.length];
        int i = 0;
        for (String el : telefoni_opis) {
            if (el.startsWith("\"")) {
                String str = el.substring(1, el.length() - 1);
                String tmp = "";
                int prevpos = 0;
                // Removes each backslash and keeps the character after it, as in getTelefoni.
                for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos) {
                        tmp += str.substring(prevpos, pos);
                    }
                    pos++;
                    prevpos = pos;
                }
                tmp += str.substring(prevpos);
                newTelefoni_opis[i] = tmp;

            } else {
                newTelefoni_opis[i] = el;
            }
            i++;
        }
        return newTelefoni_opis;

    }
    /** Postavljamo vrednost kolone telefoni_opis */
    public String setTelefoni_opis(String[] ba) {
        // Same ARRAY[$$...$$] building as setTelefoni; rsToData stores the result in
        // telefoni_opisInsert.
        int len = ba.length;
        if (len == 0) {
            return "ARRAY['']";
        }
        StringBuilder sb = new StringBuilder("ARRAY[");
        for (int i = 0; i < len; i++) {

            sb.append(String.format("$$%s$$", ba[i]));
            if (i < len - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /** Dohvatamo vrednost kolone e_mail u formatu String[] */
    public String[] getE_mail() {
        // Same parsing as getTelefoni, applied to e_mailSelect.
        int len = data.e_mailSelect.length();
        if (data.e_mailSelect.equals("{\"\"}")) {
            return new String[0];
        }

        String[] e_mail = splitArray(data.e_mailSelect.substring(1, len - 1));
        String[] newE_mail = new String[e_mail.length];
        int i = 0;
        for (String el : e_mail) {
            if (el.startsWith("\"")) {
                String str = el.substring(1, el.length() - 1);
                String tmp = "";
                int prevpos = 0;
                for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos) {
                        tmp += str.substring(prevpos, pos);
                    }
                    pos++;
                    prevpos = pos;
                }
                tmp += str.substring(prevpos);
                newE_mail[i] = tmp;

            } else {
                newE_mail[i] = el;
            }
            i++;
        }
        return newE_mail;

    }
    /** Postavljamo vrednost kolone e_mail */
    public String setE_mail(String[] ba) {
        // Same ARRAY[$$...$$] building as setTelefoni; rsToData stores the result in e_mailInsert.
        int len = ba.length;
        if (len == 0) {
            return "ARRAY['']";
        }
        StringBuilder sb = new StringBuilder("ARRAY[");
        for (int i = 0; i < len; i++) {

            sb.append(String.format("$$%s$$", ba[i]));
            if (i < len - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /** Dohvatamo vrednost kolone e_mail_opis u formatu String[] */
    public String[] getE_mail_opis() {
        // Same parsing as getTelefoni, applied to e_mail_opisSelect.
        int len = data.e_mail_opisSelect.length();
        if (data.e_mail_opisSelect.equals("{\"\"}")) {
            return new String[0];
        }

        String[] e_mail_opis = splitArray(data.e_mail_opisSelect.substring(1, len - 1));
        String[] newE_mail_opis = new String[e_mail_opis.length];
        int i = 0;
        for (String el : e_mail_opis) {
            if (el.startsWith("\"")) {
                String str = el.substring(1, el.length() - 1);
                String tmp = "";
                int prevpos = 0;
                for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos) {
                        tmp += str.substring(prevpos, pos);
                    }
                    pos++;
                    prevpos = pos;
                }
                tmp += str.substring(prevpos);
                newE_mail_opis[i] = tmp;

            } else {
                newE_mail_opis[i] = el;
            }
            i++;
        }
        return newE_mail_opis;

    }
    /** Postavljamo vrednost kolone e_mail_opis */
    public String setE_mail_opis(String[] ba) {
        // Same ARRAY[$$...$$] building as setTelefoni; rsToData stores the result in
        // e_mail_opisInsert.
        int len = ba.length;
        if (len == 0) {
            return "ARRAY['']";
        }
        StringBuilder sb = new StringBuilder("ARRAY[");
        for (int i = 0; i < len; i++) {

            sb.append(String.format("$$%s$$", ba[i]));
            if (i < len - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /** Dohvatamo vrednost kolone licni_auto u formatu String[] */
    public String[] getLicni_auto() {
        // Same parsing as getTelefoni, applied to licni_autoSelect.
        int len = data.licni_autoSelect.length();
        if (data.licni_autoSelect.equals("{\"\"}")) {
            return new String[0];
        }

        String[] licni_auto = splitArray(data.licni_autoSelect.substring(1, len - 1));
        String[] newLicni_auto = new String[licni_auto.length];
        int i = 0;
        for (String el : licni_auto) {
            if (el.startsWith("\"")) {
                String str = el.substring(1, el.length() - 1);
                String tmp = "";
                int prevpos = 0;
                for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos) {
                        tmp += str.substring(prevpos, pos);
                    }
                    pos++;
                    prevpos = pos;
                }
                tmp += str.substring(prevpos);
                newLicni_auto[i] = tmp;

            } else {
                newLicni_auto[i] = el;
            }
            i++;
        }
        return newLicni_auto;

    }
    /** Postavljamo vrednost kolone licni_auto */
    public String setLicni_auto(String[] ba) {
        // Same ARRAY[$$...$$] building as setTelefoni; rsToData stores the result in
        // licni_autoInsert.
        int len = ba.length;
        if (len == 0) {
            return "ARRAY['']";
        }
        StringBuilder sb = new StringBuilder("ARRAY[");
        for (int i = 0; i < len; i++) {

            sb.append(String.format("$$%s$$", ba[i]));
            if (i < len - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /** Dohvatamo vrednost kolone sluzbeni_auto u formatu String[] */
    public String[] getSluzbeni_auto() {
        // Same parsing as getTelefoni, applied to sluzbeni_autoSelect.
        int len = data.sluzbeni_autoSelect.length();
        if (data.sluzbeni_autoSelect.equals("{\"\"}")) {
            return new String[0];
        }

        String[] sluzbeni_auto = splitArray(data.sluzbeni_autoSelect.substring(1, len - 1));
        String[] newSluzbeni_auto = new String[sluzbeni_auto.length];
        int i = 0;
        for (String el : sluzbeni_auto) {
            if (el.startsWith("\"")) {
                String str = el.substring(1, el.length() - 1);
                String tmp = "";
                int prevpos = 0;
                for (int pos = 0; (pos = str.indexOf("\\", pos)) != -1; pos++) {
                    if (pos != prevpos) {
                        tmp += str.substring(prevpos, pos);
                    }
                    pos++;
                    prevpos = pos;
                }
                tmp += str.substring(prevpos);
                newSluzbeni_auto[i] = tmp;

            } else {
                newSluzbeni_auto[i] = el;
            }
            i++;
        }
        return newSluzbeni_auto;

    }
    /** Postavljamo vrednost kolone sluzbeni_auto */
    public String setSluzbeni_auto(String[] ba) {
        // Same ARRAY[$$...$$] building as setTelefoni; rsToData stores the result in
        // sluzbeni_autoInsert.
        int len = ba.length;
        if (len == 0) {
            return "ARRAY['']";
        }
        StringBuilder sb = new StringBuilder("ARRAY[");
        for (int i = 0; i < len; i++) {

            sb.append(String.format("$$%s$$", ba[i]));
            if (i < len - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Ucitava aktivan i vazeci slog radnika po JMBG u data.
     * @param jmbg
     *
     */
    public void findRadnika(String jmbg)
    throws java.sql.SQLException {

        // Same filter as getLicniPodaciForSifra, but run through a plain PreparedStatement that
        // this method creates and closes itself instead of through AL.
        String sqlMaxRB = String.format("SELECT * FROM %s.licni_podaci WHERE" +
            " aktivan AND vazeci AND jmbg = ? ", sema);

        PreparedStatement ps = null;
        ResultSet rs1 = null;
        try {
            ps = conn.prepareStatement(sqlMaxRB);
            ps.setString(1, jmbg);
            rs1 = ps.executeQuery();

            // Only the first matching row is loaded, as in the other lookups.
            if (!rs1.next()) {
                // Unlike the lookups above, notfnd is part of the message and the SQLState is left
                // null, so a getSQLState() check does not detect this case.
                throw new SQLException("Ne postoji JMBG '" + jmbg + "' notfnd");
            }

            rsToData(rs1);
        } catch (SQLException e) {
            throw e;
        } finally {
            // The result set and the statement are both closed on every path, including the
            // not-found throw.
            AL.closeResultSet(rs1);
            if (ps != null) {
                ps.close();
            }
        }
    }
    /**
     * Podešava username.
     * @param username
     *
     */
    @Override
    public void setUsername(String username) {
        // Sets the user sent by the next insertData. A later rsToData on a row with a username
        // column overwrites it.
        data.username = username;
    }

    /**
     * Vraca duzinu šifre
     */
    @Override
    public int getSifraLength() {
        // Keys for this table are reported as 13 characters long.
        return 13;
    }

    /**
     * Vraca true ako je šifra numeric
     * @return boolean
     */
    @Override
    public boolean isNumeric() {
        // Of the three shape flags, only isNumeric returns true, so keys are reported as numeric
        // only.
        return true;
    }

    /**
     * Vraca true ako je šifra alpha
     * @return boolean
     */
    @Override
    public boolean isAlpha() {
        return false;
    }

    /**
     * Vraca true ako je šifra alphanumeric
     * @return boolean
     */
    @Override
    public boolean isAlphaNumeric() {
        return false;
    }

}
