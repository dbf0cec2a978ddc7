/*
 * Maps racuni_partnera records between JDBC and an in-memory Row. rsToData copies a positioned
 * result-set row into data, insertData passes data to norverio.racuni_partnera_insert and returns
 * its id, and toString prints the columns last read. Lookup methods query racuni_partnera filtered
 * to active rows: getStavkaForID and getRacuniForRacun load the first match into data, while the
 * two partner methods return joined strings and leave data alone. The cached labels in colName
 * link rsToData and toString, and sema, which setSema can change, names the schema for inserts and
 * for every lookup except getStavkaForID.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Racuni_partneraTable implements NorverioTable {

    /**
     * Shared by rsToData, insertData and toString; the lookups that load a row overwrite it in
     * place.
     */
    public Row data;
    private Connection conn;
    /**
     * Identity of the last result set whose metadata was cached; any other ResultSet object makes
     * rsToData reload column labels.
     */
    private ResultSet rs = null;
    private String sema;
    public String colName[] = null;
    public int colType[] = null;
    public static final String USER_NAME = System.getProperty("user.name");
    @SuppressWarnings("unchecked")
    Class rowClass;

    /**
     * The initial values stand for columns absent from a result set; ts starts at the epoch and
     * both flags start at true.
     */
    public class Row {

        public long id = 0;
        public short rednibroj = 0;
        public String partner = "";
        public long id_partner = 0;
        public boolean domaci = true;
        public String partnerbanka = "";
        public long id_partnerbanka = 0;
        public String racun = "";
        public short model = 0;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String iban = "";
    }

    /**
     * If reading the group info throws anything, username keeps the system property value.
     */
    @SuppressWarnings("unchecked")
    public Racuni_partneraTable(Connection conn, String sema) {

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
     * Copies the current row into data, reloading column labels only on the first call or for a
     * different ResultSet. Labels that match no field are ignored, and NULL numeric or flag
     * columns arrive as 0 or false through getLong, getShort and getBoolean.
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
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];

                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("rednibroj")) {
                    data.rednibroj = rs.getShort(i);
                } else if (cn.equals("partner")) {
                    data.partner = rs.getString(i);
                } else if (cn.equals("id_partner")) {
                    data.id_partner = rs.getLong(i);
                } else if (cn.equals("domaci")) {
                    data.domaci = rs.getBoolean(i);
                } else if (cn.equals("partnerbanka")) {
                    data.partnerbanka = rs.getString(i);
                } else if (cn.equals("id_partnerbanka")) {
                    data.id_partnerbanka = rs.getLong(i);
                } else if (cn.equals("racun")) {
                    data.racun = rs.getString(i);
                } else if (cn.equals("model")) {
                    data.model = rs.getShort(i);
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
                } else if (cn.equals("iban")) {
                    data.iban = rs.getString(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Position 1 is the BIGINT return value and positions 2 to 19 are the arguments, with sema
     * first. The statement is closed after the id is read, or before an error is rethrown.
     */
    @Override
    public long insertData() throws SQLException {

        CallableStatement insProc = null;
        long id = 0;

        try {

            insProc = conn.prepareCall("{? = call norverio.racuni_partnera_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setShort(3, data.rednibroj);
            insProc.setString(4, data.partner);
            insProc.setLong(5, data.id_partner);
            insProc.setBoolean(6, data.domaci);
            insProc.setString(7, data.partnerbanka);
            insProc.setLong(8, data.id_partnerbanka);
            insProc.setString(9, data.racun);
            insProc.setShort(10, data.model);
            insProc.setBoolean(11, data.vazeci);
            insProc.setString(12, data.slike);
            insProc.setString(13, data.zvuk);
            insProc.setString(14, data.video);
            insProc.setString(15, data.username);
            // Position 16, where ts falls in the Row field order, receives the constant 0 rather
            // than data.ts.
            insProc.setLong(16, 0);
            insProc.setString(17, data.host);
            // Parameters are bound by index, so setting 19 before 18 still places aktivan before
            // iban in the call.
            insProc.setString(19, data.iban);
            insProc.setBoolean(18, data.aktivan);

            insProc.execute();
            id = insProc.getLong(1);
            insProc.close();

        } catch (SQLException ex) {
            if (insProc != null) {
                insProc.close();
            }
            throw ex;
        }

        return id;
    }

    /**
     * Prints name=value for each cached column followed by a space, then a newline; for example,
     * "id=3 iban=X \n". It is empty until rsToData has run, and null strings print as null.
     */
    @Override
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("rednibroj")) {
                v = String.valueOf(data.rednibroj);
            } else if (cn.equals("partner")) {
                v = data.partner;
            } else if (cn.equals("id_partner")) {
                v = String.valueOf(data.id_partner);
            } else if (cn.equals("domaci")) {
                v = String.valueOf(data.domaci);
            } else if (cn.equals("partnerbanka")) {
                v = data.partnerbanka;
            } else if (cn.equals("id_partnerbanka")) {
                v = String.valueOf(data.id_partnerbanka);
            } else if (cn.equals("racun")) {
                v = data.racun;
            } else if (cn.equals("model")) {
                v = String.valueOf(data.model);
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
            } else if (cn.equals("iban")) {
                v = data.iban;
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public void getStavkaForID(NorverioTaskData td, long id) throws Exception {
        // Builds the query by formatting in the id rather than binding it; schema comes from td,
        // not from sema. A missing row or any error is logged and passed on to the caller, and
        // data keeps its previous contents.
        String sqlQuery = String.format("SELECT * FROM  %s.racuni_partnera WHERE aktivan and id=%d", td.getSchema(NorverioTabele.SCHEMA.RACUNI_PARTNERA), id);
        Statement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first matching row is copied. Its result set comes from a fresh Statement
            // and so differs from the cached one, which makes rsToData reload the labels.
            if (rset.next() == false) {
                throw new Exception("Ne postoji racun za " + id);
            } else {
                rsToData(rset);
            }

        } catch (Exception e) {
            AL.logException(e);
            throw e;
        } finally {
            // Closing the statement also closes rset, as JDBC requires of Statement.close.
            AL.closeStatement(stmt);
        }
    }

    /**
     * Loads the first active, valid row whose racun equals the argument, which is bound as a
     * parameter. With no match it throws and data keeps its previous contents, and the result set
     * is closed either way.
     */
    public void getRacuniForRacun(String racun) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.racuni_partnera WHERE aktivan and vazeci and racun=?", sema);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{racun});
        try {
            if (!rset.next()) {
                throw new Exception("Ne postoji racun '" + racun + "' notfnd");
            } else {
                rsToData(rset);
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Joins racun from every active, valid row for the partner with commas and trims the last one.
     * For example, rows R1 and R2 give "R1,R2", and no rows give an empty string. A NULL racun is
     * appended as the text null.
     */
    public String getTekuciRacuniForPartner(String partner) throws Exception {
        String racuni = "", sqlQuery = String.format("SELECT racun FROM  %s.racuni_partnera WHERE aktivan and vazeci and partner=?", sema);
        ResultSet rset = null;
        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{partner});

        try {
            while (rset.next()) {
                racuni += rset.getString("racun") + ",";
            }

        } finally {
            AL.closeResultSet(rset);
        }

        // The guard keeps the one-character trim from running on an empty string.
        if (!racuni.equals("")) {
            racuni = racuni.substring(0, racuni.length() - 1);
        }

        return racuni;
    }

    /**
     * Returns one partnerbanka/racun pair per active, valid row, each followed by a semicolon, and
     * keeps the final semicolon. For example, two rows give "B1/R1;B2/R2;", and none give an empty
     * string.
     */
    public String getBankaRacuniForPartner(String partner) throws Exception {
        String bankaRacun = "", sqlQuery = String.format("SELECT partnerbanka, racun FROM  %s.racuni_partnera WHERE aktivan and vazeci and partner=?", sema);
        ResultSet rset = null;

        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{partner});

        try {
            while (rset.next()) {
                bankaRacun += rset.getString("partnerbanka") + "/" + rset.getString("racun") + ";";
            }

        } finally {
            AL.closeResultSet(rset);
        }

        return bankaRacun;
    }

    /**
     * Replaces the username bound by the next insertData until rsToData reads a username column.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Affects later insertData calls and the three lookups built on sema; getStavkaForID takes its
     * schema from the task data instead.
     */
    public void setSema(String sema) {
        this.sema = sema;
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
