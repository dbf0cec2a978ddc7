/*
 * Maps one evidencija_bonova_to row between JDBC and a single reusable Data record. rsToData reads
 * the column labels of a ResultSet once per instance and copies each recognised column into data.
 * insertData sends data's fields to a stored function and returns the new row's id. toString
 * prints only the columns seen by the last rsToData call, so it yields an empty string until
 * rsToData has run.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Evidencija_bonova_toTable implements NorverioTable{
	/**
	 * Holds one row; the defaults, such as the 1900-01-01 date and the JVM user name, are what
	 * insertData sends for fields never read or set.
	 */
	public class Data {
		public long id = 0;
		public String jmbg = "";
		public Date datum = Date.valueOf("1900-01-01");
		public String smena = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String ogranak = "";
	}
    /**
     * Each rsToData call overwrites only the fields whose columns are present; the rest keep their
     * previous values.
     */
    public Data	data;
	private Connection conn;
	/**
	 * Identity of the last ResultSet whose metadata filled colName; a different instance forces a
	 * reread.
	 */
	private ResultSet rs = null;
	private String sema;
	public String[] colName = null;
	public int[] colType = null;
	/**
	 * Read from the JVM user.name property when the class loads; it is the fallback username if no
	 * current group is available.
	 */
	public final static String USER_NAME = System.getProperty("user.name");
	Class dataClass;


	public Evidencija_bonova_toTable(Connection conn, String sema) {
        data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;
		// Replaces the default username with the current group's user; any failure, including a
		// failed cast, is swallowed and the system user name stays.
		try {
			NorverioGroupInfo agi = 
				(org.norverio.library.NorverioGroupInfo)
				AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		}
		catch (Throwable th) {
			;
		}
	}

        @Override
	public void rsToData(ResultSet rs) throws SQLException {
		// Metadata is read only on the first call or for a new ResultSet, so all rows of one query
		// reuse the same arrays.
		if (colName == null || this.rs != rs) {
			//pravi niz sa nazivima i tipovima kolona rs-a
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			}
			catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			int i;
			String cn;
			int cols = colName.length;
            for (i = 1; i <= cols; i++) {
                cn = colName[i - 1];
                // Labels are matched exactly and case-sensitively, and unknown labels are skipped.
                // SQL NULL gives null for strings, dates and timestamps, and 0 or false for the
                // long and boolean getters.
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                }
                else if (cn.equals("jmbg")) {
                    data.jmbg = rs.getString(i);
                }
                else if (cn.equals("datum")) {
                    data.datum = rs.getDate(i);
                }
                else if (cn.equals("smena")) {
                    data.smena = rs.getString(i);
                }
                else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                }
                else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                }
                else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                }
                else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                }
                else if (cn.equals("username")) {
                    data.username = rs.getString(i);
                }
                else if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                }
                else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                }
                else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                }
                else if (cn.equals("ogranak")) {
                    data.ogranak = rs.getString(i);
                }
            }
		}
		catch (SQLException ex) {
			throw ex;
		}
	}

        @Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// Index 1 is the returned id and index 2 the schema. The rest follow Data's order
			// without id.
			insProc = conn.prepareCall("{? = call norverio.evidencija_bonova_to_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.jmbg);
			insProc.setDate(4, data.datum);
			insProc.setString(5, data.smena);
			insProc.setBoolean(6, data.vazeci);
			insProc.setString(7, data.slike);
			insProc.setString(8, data.zvuk);
			insProc.setString(9, data.video);
			insProc.setString(10, data.username);
			// The ts slot always receives 0; data.ts is not sent.
			insProc.setLong(11, 0);
			insProc.setString(12, data.host);
			insProc.setBoolean(13, data.aktivan);
			insProc.setString(14, data.ogranak);

			insProc.execute();
			// The new id is only returned; data.id is left unchanged.
			id = insProc.getLong(1);
		}
		catch (SQLException ex) {
			throw ex;
		}
		finally {
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

        @Override
	public String toString() {
		// Prints label=value pairs separated by spaces, e.g. id=5 vazeci=true, followed by a
		// newline. Null strings print as null.
		if (colName == null)
			return "";
		StringBuilder sb = new StringBuilder();
		String cn, v;
		for (int i=0; i<colName.length; i++) {
			cn = colName[i];
			v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			}
			else if (cn.equals("jmbg")) {
				v = data.jmbg;
			}
			else if (cn.equals("datum")) {
				v = String.valueOf(data.datum);
			}
			else if (cn.equals("smena")) {
				v = data.smena;
			}
			else if (cn.equals("vazeci")) {
				v = String.valueOf(data.vazeci);
			}
			else if (cn.equals("slike")) {
				v = data.slike;
			}
			else if (cn.equals("zvuk")) {
				v = data.zvuk;
			}
			else if (cn.equals("video")) {
				v = data.video;
			}
			else if (cn.equals("username")) {
				v = data.username;
			}
			else if (cn.equals("ts")) {
				v = String.valueOf(data.ts);
			}
			else if (cn.equals("host")) {
				v = data.host;
			}
			else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			}
			else if (cn.equals("ogranak")) {
				v = data.ogranak;
			}
			sb.append(cn).append("=").append(v).append(" ");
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
