/*
 * Holds one row of the gk_promene table, in the schema given at construction, as a mutable Data
 * record, and moves that record between the database and the caller. getPromenaForID and
 * getPromenaForBrojNaloga each run a query, move to the first row and hand it to rsToData, which
 * copies columns into data by matching their labels. insertData sends the fields of data to the
 * stored function norverio.gk_promene_insert and returns the id that the function reports. The
 * cached column labels in colName are shared by rsToData and toString, so toString prints nothing
 * until some row has been read. newInstance copies data, except id, into a fresh object on the
 * same connection and schema.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * One instance carries exactly one row at a time in data, so each read replaces the previous row
 * and each insert sends whatever data currently holds.
 */
public class Gk_promeneTable implements NorverioTable {
    /**
     * Current row; rsToData overwrites only the fields whose columns appear in the result set, so
     * fields that the query did not select keep their earlier values.
     */
    public Data data;
    private Connection conn;
    /**
     * Result set whose metadata last filled colName and colType, compared by identity to decide
     * whether that metadata can be reused.
     */
    private ResultSet rs = null;
    /**
     * Schema name, pasted as text into every query as the table qualifier and passed as the first
     * argument of the insert function.
     */
    private String sema;
    /**
     * Column labels of the last result set in column order, null until rsToData has run or after
     * reading its metadata failed; colType is filled in the same loop.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads and used as the default username for each new Data.
     */
    public final static String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Defaults are what insertData sends for any field left unset: empty strings, dates of
     * 1900-01-01, zero ids and amounts, vazeci and aktivan true, and valuta "941".
     */
    public class Data {
        public long id = 0L;
        public String broj = "";
        public int rb = 0;
        public String konto = "";
        public long id_konto = 0L;
        public String kontoveza = "";
        public long id_kontoveza = 0L;
        public String zakljucak = "";
        public String dokument = "";
        /**
         * Reading a SQL NULL date through getDate in rsToData stores null here in place of this
         * default.
         */
        public java.sql.Date datval = java.sql.Date.valueOf("1900-01-01");
        public String partner = "";
        public long id_partner = 0L;
        public String oj = "";
        public long id_oj = 0L;
        public String opis = "";
        public java.sql.Date datopisa = java.sql.Date.valueOf("1900-01-01");
        public NorverioDFP dug = new NorverioDFP(0.0);
        public NorverioDFP pot = new NorverioDFP(0.0);
        public String valuta = "941";
        public long id_valuta = 0L;
        public NorverioDFP kurs = new NorverioDFP(0.0);
        public NorverioDFP dugdev = new NorverioDFP(0.0);
        public NorverioDFP potdev = new NorverioDFP(0.0);
        public boolean proknjizen = false;
        public boolean zatvorena = false;
        public int brojzatvaranja = 0;
        public int brojotvaranja = 0;
        /**
         * Sent to the insert function as the string from getValue, at parameter 29.
         */
        public KontoTable.ZatvaranjeEnum vrsta_zatvaranja = KontoTable.ZatvaranjeEnum.NE;
        public String opispromene = "";
        public boolean storno = false;
        public String vrstapromene = "";
        public long id_vrstapromene = 0L;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Replaced in the constructor by the current group's user name when that lookup succeeds.
         */
        public String username = Gk_promeneTable.USER_NAME;
        /**
         * Never sent by insertData, which passes a literal 0 at the timestamp position.
         */
        public java.sql.Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        public java.sql.Date datnaloga = java.sql.Date.valueOf("1900-01-01");
        public String veza = "";
        public int rb_veza_stavke = 0;
        public String napomena = "";
    }

    /**
     * Each constant carries a lower-case string value, and two lookups map names back to it.
     */
    public enum StatusPSKEnum {
        KNJIZENJE("knjizenje"), ANEX("anex"), IZMENA("izmena");

        private final String val;

        private StatusPSKEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Matches the lower-case value exactly and is case sensitive: "anex" gives ANEX, while
         * "ANEX" or null gives null.
         */
        public static StatusPSKEnum getEnum(String ime) {
            if (ime == null) return null;
            if (ime.equals("knjizenje")) return KNJIZENJE;
            if (ime.equals("anex")) return ANEX;
            if (ime.equals("izmena")) return IZMENA;
            return null;
        }

