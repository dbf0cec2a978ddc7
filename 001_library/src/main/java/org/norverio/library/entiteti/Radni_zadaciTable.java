/*
 * Maps rows of the radni_zadaci table in a given schema to and from an inner Data object. It also
 * stores and reads a PostgreSQL large object whose oid is kept in Data.sadrzaj. rsToData caches
 * the result set's column labels and copies each recognised column into data, and toString prints
 * the fields in that cached order. insertData takes a new id from a sequence, marks earlier active
 * rows with the same sifra inactive, then inserts the Data fields, copying any stream given to
 * setSadrzajOODocumenta into a new large object first. Static helpers find an active row by sifra,
 * flag rows inactive, and compute the highest numeric suffix of active sifra values.
 */
package org.norverio.library.entiteti;

import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.PoolingDriver;
import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Radni_zadaciTable implements NorverioTable {

    /**
     * Content stream set by setSadrzajOODocumenta; insertData copies it into a new large object
     * only when it is non-null, so it must be set before insertData runs.
     */
    private java.io.InputStream fis = null;
    public Data data;
    private Connection conn;
    /**
     * The result set whose labels are cached in colName and colType, compared by identity so that
     * a different result set triggers a fresh metadata read.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels in result-set order, filled by rsToData; toString walks them, so it returns an
     * empty string until a row has been read.
     */
    public String colName[] = null;
    public int colType[] = null;
    /**
     * Operating-system login, used as the username default and kept when the group lookup in the
     * constructor fails.
     */
    public static final String USER_NAME = System.getProperty("user.name");
      Class dataClass;

    @SuppressWarnings("PublicInnerClass")
    public class Data {

        public long id = 0;
        public String sifra = "";
        public String naziv_rz = "";
        public NorverioDFP spremanje = new NorverioDFP(0.0);
        public NorverioDFP zastoji = new NorverioDFP(0.0);
        public int efektivno_vreme = 0;
        public String opis = "";
        public String izradio = "";
        public String odobrio = "";
        /**
         * Placeholder defaults: datum starts at 1900-01-01 and ts at millisecond 0 of the epoch;
         * rsToData overwrites them only when the row has those columns.
         */
        public java.sql.Date datum = java.sql.Date.valueOf("1900-01-01");
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        /**
         * Oid of the large object holding the content; insertData replaces it with a newly created
         * oid when a stream is set, otherwise the current value is written as is.
         */
        public long sadrzaj = 0;
    }

    /**
     * Insert Radni_zadaci Constructor Use this constructor to insert Radni_zadaci
     *
     * @param conn Database Connection
     * @param sema The Database Shema
     */
    public Radni_zadaciTable(Connection conn, String sema) {
        this.data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;

        // The current group's user name replaces the system login when available; any Throwable
        // from the lookup or the cast is swallowed and the system login stays.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) org.norverio.library.AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    /**
     * Insert Radni_zadaci - Returns entered oo sadrzaj as byte array
     *
     * @return The content of the large object as byte array
     * @throws java.sql.SQLException
     * @throws java.io.IOException
     */
    public byte[] getSadrzajAsByteArray() throws java.sql.SQLException, java.io.IOException {
        //  Read BLOB from the database
        org.postgresql.PGConnection pgCon = null;
        PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
        // Requires conn to be a commons-dbcp DelegatingConnection whose innermost delegate is a
        // PostgreSQL connection, otherwise the casts throw ClassCastException.
        pgCon = (org.postgresql.PGConnection)((DelegatingConnection) conn).getInnermostDelegate();
        // Get an LO API to work with
        org.postgresql.largeobject.LargeObjectManager lom = pgCon.getLargeObjectAPI();
        // Open the large object for reading
        org.postgresql.largeobject.LargeObject blob = lom.open(data.sadrzaj);
        java.io.InputStream iInStream = blob.getInputStream();
        // Reads one byte at a time into a buffer that doubles when full, then trims it to the
        // bytes read. For 20000 bytes the buffer grows from 16384 to 32768 at the 16385th byte and
        // is cut to 20000 at the end; an empty object yields a zero-length array.
        byte result[] = new byte[16384];
        byte tmpBuffer[] = null;
        int brojProcitanih = 0;
        int procitan = 0;
        while ((procitan = iInStream.read()) != -1) {
            if (result.length == brojProcitanih) { // resize
                tmpBuffer = new byte[result.length * 2];
                System.arraycopy(result, 0, tmpBuffer, 0, brojProcitanih);
                result = tmpBuffer;
            }
            result[brojProcitanih++] = (byte) procitan;
        }
        if (result.length != brojProcitanih) {
            tmpBuffer = new byte[brojProcitanih];
            System.arraycopy(result, 0, tmpBuffer, 0, brojProcitanih);
            result = tmpBuffer;
        }
        return result;

    }

    /**
     * Result Set To Data - Use this for reading Radni_zadaci
     *
     * @param rs The Result Set with Radni_zadaci values
     * @throws SQLException When reading a column fails
     */
 @Override
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        // Metadata is reread only for a different result set, so calling this for each row of one
        // cursor reuses the labels. If reading metadata fails, colName and colType are both
        // cleared.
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
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            cols = colName.length;
            // JDBC indices are 1-based while colName is 0-based. Unlisted labels are ignored and
            // columns absent from the row keep their current values; SQL NULL in int, long and
            // boolean columns arrives as 0 or false.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("naziv_rz")) {
                    data.naziv_rz = rs.getString(i);
                } else if (cn.equals("spremanje")) {
                    // A SQL NULL here reaches NorverioDFP as a null BigDecimal; the string and date
                    // getters likewise store null over the non-null defaults.
                    data.spremanje = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("zastoji")) {
                    data.zastoji = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("efektivno_vreme")) {
                    data.efektivno_vreme = rs.getInt(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("izradio")) {
                    data.izradio = rs.getString(i);
                } else if (cn.equals("odobrio")) {
                    data.odobrio = rs.getString(i);
                } else if (cn.equals("datum")) {
                    data.datum = rs.getDate(i);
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
                } else if (cn.equals("sadrzaj")) {
                    data.sadrzaj = rs.getLong(i);
            }
            }
        } catch (SQLException ex) {
            throw (ex);
        }
    }

    /**
     * Find For - Use this for finding Radni_zadaci By Sifra
     *
     * @param shema The Database Shema
     * @param sif The Find field sifra
     */
    public static Radni_zadaciTable findForSifra(Connection conn, String shema, String sif) throws Exception {
        // sifra is passed as a bound parameter
        String sel = String.format("select * from %s.radni_zadaci WHERE aktivan AND vazeci AND sifra = ? ", shema);
        // Stays null when no row is both aktivan and vazeci with this sifra; only the first
        // matching row is read.
        Radni_zadaciTable oo = null;
        PreparedStatement ps = conn.prepareStatement(sel);
        try {
            ps.setString(1, sif);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                oo = new Radni_zadaciTable(conn, shema);
                oo.rsToData(rs);
            }
        } finally {
            // Closing the statement also closes its result set, so rsToData must finish before
            // this point.
            ps.close();
        }
        return oo;
    }

    /**
     * Finds the highest number following the last '-' in the sifra of active radni_zadaci
     *
     * @param td Task data supplying the connection and the schema
     * @param poslovnaJedSifraResursa
     * @return - The highest number found, 0 if there are no records
     * @throws Exception
     */
    public static int getMaxRedniBroj(NorverioTaskData td, String poslovnaJedSifraResursa) throws Exception {
        // Collects the sifra of every row that is both aktivan and vazeci, in the schema td
        // returns for RADNI_ZADACI.
        String sel = String.format("SELECT sifra FROM %s.radni_zadaci WHERE aktivan AND vazeci ", td.getSchema(NorverioTabele.SCHEMA.RADNI_ZADACI));
        System.out.println(td.getSchema(NorverioTabele.SCHEMA.RADNI_ZADACI));
        Vector<String> sifre = new Vector<String>();
        int max = 0;

        ResultSet rset = AL.executePreparedQuery(td.getConn(), sel);
        while (rset.next()) {
            sifre.add(rset.getString("sifra"));
        }
        AL.closeResultSet(rset);
        if (sifre.isEmpty()) {
            return max;
        }

        int tmp = 0;
        for (String sifra : sifre) {
            // The number is whatever follows the last '-': "RZ-2024-17" gives 17. With no '-',
            // lastIndexOf returns -1 and the whole sifra is parsed; a non-numeric tail throws
            // NumberFormatException.
            tmp = Integer.valueOf(sifra.substring(sifra.lastIndexOf('-') + 1));
            if (tmp > max) {
                max = tmp;
            }
        }
        return max;
    }

    /**
     * Delete For - Delete Radni_zadaci By Sifra
     *
     * @param shema The Database Shema
     * @param sifr The Delete field sifra
     * @throws Exception
     */
    public static void deleteForSifra(Connection conn, String shema, String sifr) throws Exception {
        String sel;
        // Soft delete: matching rows in radni_zadaci_insert get aktivan and vazeci set to false,
        // and no row is removed.
        sel = String.format("UPDATE %s.radni_zadaci_insert SET aktivan=false, vazeci=false WHERE sifra = ? ", shema);
        PreparedStatement ps = conn.prepareStatement(sel);
        try {
            ps.setString(1, sifr);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    /**
     * Postavlja sadrzaj oo dokumenta
     *
     * @param os - Input stream citanja oo sadrzaja
     */
    public void setSadrzajOODocumenta(java.io.InputStream os) {
        fis = os;
    }

    /**
     * InsertData Use this for inserting Radni_zadaci
     *
     * @return The id of the record inserted
     * @throws SQLException
     */
  @Override
    public long insertData() throws SQLException, UnknownHostException {
        CallableStatement insProc = null;
        Statement stmt = null;
        ResultSet rset = null;
        long id = 0;
        try {
            stmt = conn.createStatement();
            // The id is drawn from the schema's id_radni_zadaci sequence before any write, so it
            // is known even though the INSERT returns nothing.
            rset = stmt.executeQuery("select nextval('" + sema + ".id_radni_zadaci')");
            if (!rset.next()) {
                throw new SQLException("Greska: select nextval('" + sema + ".id_radni_zadaci')");
            }
            id = rset.getLong(1);

            // Runs before the INSERT so only earlier rows with this sifra lose aktivan, while the
            // new row keeps data.aktivan. Both statements use conn, so whether they commit
            // together depends on its auto-commit setting.
            String sqlUpdate = String.format("UPDATE %s.radni_zadaci SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?",
                    sema);
            PreparedStatement updStmt = conn.prepareStatement(sqlUpdate);
            try {
                updStmt.setString(1, data.sifra);
                updStmt.executeUpdate();
            } finally {
                updStmt.close();
            }

            // Seventeen placeholders in the listed column order; ts and host are not written, and
            // the bind sequence below must follow this list exactly.
            insProc = conn.prepareCall(String.format("INSERT INTO %s.radni_zadaci " +
                " (id,sifra, naziv_rz, spremanje, zastoji, efektivno_vreme, opis, izradio, odobrio, datum, vazeci, slike, zvuk, video, username, aktivan, sadrzaj) " +
                " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", sema));

            // rb_kolone advances with each bind and reaches 17 for sadrzaj after the large object
            // step.
            int rb_kolone = 1;
            insProc.setLong(rb_kolone++, id);
            insProc.setString(rb_kolone++, data.sifra);
            insProc.setString(rb_kolone++, data.naziv_rz);
            insProc.setBigDecimal(rb_kolone++, data.spremanje.BigDecimalValue());
            insProc.setBigDecimal(rb_kolone++, data.zastoji.BigDecimalValue());
            insProc.setInt(rb_kolone++, data.efektivno_vreme);
            insProc.setString(rb_kolone++, data.opis);
            insProc.setString(rb_kolone++, data.izradio);
            insProc.setString(rb_kolone++, data.odobrio);
            insProc.setDate(rb_kolone++, data.datum);
            insProc.setBoolean(rb_kolone++, data.vazeci);
            insProc.setString(rb_kolone++, data.slike);
            insProc.setString(rb_kolone++, data.zvuk);
            insProc.setString(rb_kolone++, data.video);
            insProc.setString(rb_kolone++, data.username);
            insProc.setBoolean(rb_kolone++, data.aktivan);
            // Save Blob OO for NorverioDocument
            org.postgresql.largeobject.LargeObject blob = null;
            org.postgresql.PGConnection pgCon = null;
            byte buf[] = new byte[16384];
            try {
                if (fis != null) {
                    PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
                    pgCon = (org.postgresql.PGConnection)((DelegatingConnection) conn).getInnermostDelegate();
                    // Get an LO API to work with
                    org.postgresql.largeobject.LargeObjectManager lom = pgCon.getLargeObjectAPI();
                    // Create a new large object
                    data.sadrzaj = lom.createLO(org.postgresql.largeobject.LargeObjectManager.READWRITE);
                    blob = lom.open(data.sadrzaj);
                    int s;
                    // Copies the stream in 16384-byte chunks until read returns no more data.
                    while ((s = fis.read(buf, 0, buf.length)) > 0) {
                        blob.write(buf, 0, s);
                    }
                }
                // Bound whether or not a stream was set; without one the existing data.sadrzaj, 0
                // by default, is stored.
                insProc.setLong(rb_kolone++, data.sadrzaj);
            } catch (SQLException ex) {
                throw (ex);
            } catch (java.io.IOException ex) {
                // An IOException from the stream or the large object write is rethrown as an
                // SQLException with a fixed message, to fit the method's signature.
                throw new SQLException("Greska: blob write('norverio.id_ootemplates')");
            } finally {
                if (blob != null) {
                    // Closes the large object handle on success or failure; its oid stays in
                    // data.sadrzaj.
                    blob.close();
                }
            }
            insProc.execute();
        } catch (SQLException ex) {
            throw (ex);
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * ToString - Dump this for Radni_zadaci
     *
     * @return Data
     */
 @Override
    public String toString() {
        // Returns an empty string until rsToData has cached the column labels.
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
            } else if (cn.equals("naziv_rz")) {
                v = data.naziv_rz;
            } else if (cn.equals("spremanje")) {
                v = data.spremanje.toString();
            } else if (cn.equals("zastoji")) {
                v = data.zastoji.toString();
            } else if (cn.equals("efektivno_vreme")) {
                v = String.valueOf(data.efektivno_vreme);
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("izradio")) {
                v = data.izradio;
            } else if (cn.equals("odobrio")) {
                v = data.odobrio;
            } else if (cn.equals("datum")) {
                // Prints null if rsToData stored a SQL NULL date; ts below behaves
                // the same.
                v = String.valueOf(data.datum);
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
            } else if (cn.equals("sadrzaj")) {
                v = String.valueOf(data.sadrzaj);
            }
            // Each column prints as label=value followed by a space, in result-set order; an
            // unrecognised label prints with an empty value.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

  @Override
    public void setUsername(String username) {
        data.username = username;
    }

   @Override
    public int getSifraLength() {
        // Reports -1 for the sifra length; together with the flags below it describes this
        // entity's sifra to NorverioTable callers as alphanumeric.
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
