/*
 * Holds one control-list record from the schema-qualified ukl_unos_kontrolni_list table in the Row
 * held in data, loads it by document number and inserts it through a stored function. The lookup
 * queries active rows by brojdok, moves to the first row and hands it to rsToData. rsToData maps
 * columns into data by metadata label and caches those labels for toString. insertData reads the
 * current data and returns the id the database assigns.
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

public class Ukl_unos_kontrolni_listTable implements NorverioTable {
	/**
	 * Single current row used by every method here; a load overwrites only the fields whose
	 * columns are present.
	 */
	public Row data;  //mora biti public

	private Connection conn;

	//kolone sa resultseta kroz metadata
	private ResultSet rs = null;  

	private String sema;
	public String[] colName = null; //column names
	public int[] colType = null;  //column types

	public static final String USER_NAME = System.getProperty("user.name");

	Class rowClass;

	public Ukl_unos_kontrolni_listTable(Connection conn, String sema) {
		data = new Row();

		this.conn = conn;
		this.sema = sema;

		rowClass = Row.class;
		
		try {
			// A missing or wrong-typed group makes this throw, which is caught, so the username
			// keeps its user.name default.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {
			//bez tekuce grupe ostaje podrazumevani korisnik
		}
	}

	public class Row {
	    public long id = 0;
	    public String brojdok = "";
	    public String brojkl = "";
	    /**
	     * Both dates start at a fixed default rather than null, so toString and insertData have a
	     * value before any load.
	     */
	    public java.sql.Date datum = Date.valueOf("1900-01-01");
	    public String brojrn = "";
	    public java.sql.Date vazido = Date.valueOf("1900-01-01");
	    public boolean vazeci = true;
	    public String slike = "";
	    public String zvuk = "";
	    public String video = "";
	    public String username = USER_NAME;
	    public Timestamp ts = new Timestamp(0);
	    public String host = "";
	    public boolean aktivan = true;
	    public String opis = "";

	}

	public void rsToData(ResultSet rs) throws SQLException {
		// Label arrays are rebuilt only for a new result set or when none exist yet, and are then
		// shared by toString.
		if (colName == null || this.rs != rs) {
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
			} catch (SQLException ex) {
				//ignorisem metadatu
				colName = null;
				colType = null;
			}
		}

		try {
			int cols = colName.length;
			for (int i = 1; i <= cols; i++ ) {
				String cn = colName[i-1];

		      // Unmatched labels are skipped and missing columns leave their Row fields as they
		      // were. Reading uses the current cursor row, so the caller must have called next().
		      if (cn.equals("id")) data.id = rs.getLong(i);
		      else if (cn.equals("brojdok")) data.brojdok = rs.getString(i);
		      else if (cn.equals("brojkl")) data.brojkl = rs.getString(i);
		      else if (cn.equals("datum")) data.datum = rs.getDate(i);
		      else if (cn.equals("brojrn")) data.brojrn = rs.getString(i);
		      else if (cn.equals("vazido")) data.vazido = rs.getDate(i);
		      else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
		      else if (cn.equals("slike")) data.slike = rs.getString(i);
		      else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
		      else if (cn.equals("video")) data.video = rs.getString(i);
		      else if (cn.equals("username")) data.username = rs.getString(i);
		      else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
		      else if (cn.equals("host")) data.host = rs.getString(i);
		      else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
		      else if (cn.equals("opis")) data.opis = rs.getString(i);

			}
		} catch (SQLException ex){
			throw ex;
		}

	}


	//vraca id novog zapisa
	public long insertData()
	throws SQLException {
		CallableStatement insProc = null;
		long id = 0;

		try {
			// Slot 1 returns the new id as a BIGINT; slots 2 to 16 hold the schema name and then
			// the fields in Row order, ending with opis after aktivan.
			insProc = conn.prepareCall("{? = call norverio.ukl_unos_kontrolni_list_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.brojdok);
			insProc.setString(4, data.brojkl);
			insProc.setDate(5, data.datum);
			insProc.setString(6, data.brojrn);
			insProc.setDate(7, data.vazido);
			insProc.setBoolean(8, data.vazeci);
			insProc.setString(9, data.slike);
			insProc.setString(10, data.zvuk);
			insProc.setString(11, data.video);
			insProc.setString(12, data.username);
			// A literal 0 fills the slot between username and host, where the Row order places ts,
			// instead of data.ts.
			insProc.setLong(13, 0);
			insProc.setString(14, data.host);
			insProc.setBoolean(15, data.aktivan);
			insProc.setString(16, data.opis);
			insProc.execute();
			// Only returned; data.id stays as it was.
			id = insProc.getLong(1);

		}
		catch (SQLException ex){
			throw ex;
		}
		finally {
			if (insProc != null) insProc.close();
			insProc = null;
		}

		return id;

	}

	public String toString() {
		if (colName == null) {
			//ako nije inicijalizovana za kolone
			return "";
		}

		StringBuffer sb = new StringBuffer();
		// Columns print in result order as name=value plus a space, with a newline after the last.
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
		      if (cn.equals("id")) v = String.valueOf(data.id);
		      else if (cn.equals("brojdok")) v = data.brojdok;
		      else if (cn.equals("brojkl")) v = data.brojkl;
		      else if (cn.equals("datum")) v = data.datum.toString();
		      else if (cn.equals("brojrn")) v = data.brojrn;
		      else if (cn.equals("vazido")) v = data.vazido.toString();
		      else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
		      else if (cn.equals("slike")) v = data.slike;
		      else if (cn.equals("zvuk")) v = data.zvuk;
		      else if (cn.equals("video")) v = data.video;
		      else if (cn.equals("username")) v = data.username;
		      else if (cn.equals("ts")) v = data.ts.toString();
		      else if (cn.equals("host")) v = data.host;
		      else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
		      else if (cn.equals("opis")) v = data.opis;

		    sb.append(cn+"="+v+" ");

		}
		sb.append("\n");

		return sb.toString();

	}

	public void getKontrolniListForSifra(String brojdok) throws Exception {
        // Only aktivan is filtered, not vazeci, so invalid but active lists are found too; brojdok
        // is bound exactly as given, with no change of case.
        String sqlQuery = String.format("SELECT * FROM  %s.ukl_unos_kontrolni_list WHERE aktivan and brojdok = ?", sema);
      	ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { brojdok });
		try {
		if (rset.next()) {
          rsToData(rset);
		} else {
          
			// Unlike the other lookups, a missing list raises SQLException with notfnd as its
			// SQLState, which callers can test through getSQLState.
			throw new SQLException("Nepostoji kontrolni list '" + brojdok + "'", "notfnd");
		}
		} finally {
		   	// Closed in finally so the result set is released also when rsToData or the not-found
		   	// branch throws.
		   	AL.closeResultSet(rset);
   	}
	}

	public void setUsername(String username) { data.username = username; }

    
		/**
		 * Fixed answers to the NorverioTable contract about the code format: length -1,
		 * alphanumeric only.
		 */
		public int getSifraLength() { return -1; }
		public boolean isNumeric() { return false; }
		public boolean isAlpha() { return false; }
		public boolean isAlphaNumeric() { return true; }
		
		
}
