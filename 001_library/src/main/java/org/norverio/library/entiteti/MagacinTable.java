/*
 * Maps rows of a schema-qualified magacin table to one mutable record and back. rsToData copies
 * the current row into the MagacinData held in data by column label, toString prints that record
 * in the same column order, and insertData sends its fields to a stored function. The nested enums
 * convert between the text kept in the tipmag, tipzal and tippc columns and typed constants, while
 * KontoIzdatnice maps a four-character code to a fixed string. getMagacinForSifra and
 * getTipCeneForMagacin both load a row into the shared data object, so each call replaces what an
 * earlier call left there.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * An instance holds one connection, one schema name, one reusable record and a column-label cache;
 * nothing is synchronized, so callers sharing an instance share all of that state.
 */
public class MagacinTable implements NorverioTable {

    /**
     * Each constant's value equals its own name, so getValue and name() give the same text; that
     * text is what rsToData reads from and insertData writes to the tipmag column.
     */
    public static enum TipMagEnum {

        GOTOVI_PROIZVODI("GOTOVI_PROIZVODI"), VELEPRODAJA("VELEPRODAJA"),
        PROIZVODNJA("PROIZVODNJA"), PROIZVODNJA_ABFAL_ZA_UPOTREBU("PROIZVODNJA_ABFAL_ZA_UPOTREBU"),
        PROIZVODNJA_ABFAL_SKART("PROIZVODNJA_ABFAL_SKART"), MATERIJAL("MATERIJAL"),
        ROBA("ROBA"), MALOPRODAJA("MALOPRODAJA"), REZERVNI_DELOVI("REZERVNI_DELOVI"),
        CARINSKI_MAGACIN("CARINSKI_MAGACIN"), KONSIGNACIJA_DATE_ROBE("KONSIGNACIJA_DATE_ROBE"),
        KONSIGNACIJA_PRIMLJENE_ROBE("KONSIGNACIJA_PRIMLJENE_ROBE"), DORADA_DATE_ROBE("DORADA_DATE_ROBE"),
        DORADA_PRIMLJENE_ROBE("DORADA_PRIMLJENE_ROBE"), IZVOZ_ROBA("IZVOZ_ROBA"),
        POLUPROIZVODI("POLUPROIZVODI"), IZVOZ_SOPSTVENI_PROIZVOD("IZVOZ_SOPSTVENI_PROIZVOD"),
        ODLEZAVANJE_ROBE_MEDJUMAGACINSKI("ODLEZAVANJE_ROBE_MEDJUMAGACINSKI"), ODLEZAVANJE_ROBE("ODLEZAVANJE_ROBE"),
        OSNOVNA_SREDSTVA("OSNOVNA_SREDSTVA"), TEHNICKI_MATERIJAL("TEHNICKI_MATERIJAL"),
        VISAK_MANJAK_SKART_OTPIS("VISAK_MANJAK_SKART_OTPIS");
        final private String val;

        private TipMagEnum(String value) {
            val = value;
        }

        public String getValue() {
            return val;
        }

        /**
         * Builds a display label by replacing every underscore in the constant name with a space,
         * e.g. PROIZVODNJA_ABFAL_SKART gives "PROIZVODNJA ABFAL SKART"; a null argument throws
         * NullPointerException.
         */
        public static final String getTipIme(TipMagEnum tip) {
            String ime = tip.toString().replaceAll("_", " ");
            return ime;
        }

