/*
 * Holds one row of the katalog_knjizenja table in a Row object, fills it from a JDBC ResultSet and
 * inserts it through the norverio.katalog_knjizenja_insert stored procedure. rsToData caches
 * column labels and types for each ResultSet and copies each known column into data by its label;
 * toString walks the same cached labels. setKnjizenje, getSemaForTipKnjizenja and getStavovi query
 * the schema held in sema for a top-level entry (parent = 0) and load it with rsToData; getStavovi
 * also builds a separate instance for each child row. The nested enum turns invoice-type strings
 * into constants, and the three daLiJe predicates compare strings against those constants' values.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioKnjizenjaEnum.DokumentaEnum;
import org.norverio.library.NorverioTable;

public class Katalog_knjizenjaTable  implements NorverioTable  {


    /**
     * The single mutable row that rsToData, insertData, toString and the lookup methods all share;
     * each load overwrites its fields in place.
     */
    public Row data;
    private Connection conn;
    /**
     * The last ResultSet whose metadata were copied into colName and colType; rsToData compares it
     * by identity to decide whether to read the metadata again.
     */
    private ResultSet rs = null;
    /**
     * Schema name that is formatted into every SELECT in this class and passed as the first IN
     * parameter of the insert procedure.
     */
    private String sema;
    /**
     * +
     * Metapodatak: naziv kolone DB tabele.
     */
    public String[] colName = null;
    /**
     * +
     * Metapodatak: tip kolone SQL DB tabele. Definicija u Types
     */
    public int[] colType = null;
    /**
     * Read once when the class loads; it is the default username of every new Row unless the
     * constructor or setUsername replaces it.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowClass;

    public class Row {
        public long id = 0;
        public String naziv_knjizenja = "";
        public String stav_broj = "";
        public String konto = "";
        public String vrsta_promene = "";
        /**
         * Both validity dates start as 1900-01-01, which toString prints before a row
         * has been read.
         */
        public Date od_kada_vazi = Date.valueOf("1900-01-01");
        public Date do_kada_vazi = Date.valueOf("1900-01-01");
        public int id_tree = 0;
        public int parent = 0;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * Starts at epoch 0 ms; insertData sends a literal 0 for the timestamp parameter instead
         * of this field.
         */
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String tip_knjizenja = "";
        /**
         * norverio_stav starts as KONTO_DOBAVLJACA, so insertData always has a value to pass through
         * getValue.
         */
        public DokumentaEnum norverio_stav = DokumentaEnum.KONTO_DOBAVLJACA;
    }

    /**
     * Starts from a default Row, then tries to replace username with the user name of the
     * "tekucagrupa" main field. Any Throwable from that lookup, cast or call is swallowed, so the
     * system user name stays.
     */
    public Katalog_knjizenjaTable(Connection conn, String sema) {

        data = new Row();
        this.conn = conn;
        this.sema = sema;

        rowClass = Row.class;


        /*
         * - Username
         */
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) (AL.getMainField("tekucagrupa"));
            data.username = agi.getImeKorisnika();
        } catch (Throwable thr) {
        }


    }

    /**
     * Each constant carries the exact string stored for an invoice type; getEnum maps such a
     * string back to its constant.
     */
    public static enum TipInoFaktureZaKnjizenje {
        IIR_POVEZANA_PRAVNA_LICA("POVEZANA"),
        IIR_POVEZANA_PRAVNA_LICA_GRATIS("POVEZANA GRATIS"),
        IIR_POVEZANA_PRAVNA_LICA_NEREALIZOVANO("POVEZANA NEREALIZOVANO"),
        IIR_OSTALI_INO_KUPCI("OSTALI"),
        IIR_OSTALI_INO_KUPCI_GRATIS("OSTALI GRATIS"),
        IIR_OSTALI_INO_KUPCI_NEREALIZOVANO("OSTALI NEREALIZOVANI"),
        IIR_KUPCI_KOSOVO("KOSOVO"),
        IIR_KUPCI_KOSOVO_GRATIS("KOSOVO GRATIS"),
        DUMMY("XX");

        private final String val;
        TipInoFaktureZaKnjizenje(String val) {
            this.val = val;
        }
        public String getValue() {
            return val;
        }
        /**
         * The match is exact and case-sensitive. For example, "POVEZANA" gives
         * IIR_POVEZANA_PRAVNA_LICA, but "povezana" or any other unknown string, "XX" included,
         * gives DUMMY. Only null gives null.
         */
        public static TipInoFaktureZaKnjizenje getEnum(String ime) {
            if (ime == null) return null;
            if (ime.equals("POVEZANA"))
                return IIR_POVEZANA_PRAVNA_LICA;
            if (ime.equals("POVEZANA GRATIS"))
                return IIR_POVEZANA_PRAVNA_LICA_GRATIS;
            if (ime.equals("POVEZANA NEREALIZOVANO"))
                return IIR_POVEZANA_PRAVNA_LICA_NEREALIZOVANO;
            if (ime.equals("OSTALI"))
                return IIR_OSTALI_INO_KUPCI;
            if (ime.equals("OSTALI GRATIS"))
                return IIR_OSTALI_INO_KUPCI_GRATIS;
            if (ime.equals("OSTALI NEREALIZOVANI"))
                return IIR_OSTALI_INO_KUPCI_NEREALIZOVANO;
            if (ime.equals("KOSOVO"))
                return IIR_KUPCI_KOSOVO;
            if (ime.equals("KOSOVO GRATIS"))
                return IIR_KUPCI_KOSOVO_GRATIS;
            return DUMMY;
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // The metadata are read again only when none are cached or when a different ResultSet
        // object is passed. Calling this for each next() on the same ResultSet reuses the cached
        // labels.
        if (colName == null || this.rs != rs) { // metapodaci se citaju pri prvom pozivu ili za novi ResultSet
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // This is stored only after every label has been read, so a failure partway
                // through leaves the old reference and forces a retry on the next call.
                this.rs = rs; // memorisacemo ResultSet
            } catch (SQLException ex) {
                // With both arrays set to null, the colName.length step below throws
                // NullPointerException rather than an SQLException.
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // Columns are matched by exact label. Labels not listed here are ignored, and fields
            // whose column is absent keep their earlier values. For example, a query returning
            // only id and konto updates just those two fields.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("naziv_knjizenja")) {
                    data.naziv_knjizenja = rs.getString(i);
                } else if (cn.equals("stav_broj")) {
                    data.stav_broj = rs.getString(i);
                } else if (cn.equals("konto")) {
                    data.konto = rs.getString(i);
                } else if (cn.equals("vrsta_promene")) {
                    data.vrsta_promene = rs.getString(i);
                } else if (cn.equals("od_kada_vazi")) {
                    // getDate returns null for SQL NULL, and toString then prints it as null.
                    data.od_kada_vazi = rs.getDate(i);
                } else if (cn.equals("do_kada_vazi")) {
                    data.do_kada_vazi = rs.getDate(i);
                } else if (cn.equals("id_tree")) {
                    data.id_tree = rs.getInt(i);
                } else if (cn.equals("parent")) {
                    data.parent = rs.getInt(i);
                } else if (cn.equals("vazeci")) {
                    // JDBC getBoolean returns false for SQL NULL, so a NULL vazeci or aktivan
                    // reads as false; getInt likewise gives 0 for id_tree and parent.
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
                } else if (cn.equals("tip_knjizenja")) {
                    data.tip_knjizenja = rs.getString(i);
                } else if (cn.equals("norverio_stav")) {
                    // A code that DokumentaEnum does not know leaves norverio_stav as whatever
                    // getEnum returns for it, and insertData later calls getValue on that result.
                    data.norverio_stav = DokumentaEnum.getEnum(rs.getString(i));
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            insProc =
                    conn.prepareCall("{? = call norverio.katalog_knjizenja_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.naziv_knjizenja);
            insProc.setString(4, data.stav_broj);
            insProc.setString(5, data.konto);
            insProc.setString(6, data.vrsta_promene);
            insProc.setDate(7, data.od_kada_vazi);
            insProc.setDate(8, data.do_kada_vazi);
            insProc.setInt(9, data.id_tree);
            insProc.setInt(10, data.parent);
            insProc.setBoolean(11, data.vazeci);
            insProc.setString(12, data.slike);
            insProc.setString(13, data.zvuk);
            insProc.setString(14, data.video);
            insProc.setString(15, data.username);
            // The ts slot always gets the literal 0, whatever data.ts holds.
            insProc.setLong(16, 0);
            insProc.setString(17, data.host);
            insProc.setBoolean(18, data.aktivan);
            insProc.setString(19, data.tip_knjizenja);
            // Throws NullPointerException if norverio_stav is null.
            insProc.setString(20, data.norverio_stav.getValue());
            insProc.execute();
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Runs on both success and failure, so the statement is closed before any SQLException
            // propagates.
            if (insProc != null) insProc.close();
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // An empty string is returned until rsToData has cached column names, even if fields were
        // set by hand.
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();

        // Output follows the column order of the last ResultSet read, as "label=value " pairs and
        // then a newline. For example, columns id and konto give "id=5 konto=2040 \n".
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("naziv_knjizenja")) {
                v = data.naziv_knjizenja;
            } else if (cn.equals("stav_broj")) {
                v = data.stav_broj;
            } else if (cn.equals("konto")) {
                v = data.konto;
            } else if (cn.equals("vrsta_promene")) {
                v = data.vrsta_promene;
            } else if (cn.equals("od_kada_vazi")) {
                v = String.valueOf(data.od_kada_vazi);
            } else if (cn.equals("do_kada_vazi")) {
                v = String.valueOf(data.do_kada_vazi);
            } else if (cn.equals("id_tree")) {
                v = String.valueOf(data.id_tree);
            } else if (cn.equals("parent")) {
                v = String.valueOf(data.parent);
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
            } else if (cn.equals("tip_knjizenja")) {
                v = String.valueOf(data.tip_knjizenja);
            } else if (cn.equals("norverio_stav")) {
                // getValue is called before String.valueOf, so a null norverio_stav throws
                // NullPointerException here instead of printing null.
                v = String.valueOf(data.norverio_stav.getValue());
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }


    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * These four methods return constants: code length -1, and only isAlphaNumeric is true.
     */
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

    /**
     * Loads the top-level entry named naziv into this object, then returns its active, valid child
     * entries keyed by norverio_stav. Children are matched on parent equal to the top-level entry's
     * id_tree, not its id.
     */
    public HashMap<DokumentaEnum, Katalog_knjizenjaTable> getStavovi(String naziv) throws Exception {
        // The schema name is formatted into the SQL text, while naziv is passed as a separate
        // argument to AL.executePreparedQuery. If several top-level rows share the name, only the
        // first one returned is used.
        String sqlQuery = String.format(
                "SELECT * FROM  %s.katalog_knjizenja WHERE aktivan and vazeci and parent=0 and naziv_knjizenja=? ",sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, naziv);
        ResultSet rsetStavke = null;
        HashMap<DokumentaEnum, Katalog_knjizenjaTable> res = new HashMap<>();
        try {
            // When there is no match, an exception naming the entry is thrown, and the finally
            // block still closes rset.
            if (rset.next() == false) {
                throw new Exception("Nepostoji knjizenje '" + naziv + "' notfnd");
            }
            // The parent must be loaded into this object before the second query, because
            // data.id_tree supplies that query's parent value.
            rsToData(rset);
            sqlQuery = String.format(
                    "SELECT * FROM  %s.katalog_knjizenja WHERE aktivan and parent=? and vazeci",sema);
            rsetStavke = AL.executePreparedQuery(conn, sqlQuery, data.id_tree);
            while(rsetStavke.next()){
                // Each child gets its own instance, so the map values do not share a Row. Reading
                // through the same rsetStavke makes each new instance read the metadata once.
                Katalog_knjizenjaTable stavKnjizenja = new Katalog_knjizenjaTable(conn, sema);
                stavKnjizenja.rsToData(rsetStavke);
                // norverio_stav is read again from the child row so that an unknown code stops the
                // whole load with an exception.
                String nazivStava = rsetStavke.getString("norverio_stav");
                DokumentaEnum stav = DokumentaEnum.getEnum(nazivStava);
                if(stav ==null){
                    throw new Exception("Nepostoji stav u NorverioKnjizenjaEnum za knjizenje '" + naziv + "' stav '"+nazivStava+"' notfnd");
                }
                // If two children share a norverio_stav, the later row replaces the earlier one in
                // the map. When there are no children, the map is empty but this object still
                // holds the parent.
                res.put(stav,stavKnjizenja);
            }
        } finally {// obavezno zatvaranje ResultSet
            AL.closeResultSet(rset);
            AL.closeResultSet(rsetStavke);
        }
        return res;
    }

    /**
     * Runs the same top-level query as getStavovi without loading any children. The first match is
     * loaded into data; when there is none, an exception naming nazivKnjizenja is thrown, and rset
     * is closed either way.
     */
    public void setKnjizenje(String nazivKnjizenja) throws Exception{
        String sqlQuery = String.format(
                "SELECT * FROM  %s.katalog_knjizenja WHERE aktivan and vazeci and parent = 0 and naziv_knjizenja=?",sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, nazivKnjizenja);

        try {
            if (rset.next()) {
                rsToData(rset);
            }
            else{
                throw new Exception("Ne postoji knjizenje sa nazivom: "+nazivKnjizenja);
            }

        }
        finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Returns nothing. It selects the top-level entry by tip_knjizenja instead of by name, loads
     * the first match into data, or throws when there is none.
     */
    public void getSemaForTipKnjizenja(String tip_knjizenja) throws Exception{
        String sqlQuery = String.format(
                "SELECT * FROM  %s.katalog_knjizenja WHERE aktivan and vazeci and parent = 0 and tip_knjizenja=?",sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, tip_knjizenja);

        try {
            if (rset.next()) {
                rsToData(rset);
            }
            else{
                throw new Exception("Ne postoji sema knjizenja sa tipom knjiženja: "+tip_knjizenja );
            }

        }
        finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * True only for the three GRATIS strings. For example, "KOSOVO GRATIS" gives true and "KOSOVO"
     * gives false. A null argument throws NullPointerException, because equals is called on it.
     */
    public boolean daLiJeInoFakturaGratis(String tip_fakture)
    {
        if(tip_fakture.equals(TipInoFaktureZaKnjizenje.IIR_POVEZANA_PRAVNA_LICA_GRATIS.getValue()) ||
                tip_fakture.equals(TipInoFaktureZaKnjizenje.IIR_OSTALI_INO_KUPCI_GRATIS.getValue()) ||
                tip_fakture.equals(TipInoFaktureZaKnjizenje.IIR_KUPCI_KOSOVO_GRATIS.getValue()))
            return true;
        return false;
    }
    /**
     * Only the two not-realized types match, and their stored strings differ ("NEREALIZOVANO"
     * against "NEREALIZOVANI"), so callers must pass the exact enum values.
     */
    public boolean daLiJeInoFakturaNerealizovana(String tip_fakture)
    {
        if(tip_fakture.equals(TipInoFaktureZaKnjizenje.IIR_POVEZANA_PRAVNA_LICA_NEREALIZOVANO.getValue()) ||
                tip_fakture.equals(TipInoFaktureZaKnjizenje.IIR_OSTALI_INO_KUPCI_NEREALIZOVANO.getValue()) )
            return true;
        return false;
    }
    /**
     * Matches both the plain and the gratis Kosovo strings.
     */
    public boolean daLiJeInoFakturaZaKosovo(String tip_fakture)
    {
        if(tip_fakture.equals(TipInoFaktureZaKnjizenje.IIR_KUPCI_KOSOVO.getValue()) ||
                tip_fakture.equals(TipInoFaktureZaKnjizenje.IIR_KUPCI_KOSOVO_GRATIS.getValue()))
            return true;
        return false;
    }
}
