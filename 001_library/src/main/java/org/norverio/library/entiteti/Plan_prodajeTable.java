/*
 * Maps one row of plan_prodaje between JDBC and the public Data object held in data. rsToData
 * copies the current row by column label and caches the metadata once per ResultSet. insertData
 * passes the fields to a stored function and returns the new id, and toString prints data in the
 * cached column order. getPlanForSifra looks up one active row by brojdok and verzija with a
 * parameterized query and loads it through rsToData. STATUS gives the three status strings as
 * constants, while Data.status itself stays a plain String.
 */
package org.norverio.library.entiteti;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Java dto model klasa za tabelu plan_prodaje.
 *
 */
public class Plan_prodajeTable implements NorverioTable {
    /**
     * Each constant's value equals its name, so getValue() and name() give the same string.
     */
    public static enum STATUS {
        ZAVRSEN ("ZAVRSEN"),
        U_IZRADI ("U_IZRADI"),
        ISKLJUCEN ("ISKLJUCEN");
        private final String val;
        STATUS(String val) { this.val = val; }
        public String getValue() { return val; }
        /**
         * Matching is exact and case-sensitive. Null or any other string, such as "zavrsen",
         * returns null; unlike valueOf, it does not throw.
         */
        public static STATUS getEnum (String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("ZAVRSEN")) {
                return ZAVRSEN;
            } else if (ime.equals("U_IZRADI")) {
                return U_IZRADI;
            } else if (ime.equals("ISKLJUCEN")) {
                return ISKLJUCEN;
            }
            return null;
        }
    }

    // vrednosti polja tabele
    public Data data;

    private java.sql.Connection conn;
    /**
     * The last ResultSet whose metadata is cached, compared by reference only.
     */
    private java.sql.ResultSet rs = null;
    private String sema;
    /**
     * colName and colType are parallel, 0-based copies of the JDBC columns: JDBC column i sits at
     * index i - 1. Both stay null until rsToData first reads metadata.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads; it is the username default unless the constructor or
     * setUsername replaces it.
     */
    public final static String USER_NAME = System.getProperty("user.name");
    Class dataClass;
    /**
     * Data struktura za tabelu plan_prodaje.
     */
    public class Data {

        public long id = 0;
        public String brojdok = "";
        /**
         * A fixed non-null date, so insertData and toString have a value before any row is read;
         * ts starts at epoch millisecond 0.
         */
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oj = "";
        public String tip = "";
        public int godina = 0;
        public String period = "";
        public String izradio = "";
        public String odobrio = "";
        public String primio = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        /**
         * Free text here. STATUS.getEnum converts it and returns null for any value outside the
         * three constants.
         */
        public String status = "";
        public String verzija = "";

        public Data() {
        }
    }


    /**
     * Konstruktor.
     * @param conn objekat koji drzi otvorenu bazu za rad
     * @param sema sema baze u kojoj se nalazi tabela
     */
    public Plan_prodajeTable(java.sql.Connection conn, String sema) {
        data = new Data();
        this.conn = conn;

        this.sema = sema;
        dataClass = this.data.getClass();
        // Any Throwable from the lookup, such as a missing field or a failed cast, is swallowed
        // and leaves username at USER_NAME.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ex) {

        }
    }

    @Override
    public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
        // metapodaci kolona se citaju samo za novi ResultSet
        if (colName == null || this.rs != rs) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Set only after every label was read, so a failed metadata read leaves colName
                // null and is retried on the next call.
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int i = 1;
            int cols = colName.length;
            while (i <= cols) {
                String cn = colName[i - 1];
                // Labels are matched exactly and case-sensitively. Unmatched columns are skipped,
                // and their fields keep the values from the previous row.
                if (cn.equals("id")) {
                	data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                	data.brojdok = rs.getString(i);
                } else if (cn.equals("datdok")) {
                	data.datdok = rs.getDate(i);
                } else if (cn.equals("oj")) {
                	data.oj = rs.getString(i);
                } else if (cn.equals("tip")) {
                	data.tip = rs.getString(i);
                } else if (cn.equals("godina")) {
                	data.godina = rs.getInt(i);
                } else if (cn.equals("period")) {
                	data.period = rs.getString(i);
                } else if (cn.equals("izradio")) {
                	data.izradio = rs.getString(i);
                } else if (cn.equals("odobrio")) {
                	data.odobrio = rs.getString(i);
                } else if (cn.equals("primio")) {
                	data.primio = rs.getString(i);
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
                } else if (cn.equals("status")) {
                	data.status = rs.getString(i);
                } else if (cn.equals("verzija")) {
                	data.verzija = rs.getString(i);
                }
                i++;
            }
        } catch (java.sql.SQLException ex) {
            // Rethrown unchanged. Fields already assigned from this row stay assigned, so data may
            // mix two rows.
            throw ex;
        }
    }


    @Override
    public long insertData() throws java.sql.SQLException {
                java.sql.CallableStatement insProc = null;
        long id = 0;
        try {
            // The call has the returned id plus 20 inputs, bound in the order below. A new Data
            // field needs this string, the indexes and the database function changed together.
            insProc = this.conn.prepareCall("{? = call norverio.plan_prodaje_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // Registered before execute so getLong(1) can read the new id afterwards.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, this.sema);
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.oj);
            insProc.setString(6, data.tip);
            insProc.setInt(7, data.godina);
            insProc.setString(8, data.period);
            insProc.setString(9, data.izradio);
            insProc.setString(10, data.odobrio);
            insProc.setString(11, data.primio);
            insProc.setBoolean(12, data.vazeci);
            insProc.setString(13, data.slike);
            insProc.setString(14, data.zvuk);
            insProc.setString(15, data.video);
            insProc.setString(16, data.username);
            // The ts slot always receives 0; data.ts is never sent.
            insProc.setLong(17, 0);
            insProc.setString(18, data.host);
            insProc.setBoolean(19, data.aktivan);
            insProc.setString(20, data.status);
            insProc.setString(21, data.verzija);
            insProc.execute();
            // The id is returned only; data.id is not updated.
            id = insProc.getLong(1);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed in finally on both success and failure; the connection stays
            // open.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }


    @Override
    public String toString() {
        // Returns "" until rsToData has cached column labels.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
            	v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
            	v = data.brojdok;
            } else if (cn.equals("datdok")) {
            	// Prints null for a SQL NULL date, because rsToData stores null in that case.
            	v = String.valueOf(data.datdok);
            } else if (cn.equals("oj")) {
            	v = data.oj;
            } else if (cn.equals("tip")) {
            	v = data.tip;
            } else if (cn.equals("godina")) {
            	v = String.valueOf(data.godina);
            } else if (cn.equals("period")) {
            	v = data.period;
            } else if (cn.equals("izradio")) {
            	v = data.izradio;
            } else if (cn.equals("odobrio")) {
            	v = data.odobrio;
            } else if (cn.equals("primio")) {
            	v = data.primio;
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
            } else if (cn.equals("status")) {
            	v = data.status;
            } else if (cn.equals("verzija")) {
            	v = data.verzija;
            }
            // Each column becomes "label=value " with a trailing space. For example, brojdok P1
            // and godina 3 give "brojdok=P1 godina=3 " and then a newline. A null string prints
            // "null", and an unmatched label prints an empty value.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }


    public void getPlanForSifra(String brojdok, String verzija) throws Exception {
        // Only the schema is formatted into the SQL text; brojdok and verzija are passed
        // separately as values for the two placeholders. The bare aktivan condition excludes rows
        // where it is false.
        String sqlQuery = String.format("SELECT * FROM  %s.plan_prodaje WHERE aktivan and brojdok=? and verzija=?", this.sema);
        java.sql.ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] {brojdok,verzija});
        try {
                // With no row, this throws an SQLException with SQLState "notfnd" naming brojdok,
                // and data is left untouched.
                if(!rset.next()) {
                    throw new java.sql.SQLException("Nepostoji plan prodaje '" + brojdok +"'", "notfnd");
                }
                // Only the first matching row is loaded; any further rows with the same brojdok
                // and verzija are ignored.
                this.rsToData(rset);
        } finally {
            // Runs on both the found and the not-found path, so the result set is released either
            // way.
            AL.closeResultSet(rset);
        }
    }

	@Override
	public int getSifraLength() {
		return 7;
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
		// Of the three character-class flags, only this one returns true.
		return true;
	}

	@Override
	public void setUsername(final String username) {
		// Replaces the username from the constructor or from rsToData; insertData sends whatever
		// value is here when it is called.
		data.username = username;
	}
}
