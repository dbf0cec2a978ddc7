/*
 * Maps a bank-account record (bank, account and check parts, opening and closing dates, model,
 * display priority and the shared audit fields) between JDBC and the holder in data. rsToData
 * copies the current ResultSet row into data by column label and caches the labels per ResultSet
 * instance, which toString then walks to print the fields. insertData passes the schema and every
 * field to a stored function and returns the id it yields. getRacuniZaFirmu queries the schema's
 * account table directly and joins the active, valid accounts into one display string.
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

/** Table wrapper Firma_racuni
  */

public class Firma_racuniTable implements NorverioTable {
	/**
	 * insertData sends these defaults (dates 1900-01-01, zero shorts, ts at epoch 0, empty
	 * strings) for any field not filled by rsToData or the caller.
	 */
	public class Data {
		public long id = 0;
		public String partner = "";
		public long id_partner = 0;
		public String tekuciracunbanka = "";
		public String tekuciracunracun = "";
		public String tekuciracunkb = "";
		public Date datumotvaranja = Date.valueOf("1900-01-01");
		public Date datumgasenja = Date.valueOf("1900-01-01");
		public short model = 0;
		public short prioritetprikaza = 0;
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
	 * Slot i of colName and colType describes JDBC column i+1; both are null until rsToData reads
	 * metadata.
	 */
	public String[] colName = null;
	public int[] colType = null;
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

    public Firma_racuniTable(Connection conn, String sema) {
    	data = new Data();
    	this.conn = conn;
    	this.sema = sema;
    	dataClass = data.getClass();
    	try {
    		// Any Throwable from the lookup or the cast is swallowed, so username stays USER_NAME
    		// when no group can be read.
    		NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
    		data.username = agi.getImeKorisnika();
    	} catch(Throwable t) {}
    }

	/**
	 * Metadata is read again only when no labels are cached or a different ResultSet instance is
	 * passed, so per-row calls on one rs reuse the cache. Labels must match exactly, unknown
	 * labels are ignored, and fields without a column keep their earlier values.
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
				// For example, labels {"tekuciracunbanka","model"} put getString(1) into
				// tekuciracunbanka and getShort(2) into model, and leave every other field
				// unchanged.
				if (cn.equals("id")) {
					data.id = rs.getLong(i+1);
				} else if (cn.equals("partner")) {
					data.partner = rs.getString(i+1);
				} else if (cn.equals("id_partner")) {
					data.id_partner = rs.getLong(i+1);
				} else if (cn.equals("tekuciracunbanka")) {
					data.tekuciracunbanka = rs.getString(i+1);
				} else if (cn.equals("tekuciracunracun")) {
					data.tekuciracunracun = rs.getString(i+1);
				} else if (cn.equals("tekuciracunkb")) {
					data.tekuciracunkb = rs.getString(i+1);
				} else if (cn.equals("datumotvaranja")) {
					// JDBC getDate returns null for SQL NULL, while getShort returns 0, so only
					// object fields can turn null.
					data.datumotvaranja = rs.getDate(i+1);
				} else if (cn.equals("datumgasenja")) {
					data.datumgasenja = rs.getDate(i+1);
				} else if (cn.equals("model")) {
					data.model = rs.getShort(i+1);
				} else if (cn.equals("prioritetprikaza")) {
					data.prioritetprikaza = rs.getShort(i+1);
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
	 * Index 1 is the returned BIGINT, index 2 the schema, and indexes 3 through 19 the data fields
	 * in the fixed order of the 18 placeholders; inserting a field requires renumbering every
	 * later index and adding a placeholder.
	 */
	public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
     		insProc = conn.prepareCall("{? = call norverio.firma_racuni_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
    		/* output value */
    		insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			/* register input parameters */
			insProc.setString(2, sema);
			insProc.setString(3, data.partner);
			insProc.setLong(4, data.id_partner);
			insProc.setString(5, data.tekuciracunbanka);
			insProc.setString(6, data.tekuciracunracun);
			insProc.setString(7, data.tekuciracunkb);
			insProc.setDate(8, data.datumotvaranja);
			insProc.setDate(9, data.datumgasenja);
			insProc.setShort(10, data.model);
			insProc.setShort(11, data.prioritetprikaza);
			insProc.setBoolean(12, data.vazeci);
			insProc.setString(13, data.slike);
			insProc.setString(14, data.zvuk);
			insProc.setString(15, data.video);
			insProc.setString(16, data.username);
			// The ts slot is always sent as 0, not data.ts.
			insProc.setLong(17, 0);
			insProc.setString(18, data.host);
			insProc.setBoolean(19, data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);
        } catch(SQLException ex) {
            throw ex;
        } finally {
            // Runs on both success and failure; an SQLException still reaches the caller after the
            // close.
            if(insProc != null)
            	insProc.close();
            insProc = null;
        }
        return id;
    }

	/**
	 * Emits "label=value " for each cached label followed by a newline, or "" before any rsToData
	 * call. For example, model 2 and vazeci true print "model=2 vazeci=true \n".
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
			} else if (cn.equals("tekuciracunbanka")) {
				v = data.tekuciracunbanka;
			} else if (cn.equals("tekuciracunracun")) {
				v = data.tekuciracunracun;
			} else if (cn.equals("tekuciracunkb")) {
				v = data.tekuciracunkb;
			} else if (cn.equals("datumotvaranja")) {
				// The dates and ts are converted with toString, so they must be non-null for their
				// labels to print.
				v = data.datumotvaranja.toString();
			} else if (cn.equals("datumgasenja")) {
				v = data.datumgasenja.toString();
			} else if (cn.equals("model")) {
				v = String.valueOf(data.model);
			} else if (cn.equals("prioritetprikaza")) {
				v = String.valueOf(data.prioritetprikaza);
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
			sb.append(cn+ "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Returns the active, valid accounts as "bank-account-kb" strings; for example, rows
	 * "160-12-34" and "205-56-78" give "160-12-34 ili 205-56-78". The query filters only on
	 * aktivan and vazeci, not on any partner, and with no ORDER BY the account order is whatever
	 * the database returns. An empty result gives "".
	 */
	public String getRacuniZaFirmu() throws Exception {
		ResultSet rset = null;
		// The schema is inserted into the SQL text with String.format, because a schema cannot be
		// bound as a statement parameter.
		String sqlQuery = String.format("SELECT tekuciracunbanka || '-' || tekuciracunracun || '-' || tekuciracunkb as racun FROM  %s.firma_racuni WHERE aktivan and vazeci", sema);
		rset = AL.executeQuery(conn, sqlQuery);

		String racuni = "";
		try {
			// The first row is appended without a separator so that " ili " appears only between
			// accounts.
			if (rset.next()) {
				racuni += rset.getString("racun");
			}
			// remaining rows are appended separated by " ili "
			while (rset.next()) {
				racuni += " ili " + rset.getString("racun");
			}
		}catch (Exception e) {
			// Any failure while reading rows is replaced by this generic exception, so the
			// original cause is not passed on.
			throw new Exception("Nepostoji racun za firmu - notfnd");
		}
		finally {
			// The result set is passed to closeResultSet whether reading succeeds or fails.
			AL.closeResultSet(rset);
		}
		return racuni;
	}

    /**
     * Replaces the constructor's username; insertData sends the last value set.
     */
    public void setUsername(String username) {
    	data.username = username;
    }
    /**
     * Fixed NorverioTable answers: length -1, and only isAlphaNumeric reports true.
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
