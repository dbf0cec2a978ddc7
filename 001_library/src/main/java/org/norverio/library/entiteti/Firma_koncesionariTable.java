/*
 * Maps one concession record between JDBC and the mutable holder in data. rsToData copies the
 * current row of a ResultSet into data by matching column labels, and insertData sends data's
 * fields to a stored function and returns the id it yields. toString prints data in the order of
 * the labels cached by the last rsToData call. The constructor seeds username from the current
 * group and keeps the JVM's user.name when that lookup throws.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/** Table wrapper Firma_koncesionari
  */

public class Firma_koncesionariTable implements NorverioTable {
	/**
	 * Holds one row; insertData sends these defaults (dates 1900-01-01, ts at epoch 0, empty
	 * strings) for any field that neither rsToData nor the caller has set.
	 */
	public class Data {
		public long id = 0;
		public String partner = "";
		public long id_partner = 0;
		public Date datumdavanjakoncesije = Date.valueOf("1900-01-01");
		public int rok = 0;
		public Date datumprestankakoncesije = Date.valueOf("1900-01-01");
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		/**
		 * USER_NAME is static, so it is already initialized when the first Data is built.
		 */
		public String username = USER_NAME;
		public java.sql.Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
	}

	public Data data;
	private Connection conn;
	private ResultSet rs = null;
	private String sema;
	/**
	 * colName and colType run in parallel, with slot i describing JDBC column i+1; both stay null
	 * until rsToData has read metadata.
	 */
	public String[] colName = null;
	public int[] colType = null;
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

    public Firma_koncesionariTable(Connection conn, String sema) {
    	data = new Data();
    	this.conn = conn;
    	this.sema = sema;
    	dataClass = data.getClass();
    	try {
    		// Any Throwable from the lookup or the cast is swallowed, so construction does not
    		// fail here and username keeps the USER_NAME default.
    		NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
    		data.username = agi.getImeKorisnika();
    	} catch(Throwable t) {}
    }

	/**
	 * Metadata is re-read only when no labels are cached or a different ResultSet instance is
	 * passed, so calling this after each next() on the same rs reads metadata once. Labels are
	 * matched exactly and case-sensitively, labels not listed are skipped, and fields whose column
	 * is absent keep their earlier values.
	 */
	public void rsToData(ResultSet rs) throws SQLException {
		int cols;
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; ++i) {
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				// Storing the instance is what lets the next call with the same rs skip the
				// metadata read.
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			for (int i = 0, cols2 = colName.length; i < cols2; ++i) {
				String cn = colName[i];
				// For example, a query returning "id, rok" caches {"id","rok"}, so i=0 reads
				// getLong(1) into id, i=1 reads getInt(2) into rok, and every other field is left
				// as it was.
				if (cn.equals("id")) {
					data.id = rs.getLong(i+1);
				} else if (cn.equals("partner")) {
					data.partner = rs.getString(i+1);
				} else if (cn.equals("id_partner")) {
					data.id_partner = rs.getLong(i+1);
				} else if (cn.equals("datumdavanjakoncesije")) {
					// JDBC getDate returns null for SQL NULL, while getLong, getInt and getBoolean
					// return 0 or false, so only the object fields can become null.
					data.datumdavanjakoncesije = rs.getDate(i+1);
				} else if (cn.equals("rok")) {
					data.rok = rs.getInt(i+1);
				} else if (cn.equals("datumprestankakoncesije")) {
					data.datumprestankakoncesije = rs.getDate(i+1);
				} else if (cn.equals("vazeci")) {
					data.vazeci = rs.getBoolean(i+1);
				} else if (cn.equals("slike")) {
					data.slike = rs.getString(i+1);
				} else if (cn.equals("zvuk")) {
					data.zvuk = rs.getString(i+1);
				} else if (cn.equals("video")) {
					data.video = rs.getString(i+1);
				} else if (cn.equals("username")) {
					data.username = rs.getString(i+1);
				} else if (cn.equals("ts")) {
					data.ts = rs.getTimestamp(i+1);
				} else if (cn.equals("host")) {
					data.host = rs.getString(i+1);
				} else if (cn.equals("aktivan")) {
					data.aktivan = rs.getBoolean(i+1);
				}
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Parameter 1 is the BIGINT result, 2 the schema name, and 3 through 15 the data fields in the
	 * fixed order of the 14 placeholders; adding or moving a field means shifting every later
	 * index and the placeholder count together.
	 */
	public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
     		insProc = conn.prepareCall("{? = call norverio.firma_koncesionari_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
    		/* output value */
    		insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			/* register input parameters */
			insProc.setString(2, sema);
			insProc.setString(3, data.partner);
			insProc.setLong(4, data.id_partner);
			insProc.setDate(5, data.datumdavanjakoncesije);
			insProc.setInt(6, data.rok);
			insProc.setDate(7, data.datumprestankakoncesije);
			insProc.setBoolean(8, data.vazeci);
			insProc.setString(9, data.slike);
			insProc.setString(10, data.zvuk);
			insProc.setString(11, data.video);
			insProc.setString(12, data.username);
			// The ts slot is always sent as 0, not data.ts.
			insProc.setLong(13, 0);
			insProc.setString(14, data.host);
			insProc.setBoolean(15, data.aktivan);
            insProc.execute();
            // The id is read only after a successful execute; if execute throws, the finally block
            // closes the statement and the exception propagates, so no id is returned.
            id = insProc.getLong(1);
        } catch(SQLException ex) {
            throw ex;
        } finally {
            if(insProc != null)
            	insProc.close();
            insProc = null;
        }
        return id;
    }

	/**
	 * Prints "label=value " pairs in cached column order and ends with a newline; for example, id
	 * 7 and rok 12 give "id=7 rok=12 \n", and a label with no matching field prints as "label= ".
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
			} else if (cn.equals("partner")) {
				v = data.partner;
			} else if (cn.equals("id_partner")) {
				v = String.valueOf(data.id_partner);
			} else if (cn.equals("datumdavanjakoncesije")) {
				v = String.valueOf(data.datumdavanjakoncesije);
			} else if (cn.equals("rok")) {
				v = String.valueOf(data.rok);
			} else if (cn.equals("datumprestankakoncesije")) {
				v = String.valueOf(data.datumprestankakoncesije);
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
			sb.append(cn+ "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

    /**
     * Overrides the constructor's username; insertData sends whatever value is set last.
     */
    public void setUsername(String username) {
    	data.username = username;
    }
    /**
     * Fixed answers to the NorverioTable interface: length -1, and only isAlphaNumeric returns
     * true.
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
