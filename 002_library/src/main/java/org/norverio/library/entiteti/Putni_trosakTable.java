/*
 * Maps one putni_trosak record between JDBC and an in-memory Row. rsToData copies the current row
 * of a ResultSet into the shared data field. insertData sends data's fields to the stored function
 * norverio.putni_trosak_insert and returns the id it gives back. toString prints data for the
 * columns last read. The column labels cached by rsToData in colName link reading and printing, so
 * toString yields an empty string until a result set has been read, and the schema passed to the
 * constructor is handed to the insert call as its first argument.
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

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Putni_trosakTable implements NorverioTable {

    /**
     * The single record that every method reads or writes; rsToData overwrites only the fields
     * whose columns are present, so the defaults or values from an earlier row survive in the
     * rest.
     */
    public Row data;
    private Connection conn;
    /**
     * Identity of the last result set whose metadata was cached; it is compared with != so a
     * different ResultSet object, even for the same query, triggers a reload.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels of the cached result set in column order, so entry i-1 belongs to JDBC column
     * i; labels rather than base names are used, so a SELECT alias changes which field a column
     * fills.
     */
    public String colName[] = null;
    public int colType[] = null;
    /**
     * Evaluated once when the class is initialised; it is the fallback username whenever the group
     * info lookup in the constructor fails.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    @SuppressWarnings("unchecked")
    Class rowClass;

    /**
     * The initial values stand for columns a result set leaves out: dates start at 1900-01-01, ts
     * at the epoch via Timestamp(0), amounts at zero and both flags at true.
     */
    public class Row {

        public long id = 0;
        public Date datum_obracuna = Date.valueOf("1900-01-01");
        public String jmbg = "";
        public long id_radnika = 0;
        public String zona = "";
        public long id_zona = 0;
        public NorverioDFP cena_karte = new NorverioDFP(0.0);
        public String opstina = "";
        public long id_opstina = 0;
        public NorverioDFP mesecni_fond_sati = new NorverioDFP(0.0);
        public NorverioDFP propisani_iznos = new NorverioDFP(0.0);
        public NorverioDFP neoporezivi_iznos = new NorverioDFP(0.0);
        public NorverioDFP oporezivi_iznos = new NorverioDFP(0.0);
        public NorverioDFP mesecni_iznos = new NorverioDFP(0.0);
        public NorverioDFP mesecni_fond_sati_za_obracun = new NorverioDFP(0.0);
        public NorverioDFP mesecni_neoporezivi_iznos = new NorverioDFP(0.0);
        public NorverioDFP mesecni_oporezivi_iznos = new NorverioDFP(0.0);
        public NorverioDFP bruto = new NorverioDFP(0.0);
        public NorverioDFP porez = new NorverioDFP(0.0);
        public NorverioDFP iznos_za_isplatu = new NorverioDFP(0.0);
        public String napomena = "";
        public String status = "";
        public Date datum_knjizenja = Date.valueOf("1900-01-01");
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Any Throwable raised while looking up or using the group info, including a null result or a
     * failed cast, is swallowed, which leaves username at the system property value.
     */
    @SuppressWarnings("unchecked")
    public Putni_trosakTable(Connection conn, String sema) {

        data = new Row();
        this.conn = conn;
        this.sema = sema;

        rowClass = Row.class;

        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }

    }

    /**
     * Copies the row under the ResultSet's cursor into data, so the caller must position it first,
     * for example with next(). Metadata is read only on the first call or when a different
     * ResultSet is passed, so repeated calls while iterating one result set reuse the cached
     * labels. Labels that match no field are skipped, and matching is exact and case-sensitive.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                // A metadata failure clears both caches rather than keeping arrays that describe
                // an earlier result set.
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];

                if (cn.equals("id")) {
                    // JDBC's getLong returns 0 and getBoolean returns false for SQL NULL, so NULL
                    // id, key and flag columns arrive as 0 or false.
                    data.id = rs.getLong(i);
                } else if (cn.equals("datum_obracuna")) {
                    // A NULL date column sets the field to null, replacing the 1900-01-01 default;
                    // toString then prints it as null.
                    data.datum_obracuna = rs.getDate(i);
                } else if (cn.equals("jmbg")) {
                    // getString returns null for SQL NULL, which replaces the empty-string
                    // default; the same holds for every string column below.
                    data.jmbg = rs.getString(i);
                } else if (cn.equals("id_radnika")) {
                    data.id_radnika = rs.getLong(i);
                } else if (cn.equals("zona")) {
                    data.zona = rs.getString(i);
                } else if (cn.equals("id_zona")) {
                    data.id_zona = rs.getLong(i);
                } else if (cn.equals("cena_karte")) {
                    // Amount columns are wrapped in NorverioDFP, so a SQL NULL here passes null into
                    // the NorverioDFP constructor.
                    data.cena_karte = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("opstina")) {
                    data.opstina = rs.getString(i);
                } else if (cn.equals("id_opstina")) {
                    data.id_opstina = rs.getLong(i);
                } else if (cn.equals("mesecni_fond_sati")) {
                    data.mesecni_fond_sati = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("propisani_iznos")) {
                    data.propisani_iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("neoporezivi_iznos")) {
                    data.neoporezivi_iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("oporezivi_iznos")) {
                    data.oporezivi_iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("mesecni_iznos")) {
                    data.mesecni_iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("mesecni_fond_sati_za_obracun")) {
                    data.mesecni_fond_sati_za_obracun = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("mesecni_neoporezivi_iznos")) {
                    data.mesecni_neoporezivi_iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("mesecni_oporezivi_iznos")) {
                    data.mesecni_oporezivi_iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("bruto")) {
                    data.bruto = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("porez")) {
                    data.porez = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznos_za_isplatu")) {
                    data.iznos_za_isplatu = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("napomena")) {
                    data.napomena = rs.getString(i);
                } else if (cn.equals("status")) {
                    data.status = rs.getString(i);
                } else if (cn.equals("datum_knjizenja")) {
                    data.datum_knjizenja = rs.getDate(i);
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
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Calls the stored function through the JDBC escape syntax: position 1 is its BIGINT return
     * value and positions 2 to 32 are its arguments. Fields are bound from data as they stand, and
     * the returned id is not copied back into data.id.
     */
    @Override
    public long insertData() throws SQLException {

        CallableStatement insProc = null;
        long id = 0;

        try {

            insProc = conn.prepareCall("{? = call norverio.putni_trosak_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            insProc.registerOutParameter(1, Types.BIGINT);
            // The constructor's schema name is the first argument, ahead of all row fields.
            insProc.setString(2, sema);
            insProc.setDate(3, data.datum_obracuna);
            insProc.setString(4, data.jmbg);
            insProc.setLong(5, data.id_radnika);
            insProc.setString(6, data.zona);
            insProc.setLong(7, data.id_zona);
            // Each amount is bound as the BigDecimal taken from its NorverioDFP wrapper.
            insProc.setBigDecimal(8, data.cena_karte.BigDecimalValue());
            insProc.setString(9, data.opstina);
            insProc.setLong(10, data.id_opstina);
            insProc.setBigDecimal(11, data.mesecni_fond_sati.BigDecimalValue());
            insProc.setBigDecimal(12, data.propisani_iznos.BigDecimalValue());
            insProc.setBigDecimal(13, data.neoporezivi_iznos.BigDecimalValue());
            insProc.setBigDecimal(14, data.oporezivi_iznos.BigDecimalValue());
            insProc.setBigDecimal(15, data.mesecni_iznos.BigDecimalValue());
            insProc.setBigDecimal(16, data.mesecni_fond_sati_za_obracun.BigDecimalValue());
            insProc.setBigDecimal(17, data.mesecni_neoporezivi_iznos.BigDecimalValue());
            insProc.setBigDecimal(18, data.mesecni_oporezivi_iznos.BigDecimalValue());
            insProc.setBigDecimal(19, data.bruto.BigDecimalValue());
            insProc.setBigDecimal(20, data.porez.BigDecimalValue());
            insProc.setBigDecimal(21, data.iznos_za_isplatu.BigDecimalValue());
            insProc.setString(22, data.napomena);
            insProc.setString(23, data.status);
            insProc.setDate(24, data.datum_knjizenja);
            insProc.setBoolean(25, data.vazeci);
            insProc.setString(26, data.slike);
            insProc.setString(27, data.zvuk);
            insProc.setString(28, data.video);
            // Sends whichever username was set last: the system property, the group info, a
            // username column read by rsToData, or setUsername.
            insProc.setString(29, data.username);
            // Position 30, where ts falls in the Row field order, receives the constant 0 rather
            // than data.ts.
            insProc.setLong(30, 0);
            insProc.setString(31, data.host);
            insProc.setBoolean(32, data.aktivan);

            insProc.execute();
            // The out parameter can be read only after execute; it holds the value the function
            // returned.
            id = insProc.getLong(1);

        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Runs on both the success and the failure path, and the null check covers a failure
            // inside prepareCall itself.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }

        return id;
    }

    /**
     * Prints one name=value pair per cached column in result-set order, each followed by a space,
     * then a newline. For example, columns id and zona holding 7 and A give "id=7 zona=A \n". A
     * column with no matching field prints an empty value, and a string field holding null prints
     * as null.
     */
    @Override
    public String toString() {
        // Empty until rsToData has cached column labels, or after a metadata failure cleared them.
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (String cn : colName) {
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("datum_obracuna")) {
                v = String.valueOf(data.datum_obracuna);
            } else if (cn.equals("jmbg")) {
                v = data.jmbg;
            } else if (cn.equals("id_radnika")) {
                v = String.valueOf(data.id_radnika);
            } else if (cn.equals("zona")) {
                v = data.zona;
            } else if (cn.equals("id_zona")) {
                v = String.valueOf(data.id_zona);
            } else if (cn.equals("cena_karte")) {
                v = data.cena_karte.toString();
            } else if (cn.equals("opstina")) {
                v = data.opstina;
            } else if (cn.equals("id_opstina")) {
                v = String.valueOf(data.id_opstina);
            } else if (cn.equals("mesecni_fond_sati")) {
                v = data.mesecni_fond_sati.toString();
            } else if (cn.equals("propisani_iznos")) {
                v = data.propisani_iznos.toString();
            } else if (cn.equals("neoporezivi_iznos")) {
                v = data.neoporezivi_iznos.toString();
            } else if (cn.equals("oporezivi_iznos")) {
                v = data.oporezivi_iznos.toString();
            } else if (cn.equals("mesecni_iznos")) {
                v = data.mesecni_iznos.toString();
            } else if (cn.equals("mesecni_fond_sati_za_obracun")) {
                v = data.mesecni_fond_sati_za_obracun.toString();
            } else if (cn.equals("mesecni_neoporezivi_iznos")) {
                v = data.mesecni_neoporezivi_iznos.toString();
            } else if (cn.equals("mesecni_oporezivi_iznos")) {
                v = data.mesecni_oporezivi_iznos.toString();
            } else if (cn.equals("bruto")) {
                v = data.bruto.toString();
            } else if (cn.equals("porez")) {
                v = data.porez.toString();
            } else if (cn.equals("iznos_za_isplatu")) {
                v = data.iznos_za_isplatu.toString();
            } else if (cn.equals("napomena")) {
                v = data.napomena;
            } else if (cn.equals("status")) {
                v = data.status;
            } else if (cn.equals("datum_knjizenja")) {
                v = String.valueOf(data.datum_knjizenja);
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
            }
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Replaces the username that insertData will bind; a later rsToData over a result set with a
     * username column replaces it again.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * These answers for the NorverioTable contract are constants and do not depend on the row.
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
}
