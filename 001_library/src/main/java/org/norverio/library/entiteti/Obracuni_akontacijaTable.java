/*
 * Moves records of the obracuni_akontacija table between JDBC and one reusable Row kept in data.
 * rsToData builds a cache of column labels and types from a result set's metadata, then putData
 * copies every recognised column of the current row into data. toString writes the cached labels
 * with the stored values, and insertData passes all of data's fields to a database function whose
 * BIGINT result is the new id. Because both putData and toString are driven by the cached labels,
 * a row must be read before toString produces text. The key-format methods return fixed answers.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obracuni_akontacijaTable implements NorverioTable {
    /**
     * Defaults stand until a column with the same label is read: zero for id and broj_sati_mesec,
     * empty strings, 1900-01-01 for the three dates, zero for every NorverioDFP, and true for
     * vazeci and aktivan.
     */
    public class Row {
        public long id = 0L;
        public String jmbg = "";
        public java.sql.Date datum_obracuna = java.sql.Date.valueOf("1900-01-01");
        public String tip_obracuna = "";
        public java.sql.Date datum_isplate = java.sql.Date.valueOf("1900-01-01");
        public String status = "";
        /**
         * As a short, this is read with getShort and written with setShort.
         */
        public short broj_sati_mesec = 0;
        public NorverioDFP broj_bodova = new NorverioDFP(0.0D);
        public NorverioDFP vrednost = new NorverioDFP(0.0D);
        public NorverioDFP koeficijenat_slozenosti = new NorverioDFP(0.0D);
        public NorverioDFP koeficijenat_dodatni = new NorverioDFP(0.0D);
        public NorverioDFP koeficijenat_stimulacije = new NorverioDFP(0.0D);
        public NorverioDFP iznos_bruto_garantovane_zarade = new NorverioDFP(0.0D);
        public NorverioDFP iznos_bruto = new NorverioDFP(0.0D);
        public NorverioDFP iznos_neto = new NorverioDFP(0.0D);
        public NorverioDFP iznos_umanjenja = new NorverioDFP(0.0D);
        public NorverioDFP iznos_neto_isplata = new NorverioDFP(0.0D);
        public NorverioDFP iznos_isplata = new NorverioDFP(0.0D);
        public String tip_obracuna_doprinosa = "";
        public NorverioDFP osnovica_doprinosi = new NorverioDFP(0.0D);
        public NorverioDFP iznos_doprinosa = new NorverioDFP(0.0D);
        public NorverioDFP osnovica_porez = new NorverioDFP(0.0D);
        public NorverioDFP iznos_poreza = new NorverioDFP(0.0D);
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * This starts from the JVM user.name property and is replaced in the constructor when
         * group info is available, or later by setUsername.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        /**
         * This field is last in Row, last in putData and toString, and sent as the final insert
         * parameter, 33.
         */
        public java.sql.Date datum_obracuna_plate = java.sql.Date.valueOf("1900-01-01");
    }

    /**
     * A single Row is shared by every read and is not cleared between reads, so fields absent from
     * a later result set keep their earlier values.
     */
    public Row data = new Row();
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    /**
     * These arrays are parallel, with colName[i] and colType[i] describing result column i+1. They
     * are rebuilt only when rsToData sees a new result set.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    /**
     * This is assigned Row.class in the constructor.
     */
    Class recordClass;

    public Obracuni_akontacijaTable(Connection conn, String sema) {
        this.conn = conn;
        this.sema = sema;
        this.recordClass = Row.class;

        try {
            // Tries to take the current group's user name as the default username. Any Throwable
            // is ignored, including a null or wrongly typed main field, which leaves USER_NAME in
            // place.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }

    }

    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        // The identity check compares ResultSet objects, not their contents. Walking all rows of
        // one result set reuses the cached labels, while passing a new one, even with the same
        // columns, re-reads the metadata.
        if (this.colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                this.colName = new String[cols];
                this.colType = new int[cols];

                for (int i = 1; i <= cols; ++i) {
                    // The label is stored rather than the column name, so aliases in the SELECT
                    // are what putData matches.
                    this.colName[i - 1] = rsmd.getColumnLabel(i);
                    this.colType[i - 1] = rsmd.getColumnType(i);
                }

                this.rs = rs;
            } catch (SQLException ex) {
                // Nulling both arrays without updating this.rs forces the next call to try the
                // metadata again.
                this.colName = null;
                this.colType = null;
            }
        }

        try {
            // putData uses the cached label count, so it reads every column of the current row of
            // rs.
            cols = this.colName.length;
            this.putData(rs, cols);
        } catch (SQLException ex) {
            throw ex;
        }
    }

    private void putData(ResultSet rs, int cols) throws SQLException {
        // Labels are compared with exact, case-sensitive equals. A label with no branch is
        // ignored, and a repeated label is assigned twice, so its last occurrence stays.
        for (int i = 1; i <= cols; ++i) {
            String cn = this.colName[i - 1];
            if (cn.equals("id")) {
                // For SQL NULL, getLong and getShort give 0 and getBoolean gives false. getString,
                // getDate and getTimestamp give null, so a NULL date column turns its 1900-01-01
                // default into null.
                this.data.id = rs.getLong(i);
            } else if (cn.equals("jmbg")) {
                this.data.jmbg = rs.getString(i);
            } else if (cn.equals("datum_obracuna")) {
                this.data.datum_obracuna = rs.getDate(i);
            } else if (cn.equals("tip_obracuna")) {
                this.data.tip_obracuna = rs.getString(i);
            } else if (cn.equals("datum_isplate")) {
                this.data.datum_isplate = rs.getDate(i);
            } else if (cn.equals("status")) {
                this.data.status = rs.getString(i);
            } else if (cn.equals("broj_sati_mesec")) {
                // A value outside the short range makes the driver throw rather than wrap.
                this.data.broj_sati_mesec = rs.getShort(i);
            } else if (cn.equals("broj_bodova")) {
                // A SQL NULL numeric column passes a null BigDecimal into NorverioDFP.
                this.data.broj_bodova = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("vrednost")) {
                this.data.vrednost = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("koeficijenat_slozenosti")) {
                this.data.koeficijenat_slozenosti = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("koeficijenat_dodatni")) {
                this.data.koeficijenat_dodatni = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("koeficijenat_stimulacije")) {
                this.data.koeficijenat_stimulacije = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_bruto_garantovane_zarade")) {
                this.data.iznos_bruto_garantovane_zarade = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_bruto")) {
                this.data.iznos_bruto = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_neto")) {
                this.data.iznos_neto = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_umanjenja")) {
                this.data.iznos_umanjenja = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_neto_isplata")) {
                this.data.iznos_neto_isplata = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_isplata")) {
                this.data.iznos_isplata = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("tip_obracuna_doprinosa")) {
                this.data.tip_obracuna_doprinosa = rs.getString(i);
            } else if (cn.equals("osnovica_doprinosi")) {
                this.data.osnovica_doprinosi = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_doprinosa")) {
                this.data.iznos_doprinosa = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("osnovica_porez")) {
                this.data.osnovica_porez = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_poreza")) {
                this.data.iznos_poreza = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("vazeci")) {
                this.data.vazeci = rs.getBoolean(i);
            } else if (cn.equals("slike")) {
                this.data.slike = rs.getString(i);
            } else if (cn.equals("zvuk")) {
                this.data.zvuk = rs.getString(i);
            } else if (cn.equals("video")) {
                this.data.video = rs.getString(i);
            } else if (cn.equals("username")) {
                this.data.username = rs.getString(i);
            } else if (cn.equals("ts")) {
                this.data.ts = rs.getTimestamp(i);
            } else if (cn.equals("host")) {
                this.data.host = rs.getString(i);
            } else if (cn.equals("aktivan")) {
                this.data.aktivan = rs.getBoolean(i);
            } else if (cn.equals("datum_obracuna_plate")) {
                this.data.datum_obracuna_plate = rs.getDate(i);
            }
        }

    }

    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0L;

        try {
            // There is one result placeholder and 32 inputs, bound as parameters 2 to 33. The
            // function is always the one in the norverio schema, while this.sema is passed to it
            // as data.
            insProc = this.conn.prepareCall("{? = call norverio.obracuni_akontacija_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Parameter 1 is a BIGINT out value holding the generated id. Inputs start at 2,
            // which is the schema, followed by the columns in the function's order up to 33.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The order here follows the Row fields one by one, so adding a column means changing
            // the placeholder count and shifting every later index together.
            insProc.setString(2, this.sema);
            insProc.setString(3, this.data.jmbg);
            insProc.setDate(4, this.data.datum_obracuna);
            insProc.setString(5, this.data.tip_obracuna);
            insProc.setDate(6, this.data.datum_isplate);
            insProc.setString(7, this.data.status);
            // broj_sati_mesec goes in as a SQL smallint value.
            insProc.setShort(8, this.data.broj_sati_mesec);
            // Every amount and coefficient is sent as the BigDecimal held by its NorverioDFP.
            insProc.setBigDecimal(9, this.data.broj_bodova.BigDecimalValue());
            insProc.setBigDecimal(10, this.data.vrednost.BigDecimalValue());
            insProc.setBigDecimal(11, this.data.koeficijenat_slozenosti.BigDecimalValue());
            insProc.setBigDecimal(12, this.data.koeficijenat_dodatni.BigDecimalValue());
            insProc.setBigDecimal(13, this.data.koeficijenat_stimulacije.BigDecimalValue());
            insProc.setBigDecimal(14, this.data.iznos_bruto_garantovane_zarade.BigDecimalValue());
            insProc.setBigDecimal(15, this.data.iznos_bruto.BigDecimalValue());
            insProc.setBigDecimal(16, this.data.iznos_neto.BigDecimalValue());
            insProc.setBigDecimal(17, this.data.iznos_umanjenja.BigDecimalValue());
            insProc.setBigDecimal(18, this.data.iznos_neto_isplata.BigDecimalValue());
            insProc.setBigDecimal(19, this.data.iznos_isplata.BigDecimalValue());
            insProc.setString(20, this.data.tip_obracuna_doprinosa);
            insProc.setBigDecimal(21, this.data.osnovica_doprinosi.BigDecimalValue());
            insProc.setBigDecimal(22, this.data.iznos_doprinosa.BigDecimalValue());
            insProc.setBigDecimal(23, this.data.osnovica_porez.BigDecimalValue());
            insProc.setBigDecimal(24, this.data.iznos_poreza.BigDecimalValue());
            insProc.setBoolean(25, this.data.vazeci);
            insProc.setString(26, this.data.slike);
            insProc.setString(27, this.data.zvuk);
            insProc.setString(28, this.data.video);
            insProc.setString(29, this.data.username);
            // Parameter 30 sits where ts comes in Row and is always the literal 0; data.ts is
            // never sent.
            insProc.setLong(30, 0L);
            insProc.setString(31, this.data.host);
            insProc.setBoolean(32, this.data.aktivan);
            // After aktivan at 32 comes datum_obracuna_plate at 33; a null date here is passed
            // through to setDate.
            insProc.setDate(33, this.data.datum_obracuna_plate);
            insProc.execute();
            // The id is read from the registered out parameter after execute, and data.id is not
            // updated.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc != null) {
                // The close runs in finally so the statement is released whether execute succeeds
                // or throws, and the caught SQLException is rethrown as is.
                insProc.close();
            }

            insProc = null;
        }

        return id;
    }

    public String toString() {
        if (this.colName == null) {
            // Before any row has been read there are no labels, so the result is empty.
            return "";
        } else {
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < this.colName.length; ++i) {
                // Output follows the result set's column order, not Row's field order.
                String cn = this.colName[i];
                String v = "";
                if (cn.equals("id")) {
                    v = String.valueOf(this.data.id);
                } else if (cn.equals("jmbg")) {
                    v = this.data.jmbg;
                } else if (cn.equals("datum_obracuna")) {
                    // A date or timestamp field set to null by a SQL NULL read makes this
                    // call print null.
                    v = String.valueOf(this.data.datum_obracuna);
                } else if (cn.equals("tip_obracuna")) {
                    v = this.data.tip_obracuna;
                } else if (cn.equals("datum_isplate")) {
                    v = String.valueOf(this.data.datum_isplate);
                } else if (cn.equals("status")) {
                    v = this.data.status;
                } else if (cn.equals("broj_sati_mesec")) {
                    // The short is printed in decimal, so a stored 168 prints as 168.
                    v = String.valueOf(this.data.broj_sati_mesec);
                } else if (cn.equals("broj_bodova")) {
                    v = this.data.broj_bodova.toString();
                } else if (cn.equals("vrednost")) {
                    v = this.data.vrednost.toString();
                } else if (cn.equals("koeficijenat_slozenosti")) {
                    v = this.data.koeficijenat_slozenosti.toString();
                } else if (cn.equals("koeficijenat_dodatni")) {
                    v = this.data.koeficijenat_dodatni.toString();
                } else if (cn.equals("koeficijenat_stimulacije")) {
                    v = this.data.koeficijenat_stimulacije.toString();
                } else if (cn.equals("iznos_bruto_garantovane_zarade")) {
                    v = this.data.iznos_bruto_garantovane_zarade.toString();
                } else if (cn.equals("iznos_bruto")) {
                    v = this.data.iznos_bruto.toString();
                } else if (cn.equals("iznos_neto")) {
                    v = this.data.iznos_neto.toString();
                } else if (cn.equals("iznos_umanjenja")) {
                    v = this.data.iznos_umanjenja.toString();
                } else if (cn.equals("iznos_neto_isplata")) {
                    v = this.data.iznos_neto_isplata.toString();
                } else if (cn.equals("iznos_isplata")) {
                    v = this.data.iznos_isplata.toString();
                } else if (cn.equals("tip_obracuna_doprinosa")) {
                    v = this.data.tip_obracuna_doprinosa;
                } else if (cn.equals("osnovica_doprinosi")) {
                    v = this.data.osnovica_doprinosi.toString();
                } else if (cn.equals("iznos_doprinosa")) {
                    v = this.data.iznos_doprinosa.toString();
                } else if (cn.equals("osnovica_porez")) {
                    v = this.data.osnovica_porez.toString();
                } else if (cn.equals("iznos_poreza")) {
                    v = this.data.iznos_poreza.toString();
                } else if (cn.equals("vazeci")) {
                    v = String.valueOf(this.data.vazeci);
                } else if (cn.equals("slike")) {
                    v = this.data.slike;
                } else if (cn.equals("zvuk")) {
                    v = this.data.zvuk;
                } else if (cn.equals("video")) {
                    v = this.data.video;
                } else if (cn.equals("username")) {
                    v = this.data.username;
                } else if (cn.equals("ts")) {
                    v = String.valueOf(this.data.ts);
                } else if (cn.equals("host")) {
                    v = this.data.host;
                } else if (cn.equals("aktivan")) {
                    v = String.valueOf(this.data.aktivan);
                } else if (cn.equals("datum_obracuna_plate")) {
                    v = String.valueOf(this.data.datum_obracuna_plate);
                }

                // Every pair ends with a space and the line ends with a newline. Labels id, jmbg
                // and status holding 7, X and A give "id=7 jmbg=X status=A \n". A label with no
                // branch prints with an empty value, as in "extra= ".
                sb.append(cn + "=" + v + " ");
            }

            sb.append("\n");
            return sb.toString();
        }
    }

    public void setUsername(String username) {
        // The value set here is sent as insert parameter 29 and can be replaced by a later read of
        // the username column.
        this.data.username = username;
    }

    /**
     * The key length of -1 and the alphanumeric flag are this table's fixed answers to the
     * NorverioTable key-format queries.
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
}
