/*
 * Maps one row of the obustave_sudska_zabrana table in a caller-given schema onto the public Row
 * held in data, and writes it back through a stored procedure. A caller either asks getStavkaForID
 * to load a row by id, or passes its own ResultSet positioned on a row to rsToData. rsToData
 * copies matching columns into data by column label. insertData sends the current data fields to
 * norverio.obustave_sudska_zabrana_insert and returns the id the procedure reports, without
 * storing it in data. toString prints data only for the columns seen by the last rsToData call, so
 * it returns an empty string until a row has been read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obustave_sudska_zabranaTable implements NorverioTable  {

    /**
     * Holds one record as public mutable fields whose initial values stand until rsToData
     * overwrites them. rsToData only touches fields whose column appears in the result set, so
     * missing columns keep their previous values.
     */
    public class Row {

        public long id = 0L;
        public String sifra = "";
        public String korisnik = "";
        public long id_korisnik = 0L;
        public String racun = "";
        public NorverioDFP neto_iznos = new NorverioDFP(0.00D);
        public NorverioDFP procenat_neto = new NorverioDFP(0.00D);
        public String status = "";
        /**
         * Placeholder date used until a row is read. A NULL date column replaces it with null, and
         * toString then prints it as null.
         */
        public java.sql.Date datum_statusa = Date.valueOf("1900-01-01");
        public String napomena = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts from the operating system user name. The constructor then tries to replace it
         * with the name from the current group, and setUsername or a read username column can
         * replace it again.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String jmbg = "";
        public long id_banka = 0L;
        public String poziv_na_broj = "";
        public boolean neto_obustava = true;
        public boolean grupna_stampa_virmana = true;
    }  // Row


    /**
     * The single record this instance reads into and inserts from; it is reused, so each read
     * overwrites the previous row's fields in place.
     */
    public Row data;
    private Connection conn;
    /**
     * The ResultSet whose metadata is cached in colName and colType; rsToData compares by
     * reference to decide whether to rebuild that cache.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels of the last result set read, in JDBC order, so colName[0] is column 1;
     * toString prints nothing while this is null.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");

    Class recordClass;

    /**
     * Nothing is queried here; the connection and schema are only kept for later calls.
     */
    public Obustave_sudska_zabranaTable(Connection conn, String sema) {

        data = new Row();
        this.conn = conn;
        this.sema = sema;
        recordClass = Row.class;

        // Any failure in this lookup, including a missing or differently typed tekucagrupa entry,
        // is swallowed, leaving username at the system user name.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    //============================================================
    //    procedura za pozicioniranje na red datog id-a
    //============================================================
    public void getStavkaForID(long id) {

        String sqlQuery = null;
        Statement stmt = null;
        ResultSet rset = null;

        // The schema and id are formatted straight into the SQL text, so sema must be a usable
        // schema name. %d writes the long id as a plain integer, for example 42 gives WHERE id=42.
        sqlQuery = String.format("SELECT * FROM  %s.obustave_sudska_zabrana WHERE id=%d", sema, id);

        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first matching row is copied. When no row matches, data keeps whatever it
            // held before, and since this method returns nothing, callers cannot tell a miss from
            // a hit through it.
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            // The result set is closed before its statement, and both are released even when the
            // query failed partway.
            try {
                if (rset != null) {
                    rset.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                AL.logException(e);
            }
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Column metadata is read only on the first call or when a different ResultSet object
        // arrives, so repeated calls while the same result set advances row by row reuse the
        // cached labels.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    // getColumnLabel is used so that an alias in the SELECT list is what gets
                    // matched below.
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
            int cols = colName.length;
            // Each label is compared with the field names. Labels matching no field are skipped,
            // and the match is case-sensitive, so a label like ID would not fill data.id.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];

                if (cn.equals("id")) {
                    // For a NULL column, getLong and getBoolean give 0 and false, while getString,
                    // getDate and getTimestamp give null, replacing the non-null defaults.
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("korisnik")) {
                    data.korisnik = rs.getString(i);
                } else if (cn.equals("id_korisnik")) {
                    data.id_korisnik = rs.getLong(i);
                } else if (cn.equals("racun")) {
                    data.racun = rs.getString(i);
                } else if (cn.equals("neto_iznos")) {
                    // A NULL numeric column reaches the NorverioDFP constructor as a null BigDecimal.
                    data.neto_iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("procenat_neto")) {
                    data.procenat_neto = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("status")) {
                    data.status = rs.getString(i);
                } else if (cn.equals("datum_statusa")) {
                    data.datum_statusa = rs.getDate(i);
                } else if (cn.equals("napomena")) {
                    data.napomena = rs.getString(i);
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
                } else if (cn.equals("jmbg")) {
                    data.jmbg = rs.getString(i);
                } else if (cn.equals("id_banka")) {
                    data.id_banka = rs.getLong(i);
                } else if (cn.equals("poziv_na_broj")) {
                    data.poziv_na_broj = rs.getString(i);
                } else if (cn.equals("neto_obustava")) {
                    data.neto_obustava = rs.getBoolean(i);
                } else if (cn.equals("grupna_stampa_virmana")) {
                    data.grupna_stampa_virmana = rs.getBoolean(i);
                }

            }

        } catch (SQLException ex) {
            throw ex;
        }

    } // rsToData

    //============================================================
    //    procedura za unos novog sloga u bazi
    //============================================================
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0L;

        try {
            // The procedure is always called in the norverio schema. The target schema goes in as the
            // first input parameter. Parameter 1 returns the new id, and 23 inputs follow, so
            // every set index below must line up with this placeholder list.
            insProc = conn.prepareCall("{? = call norverio.obustave_sudska_zabrana_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Parameter 1 is the BIGINT result that becomes this method's return value.
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.korisnik);
            insProc.setLong(5, data.id_korisnik);
            insProc.setString(6, data.racun);
            insProc.setBigDecimal(7, data.neto_iznos.BigDecimalValue());
            insProc.setBigDecimal(8, data.procenat_neto.BigDecimalValue());
            insProc.setString(9, data.status);
            // A date still at its placeholder is sent as that date, while a null left by a NULL
            // column is handed to setDate as null.
            insProc.setDate(10, data.datum_statusa);
            insProc.setString(11, data.napomena);
            insProc.setBoolean(12, data.vazeci);
            insProc.setString(13, data.slike);
            insProc.setString(14, data.zvuk);
            insProc.setString(15, data.video);
            insProc.setString(16, data.username);
            // The ts slot receives the number 0 rather than data.ts, so the timestamp held in data
            // is not sent.
            insProc.setLong(17, 0);
            insProc.setString(18, data.host);
            insProc.setBoolean(19, data.aktivan);
            insProc.setString(20, data.jmbg);
            insProc.setLong(21, data.id_banka);
            insProc.setString(22, data.poziv_na_broj);
            insProc.setBoolean(23, data.neto_obustava);
            insProc.setBoolean(24, data.grupna_stampa_virmana);

            insProc.execute();
            // The new id is read from the out parameter only after execute. data.id is left
            // unchanged, so callers wanting it must store the return value themselves.
            id = insProc.getLong(1);

        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed whether or not the call succeeded, and any SQLException from
            // the call still reaches the caller.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }
//=====================================================================

    @Override
    public String toString() {
        // With no metadata cached yet there are no columns to print.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Output follows the column order of the last result set, each entry being name=value and
        // a space. For example, columns id and sifra holding 7 and A1 give id=7 sifra=A1 with a
        // trailing space, then a newline.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("korisnik")) {
                v = data.korisnik;
            } else if (cn.equals("id_korisnik")) {
                v = String.valueOf(data.id_korisnik);
            } else if (cn.equals("racun")) {
                v = data.racun;
            } else if (cn.equals("neto_iznos")) {
                v = data.neto_iznos.toString();
            } else if (cn.equals("procenat_neto")) {
                v = data.procenat_neto.toString();
            } else if (cn.equals("status")) {
                v = data.status;
            } else if (cn.equals("datum_statusa")) {
                v = String.valueOf(data.datum_statusa);
            } else if (cn.equals("napomena")) {
                v = data.napomena;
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
            } else if (cn.equals("jmbg")) {
                v = data.jmbg;
            } else if (cn.equals("id_banka")) {
                v = String.valueOf(data.id_banka);
            } else if (cn.equals("poziv_na_broj")) {
                v = data.poziv_na_broj;
            } else if (cn.equals("neto_obustava")) {
                v = String.valueOf(data.neto_obustava);
            } else if (cn.equals("grupna_stampa_virmana")) {
                v = String.valueOf(data.grupna_stampa_virmana);
            }

            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username) {
        this.data.username = username;
    }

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


} // class Obustave_sudska_zabranaTable