        /**
         * Mapira imena konstanti enuma na odgovarajuce vrednosti
         *
         * @param ime ime konstante enuma (npr. KNJIZENJE)
         * @return vrednost za <code>ime</code>, ili <code>null</code> ako ime nije poznato
         */
        public static String getEnumForInterface(String ime) {
            // Keyed by constant name rather than value, for example "IZMENA" gives "izmena"; any
            // other spelling, including "izmena" itself, gives null.
            if (ime == null) return null;
            if (ime.equals("KNJIZENJE")) return "knjizenje";
            if (ime.equals("ANEX")) return "anex";
            if (ime.equals("IZMENA")) return "izmena";
            return null;
        }
    }

    /**
     * data is created before the lookup so that the user name can be written into it.
     */
    public Gk_promeneTable(Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        // Any Throwable is swallowed here, whether the field is missing, of another type or null,
        // so the system user name from USER_NAME stays in data.username.
        try {
            // A null from getMainField makes the next call throw a NullPointerException, which the
            // catch below absorbs.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {

        }
    }

    /**
     * mapira redove iz <code>rs</code> na <code>data</code>
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        // Metadata is rebuilt only when there is no cache or a different ResultSet object arrives,
        // so stepping through many rows of one result set reads the metadata once.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];

                for (int i = 1; i <= cols; i++) {
                    // Labels rather than names are used, so an alias in the SELECT decides which
                    // Data field a column fills; a column aliased to an unknown label is skipped.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Remembered only after the loop completes, so a failure part way through does not
                // mark this result set as cached.
                this.rs = rs;
            } catch (SQLException ex) {
                // Clearing both caches makes the next call retry the metadata, because colName is
                // null again.
                colName = null;
                colType = null;
            }
        }
        try {
            // Reads only the row the cursor is on, so the caller must already have moved it with
            // next(); values are fetched by position i, which matches the cached labels.
            cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // Primitive getters yield 0 or false for SQL NULL, while getString, getDate,
                // getTimestamp and getBigDecimal yield null, which is then stored or wrapped in
                // NorverioDFP.
                if (cn.equals("id"))
                    data.id = rs.getLong(i);
                else if (cn.equals("broj"))
                    data.broj = rs.getString(i);
                else if (cn.equals("rb"))
                    data.rb = rs.getInt(i);
                else if (cn.equals("konto"))
                    data.konto = rs.getString(i);
                else if (cn.equals("id_konto"))
                    data.id_konto = rs.getLong(i);
                else if (cn.equals("kontoveza"))
                    data.kontoveza = rs.getString(i);
                else if (cn.equals("id_kontoveza"))
                    data.id_kontoveza = rs.getLong(i);
                else if (cn.equals("zakljucak"))
                    data.zakljucak = rs.getString(i);
                else if (cn.equals("dokument"))
                    data.dokument = rs.getString(i);
                else if (cn.equals("datval"))
                    data.datval = rs.getDate(i);
                else if (cn.equals("partner"))
                    data.partner = rs.getString(i);
                else if (cn.equals("id_partner"))
                    data.id_partner = rs.getLong(i);
                else if (cn.equals("oj"))
                    data.oj = rs.getString(i);
                else if (cn.equals("id_oj"))
                    data.id_oj = rs.getLong(i);
                else if (cn.equals("opis"))
                    data.opis = rs.getString(i);
                else if (cn.equals("datopisa"))
                    data.datopisa = rs.getDate(i);
                else if (cn.equals("dug"))
                    data.dug = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("pot"))
                    data.pot = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("valuta"))
                    data.valuta = rs.getString(i);
                else if (cn.equals("id_valuta"))
                    data.id_valuta = rs.getLong(i);
                else if (cn.equals("kurs"))
                    data.kurs = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("dugdev"))
                    data.dugdev = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("potdev"))
                    data.potdev = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("proknjizen"))
                    data.proknjizen = rs.getBoolean(i);
                else if (cn.equals("zatvorena"))
                    data.zatvorena = rs.getBoolean(i);
                else if (cn.equals("brojzatvaranja"))
                    data.brojzatvaranja = rs.getInt(i);
                else if (cn.equals("brojotvaranja"))
                    data.brojotvaranja = rs.getInt(i);
                else if (cn.equals("vrsta_zatvaranja"))
                    data.vrsta_zatvaranja = KontoTable.ZatvaranjeEnum.getEnum(rs.getString(i));
                else if (cn.equals("opispromene"))
                    data.opispromene = rs.getString(i);
                else if (cn.equals("storno"))
                    data.storno = rs.getBoolean(i);
                else if (cn.equals("vrstapromene"))
                    data.vrstapromene = rs.getString(i);
                else if (cn.equals("id_vrstapromene"))
                    data.id_vrstapromene = rs.getLong(i);
                else if (cn.equals("vazeci"))
                    data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike"))
                    data.slike = rs.getString(i);
                else if (cn.equals("zvuk"))
                    data.zvuk = rs.getString(i);
                else if (cn.equals("video"))
                    data.video = rs.getString(i);
                else if (cn.equals("username"))
                    data.username = rs.getString(i);
                else if (cn.equals("ts"))
                    data.ts = rs.getTimestamp(i);
                else if (cn.equals("host"))
                    data.host = rs.getString(i);
                else if (cn.equals("aktivan"))
                    data.aktivan = rs.getBoolean(i);
                else if (cn.equals("datnaloga"))
                    data.datnaloga = rs.getDate(i);
                else if (cn.equals("veza"))
                    data.veza = rs.getString(i);
                else if (cn.equals("rb_veza_stavke"))
                    data.rb_veza_stavke = rs.getInt(i);
                else if (cn.equals("napomena"))
                    data.napomena = rs.getString(i);
            }
        } catch (SQLException ex) {
            // Rethrown unchanged, so the caller sees the driver's own SQLState and message.
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        // Declared outside the try so the finally block can close it after either success or
        // failure.
        CallableStatement insProc = null;
        long id = 0L;
        try {
            // Slot 1 is the function's return value, and slots 2 to 45 are its 44 inputs, set in
            // the order below; data.id is not among them, so the database chooses the new key.
            insProc = conn.prepareCall("{? = call norverio.gk_promene_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // BIGINT matches the getLong read of the new id after execute.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The schema travels as an argument, so the function itself picks which schema's table
            // receives the row.
            insProc.setString(2, sema);
            insProc.setString(3, data.broj);
            insProc.setInt(4, data.rb);
            insProc.setString(5, data.konto);
            insProc.setLong(6, data.id_konto);
            insProc.setString(7, data.kontoveza);
            insProc.setLong(8, data.id_kontoveza);
            insProc.setString(9, data.zakljucak);
            insProc.setString(10, data.dokument);
            insProc.setDate(11, data.datval);
            insProc.setString(12, data.partner);
            insProc.setLong(13, data.id_partner);
            insProc.setString(14, data.oj);
            insProc.setLong(15, data.id_oj);
            insProc.setString(16, data.opis);
            insProc.setDate(17, data.datopisa);
            // Amounts are converted from NorverioDFP to BigDecimal for the driver.
            insProc.setBigDecimal(18, data.dug.BigDecimalValue());
            insProc.setBigDecimal(19, data.pot.BigDecimalValue());
            insProc.setString(20, data.valuta);
            insProc.setLong(21, data.id_valuta);
            insProc.setBigDecimal(22, data.kurs.BigDecimalValue());
            insProc.setBigDecimal(23, data.dugdev.BigDecimalValue());
            insProc.setBigDecimal(24, data.potdev.BigDecimalValue());
            insProc.setBoolean(25, data.proknjizen);
            insProc.setBoolean(26, data.zatvorena);
            insProc.setInt(27, data.brojzatvaranja);
            insProc.setInt(28, data.brojotvaranja);
            insProc.setString(29, data.vrsta_zatvaranja.getValue());
            insProc.setString(30, data.opispromene);
            insProc.setBoolean(31, data.storno);
            insProc.setString(32, data.vrstapromene);
            insProc.setLong(33, data.id_vrstapromene);
            insProc.setBoolean(34, data.vazeci);
            insProc.setString(35, data.slike);
            insProc.setString(36, data.zvuk);
            insProc.setString(37, data.video);
            insProc.setString(38, data.username);
            // The timestamp slot always receives 0, whatever data.ts holds.
            insProc.setLong(39, 0L);
            insProc.setString(40, data.host);
            insProc.setBoolean(41, data.aktivan);
            insProc.setDate(42, data.datnaloga);
            insProc.setString(43, data.veza);
            insProc.setInt(44, data.rb_veza_stavke);
            insProc.setString(45, data.napomena);
            insProc.execute();
            // The new id is only returned; data.id keeps its old value, so a caller that needs it
            // in data must assign it.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Runs on both paths, so the statement is closed even when execute throws.
            if (insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Without cached labels there is no column order to follow, so nothing is printed.
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        String cn, v;
        // Output follows the column order of the last result set and shows only those columns,
        // each as name=value followed by a space; for columns id and broj with id 5 and broj "A1"
        // the result is "id=5 broj=A1 " plus a newline.
        for (int i = 0; i < colName.length; i++) {
            cn = colName[i];
            v = "";
            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else if (cn.equals("broj"))
                v = data.broj;
            else if (cn.equals("rb"))
                v = String.valueOf(data.rb);
            else if (cn.equals("konto"))
                v = data.konto;
            else if (cn.equals("id_konto"))
                v = String.valueOf(data.id_konto);
            else if (cn.equals("kontoveza"))
                v = data.kontoveza;
            else if (cn.equals("id_kontoveza"))
                v = String.valueOf(data.id_kontoveza);
            else if (cn.equals("zakljucak"))
                v = data.zakljucak;
            else if (cn.equals("dokument"))
                v = data.dokument;
            else if (cn.equals("datval"))
                v = data.datval.toString();
            else if (cn.equals("partner"))
                v = data.partner;
            else if (cn.equals("id_partner"))
                v = String.valueOf(data.id_partner);
            else if (cn.equals("oj"))
                v = data.oj;
            else if (cn.equals("id_oj"))
                v = String.valueOf(data.id_oj);
            else if (cn.equals("opis"))
                v = data.opis;
            else if (cn.equals("datopisa"))
                v = data.datopisa.toString();
            else if (cn.equals("dug"))
                v = data.dug.toString();
            else if (cn.equals("pot"))
                v = data.pot.toString();
            else if (cn.equals("valuta"))
                v = data.valuta;
            else if (cn.equals("id_valuta"))
                v = String.valueOf(data.id_valuta);
            else if (cn.equals("kurs"))
                v = data.kurs.toString();
            else if (cn.equals("dugdev"))
                v = data.dugdev.toString();
            else if (cn.equals("potdev"))
                v = data.potdev.toString();
            else if (cn.equals("proknjizen"))
                v = String.valueOf(data.proknjizen);
            else if (cn.equals("zatvorena"))
                v = String.valueOf(data.zatvorena);
            else if (cn.equals("brojzatvaranja"))
                v = String.valueOf(data.brojzatvaranja);
            else if (cn.equals("brojotvaranja"))
                v = String.valueOf(data.brojotvaranja);
            else if (cn.equals("vrsta_zatvaranja"))
                v = data.vrsta_zatvaranja.getValue();
            else if (cn.equals("opispromene"))
                v = data.opispromene;
            else if (cn.equals("storno"))
                v = String.valueOf(data.storno);
            else if (cn.equals("vrstapromene"))
                v = data.vrstapromene;
            else if (cn.equals("id_vrstapromene"))
                v = String.valueOf(data.id_vrstapromene);
            else if (cn.equals("vazeci"))
                v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))
                v = data.slike;
            else if (cn.equals("zvuk"))
                v = data.zvuk;
            else if (cn.equals("video"))
                v = data.video;
            else if (cn.equals("username"))
                v = data.username;
            else if (cn.equals("ts"))
                v = data.ts.toString();
            else if (cn.equals("host"))
                v = data.host;
            else if (cn.equals("aktivan"))
                v = String.valueOf(data.aktivan);
            else if (cn.equals("datnaloga"))
                v = data.datnaloga.toString();
            else if (cn.equals("veza"))
                v = data.veza;
            else if (cn.equals("rb_veza_stavke"))
                v = String.valueOf(data.rb_veza_stavke);
            else if (cn.equals("napomena"))
                v = data.napomena;
            // A label not in the list above is still printed, with an empty value.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username) {
        // Overrides the name that insertData sends at parameter 38.
        data.username = username;
    }

    /**
     * Prebacuje parametar id u polje <code>data.id</code>, ujedno i polje data se postavlja na
     * odgovarajuce vrednosti iz gk_promene za id=<code>id</code>
     *
     * @param id primarni kljuc u tabeli gk_promene
     * @throws SQLException ako ne postoji red sa datim id-om
     */
    public void getPromenaForID(long id) throws SQLException {
        // The id is formatted with %d and the schema is inserted as plain text; with schema "fin"
        // and id 7 the query ends in "fin.gk_promene WHERE id=7".
        String sqlQuery = String.format("SELECT * FROM  %s.gk_promene WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // The SQLState "notfnd" lets callers tell a missing row apart from other errors; only
            // the first row is ever read.
            if (!rset.next()) throw new SQLException("Nepostoji ID " + id, "notfnd");
            // A fresh ResultSet is used each time, so rsToData reloads the column metadata.
            rsToData(rset);
        } catch (SQLException e) {
            throw e;
        } finally {
            // Close errors are ignored so they cannot replace an exception already in flight from
            // the try block.
            if (rset != null)
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            if (stmt != null)
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
        }

    }