        /**
         * Matches exact, case-sensitive text; null or any text not listed returns null rather than
         * throwing, so a caller that then calls getValue must handle that null itself.
         */
        public static TipMagEnum getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("GOTOVI_PROIZVODI")) {
                return GOTOVI_PROIZVODI;
            }
            if (ime.equals("VELEPRODAJA")) {
                return VELEPRODAJA;
            }
            if (ime.equals("PROIZVODNJA")) {
                return PROIZVODNJA;
            }
            if (ime.equals("PROIZVODNJA_ABFAL_ZA_UPOTREBU")) {
                return PROIZVODNJA_ABFAL_ZA_UPOTREBU;
            }
            if (ime.equals("PROIZVODNJA_ABFAL_SKART")) {
                return PROIZVODNJA_ABFAL_SKART;
            }
            if (ime.equals("MATERIJAL")) {
                return MATERIJAL;
            }
            if (ime.equals("ROBA")) {
                return ROBA;
            }
            if (ime.equals("MALOPRODAJA")) {
                return MALOPRODAJA;
            }
            if (ime.equals("REZERVNI_DELOVI")) {
                return REZERVNI_DELOVI;
            }
            if (ime.equals("CARINSKI_MAGACIN")) {
                return CARINSKI_MAGACIN;
            }
            if (ime.equals("KONSIGNACIJA_DATE_ROBE")) {
                return KONSIGNACIJA_DATE_ROBE;
            }
            if (ime.equals("KONSIGNACIJA_PRIMLJENE_ROBE")) {
                return KONSIGNACIJA_PRIMLJENE_ROBE;
            }
            if (ime.equals("DORADA_DATE_ROBE")) {
                return DORADA_DATE_ROBE;
            }
            if (ime.equals("DORADA_PRIMLJENE_ROBE")) {
                return DORADA_PRIMLJENE_ROBE;
            }
            if (ime.equals("IZVOZ_ROBA")) {
                return IZVOZ_ROBA;
            }
            if (ime.equals("POLUPROIZVODI")) {
                return POLUPROIZVODI;
            }
            if (ime.equals("IZVOZ_SOPSTVENI_PROIZVOD")) {
                return IZVOZ_SOPSTVENI_PROIZVOD;
            }
            if (ime.equals("ODLEZAVANJE_ROBE_MEDJUMAGACINSKI")) {
                return ODLEZAVANJE_ROBE_MEDJUMAGACINSKI;
            }
            if (ime.equals("ODLEZAVANJE_ROBE")) {
                return ODLEZAVANJE_ROBE;
            }
            if (ime.equals("OSNOVNA_SREDSTVA")) {
                return OSNOVNA_SREDSTVA;
            }
            if (ime.equals("TEHNICKI_MATERIJAL")) {
                return TEHNICKI_MATERIJAL;
            }
            if (ime.equals("VISAK_MANJAK_SKART_OTPIS")) {
                return VISAK_MANJAK_SKART_OTPIS;
            }
            // Reached for any unlisted text, including lower-case or space-padded forms of a
            // listed name, e.g. "roba" or "ROBA ".
            return null;
        }
    }

    /**
     * Three constants whose value equals their name; this is the text exchanged with the tippc
     * column.
     */
    public static enum TipPcEnum {

        PO_PROSECNOJ_METODI("PO_PROSECNOJ_METODI"), PO_FIFO_METODI("PO_FIFO_METODI"), PO_LIFO_METODI("PO_LIFO_METODI");
        final private String val;

        private TipPcEnum(String value) {
            val = value;
        }

        public String getValue() {
            return val;
        }

        /**
         * Same display rule as getTipIme, e.g. PO_FIFO_METODI gives "PO FIFO METODI".
         */
        public static final String getTipPCIme(TipPcEnum tip) {
            String ime = tip.toString().replaceAll("_", " ");
            return ime;
        }

        /**
         * Exact, case-sensitive match; null or unknown text returns null.
         */
        public static TipPcEnum getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("PO_PROSECNOJ_METODI")) {
                return PO_PROSECNOJ_METODI;
            }
            if (ime.equals("PO_FIFO_METODI")) {
                return PO_FIFO_METODI;
            }
            if (ime.equals("PO_LIFO_METODI")) {
                return PO_LIFO_METODI;
            }
            return null;
        }
    }

    /**
     * Maps a warehouse code to a fixed string value; several codes share one value, and NISTA is
     * the fallback for any code not listed.
     */
    public static enum KontoIzdatnice {

        MAG_0043("930000"),
        MAG_0004("000"),
        MAG_0341("000"),
        MAG_0361("100"),
        MAG_0391("200"),
        MAG_0392("210"),
        MAG_0061("000"),
        MAG_0071("100"),
        MAG_0045("100"),
        MAG_0050("100"),
        MAG_0060("100"),
        MAG_0041("100"),
        MAG_0080("100"),
        MAG_0000("100"),
        MAG_0001("100"),
        MAG_0003("100"),
        MAG_0048("100"),
        MAG_0097("100"),
        MAG_0098("100"),
        MAG_0099("100"),
        MAG_0010("153"),
        NISTA("000");
        final private String val;

        private KontoIzdatnice(String value) {
            val = value;
        }

        public String getValue() {
            return val;
        }

        /**
         * Unlike the other lookups this never returns null: null or an unlisted code yields NISTA.
         * Example: "0392" gives MAG_0392 with value "210", but "392" without the leading zero
         * gives NISTA with "000", the same value as MAG_0004, MAG_0341 and MAG_0061, so a fallback
         * cannot be told apart from those codes by value alone.
         */
        public static KontoIzdatnice getEnum(String sifraMagacina) {
            if (sifraMagacina == null) {
                return NISTA;
            }
            if (sifraMagacina.equals("0043")) {
                return MAG_0043;
            }
            if (sifraMagacina.equals("0004")) {
                return MAG_0004;
            }
            if (sifraMagacina.equals("0341")) {
                return MAG_0341;
            }
            if (sifraMagacina.equals("0361")) {
                return MAG_0361;
            }
            if (sifraMagacina.equals("0391")) {
                return MAG_0391;
            }
            if (sifraMagacina.equals("0392")) {
                return MAG_0392;
            }
            if (sifraMagacina.equals("0061")) {
                return MAG_0061;
            }
            if (sifraMagacina.equals("0071")) {
                return MAG_0071;
            }
            if (sifraMagacina.equals("0045")) {
                return MAG_0045;
            }
            if (sifraMagacina.equals("0050")) {
                return MAG_0050;
            }
            if (sifraMagacina.equals("0060")) {
                return MAG_0060;
            }
            if (sifraMagacina.equals("0041")) {
                return MAG_0041;
            }
            if (sifraMagacina.equals("0080")) {
                return MAG_0080;
            }
            if (sifraMagacina.equals("0000")) {
                return MAG_0000;
            }
            if (sifraMagacina.equals("0001")) {
                return MAG_0001;
            }
            if (sifraMagacina.equals("0003")) {
                return MAG_0003;
            }
            if (sifraMagacina.equals("0048")) {
                return MAG_0048;
            }
            if (sifraMagacina.equals("0097")) {
                return MAG_0097;
            }
            if (sifraMagacina.equals("0098")) {
                return MAG_0098;
            }
            if (sifraMagacina.equals("0099")) {
                return MAG_0099;
            }
            if (sifraMagacina.equals("0010")) {
                return MAG_0010;
            }

            return NISTA;
        }
    }

    /**
     * Value equals name; this is the text in the tipzal column, and getTipCeneForMagacin returns
     * it for the non-ulaz case.
     */
    public static enum TipZalEnum {

        PROSECNA_CENA("PROSECNA_CENA"), PLANSKA_CENA("PLANSKA_CENA"),
        NABAVNA_CENA("NABAVNA_CENA"), PRODAJNA_CENA("PRODAJNA_CENA"),
        MALOPRODAJNA_CENA("MALOPRODAJNA_CENA");
        private final String val;

        private TipZalEnum(String value) {
            val = value;
        }

        public String getValue() {
            return val;
        }

        /**
         * Exact, case-sensitive match; null or unknown text returns null.
         */
        public static TipZalEnum getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("PROSECNA_CENA")) {
                return PROSECNA_CENA;
            }
            if (ime.equals("PLANSKA_CENA")) {
                return PLANSKA_CENA;
            }
            if (ime.equals("NABAVNA_CENA")) {
                return NABAVNA_CENA;
            }
            if (ime.equals("PRODAJNA_CENA")) {
                return PRODAJNA_CENA;
            }
            if (ime.equals("MALOPRODAJNA_CENA")) {
                return MALOPRODAJNA_CENA;
            }
            return null;
        }
    }

    /**
     * Non-static inner class, so it can only be created through a MagacinTable instance. Its field
     * defaults are what insertData sends for anything never set, e.g. GOTOVI_PROIZVODI,
     * PROSECNA_CENA, PO_PROSECNOJ_METODI and true for every boolean flag.
     */
    public class MagacinData {

        public long id = 0;
        public String sifra = "";
        public String naziv = "";
        public String adresa = "";
        public String mesto = "";
        public String oj = "";
        public MagacinTable.TipMagEnum tipmag = MagacinTable.TipMagEnum.GOTOVI_PROIZVODI;
        public MagacinTable.TipZalEnum tipzal = MagacinTable.TipZalEnum.PROSECNA_CENA;
        public MagacinTable.TipPcEnum tippc = MagacinTable.TipPcEnum.PO_PROSECNOJ_METODI;
        public boolean lager = true;
        public String konto = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the JVM user.name property; the constructor then tries to replace it with the
         * current group's user name.
         */
        public String username = USER_NAME;
        /**
         * Starts at epoch zero; insertData does not send this field.
         */
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String tip_cene_za_ulaz = "";
        public String sifra_za_fakturu = "";
        public boolean izvoz = true;
        public boolean investicioni_materijal_roba = true;
        public boolean kontrola_datuma = true;
    }
    /**
     * Supplied by the caller and never closed by this class.
     */
    private Connection conn;
    /**
     * The last ResultSet whose metadata filled colName and colType; rsToData compares it by
     * identity, not by content, to decide whether to rebuild the cache.
     */
    private ResultSet rs = null;
    /**
     * Schema name, formatted straight into the SELECT text in getMagacinForSifra and passed as the
     * first input of the insert function.
     */
    private String sema;
    /**
     * Column labels in result-set order, index 0 holding column 1; null until the first successful
     * rsToData, and toString returns "" while it is null.
     */
    public String[] colName = null;
    public int[] colType = null;
    public MagacinTable.MagacinData data;
    /**
     * Read once when the class loads, from the user.name system property.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Builds the record with its defaults, then asks AL for the "tekucagrupa" field to take the
     * user name from it.
     */
    public MagacinTable(Connection conn, String sema) {
        data = new MagacinData();
        this.conn = conn;
        this.sema = sema;
        dataClass = MagacinData.class;
        try {
            // Any Throwable here (missing field, wrong type, null) is swallowed, so construction
            // always succeeds and username keeps the system property value.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    /**
     * Copies the current row of rs into data by matching column labels, so the caller must already
     * have moved rs onto a row. Labels with no matching field are skipped, and fields with no
     * matching column keep their previous values, so a narrow SELECT leaves data holding values
     * from earlier rows.
     */
    public void rsToData(java.sql.ResultSet rs) throws SQLException
    {
        int cols, i;
        // Rebuilds the label cache on the first call or when a different ResultSet object is
        // passed; reading further rows of the same result set reuses it and skips the metadata
        // calls.
        if ((colName == null) || (this.rs != rs)) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            cols = colName.length;
            // JDBC columns are 1-based while the arrays are 0-based, hence i - 1. Labels are
            // compared with equals, so case must match exactly: a label "ID" is ignored.
            for (i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("naziv")) {
                    data.naziv = rs.getString(i);
                } else if (cn.equals("adresa")) {
                    data.adresa = rs.getString(i);
                } else if (cn.equals("mesto")) {
                    data.mesto = rs.getString(i);
                } else if (cn.equals("oj")) {
                    data.oj = rs.getString(i);
                } else if (cn.equals("tipmag")) {
                    // The three enum columns go through getEnum, so SQL NULL or unknown text
                    // stores null in the field.
                    data.tipmag = TipMagEnum.getEnum(rs.getString(i));
                } else if (cn.equals("tipzal")) {
                    data.tipzal = TipZalEnum.getEnum(rs.getString(i));
                } else if (cn.equals("tippc")) {
                    data.tippc = TipPcEnum.getEnum(rs.getString(i));
                } else if (cn.equals("lager")) {
                    // JDBC getBoolean returns false for SQL NULL, so a null flag reads as false
                    // instead of keeping the default true; the same holds for the other boolean
                    // columns.
                    data.lager = rs.getBoolean(i);
                } else if (cn.equals("konto")) {
                    data.konto = rs.getString(i);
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
                } else if (cn.equals("tip_cene_za_ulaz")) {
                    data.tip_cene_za_ulaz = rs.getString(i);
                } else if (cn.equals("sifra_za_fakturu")) {
                    data.sifra_za_fakturu = rs.getString(i);
                } else if (cn.equals("izvoz")) {
                    data.izvoz = rs.getBoolean(i);
                } else if (cn.equals("investicioni_materijal_roba")) {
                    data.investicioni_materijal_roba = rs.getBoolean(i);
                } else if (cn.equals("kontrola_datuma")) {
                    data.kontrola_datuma = rs.getBoolean(i);
                }

            }
        } catch (SQLException ex) {
            // Rethrows unchanged; a failure partway through leaves data holding the columns
            // already copied.
            throw ex;
        }

    }

    /**
     * Inserts the current record through the stored function norverio.magacin_insert and returns the
     * value that function gives back as a BIGINT. That value is not written into data.id.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Declares one return value and 24 inputs bound by position: the schema, then the
            // record fields in column order with id left out and a fixed 0 in the slot after
            // username. Adding or reordering a column means changing this text and every index
            // below together.
            insProc = conn.prepareCall("{? = call norverio.magacin_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setString(5, data.adresa);
            insProc.setString(6, data.mesto);
            insProc.setString(7, data.oj);
            // tipmag, tipzal and tippc must be non-null here, or getValue throws
            // NullPointerException before anything is sent.
            insProc.setString(8, data.tipmag.getValue());
            insProc.setString(9, data.tipzal.getValue());
            insProc.setString(10, data.tippc.getValue());
            insProc.setBoolean(11, data.lager);
            insProc.setString(12, data.konto);
            insProc.setBoolean(13, data.vazeci);
            insProc.setString(14, data.slike);
            insProc.setString(15, data.zvuk);
            insProc.setString(16, data.video);
            insProc.setString(17, data.username);
            // The position that follows the column order for ts gets the literal 0, not data.ts.
            insProc.setLong(18, 0);
            insProc.setString(19, data.host);
            insProc.setBoolean(20, data.aktivan);
            insProc.setString(21, data.tip_cene_za_ulaz);
            insProc.setString(22, data.sifra_za_fakturu);
            insProc.setBoolean(23, data.izvoz);
            insProc.setBoolean(24, data.investicioni_materijal_roba);
            insProc.setBoolean(25, data.kontrola_datuma);
            insProc.execute();
            // The return value can only be read after execute has completed.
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
     * Prints only the columns seen by the last rsToData, in result-set order, as "label=value "
     * pairs followed by a newline. Example: labels id and sifra with id 7 and sifra "0043" give
     * "id=7 sifra=0043 \n"; an unmatched label prints with an empty value, and a null string field
     * prints as "null".
     */
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("naziv")) {
                v = data.naziv;
            } else if (cn.equals("adresa")) {
                v = data.adresa;
            } else if (cn.equals("mesto")) {
                v = data.mesto;
            } else if (cn.equals("oj")) {
                v = data.oj;
            } else if (cn.equals("tipmag")) {
                // The three enum fields and ts must be non-null for these branches, since getValue
                // and toString are called on them directly.
                v = data.tipmag.getValue();
            } else if (cn.equals("tipzal")) {
                v = data.tipzal.getValue();
            } else if (cn.equals("tippc")) {
                v = data.tippc.getValue();
            } else if (cn.equals("lager")) {
                v = String.valueOf(data.lager);
            } else if (cn.equals("konto")) {
                v = data.konto;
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
            } else if (cn.equals("tip_cene_za_ulaz")) {
                v = data.tip_cene_za_ulaz;
            } else if (cn.equals("sifra_za_fakturu")) {
                v = data.sifra_za_fakturu;
            } else if (cn.equals("izvoz")) {
                v = String.valueOf(data.izvoz);
            } else if (cn.equals("investicioni_materijal_roba")) {
                v = String.valueOf(data.investicioni_materijal_roba);
            } else if (cn.equals("kontrola_datuma")) {
                v = String.valueOf(data.kontrola_datuma);
            }

            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Matches only rows where both aktivan and vazeci are true. No match throws SQLException with
     * SQLState "notfnd"; when several rows match, only the first one returned is copied, and with
     * no ORDER BY which one comes first is up to the database. The schema goes in by String.format
     * and the code by a bound parameter.
     */
    public void getMagacinForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.magacin WHERE aktivan and vazeci and sifra=?",sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

        try {
            if (!rset.next()) {
                throw new SQLException("Nepostoji magacin '" + sifra + "'", "notfnd");
            }
            // A new result set object, so rsToData rebuilds the column cache from it.
            rsToData(rset);
        } finally {
            // Runs even when the not-found exception or rsToData throws, so the result set is
            // always closed.
            AL.closeResultSet(rset);
        }
    }

    /**
     * Loads the warehouse into data, replacing whatever it held, then returns tip_cene_za_ulaz as
     * stored for ulaz true and otherwise the tipzal value. Example: a row with tipzal
     * "NABAVNA_CENA" and ulaz false returns "NABAVNA_CENA"; a missing code propagates the "notfnd"
     * exception.
     */
    public String getTipCeneForMagacin(String sifraMagacina, boolean ulaz) throws Exception {
        String tipCene = "";
        getMagacinForSifra(sifraMagacina);
        if (ulaz) {
            tipCene = data.tip_cene_za_ulaz;
        } else {
            tipCene = data.tipzal.getValue();
        }
        return tipCene;
    }

    /**
     * Replaces the user name that insertData will send; this only lasts until the next rsToData
     * reads a username column.
     */
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Codes are fixed at four characters and alphanumeric, the same width as the codes
     * KontoIzdatnice matches, e.g. "0043".
     */
    public int getSifraLength() {
        return 4;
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
}
