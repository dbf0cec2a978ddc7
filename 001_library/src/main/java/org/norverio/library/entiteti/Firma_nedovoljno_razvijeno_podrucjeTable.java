/*
 * Moves a record made of oj, datumotvaranjaoj and the shared audit fields (vazeci, media strings,
 * username, ts, host, aktivan) between JDBC and the holder in data. rsToData fills data from the
 * current ResultSet row by column label, caching the labels per ResultSet instance, and toString
 * reuses that cache to print the fields. insertData passes the schema and data to a stored
 * function and returns the BIGINT id it yields. username comes from the current group when that
 * lookup succeeds, otherwise from the JVM's user.name.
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

/** Table wrapper Firma_nedovoljno_razvijeno_podrucje
  */

public class Firma_nedovoljno_razvijeno_podrucjeTable implements NorverioTable {
	/**
	 * These defaults (date 1900-01-01, ts at epoch 0, empty strings) are what insertData sends for
	 * fields not set by rsToData or the caller.
	 */
	public class Data {
		public long id = 0;
		public String oj = "";
		public Date datumotvaranjaoj = Date.valueOf("1900-01-01");
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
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
	 * Slot i of colName and colType describes JDBC column i+1; both are null until metadata has
	 * been read.
	 */
	public String[] colName = null;
	public int[] colType = null;
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

    public Firma_nedovoljno_razvijeno_podrucjeTable(Connection conn, String sema) {
    	data = new Data();
    	this.conn = conn;
    	this.sema = sema;
    	dataClass = data.getClass();
    	try {
    		// Failures of the lookup or the cast are swallowed, leaving username at USER_NAME.
    		NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
    		data.username = agi.getImeKorisnika();
    	} catch(Throwable t) {}
    }

	/**
	 * Labels are re-cached only when none exist or a new ResultSet instance arrives, so repeated
	 * calls across the rows of one rs share one metadata read. Only exact label matches are
	 * copied, and absent columns leave their fields unchanged.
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
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			for (int i = 0, cols2 = colName.length; i < cols2; ++i) {
				String cn = colName[i];
				// For example, labels {"oj","aktivan"} send getString(1) to oj and getBoolean(2)
				// to aktivan; id and the other fields keep their values.
				if (cn.equals("id")) {
					data.id = rs.getLong(i+1);
				} else if (cn.equals("oj")) {
					data.oj = rs.getString(i+1);
				} else if (cn.equals("datumotvaranjaoj")) {
					// getDate yields null for SQL NULL, so datumotvaranjaoj can become null here.
					data.datumotvaranjaoj = rs.getDate(i+1);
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
	 * The call has 11 input placeholders: index 2 is the schema and 3 through 12 follow data's
	 * field order, with index 1 as the returned id; any field change must renumber every later
	 * index.
	 */
	public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
     		insProc = conn.prepareCall("{? = call norverio.firma_nedovoljno_razvijeno_podrucje_insert(?,?,?,?,?,?,?,?,?,?,?)}");
    		/* output value */
    		insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			/* register input parameters */
			insProc.setString(2, sema);
			insProc.setString(3, data.oj);
			insProc.setDate(4, data.datumotvaranjaoj);
			insProc.setBoolean(5, data.vazeci);
			insProc.setString(6, data.slike);
			insProc.setString(7, data.zvuk);
			insProc.setString(8, data.video);
			insProc.setString(9, data.username);
			// The ts argument is always 0 rather than data.ts.
			insProc.setLong(10, 0);
			insProc.setString(11, data.host);
			insProc.setBoolean(12, data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);
        } catch(SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed on both success and failure; an SQLException from execute or
            // getLong reaches the caller.
            if(insProc != null)
            	insProc.close();
            insProc = null;
        }
        return id;
    }

	/**
	 * Builds "label=value " for each cached label and then a newline; before any rsToData call it
	 * returns "". For example, id 3 and vazeci true give "id=3 vazeci=true \n".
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
			} else if (cn.equals("oj")) {
				v = data.oj;
			} else if (cn.equals("datumotvaranjaoj")) {
				v = String.valueOf(data.datumotvaranjaoj);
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
     * The value set here replaces the constructor's choice for later inserts.
     */
    public void setUsername(String username) {
    	data.username = username;
    }
    /**
     * Constant answers for NorverioTable: length -1, and only alphanumeric is true.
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