    /**
     * Prebacuje parametar <code>bn</code> u polje <code>data.broj</code>, a <code>rb</code> u
     * polje <code>data.rb</code> i ujedno polju <code>data</code> dodeljuje vrednosti odgovarajuce
     * iz tabele <code>gk_promene</code>
     *
     * @param bn <code>String</code>, oznaka naloga
     * @param rb <code>int</code>, redni broj stavke naloga
     * @throws SQLException ako ne postoji takva stavka
     */
    public void getPromenaForBrojNaloga(String bn, int rb) throws SQLException {
        // broj is bound as a parameter while rb is formatted in as a number, and only rows that
        // are both vazeci and aktivan qualify; if several match, only the first in rb order is
        // loaded.
        String sqlQuery = String.format("SELECT * FROM  %s.gk_promene WHERE broj=? and rb=%d and vazeci and aktivan order by rb", sema, rb);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, bn);
            rset = stmt.executeQuery();
            // Same "notfnd" SQLState as getPromenaForID, so callers can handle both lookups alike.
            if (!rset.next()) throw new SQLException("Nepostoji BN '" + bn + "'", "notfnd");
            rsToData(rset);
        } catch (SQLException e) {
            throw e;
        } finally {
            // Same cleanup as in getPromenaForID, ignoring close failures.
            if (rset != null)
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            if (stmt != null)
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
        }
    }

    /**
     * Vraca stavke za dati broj naloga, listu ID-eva (primarnih kljuceva u gk_promene) ciji je
     * status "vazeci", ili vazeci i zapoceti
     *
     * @param bn      oznaka naloga
     * @param zapocet - true: vraca stavke i zapocetog i novog naloga, false - samo stavke vazeceg naloga
     * @return lista ID-eva stavki, poredjanih po rednom broju
     */
    public Vector<Long> vratiStavkeZaBrojNaloga(String bn, boolean zapocet) throws SQLException {
        Vector<Long> idVect = new Vector<Long>();
        String kritZapocet = "";
        // With zapocet false the query adds "and vazeci"; with true it drops that filter, so rows
        // that are not vazeci are returned too, while aktivan is required in both cases.
        if (!zapocet) kritZapocet = " and vazeci";
        // For zapocet false and schema "fin" the filter reads "broj=? and vazeci and aktivan order
        // by rb".
        String sqlQuery = String.format("SELECT * FROM  %s.gk_promene WHERE broj=? %s and aktivan order by rb", sema, kritZapocet);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, bn);
            rset = stmt.executeQuery();
            while (rset.next()) {
                // Only the id column is read, and rsToData is not called, so data is left
                // untouched by this method.
                idVect.add(rset.getLong("id"));
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            if (rset != null)
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            if (stmt != null)
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
        }
        // Returns an empty vector, not null, when no row matches.
        return idVect;
    }

    /**
     * Kreira novu instancu klase <code>Gk_promeneTable</code> i prepise polja objekta koje kreira
     * istim vrednostima iz <code>this</code> (osim <code>id</code>)
     *
     * @return <code>Gk_promeneTable</code>
     */
    public Gk_promeneTable newInstance() {
        // The constructor resets username from the current group, but the copy below then
        // overwrites it with the source's value.
        Gk_promeneTable res = new Gk_promeneTable(conn, sema);
        Gk_promeneTable source = this;
        res.data.broj = source.data.broj;
        res.data.rb = source.data.rb;
        res.data.konto = source.data.konto;
        res.data.id_konto = source.data.id_konto;
        res.data.kontoveza = source.data.kontoveza;
        res.data.id_kontoveza = source.data.id_kontoveza;
        res.data.zakljucak = source.data.zakljucak;
        res.data.dokument = source.data.dokument;
        // Dates, the timestamp and the amounts are rebuilt as new objects so that changing one
        // instance's value cannot affect the other; strings are shared, since they cannot be
        // changed.
        res.data.datval = new java.sql.Date(source.data.datval.getTime());
        res.data.partner = source.data.partner;
        res.data.id_partner = source.data.id_partner;
        res.data.oj = source.data.oj;
        res.data.id_oj = source.data.id_oj;
        res.data.opis = source.data.opis;
        res.data.datopisa = new java.sql.Date(source.data.datopisa.getTime());
        res.data.dug = new NorverioDFP(source.data.dug.BigDecimalValue());
        res.data.pot = new NorverioDFP(source.data.pot.BigDecimalValue());
        res.data.valuta = source.data.valuta;
        res.data.id_valuta = source.data.id_valuta;
        res.data.kurs = new NorverioDFP(source.data.kurs.BigDecimalValue());
        res.data.dugdev = new NorverioDFP(source.data.dugdev.BigDecimalValue());
        res.data.potdev = new NorverioDFP(source.data.potdev.BigDecimalValue());
        res.data.proknjizen = source.data.proknjizen;
        res.data.zatvorena = source.data.zatvorena;
        res.data.brojzatvaranja = source.data.brojzatvaranja;
        res.data.brojotvaranja = source.data.brojotvaranja;
        res.data.vrsta_zatvaranja = source.data.vrsta_zatvaranja;
        res.data.opispromene = source.data.opispromene;
        res.data.storno = source.data.storno;
        res.data.vrstapromene = source.data.vrstapromene;
        res.data.id_vrstapromene = source.data.id_vrstapromene;
        res.data.vazeci = source.data.vazeci;
        res.data.slike = source.data.slike;
        res.data.zvuk = source.data.zvuk;
        res.data.video = source.data.video;
        res.data.username = source.data.username;
        res.data.ts = new java.sql.Timestamp(source.data.ts.getTime());
        res.data.host = source.data.host;
        res.data.aktivan = source.data.aktivan;
        res.data.datnaloga = new java.sql.Date(source.data.datnaloga.getTime());
        res.data.veza = source.data.veza;
        res.data.rb_veza_stavke = source.data.rb_veza_stavke;
        // id stays at 0 in the copy, so insertData on it creates a separate row; colName is not
        // copied, so toString on the copy returns "" until it reads a row.
        res.data.napomena = source.data.napomena;

        return res;
    }

    /**
     * Duzina sifre (primarnog kljuca) tabele. U ovoj klasi vraca <code>-1</code>
     */
    @Override
    public int getSifraLength() {
        // Returns -1 as the key length reported to NorverioTable callers.
        return -1;
    }

    /**
     * Da li sifra za tableModel treba da bude numerickog tipa
     */
    @Override
    public boolean isNumeric() {
        // Of the three key-type checks, only isAlphaNumeric returns true.
        return false;
    }

    @Override
    public boolean isAlpha() {
        // Also false, matching isNumeric.
        return false;
    }

    /**
     * Da li sifra za tableModel treba da bude alfanumerickog tipa
     */
    @Override
    public boolean isAlphaNumeric() {
        // The single key-type check that returns true for this table.
        return true;
    }

}
