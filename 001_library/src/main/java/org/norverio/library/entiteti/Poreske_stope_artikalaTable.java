/*
 * Maps records of the poreske_stope_artikala table to a mutable Row held in data. rsToData reads a
 * row into it, insertData stores it through a stored procedure, and toString prints it. Two
 * lookups build on rsToData: getStopaForSifra loads the one active and valid row with a given
 * sifra into data. getAllPoreskeStope collects all active and valid rows into a map from sifra to
 * stopa text, using data as scratch space. The nested Enum fixes four rate codes and converts
 * between them and their strings. Every method shares data, colName, colType and rs, so each
 * lookup also changes what toString prints.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class Poreske_stope_artikalaTable implements org.norverio.library.NorverioTable {
    
    /**
     * Opis polja u tabeli Poreske stope artikala
     */
    public class Row {
        public long id = 0;
        public String sifra = "";
        /**
         * Starts at zero. insertData sends it as a BigDecimal in position 4, and
         * getAllPoreskeStope uses its toString as the map value.
         */
        public org.norverio.library.NorverioDFP stopa = new org.norverio.library.NorverioDFP(0);
        public String naziv = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Ovo su sve vrednosti za ENUM za jednostavno dohvatanje u string formatu
     */
    public enum Enum {
        /**
         * Each constant carries its code as a string, which getValue returns; getEnum maps the
         * same four strings back.
         */
        PORESKA_STOPA_0("0"),
        PORESKA_STOPA_5("5"),
        PORESKA_STOPA_8("8"),
        PORESKA_STOPA_18("18");
        private final String val;

        Enum(String val) {
            this.val = val;
        }

        public String getValue() {
            return this.val;
        }

        /**
         * Za datu vrednost enuma vraca enum
         */
        public static Enum getEnum(String ime) {
            // Matches strings exactly. null and any other text, such as "18.0", " 5" or "10", give
            // null, so callers must handle a null result.
            if (ime == null) {
                return null;
            }
            if (ime.equals("0")) {
                return Enum.PORESKA_STOPA_0;
            } else if (ime.equals("5")) {
                return Enum.PORESKA_STOPA_5;
            } else if (ime.equals("8")) {
                return Enum.PORESKA_STOPA_8;
            } else if (ime.equals("18")) {
                return Enum.PORESKA_STOPA_18;
            } else {
                return null;
            }
        }
    }

    /**
     * Sadrzi vrednost kolone
     */
    public Row data;

    /**
     * Konekcija ka DB
     */
    private Connection conn;

    /**
     * Resultset
     */
    private java.sql.ResultSet rs = null;

    /**
     * Sema DB
     */
    private String sema;

    /**
     * Nazivi kolona tabele
     */
    public String[] colName = null;

    /**
     * Tipovi vrednosti kolona
     */
    public int[] colType = null;

    /**
     * Namesteno na trenutnog korisnika
     */
    public static final String USER_NAME = System.getProperty("user.name");

    /**
     * Class used to create row instance
     */
    Class rowClass;

    /**
     * Stores the connection and schema, then tries the "tekucagrupa" user name. If anything there
     * throws, the Row silently keeps USER_NAME.
     */
    public Poreske_stope_artikalaTable (Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        try {
            org.norverio.library.NorverioGroupInfo agi = (org.norverio.library.NorverioGroupInfo)org.norverio.library.AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
            
        }
    }

    /**
     * U zavisnosti od resultseta same pravi polja i u zavinosti od metapodataka
     * automatski poziva odgovarajuce metode
     */
    @Override
    public void rsToData (java.sql.ResultSet rs) throws SQLException {
        int cols;
        // Metadata is read again only for a new ResultSet object or after a failure. Both lookups
        // below pass a fresh result set, so each of them rebuilds colName.
        if (colName == null || this.rs != rs) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i=1;i<=cols;i++) {
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            cols=colName.length;
            // Matching is exact and case-sensitive. Unknown labels are ignored, and fields without
            // a column keep their current values.
            for (int i=1;i<=cols;i++) {
                String cn = colName[i-1];
                if (cn.equals("id")) {
                    data.id=rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra=rs.getString(i);
                } else if (cn.equals("stopa")) {
                    data.stopa=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("naziv")) {
                    data.naziv=rs.getString(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci=rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike=rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk=rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video=rs.getString(i);
                } else if (cn.equals("username")) {
                    data.username=rs.getString(i);
                } else if (cn.equals("ts")) {
                    data.ts=rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host=rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan=rs.getBoolean(i);
                }
            }
        } catch (SQLException ex) {
            // Failures reach the caller, and fields read before the failing column are already
            // overwritten.
            throw ex;
        }
    }

    /**
     * Pravi CallableStatement i poziva proceduru za insert
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id=0;
        try {
            // Placeholder 1 is the BIGINT id that the procedure returns. Placeholders 2 to 13 take
            // the schema and the Row fields in declaration order without id, with the constant 0
            // at 11, where ts sits.
            insProc = conn.prepareCall("{? = call norverio.poreske_stope_artikala_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setBigDecimal(4, data.stopa.BigDecimalValue());
            insProc.setString(5, data.naziv);
            insProc.setBoolean(6, data.vazeci);
            insProc.setString(7, data.slike);
            insProc.setString(8, data.zvuk);
            insProc.setString(9, data.video);
            insProc.setString(10, data.username);
            insProc.setLong(11, 0);
            insProc.setString(12, data.host);
            insProc.setBoolean(13, data.aktivan);
            insProc.execute();
            // The id is only returned; data.id keeps its old value.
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

    @Override
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Prints "name=value " for the labels of the last result set. For example, after
        // getAllPoreskeStope only sifra and stopa appear, even though data holds every field.
        for (int i=0;i<colName.length;i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("stopa")) {
                v = data.stopa.toString();
            } else if (cn.equals("naziv")) {
                v = data.naziv;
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
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Ucitava poresku stopu za datu sifru
     */
    public void getStopaForSifra(String sifra) throws Exception {
        // The schema is formatted into the SQL text while sifra is bound as a parameter. Only rows
        // that are both aktivan and vazeci match.
        String sqlQuery = String.format("SELECT * FROM  %s.poreske_stope_artikala WHERE aktivan and vazeci and sifra=?", sema);
        java.sql.ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            // With no match, it throws an SQLException with SQLState "notfnd" and the requested
            // sifra in the message. With several matches, only the first row is loaded.
            if (!rset.next()) {
                throw new SQLException("Nepostoji poreska stopa '" + sifra + "'", "notfnd");
            } else {
                rsToData(rset);
            }
        } finally {
            // Closes the result set on both the found and the not-found path.
            org.norverio.library.AL.closeResultSet(rset);
        }
    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }


    /**
     * Dohvata sve poreske stope
     */
    public HashMap<String, String> getAllPoreskeStope(org.norverio.library.NorverioTaskData td) throws SQLException {
        HashMap<String, String> mPoreskihStopa = new HashMap<>(0);
        Statement stmt = conn.createStatement();
        // The schema comes from the task data for PORESKE_STOPE_ARTIKALA, not from the sema given
        // to the constructor. Only sifra and stopa are selected, so rsToData updates just those
        // two fields of data.
        String sqlcmd = String.format("select sifra,stopa from %s.poreske_stope_artikala where aktivan and vazeci", td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
        java.sql.ResultSet rset = stmt.executeQuery(sqlcmd);
        while (rset.next()) {
            rsToData(rset);
            // Keyed by sifra, so a repeated sifra keeps the stopa of the later row. An empty table
            // gives an empty map, and after the loop data holds the last row read.
            mPoreskihStopa.put(data.sifra, data.stopa.toString());
        }
        // Closing happens after the loop. Errors from close are ignored, so the map is still
        // returned.
        if (rset != null) {
            try {
                rset.close();
                rset = null;
            } catch (Exception e) {
            }
        }
        if (stmt != null) {
            try {
                stmt.close();
                stmt = null;
            } catch (Exception e) {
            }
        }
        return mPoreskihStopa;
    }

    @Override
    public int getSifraLength() {
        return 2;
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
